package com.mimenix.subscriberdashboard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.TransferProtocol;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.PinchZoomView;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.chatmodule.SubscriberChatRoom;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.SubCelebrityPricingFeatureBean;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscribernaviagtion.SearchCelebritiesFragment;
import com.mimenix.subscribernaviagtion.SubscriberFavourities;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.mimenix.videocallmodule.DataHolder;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubscriberDashboard extends ActionBarActivity implements View.OnClickListener {

	public static SubCelebProfileDataBean celebprofile = null;
	public static String celebID, mcelebPlace;
	public static String mcelebLogoUrl = "default_avatar.png";
	public static boolean getUpdateCelebBlockSubscribersList = false;

	public static ArrayList<SubCelebrityPricingFeatureBean> celebrityPricingList = new ArrayList<SubCelebrityPricingFeatureBean>();
	int callBackStage = -1;

	public static Activity dbAct;
	ImageView celebLogo, celebFavIcon, celebStatusLogo;
	TextView celebName, celebLocation, pvtMessagesCount;
	SubCelebListDataBean subSelectedList;
	UserLoginDetailsBean userLoginDataDb;
	ActionBar actionBar;
	private QBRoster roster;
	private final RosterListener rosterListener = new RosterListener();
	boolean isViewdestroy = false;
	Thread counterThread;
	volatile boolean runPvtMsgCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriberdashboard);
		dbAct = this;
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Dashboard  </font>"));
		FontHelper.applyFont(this, findViewById(R.id.subscriberdashboard), getResources()
				.getString(R.string.fonttype));
		userLoginDataDb = SharedPreferencesData.getloginObjectData(this);
		subSelectedList = SharedPreferencesData.getSelectedCelebObjectData(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			celebID = extras.getString("celebID");
			initializeView();
		}
		pvtMessagesCount = (TextView) findViewById(R.id.textView7);
		startPvtMsgCounter();
	}

	private void initializeView() {
		celebName = (TextView) findViewById(R.id.celebName);
		celebLocation = (TextView) findViewById(R.id.celebLocation);
		celebLogo = (ImageView) findViewById(R.id.celebLogo);
		celebFavIcon = (ImageView) findViewById(R.id.celebFavIcon);

		celebStatusLogo = (ImageView) findViewById(R.id.statusLogo);
		celebStatusLogo.setVisibility(View.INVISIBLE);

		if (subSelectedList != null) {
			if (subSelectedList.getIsFavoritie().equalsIgnoreCase("No")) {
				celebFavIcon.setBackgroundResource(0);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.dashboard_favorite_icon_white);
				celebFavIcon.setImageBitmap(bitmap);

			}
			else {
				celebFavIcon.setBackgroundResource(0);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.dashboard_favorite_icon);
				celebFavIcon.setImageBitmap(bitmap);

			}
			celebName.setText(subSelectedList.getCelebName());
			setStatusLogo();
		}
		celebLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mcelebLogoUrl.equalsIgnoreCase("default_avatar.png")
						&& !mcelebLogoUrl.equalsIgnoreCase("")) {
					displayUserFullImage(mcelebLogoUrl);
				}
			}
		});
		findViewById(R.id.dbsubaddtofav).setOnClickListener(this);
		findViewById(R.id.dbclebprofile).setOnClickListener(this);
		findViewById(R.id.dbcelebtweets).setOnClickListener(this);
		findViewById(R.id.dbcelebfbmsg).setOnClickListener(this);
		findViewById(R.id.subdashboardimages).setOnClickListener(this);
		findViewById(R.id.subdashboardvideos).setOnClickListener(this);
		findViewById(R.id.subdashboardNews).setOnClickListener(this);
		findViewById(R.id.subdashboardVirtualGifts).setOnClickListener(this);
		findViewById(R.id.subdashboardvideocall).setOnClickListener(this);
		findViewById(R.id.subdashboardvoicecall).setOnClickListener(this);
		findViewById(R.id.subdashboardchat).setOnClickListener(this);
		findViewById(R.id.subdashboardpvtmsg).setOnClickListener(this);

		callBackStage = 1;
		String url = "https://fanstar.example/api/v1/subscribers/show_celebrity/" + celebID;
		callCelebrityProfileAsyncTask(url);
		callRosterToUpdatePresence();
	}

	private void setStatusLogo() {
		if (subSelectedList != null) {
			if (subSelectedList.getStatus().equalsIgnoreCase("online")) {
				celebStatusLogo.setVisibility(View.VISIBLE);
				celebStatusLogo.setBackgroundResource(0);
				celebStatusLogo.setBackgroundResource(R.drawable.onlineprofile);
			}
			else {
				celebStatusLogo.setVisibility(View.VISIBLE);
				celebStatusLogo.setBackgroundResource(0);
				celebStatusLogo.setBackgroundResource(R.drawable.offlinelist);
			}
		}
	}

	private void callCelebrityProfileAsyncTask(String url) {
		if (Utils.checkisInterNetConnectionAvailable(this))
			new getCelebrityProfile().execute(url);
		else
			CustomAlerts.displayNetworkErrorDialog(this);
	}

	private void callCelebrityPricingFeature(String url) {
		if (Utils.checkisInterNetConnectionAvailable(this))
			new getCelebrityPricingFeature().execute(url);
		else
			CustomAlerts.displayNetworkErrorDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dbsubaddtofav:
				displayAddToFavoriteDialog();
				break;
			case R.id.dbclebprofile:
				Intent pro = new Intent(this, SubscriberShowCelebProfile.class);
				startActivity(pro);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				break;
			case R.id.dbcelebtweets:
				callBackStage = 2;
				callCelebrityPricingFeature("https://fanstar.example/api/v1/subscribers/celebrity_tweets");
				break;

			case R.id.dbcelebfbmsg:
				if (celebprofile != null) {
					if (celebprofile.getFacebook_fun_page().equalsIgnoreCase("")) {
						CustomAlerts.displayCustomAlertDialog(this,
								"Facebook Page not available for this Celebrity");
						break;
					}
					Intent i = new Intent(this, WebViewClass.class);
					i.putExtra("webViewUrl", celebprofile.getFacebook_fun_page());
					startActivity(i);
					overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				}
				break;

			case R.id.subdashboardimages:
				callBackStage = 3;
				String imgurl = "https://fanstar.example/api/v1/celebrities/" + celebID + "/images";
				callCelebrityProfileAsyncTask(imgurl);
				break;

			case R.id.subdashboardvideos:
				callBackStage = 4;
				String videoUrl = "https://fanstar.example/api/v1/celebrities/" + celebID + "/videos";
				callCelebrityProfileAsyncTask(videoUrl);
				break;

			case R.id.subdashboardVirtualGifts:
				callBackStage = 5;
				String vgurl = "https://fanstar.example/api/v1/gifts";
				callCelebrityProfileAsyncTask(vgurl);
				break;

			case R.id.subdashboardNews:
				callBackStage = 6;
				String url = "https://fanstar.example/api/v1/celebrities/" + celebID + "/news";
				callCelebrityProfileAsyncTask(url);
				break;
			case R.id.subdashboardvoicecall:
				Intent voiceIntent = new Intent(this, SubscriberVoiceCall.class);
				startActivity(voiceIntent);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				break;
			case R.id.subdashboardvideocall:
				Intent videoIntent = new Intent(this, SubscriberVideoCall.class);
				startActivity(videoIntent);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				break;

			case R.id.subdashboardpvtmsg:
				Intent i = new Intent(this, SubscriberPvtMessages.class);
				startActivity(i);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				break;
			case R.id.subdashboardchat:
				Intent chatIntent = new Intent(this, SubscriberChatRoom.class);
				startActivity(chatIntent);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				break;

			default:
				break;
		}
	}

	private void handleAddCelebToFav(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success") && json.getString("success").equalsIgnoreCase("1")) {
				Utils.displayToastMessage(this, "" + json.getString("message"));
				celebFavIcon.setBackgroundResource(0);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.dashboard_favorite_icon);
				celebFavIcon.setImageBitmap(bitmap);
				updateSelectedListItem("Yes");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleRemoveCelebrityFromFav(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success") && json.getString("success").equalsIgnoreCase("1")) {
				Utils.displayToastMessage(this, "" + json.getString("message"));
				celebFavIcon.setBackgroundResource(0);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.dashboard_favorite_icon_white);
				celebFavIcon.setImageBitmap(bitmap);
				updateSelectedListItem("No");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateSelectedListItem(String status) {
		if (subSelectedList != null) {

			SubCelebListDataBean list = new SubCelebListDataBean(
					subSelectedList.getCelebID(), subSelectedList.getCelebName(),
					subSelectedList.getStatus(), status, subSelectedList.getActive(),
					subSelectedList.getOriginalcelebLogo(),
					subSelectedList.getLargecelebLogo(), subSelectedList.getMediumcelebLogo(),
					subSelectedList.getThumbcelebLogo());
			subSelectedList = null;
			subSelectedList = list;
			SharedPreferencesData.setSelectedCelebObjectData(SubscriberDashboard.this, list);
		}
		updateCommonStaticData(0, status);
		if (SubscriberHomePage.celeblist != null && SubscriberHomePage.celeblist.size() > 0) {
			for (int i = 0; i < SubscriberHomePage.celeblist.size(); i++) {
				if (subSelectedList.getCelebID().equalsIgnoreCase(
						SubscriberHomePage.celeblist.get(i).getCelebID())) {

					SubCelebListDataBean newlist = new SubCelebListDataBean(
							subSelectedList.getCelebID(), subSelectedList.getCelebName(),
							subSelectedList.getStatus(), status, subSelectedList.getActive(),
							subSelectedList.getOriginalcelebLogo(),
							subSelectedList.getLargecelebLogo(),
							subSelectedList.getMediumcelebLogo(),
							subSelectedList.getThumbcelebLogo());
					SubscriberHomePage.celeblist.set(i, newlist);
					SubscriberHomePage.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void updateCommonStaticData(int position, String value) {
		ArrayList<SubCelebListDataBean> celebListAll = new ArrayList<SubCelebListDataBean>();
		celebListAll.addAll(CommonStaticData.getCelebrityListStaticData());
		for (int i = 0; i < celebListAll.size(); i++) {
			if (subSelectedList.getCelebID()
					.equalsIgnoreCase(celebListAll.get(i).getCelebID())) {

				SubCelebListDataBean newList = new SubCelebListDataBean(
						subSelectedList.getCelebID(), subSelectedList.getCelebName(),
						subSelectedList.getStatus(), value, subSelectedList.getActive(),
						subSelectedList.getOriginalcelebLogo(),
						subSelectedList.getLargecelebLogo(),
						subSelectedList.getMediumcelebLogo(),
						subSelectedList.getThumbcelebLogo());
				CommonStaticData.celebrityliststatic.set(i, newList);
			}
		}

		if (CommonStaticData.getAdvSearchCelebListData() != null
				&& CommonStaticData.getAdvSearchCelebListData().size() > 0) {
			ArrayList<SubCelebListDataBean> searchCelebListAll = new ArrayList<SubCelebListDataBean>();
			searchCelebListAll.addAll(CommonStaticData.getAdvSearchCelebListData());
			for (int i = 0; i < searchCelebListAll.size(); i++) {
				if (subSelectedList.getCelebID().equalsIgnoreCase(
						searchCelebListAll.get(i).getCelebID())) {

					SubCelebListDataBean newAdvSearchList = new SubCelebListDataBean(
							subSelectedList.getCelebID(), subSelectedList.getCelebName(),
							subSelectedList.getStatus(), value, subSelectedList.getActive(),
							subSelectedList.getOriginalcelebLogo(),
							subSelectedList.getLargecelebLogo(),
							subSelectedList.getMediumcelebLogo(),
							subSelectedList.getThumbcelebLogo());
					CommonStaticData.advSearchCelebListsData.set(i, newAdvSearchList);
				}
			}
			SearchCelebritiesFragment.updateSearchResultsAdapter();
		}

		if (SubscriberFavourities.favList != null && SubscriberFavourities.favList.size() > 0) {
			SubscriberFavourities.updateFavList();
		}
	}

	private void handleCelebrityNews(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("news");
			if (jsonArray.length() == 0) {
				CustomAlerts.displayCustomAlertDialog(this,
						"There is no fresh news about this Celebrity");
			}
			else {
				Intent i = new Intent(this, SubscriberCelebNews.class);
				i.putExtra("webViewUrl", result);
				startActivity(i);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCelebrityImages(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("error"))
				CustomAlerts.displayCustomAlertDialog(this, json.getString("error"));
			else {
				JSONArray jsonArray = json.getJSONArray("images");
				if (jsonArray.length() == 0) {
					CustomAlerts.displayCustomAlertDialog(this,
							"There are no Image(s) of this Celebrity");
				}
				else {
					Intent i = new Intent(this, SubscriberCelebImagesList.class);
					i.putExtra("webViewUrl", result);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCelebrityPricingFeature(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String category = json.getString("category");
			JSONArray jsonArray = json.getJSONArray("price_per_feature");
			celebrityPricingList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				celebrityPricingList.add(new SubCelebrityPricingFeatureBean(category, jsonArray
						.getJSONObject(i).getString("feature"),
						jsonArray.getJSONObject(i).getString("credits"), jsonArray.getJSONObject(i)
								.getString("quantity"), jsonArray.getJSONObject(i).getString(
								"unit")));
			}

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String pushtype = extras.getString("pushType");
				if (pushtype != null) {
					if (pushtype.equalsIgnoreCase("1")) {
						callBackStage = 3;
						String imgurl = "https://fanstar.example/api/v1/celebrities/" + celebID
								+ "/images";
						callCelebrityProfileAsyncTask(imgurl);
					}
					else if (pushtype.equalsIgnoreCase("2")) {
						callBackStage = 4;
						String videoUrl = "https://fanstar.example/api/v1/celebrities/" + celebID
								+ "/videos";
						callCelebrityProfileAsyncTask(videoUrl);
					}
					else if (pushtype.equalsIgnoreCase("3")) {
						callBackStage = 6;
						String url = "https://fanstar.example/api/v1/celebrities/" + celebID
								+ "/news";
						callCelebrityProfileAsyncTask(url);
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCelebrityTweets(String result) {
		try {
			Object json = new JSONTokener(result).nextValue();
			if (json instanceof JSONObject) {
				CustomAlerts.displayCustomAlertDialog(this,
						"There are no Tweets of this Celebrity");
			}
			else if (json instanceof JSONArray) {
				Intent i = new Intent(this, SubscriberCelebTweets.class);
				i.putExtra("webViewUrl", result);
				startActivity(i);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCelebrityVideos(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("error"))
				CustomAlerts.displayCustomAlertDialog(this, json.getString("error"));
			else {
				JSONArray jsonArray = json.getJSONArray("videos");
				if (jsonArray.length() == 0) {
					CustomAlerts.displayCustomAlertDialog(this,
							"There are no Video(s) of this Celebrity");
				}
				else {
					Intent i = new Intent(this, SubscriberVideosList.class);
					i.putExtra("webViewUrl", result);
					startActivity(i);
					overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleVirtualGiftsData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray jsonArray = json.getJSONArray("gifts");
			if (jsonArray.length() == 0) {
				CustomAlerts.displayCustomAlertDialog(this,
						"Virtual Gifts not available for this Celebrity");
			}
			else {
				Intent i = new Intent(this, SubscriberVirtulaGifts.class);
				i.putExtra("webViewUrl", response);
				startActivity(i);
				overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void validateCelebProfileData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			celebprofile = new SubCelebProfileDataBean(json.getString("email"),
					json.getString("phone"), json.getString("gender"),
					json.getString("display_name"), json.getString("dob"),
					json.getString("username"), json.getString("about_me"),
					json.getString("celebrity_name"), json.getString("website"),
					json.getString("twitter_name"), json.getString("spouse"),
					json.getString("kids"), json.getString("anniversary"),
					json.getString("career_date"), json.getString("home_town"),
					json.getString("hobbies"), json.getString("place"), json.getString("food"),
					json.getString("color"), json.getString("car"), json.getString("pets"),
					json.getString("perfume"), json.getString("chat_room_name"),
					json.getString("facebook_fun_page"), json.getString("active"), json
							.getJSONObject("avatar").getString("original"), json.getJSONObject(
							"avatar").getString("medium"), json.getJSONObject("avatar").getString(
							"large"), json.getJSONObject("avatar").getString("thumb"));
			mcelebLogoUrl = json.getJSONObject("avatar").getString("original");
			if (json.getString("place").equalsIgnoreCase(""))
				mcelebPlace = json.getString("home_town");
			else
				mcelebPlace = json.getString("place");
			updateUInames();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setStatusLogo();
		if (!QBChatService.isInitialized())
			initiateSession();
		else
			callRosterToUpdatePresence();
		new getPvtMessages().execute();
	}

	private void initiateSession() {
		if (userLoginDataDb != null) {
			registerReceiver(updatePresenceStatus, new IntentFilter(
					"start.subdashboard.updatepresence"), Manifest.permission.INTERNAL_BROADCAST, null);
			// Subscriber credentials
			String subpwd = userLoginDataDb.getUserToken();
			int subscriberUserId = Integer.parseInt(userLoginDataDb.getUserID());
			String subscriberName = userLoginDataDb.getUserName();
			String SUBSCRIBER = "Subscriber";
			// Init QBSettings
			QBSettings.getInstance().fastConfigInit("1", "AUTH_KEY", "AUTH_SECRET");
			QBSettings.getInstance().setServerApiDomain("fanstar.example");
			QBSettings.getInstance().setChatServerDomain("fanstar.example");
			QBSettings.getInstance().setTransferProtocol(TransferProtocol.HTTPS);
			QBUser user = new QBUser(null, subpwd);
			user.setId(subscriberUserId);
			user.setFullName(subscriberName);
			user.setLogin(subscriberUserId + "");
			StringifyArrayList<String> tagsList = new StringifyArrayList<String>();
			tagsList.add(SUBSCRIBER);
			user.setTags(tagsList);
			DataHolder.setUser(user);
			// login to chat with created user
			QBChatService.setDebugEnabled(true);
			if (!QBChatService.isInitialized())
				QBChatService.init(this);

			QBChatService.getInstance().login(user, new QBEntityCallback<Void>() {
				@Override
				public void onSuccess() {
					SubscriberLandingPage.isRequiredToLoginQBChat = false;
					callRosterToUpdatePresence();
				}

				@Override
				public void onSuccess(Void result, Bundle params) {
				}

				@Override
				public void onError(List<String> errors) {
				}
			});
		}
	}

	BroadcastReceiver updatePresenceStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setStatusLogo();
		}
	};

	private void updateUInames() {
		celebLocation.setText(mcelebPlace);
		if (!mcelebLogoUrl.equalsIgnoreCase("default_avatar.png"))
			Picasso.with(this).load(mcelebLogoUrl).placeholder(R.drawable.profileboydrawyer)
					.noFade().transform(new RoundedTransformation()).into(celebLogo);
		else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.profileboydrawyer);
			celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		runPvtMsgCounter = false;
		userLoginDataDb = null;
		if (roster != null)
			roster.removeRosterListener(rosterListener);
	}

	private void displayAddToFavoriteDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		FontHelper.applyFont(this, dialog.findViewById(R.id.dialogLayout), (getResources()
				.getString(R.string.fonttype)));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		if (subSelectedList != null) {
			if (subSelectedList.getIsFavoritie().equalsIgnoreCase("No"))
				tv.setText("Do you want to Add this Celebrity to Your favorites");
			else
				tv.setText("Do you want to Remove this Celebrity from Favorites");
		}

		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callAddtofavCeleb();
			}
		});
		dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	private void callAddtofavCeleb() {
		if (subSelectedList != null) {
			if (subSelectedList.getIsFavoritie().equalsIgnoreCase("No")) {
				callBackStage = 11;
				callCelebrityPricingFeature("https://fanstar.example/api/v1/subscribers/add_favorite");
			}
			else {
				callBackStage = 12;
				callCelebrityPricingFeature("https://fanstar.example/api/v1/subscribers/remove_favorite");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = true;
		if (item.getItemId() == R.id.homeButton)
			finish();
		else
			value = super.onOptionsItemSelected(item);
		return value;
	}

	private void displayUserFullImage(String imageUrl) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogimagewithcancel);
		dialog.setCanceledOnTouchOutside(false);
		final ImageView dialogCelebImage = (ImageView) dialog.findViewById(R.id.imageView1);
		Picasso.with(this).load(imageUrl).noFade().into(dialogCelebImage);
		dialogCelebImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dialogCelebImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PinchZoomView pinchZoom = new PinchZoomView();
				pinchZoom.applyPinchZoomImage(dialogCelebImage);
				return false;
			}
		});
		dialog.findViewById(R.id.dialogCancelIocn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	private void callRosterToUpdatePresence() {
		if (QBChatService.isInitialized()) {
			if (QBChatService.getInstance().isLoggedIn()) {
				roster = QBChatService.getInstance().getRoster();
				roster.setSubscriptionMode(QBRoster.SubscriptionMode.mutual);
				roster.addRosterListener(rosterListener);
			}
			else {
				initiateSession();
			}
		}
	}

	private class RosterListener implements QBRosterListener {

		@Override
		public void entriesDeleted(Collection<Integer> userIdsList) {
		}

		@Override
		public void entriesAdded(Collection<Integer> userIdsList) {
			try {
				updateFriends(userIdsList);
			}
			catch (QBResponseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void entriesUpdated(Collection<Integer> userIdsList) {
			try {
				updateFriends(userIdsList);
			}
			catch (QBResponseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void presenceChanged(QBPresence presence) {
			if (subSelectedList != null) {
				String id = presence.getUserId().toString();
				if (subSelectedList.getCelebID().equalsIgnoreCase(id)) {
					SubCelebListDataBean newList = new SubCelebListDataBean(
							subSelectedList.getCelebID(), subSelectedList.getCelebName(),
							presence.getType().toString(), subSelectedList.getIsFavoritie(),
							subSelectedList.getActive(), subSelectedList.getOriginalcelebLogo(),
							subSelectedList.getLargecelebLogo(),
							subSelectedList.getMediumcelebLogo(),
							subSelectedList.getThumbcelebLogo());
					subSelectedList = null;
					subSelectedList = newList;
					SharedPreferencesData.setSelectedCelebObjectData(SubscriberDashboard.this,
							newList);
					sendBroadcast(new Intent("start.subdashboard.updatepresence"));
				}

			}
		}
	}

	private void updateHomePageCelebListStatus(QBPresence presence) {
		if (CommonStaticData.getCelebrityListStaticData() != null
				&& CommonStaticData.getCelebrityListStaticData().size() > 0) {
			ArrayList<SubCelebListDataBean> allCelebList = new ArrayList<SubCelebListDataBean>();
			allCelebList.addAll(CommonStaticData.getCelebrityListStaticData());
			for (int j = 0; j < allCelebList.size(); j++) {
				if (allCelebList.get(j).getCelebID()
						.equalsIgnoreCase(presence.getUserId().toString())) {

					SubCelebListDataBean newList = new SubCelebListDataBean(allCelebList.get(j)
							.getCelebID(), allCelebList.get(j).getCelebName(),
							presence.getType().toString(), allCelebList.get(j).getIsFavoritie(),
							allCelebList.get(j).getActive(), allCelebList.get(j)
									.getOriginalcelebLogo(), allCelebList.get(j)
									.getLargecelebLogo(), allCelebList.get(j).getMediumcelebLogo(),
							allCelebList.get(j).getThumbcelebLogo());
					CommonStaticData.celebrityliststatic.set(j, newList);
				}
			}
			sendBroadcast(new Intent("start.fragment.updateCelebListAdapter"));
		}
	}

	private void updateFriends(Collection<Integer> userIdsList) throws QBResponseException {
		for (Integer userId : userIdsList) {
			try {
				roster.subscribe(userId);
			}
			catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		registerReceiver(updatePresenceStatus, new IntentFilter(
				"start.subdashboard.updatepresence"), Manifest.permission.INTERNAL_BROADCAST, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(updatePresenceStatus);
	}

	/**
	 * Starts the thread that periodically refreshes the private messages count.
	 */
	private void startPvtMsgCounter() {
		runPvtMsgCounter = true;
		counterThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doPvtCounter();
			}
		});
		counterThread.start();
	}

	private void doPvtCounter() {
		while (runPvtMsgCounter) {
			try {
				new getPvtMessages().execute();
				Thread.sleep(120000);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class getPvtMessages extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String pvtMsgResponse = null;
			if (userLoginDataDb != null) {
				String serverUrl = "https://fanstar.example/api/v1/private_messages";
				pvtMsgResponse = HttpPostConnection.httpNormalGetMethodCall(serverUrl,
						userLoginDataDb.getEmail(), userLoginDataDb.getUserToken());
			}
			return pvtMsgResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null)
				handlePvtMessagesResponseData(result);
		}
	}

	/**
	 * Displays the count of unread messages from the selected celebrity.
	 */
	private void handlePvtMessagesResponseData(String result) {
		ArrayList<SubPrivateMsgBean> allMessagesReplies = new ArrayList<SubPrivateMsgBean>();
		ArrayList<SubPrivateMsgBean> unreadMessageList = new ArrayList<SubPrivateMsgBean>();
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("private_messages");
			for (int i = 0; i < jsonArray.length(); i++) {
				allMessagesReplies.add(new SubPrivateMsgBean(jsonArray.getJSONObject(i).getString(
						"id"), jsonArray.getJSONObject(i).getString("celebrity_name"), jsonArray
						.getJSONObject(i).getString("celebrity_id"), jsonArray.getJSONObject(i)
						.getString("title"), false, jsonArray.getJSONObject(i).getString("read")));
				if (subSelectedList != null
						&& allMessagesReplies.get(i).getCelebrity_id()
								.equalsIgnoreCase(subSelectedList.getCelebID())
						&& allMessagesReplies.get(i).getIsMessageRead()
								.equalsIgnoreCase("false")) {
					unreadMessageList.add(new SubPrivateMsgBean(allMessagesReplies.get(i).getMsgId(),
							allMessagesReplies.get(i).getCelebrity_name(), allMessagesReplies
									.get(i).getCelebrity_id(), allMessagesReplies.get(i).getTitle(),
							false, allMessagesReplies.get(i).getIsMessageRead()));
				}
			}

			if (unreadMessageList != null && unreadMessageList.size() > 0) {
				pvtMessagesCount.setText("MESSAGES (" + unreadMessageList.size() + ")");
			}
			else
				pvtMessagesCount.setText("MESSAGES");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class getCelebrityProfile extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberDashboard.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			if (userLoginDataDb != null) {
				response = HttpPostConnection.httpNormalGetMethodCall(params[0],
						userLoginDataDb.getEmail(), userLoginDataDb.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (IllegalArgumentException ie) {
			}
			catch (Exception e) {
			}
			finally {
				dialog = null;
			}
			if (result != null) {
				if (callBackStage == 6) {
					handleCelebrityNews(result);
				}
				else if (callBackStage == 3) {
					handleCelebrityImages(result);
				}
				else if (callBackStage == 1) {
					callBackStage = 7;
					String url = "https://fanstar.example/api/v1/subscribers/celebrity_pricing";
					new getCelebrityPricingFeature().execute(url, userLoginDataDb.getEmail(),
							userLoginDataDb.getUserToken());
					validateCelebProfileData(result);
				}
				else if (callBackStage == 4) {
					handleCelebrityVideos(result);
				}
				else if (callBackStage == 5) {
					handleVirtualGiftsData(result);
				}
			}
			else
				CustomAlerts.displayDialogFinishActivity(SubscriberDashboard.this, getResources()
						.getString(R.string.servererror));
		}
	}

	private class getCelebrityPricingFeature extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberDashboard.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			if (userLoginDataDb != null) {
				String uri = Uri.parse(params[0]).buildUpon()
						.appendQueryParameter("id", celebID).build().toString();
				response = HttpPostConnection.httpPostQueryParamService(uri,
						userLoginDataDb.getEmail(), userLoginDataDb.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				if (callBackStage == 11) {
					handleAddCelebToFav(result);
				}
				else if (callBackStage == 7) {
					handleCelebrityPricingFeature(result);
				}
				else if (callBackStage == 12) {
					handleRemoveCelebrityFromFav(result);
				}
				else if (callBackStage == 2) {
					handleCelebrityTweets(result);
				}
			}
			else {
				if (callBackStage == 2)
					CustomAlerts.displayCustomAlertDialog(SubscriberDashboard.this,
							"There are no Tweets of this Celebrity");
				else
					CustomAlerts.displayDialogFinishActivity(SubscriberDashboard.this, getResources()
							.getString(R.string.servererror));
			}
		}
	}
}
