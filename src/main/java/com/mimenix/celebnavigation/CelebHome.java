/*
 * Builds the dashboard for a signed-in celebrity: it reads the saved login and profile from
 * SharedPreferencesData, fills in name, location and avatar, wires each dashboard tile to onClick,
 * and starts a background thread that polls private messages. The cached profile is used when it
 * exists; otherwise a celebrity user's profile is fetched by geUserProfileData, parsed and stored
 * by validateCelebProfileData, and then shown. Most tiles either replace fragment_container with
 * another fragment on the back stack, or run an AsyncTask whose JSON result picks between an alert
 * and a detail fragment. The runPvtMsgCounter flag, shared with the polling thread, is what ends
 * the polling loop.
 */
package com.mimenix.celebnavigation;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.PinchZoomView;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.chatmodule.CelebrityChatRoomActivity;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CelebHome extends Fragment implements OnClickListener{
	/**
	 * Loaded in onCreateView and read by the AsyncTasks, whose null checks skip the request when
	 * it is null.
	 */
	UserLoginDetailsBean userLoginData;
	SubCelebProfileDataBean celebProfileData;
	/**
	 * Set in onAttach; displayCelebLogo uses it for Picasso and for resources.
	 */
	Activity myActivity;
	TextView celebName,location;
	ImageView celebLogo;
	/**
	 * Volatile so the polling thread sees the false written on the main thread by onDestroyView or
	 * onDestroy.
	 */
	volatile boolean runPvtMsgCounter;
	/**
	 * Replaced with a new thread each time initializeView runs.
	 */
	Thread counterThread;
	/**
	 * onRequestPermissionsResult matches this code to recognise the answer to
	 * checkManifestPermissionSets.
	 */
	private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 4;
	/**
	 * Tile label rewritten with the unread count after each poll.
	 */
	TextView pvtMessagesCount;
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one has to
	 * exist.
	 */
	public CelebHome(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.celebritydashboard, container, false);
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.celebritydashboard), getResources().getString(R.string.fonttype));
		// Writes to static views of the host CelebNavigationLanding, so that host must already
		// have built them.
		CelebNavigationLanding.navigationTitle.setText("Dashboard");
		CelebNavigationLanding.hideAllButtons();
		userLoginData = new UserLoginDetailsBean();
		userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
		celebProfileData = new SubCelebProfileDataBean();
		// May be null when no profile is cached; initializeView takes null as the signal to fetch
		// one.
		celebProfileData = SharedPreferencesData.getCelebProfileData(getActivity());
		
		// Must run after both fields are loaded, because initializeView branches on
		// celebProfileData.
		initializeView(view);

		//Marshmallow
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// On API 23 and later this runs on every view creation and prompts only for the
			// permissions still missing.
			checkManifestPermissionSets();
		}
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.myActivity=activity;
	}
	private void initializeView(View view) {

		celebName=(TextView)view.findViewById(R.id.celebName);
		location=(TextView)view.findViewById(R.id.celebLocation);
		celebLogo=(ImageView)view.findViewById(R.id.celebLogo);

		// if celebprofile avaialble than display user profile detiails otherwise get user profile data.
		if(celebProfileData!=null){
			setCelebrityNameLocation(celebProfileData);
		}
		else{
			// This local variable hides the field of the same name for the rest of this branch.
			UserLoginDetailsBean userLoginData = new UserLoginDetailsBean();
			userLoginData=SharedPreferencesData.getloginObjectData(getActivity());
			// Only users of type "celebrity" trigger a fetch; for other users, or when offline,
			// the labels keep their layout defaults.
			if(userLoginData.getUserType().equalsIgnoreCase("celebrity")){
				if(Utils.checkisInterNetConnectionAvailable(getActivity())){
					String url="https://api.service.example/api/v1/celebrities/"+userLoginData.getUserID();
					// Arguments are passed as URL, email, token, matching params[0], params[1] and
					// params[2] in doInBackground.
					new geUserProfileData().execute(url,userLoginData.getEmail(),userLoginData.getUserToken());
				}
			}
		}

		view.findViewById(R.id.dbclebprofile).setOnClickListener(this);
		view.findViewById(R.id.dbcelebtweets).setOnClickListener(this);
		view.findViewById(R.id.dbcelebfbmsg).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardimages).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardvideos).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardnews).setOnClickListener(this);
		view.findViewById(R.id.celebblockusers).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardcalls).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardchat).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardvirtualgifts).setOnClickListener(this);
		view.findViewById(R.id.celebdashboardpvtmsg).setOnClickListener(this);
		pvtMessagesCount = (TextView)view.findViewById(R.id.textView8);
		// Started only after pvtMessagesCount is bound, because every poll result writes to that
		// label.
		startPvtMsgCounter();
	}
	/**
	 * Fetches the profile with a GET authenticated by email and token; a null response leads to
	 * the server-error dialog from displayDialogFinishActivity.
	 */
	private class geUserProfileData extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpPostConnection.httpNormalGetMethodCall(params[0],params[1],params[2]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				validateCelebProfileData(result);
			}else{
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}
		}
	}
	private void displayCelebLogo(String imageUrl,ImageView image){
		// When the URL equals "default_avatar.png", ignoring case, the bundled drawable is shown
		// and nothing is downloaded.
		if(!imageUrl.equalsIgnoreCase("default_avatar.png")){

			// Picasso loads in the background, shows the placeholder meanwhile and rounds the
			// image before setting it.
			Picasso.with(myActivity).load(imageUrl)
			.placeholder(R.drawable.profileboydrawyer).
			noFade().transform(new RoundedTransformation()).into(image);}
		else{
			Bitmap bitmap = BitmapFactory.decodeResource(myActivity.getResources(), R.drawable.profileboydrawyer);
			image.setImageBitmap(Utils.displayBitmapImage(bitmap));
		}

	}

	/**
	 * Swaps the given fragment into fragment_container; because the transaction is on the back
	 * stack, Back returns to this dashboard.
	 */
	private void callCommonFragment(Fragment fmName) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.addToBackStack(null);
		// Custom animations apply only to operations added after this call, so it has to come
		// before replace.
		ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		ft.replace(R.id.fragment_container, fmName);
		ft.commit();

	}

	/**
	 * onClick passes 0 for the images tile and 1 for the videos tile; CelebGallery receives the
	 * value under the key "galValue".
	 */
	private void callGalleryFragment(int galleryType) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.addToBackStack(null);

		Bundle args = new Bundle();
		args.putInt("galValue", galleryType);
		CelebGallery galleryFr = new CelebGallery();
		galleryFr.setArguments(args);

		ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		ft.replace(R.id.fragment_container, galleryFr);
		ft.commit();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dbclebprofile:
			CelebProfile profile =new CelebProfile();
			callCommonFragment(profile);
			break;

		case R.id.dbcelebtweets:
			getCelebrityOwnTweets();	
			break;

		case R.id.dbcelebfbmsg:
			// With no cached profile this tile does nothing. An empty Facebook page string shows
			// an alert instead of opening the web view.
			if(celebProfileData!=null){
				if(celebProfileData.getFacebook_fun_page().equalsIgnoreCase("")){
					CustomAlerts.displayCustomAlertDialog(getActivity(), "Facebook page Not found");
				}
				else{
					CelebWebView webView = new CelebWebView();
					callCommonFragment(webView);
				}
			}

			break;

		case R.id.celebdashboardimages:
			callGalleryFragment(0);
			break;


		case R.id.celebdashboardvideos:
			callGalleryFragment(1);
			break;

		case R.id.celebdashboardnews:
			CelebNews newsFr = new CelebNews();
			callCommonFragment(newsFr);
			break;

		case R.id.celebblockusers:
			// The block list is only requested while online; otherwise the network error dialog is
			// shown.
			if(Utils.checkisInterNetConnectionAvailable(getActivity())){
				new getListofBlockusers().execute();}
			else{
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}break;

		case R.id.celebdashboardcalls:
			// Calls are not a fragment: the host hides its main view, shows its call setup layout
			// and records that state in inCallSetuplayout.
			CelebNavigationLanding.inCallSetuplayout=true;
			CelebNavigationLanding.mainView.setVisibility(View.GONE);
			CelebNavigationLanding.callSetupLayout.setVisibility(View.VISIBLE);
			break; 

		case R.id.celebdashboardchat:

			Intent chatIntent = new Intent(getActivity(),CelebrityChatRoomActivity.class);
			startActivity(chatIntent);
			// Applies the same slide animations to the activity switch that fragment changes use.
			getActivity().overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
			break;

		case R.id.celebdashboardvirtualgifts:
			CelebVirtualGifts vgFr = new CelebVirtualGifts();
			callCommonFragment(vgFr);

			break;

		case R.id.celebdashboardpvtmsg:
			CelebPvtMessages pvtMsg = new CelebPvtMessages();
			callCommonFragment(pvtMsg);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts to the block-list endpoint, then opens CelebBlockUserList with the whole response when
	 * the "blockedsubscribers" array is non-empty; an empty array gives an alert.
	 */
	private class getListofBlockusers extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up until onPostExecute dismisses it.
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String resultServer=null;
			// With no login data the task returns null, which leads to the server-error dialog.
			if (userLoginData!=null) {
				String url = Uri.parse(
						"https://api.service.example/api/v1/celebrities/block_list").buildUpon().build()
						.toString();

				resultServer = HttpPostConnection.httpPostQueryParamService(
						url,
						userLoginData.getEmail(), userLoginData.getUserToken());

			}
			return resultServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result!=null){
				try {
					JSONObject jObj = new JSONObject(result);
					JSONArray blockedSubscribers = jObj.getJSONArray("blockedsubscribers");

					if(blockedSubscribers.length()==0){
						CustomAlerts.displayCustomAlertDialog(getActivity(), "You didn't have Block Users List");
					}else{
						CelebBlockUserList blockUsersFr = new CelebBlockUserList();
						callBlockusersFragment(blockUsersFr,result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else{
				CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
			}

		}
	}
	/**
	 * Shared by the block-list and tweets flows: the raw JSON response is handed to the fragment
	 * under "commonreceiveparam".
	 */
	private void callBlockusersFragment(Fragment fmName, String resultJson) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.addToBackStack(null);
		Bundle args = new Bundle();
		args.putString("commonreceiveparam", resultJson);
		fmName.setArguments(args);
		ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		ft.replace(R.id.fragment_container, fmName);
		ft.commit();

	}
	/**
	 * Offline shows the network error dialog; online with no login data does nothing at all.
	 */
	private void getCelebrityOwnTweets(){
		if(Utils.checkisInterNetConnectionAvailable(getActivity())){
			if(userLoginData!=null){
				String url = "https://api.service.example/api/v1/celebrities/"+userLoginData.getUserID()+"/tweets";
				new getCelebTweets().execute(url);
			}
		}else{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}	
	/**
	 * Runs a GET on the tweets URL from getCelebrityOwnTweets with the stored email and token.
	 */
	private class getCelebTweets extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String responseServer = null;
			if(userLoginData!=null){
				responseServer = HttpPostConnection.httpNormalGetMethodCall(params[0],userLoginData.getEmail(),userLoginData.getUserToken());
			}
			return responseServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result!=null){
				handleCelebrityTweets(result);
			}
			else{
				// A null response is reported as no tweets rather than as a server error.
				CustomAlerts.displayCustomAlertDialog(getActivity(), "No Tweets available");
			}
		}
	}

	/**
	 * JSONTokener.nextValue returns the type of the first value, so a body like {"error":"x"}
	 * becomes a JSONObject and shows the alert, while [{...},{...}] becomes a JSONArray and opens
	 * CelebTweetsDetailView; any other value type does nothing.
	 */
	private void handleCelebrityTweets(String result) {
		try {
			Object json = new JSONTokener(result).nextValue();
			if(json instanceof JSONObject){
				CustomAlerts.displayCustomAlertDialog(getActivity(), "No Tweets available");
			}
			else if(json instanceof JSONArray){
				CelebTweetsDetailView tweetsFr = new CelebTweetsDetailView();
				callBlockusersFragment(tweetsFr,result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the avatar in a titleless dialog that only closes through its cancel icon, because
	 * touching outside it is ignored.
	 */
	private void displayUserFullImage(String imageUrl) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogimagewithcancel);
		dialog.setCanceledOnTouchOutside(false);
		final ImageView dialogCelebImage=(ImageView)dialog.findViewById(R.id.imageView1);
		Picasso.with(getActivity()).load(imageUrl)
		.noFade().into(dialogCelebImage);
		dialogCelebImage.setScaleType(ScaleType.FIT_CENTER);
		dialogCelebImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PinchZoomView pinchZoom = new PinchZoomView();
				pinchZoom.applyPinchZoomImage(dialogCelebImage);
				// Returning false leaves the touch event unconsumed, so the view's own handling
				// still runs.
				return false;
			}
		});
		dialog.findViewById(R.id.dialogCancelIocn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Copies the dialog's current window attributes, widens the dialog to full screen width,
		// and applies the result before show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag and then interrupting wakes the thread from its two-minute sleep; the
		// InterruptedException is caught in doPvtCounter, the loop re-tests the flag, sees false
		// and ends.
		runPvtMsgCounter=false;
		counterThread.interrupt();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		runPvtMsgCounter=false;
	}
	private void startPvtMsgCounter(){
		runPvtMsgCounter=true;
		counterThread = new Thread(new Runnable() {

			@Override
			public void run() {
				doPvtCounter();
			}
		});
		counterThread.start();
	}
	/**
	 * The first fetch happens at once, then one every two minutes while the flag holds. Offline
	 * passes only sleep, and any exception is printed and the loop continues.
	 */
	private void doPvtCounter(){

		while (runPvtMsgCounter) {
			try {
				if(Utils.checkisInterNetConnectionAvailable(getActivity())){
					new getPvtMessages().execute();
				}

				Thread.sleep(120000); //120000 Milliseconds = 2 Minutes
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Fetches private messages. If the fragment has already been detached the result is dropped,
	 * because getResources and the dialogs need an attached activity.
	 */
	private class getPvtMessages extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String responseServer = null;
			if (userLoginData != null) {
				String serverUrl = "https://api.service.example/api/v1/private_messages";
				responseServer = HttpPostConnection.httpNormalGetMethodCall(serverUrl,
						userLoginData.getEmail(),
						userLoginData.getUserToken());
			}
			return responseServer;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			if (result != null) {
				handlePvtMessagesResponseData(result);
			} else {
				CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
			}
		}

	}
	/**
	 *parsing private messages and count of messages 
	 */
	private void handlePvtMessagesResponseData(String result){
		// msgList holds every message; unreadMessageList holds copies of the unread ones and is
		// only used for its size.
		ArrayList<SubPrivateMsgBean> msgList = new ArrayList<SubPrivateMsgBean>();
		ArrayList<SubPrivateMsgBean> unreadMessageList = new ArrayList<SubPrivateMsgBean>();
		try{
			JSONObject jsonObj= new JSONObject(result);
			JSONArray jsonArray = jsonObj.getJSONArray("private_messages");

			for (int i = 0; i < jsonArray.length(); i++) {

				msgList.add(new SubPrivateMsgBean(
						jsonArray.getJSONObject(i).getString("id"),
						jsonArray.getJSONObject(i).getString("username"),
						jsonArray.getJSONObject(i).getString("subscriber_id"),
						jsonArray.getJSONObject(i).getString("title"),false,
						jsonArray.getJSONObject(i).getString("read")));

				// The "read" value is compared as the text "false". msgList.get(i) is this
				// iteration's message because exactly one entry is added per pass; with read
				// values false, true, false the label becomes "MESSAGES (2)".
				if(msgList.get(i).getIsMessageRead().equalsIgnoreCase("false")){
					unreadMessageList.add(new SubPrivateMsgBean(
							msgList.get(i).getMsgId(), msgList.get(i).getCelebrity_name(), msgList.get(i).getCelebrity_id(),
							msgList.get(i).getTitle(),false,msgList.get(i).getIsMessageRead()));
				}
			}

			if(unreadMessageList!=null && unreadMessageList.size()>0){
				pvtMessagesCount.setText("MESSAGES ("+unreadMessageList.size()+")");
			}
			else{
				// Zero unread messages, or an empty array, shows the plain label.
				pvtMessagesCount.setText("MESSAGES");
			}
		}catch(JSONException je){
			je.printStackTrace();
		}
	}
	/**
	 * Every listed key and the four avatar sizes must be present, since getString throws on a
	 * missing key; in that case nothing is cached and nothing is shown.
	 */
	private void validateCelebProfileData(String response) {

		try{
			JSONObject json = new JSONObject(response);

			SubCelebProfileDataBean celebprofile = new SubCelebProfileDataBean(
					json.getString("email"),json.getString("phone"),
					json.getString("gender"),json.getString("display_name"),
					json.getString("dob"),json.getString("username"),
					json.getString("about_me"),json.getString("celebrity_name"),
					json.getString("website"),json.getString("twitter_name"),
					json.getString("spouse"),json.getString("kids"),
					json.getString("anniversary"),json.getString("career_date"),
					json.getString("home_town"),json.getString("hobbies"),
					json.getString("place"),json.getString("food"),
					json.getString("color"),json.getString("car"),
					json.getString("pets"),json.getString("perfume"),
					json.getString("chat_room_name"),json.getString("facebook_fun_page"),
					json.getString("active"),json.getJSONObject("avatar").getString("original"),
					json.getJSONObject("avatar").getString("medium"),json.getJSONObject("avatar").getString("large"),
					json.getJSONObject("avatar").getString("thumb"));

			// Cached before it is displayed, so the next onCreateView finds it and makes no
			// network call.
			SharedPreferencesData.setCelebProfileObjectData(getActivity(), celebprofile);
			setCelebrityNameLocation(celebprofile);

		}catch(JSONException je){
			je.printStackTrace();
		}	
	}
	/**
	 * The name prefers display_name and falls back to celebrity_name; the location prefers place
	 * and falls back to home_town. When both fields are empty the label is left untouched. The
	 * avatar prefers the original size and falls back to thumb.
	 */
	private void setCelebrityNameLocation(final SubCelebProfileDataBean celebProfileData){
		if(celebProfileData!=null){
			if(!celebProfileData.getDisplay_name().equalsIgnoreCase("")){
				celebName.setText(celebProfileData.getDisplay_name());
			}
			else if(!celebProfileData.getCelebrity_name().equalsIgnoreCase("")){
				celebName.setText(celebProfileData.getCelebrity_name());
			}

			if(!celebProfileData.getPlace().equalsIgnoreCase("")){
				location.setText(celebProfileData.getPlace());
			}
			else if(!celebProfileData.getHome_town().equalsIgnoreCase("")){
				location.setText(celebProfileData.getHome_town());
			}
			if(!celebProfileData.getAvatar_original().equalsIgnoreCase("")){
				displayCelebLogo(celebProfileData.getAvatar_original(), celebLogo);
			}
			else{
				displayCelebLogo(celebProfileData.getAvatar_thumb(), celebLogo);
			}

			celebLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The full-size dialog always loads the original avatar URL.
					displayUserFullImage(celebProfileData.getAvatar_original());
				}
			});

		}
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void checkManifestPermissionSets(){

		int callPhoneResult = getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE);
		int phonestateResult = getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
		int audiorecordResult = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		int settingsResult = getActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);

		// Gathers only the permissions not yet granted, so an empty list means no prompt.
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (callPhoneResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
		}
		if (phonestateResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (audiorecordResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
		}
		if (settingsResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

				}else{

				}
			}

		}break;
		// Request codes other than 4 are passed on to the superclass.
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

}
