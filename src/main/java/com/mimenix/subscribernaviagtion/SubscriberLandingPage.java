/*
 * Runs the subscriber's main screen: a slide-out menu of eleven entries swaps fragments into one
 * container, and a toolbar whose views are held in static fields lets fragments switch buttons
 * through the static show/hide helpers. On create it loads the saved profile and login from shared
 * preferences, fills the menu header, logs the user into the chat service and shows the home
 * fragment. Each resume reloads the profile, refreshes call credits, acts on one-shot static flags
 * and fetches the celebrity list when the shared copy is empty. After chat login the roster
 * subscribes to each celebrity and writes their presence into the shared list, then broadcasts so
 * fragments redraw.
 */
package com.mimenix.subscribernaviagtion;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.SessionStore;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.chat.model.QBRosterEntry;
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
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.SlideHolder;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubscriberProfileDetailsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.sqlitedb.CallCreditsAsyncTask;
import com.mimenix.sqlitedb.CallCreditsCallBackImpl;
import com.mimenix.videocallmodule.CelebRosterNotificationService;
import com.mimenix.videocallmodule.DataHolder;
import com.obvodor.celeb.ChangePassword;
import com.obvodor.celeb.LoginActivity;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;
import com.obvodor.celeb.SplashScreenActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberLandingPage extends FragmentActivity implements AdapterView.OnItemClickListener {
	/**
	 * Menu panel; callFragment and several menu cases toggle it so the menu closes when a new
	 * screen is shown.
	 */
	private SlideHolder mSlideHolder;
	/**
	 * Toolbar views are static so fragments can change them through the static helpers below; they
	 * are only set once addLeftMenuNavigationItems has run in onCreate, and before that the
	 * helpers would dereference null.
	 */
	public static TextView navigationTitle;
	public static ImageView editButton,updateButton,searchButton,advSearch,normalsearch;
	public static EditText searchBar;
	public static ImageView cancelButton;
	/**
	 * One-shot flags set from outside this class and read in onResume, which clears each flag
	 * before acting so the action runs once per setting.
	 */
	public static boolean isRequiredToCallBuyCredits=false;
	public static boolean isRequiredToLoginQBChat=false;
	public static boolean isRequiredToRefreshCredits=false;
	private SubscriberNavigationAdapter adapter;
	FragmentManager fm;
	/**
	 * Menu header views, static so getUpdatedvalueFromSharedPreferences can refresh them without
	 * an activity instance.
	 */
	static ImageView userImage;
	static TextView userName;
	SubscriberProfileDetailsBean profileDetails;
	UserLoginDetailsBean userLoginData;
	/**
	 * Read by the roster presence callback; while true no celebrity status notifications are
	 * started. Set on sign-out and in onDestroy, cleared in onCreate.
	 */
	static boolean isSignout=false;
	/**
	 * Assigned in getRosterData after chat login; updateFriends uses it, so it must only run after
	 * that assignment.
	 */
	private QBRoster roster;
	MyGeneralReceiver receiver;
	/**
	 * Created at the end of onCreate; enableNotificationAlert posts to it from onResume, which
	 * always follows onCreate.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscriberhomepagenavigation);
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		// Finds the static toolbar views first; showNavTitleNormalAdvSearch on the next line
		// relies on them being set.
		addLeftMenuNavigationItems();
		showNavTitleNormalAdvSearch();
		SplashScreenActivity.isAppOpened=true;
		Bundle extras = getIntent().getExtras();
		// Extras come from a launch that carries a celebrity ID and push type; the home fragment
		// receives them, and either may be null if the intent lacks that key.
		if(extras != null)
		{
			String celebId=extras.getString("celebId");
			String pushType=extras.getString("pushType");
			callHomepageWithBundleParam(celebId,pushType);
		}
		else
		{
			callHomePageFragment();
		}
		// Fonts are applied after the home fragment transaction is committed; the commit is
		// asynchronous, so these calls reach the activity layout rather than the fragment's views.
		FontHelper.applyFont(this,findViewById(R.id.sublayout),
				getResources().getString(R.string.fonttype));
		FontHelper.applyFont(this,findViewById(R.id.submain),
				getResources().getString(R.string.fonttype));
		isSignout=false;
		//Create Handler
		handler = new Handler();
	}

	private void addLeftMenuNavigationItems() {
		userName=(TextView)findViewById(R.id.userName);
		userImage=(ImageView)findViewById(R.id.userIcon);
		navigationTitle=(TextView)findViewById(R.id.navTitle);
		editButton=(ImageView)findViewById(R.id.editButton);
		updateButton=(ImageView)findViewById(R.id.updateButton);
		searchButton=(ImageView)findViewById(R.id.celebsearchnavButton);
		cancelButton=(ImageView)findViewById(R.id.cancelIcon);
		searchBar=(EditText)findViewById(R.id.searchBar);
		normalsearch=(ImageView)findViewById(R.id.normalsearch);
		advSearch=(ImageView)findViewById(R.id.advsearch);
		// Both beans are read from shared preferences here; initiateSession at the end of this
		// method needs userLoginData and skips the chat login when it is null.
		profileDetails= SharedPreferencesData.getSubscriberProfileData(SubscriberLandingPage.this);
		userLoginData= SharedPreferencesData.getloginObjectData(SubscriberLandingPage.this);
		setSubscriberProfileData();
		ListView mDrawerList = (ListView)findViewById(R.id.navigation_listView);
		// The order of these entries fixes the positions onItemClick switches on; inserting or
		// moving one shifts every case after it.
		ArrayList<NavDrawerItemBean> navDrawerItems=new ArrayList<NavDrawerItemBean>(); 
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_home),R.drawable.homedrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_profile),R.drawable.profiledrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_changepwd),R.drawable.change_password_icon));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_favourites),R.drawable.favdrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_mygallery),R.drawable.gallerydrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_transaction_history),R.drawable.historydrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subtransactions),R.drawable.ic_action_transaction_icon));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_credits),R.drawable.creditsdrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_about),R.drawable.aboutdrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.action_settings),R.drawable.ic_action_settings));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.subscriber_signout),R.drawable.signout));
		// The adapter gets the application context, not the activity.
		adapter = new SubscriberNavigationAdapter(getApplicationContext(),navDrawerItems);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(this);
		initiateSession();
	}
	/**
	 * Starts a fresh home page: the whole back stack is cleared and the home fragment replaces the
	 * container without being added to the stack, so Back from home reaches the exit dialog.
	 */
	private void callHomepageWithBundleParam(String celebId, String pushType) {
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SubscriberHomePage fmName = new SubscriberHomePage();
		Bundle args = new Bundle();
		args.putString("celebId",celebId);
		args.putString("pushType", pushType);
		fmName.setArguments(args);
		// With a null name and the inclusive flag, every back stack entry is popped.
		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		ft.replace(R.id.fragment_container,fmName);
		ft.commit();
	}
	private void callHomePageFragment() {
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SubscriberHomePage fmName = new SubscriberHomePage();
		Bundle args = new Bundle();
		// Empty strings mark a normal start, as opposed to the push-launched path in
		// callHomepageWithBundleParam.
		args.putString("celebId","");
		args.putString("pushType", "");
		fmName.setArguments(args);
		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		ft.replace(R.id.fragment_container,fmName);
		ft.commit();
	}
	/**
	 * Shows a menu screen on top of the current one: the menu is toggled shut and the transaction
	 * is added to the back stack so Back returns to the previous fragment.
	 */
	private void callFragment(Fragment fmName) {
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mSlideHolder.toggle();
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container,fmName);
		ft.commit();
	}
	/**
	 * Referenced by name, so a layout onClick attribute can call it; the method must stay public
	 * with a View parameter.
	 */
	public void toggleMenu(View v) {
		mSlideHolder.toggle();
	}
	/**
	 * Back closes things in priority order: the open menu first, then the visible search bar
	 * (restoring the title and search icons), then the exit dialog when no fragment is stacked,
	 * otherwise the normal pop of the back stack.
	 */
	@Override
	public void onBackPressed() {
		if (mSlideHolder.isOpened()) {
			mSlideHolder.close();
		} else if(searchBar.getVisibility()==View.VISIBLE)
		{
			showNavTitleNormalAdvSearch();
		}else if (fm.getBackStackEntryCount() == 0){
			CustomAlerts.displayExitDialog(SubscriberLandingPage.this);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match the order of items built in addLeftMenuNavigationItems; for example,
		// tapping the eighth row gives position 7 and opens the credits fragment.
		switch (position) {
		case 0:
			showNavTitleNormalAdvSearch();
			// The home case toggles the menu itself because callHomePageFragment, unlike
			// callFragment, does not toggle it.
			mSlideHolder.toggle();
			callHomePageFragment();
			break;
		case 1:
			showEditButtonOnly();
			SubscriberProfile subprofile =new SubscriberProfile();
			callFragment(subprofile);
			break;
		case 2:
			navigationTitle.setVisibility(View.VISIBLE);
			// Title text is set literally here instead of from a string resource.
			navigationTitle.setText("Change Password");
			hideAllNavigationButtons();
			ChangePassword fmName =new ChangePassword();
			callFragment(fmName);
			break;
		case 3:
			hideAllNavigationButtons();
			SubscriberFavourities fav =new SubscriberFavourities();
			callFragment(fav);
			break;
		case 4:
			hideAllNavigationButtons();
			SubscriberGallery gallery = new SubscriberGallery();
			callFragment(gallery);
			break;
		case 5:
			hideAllNavigationButtons();
			SubscriberHistory history = new SubscriberHistory();
			callFragment(history);
			break;
		case 6:
			hideAllNavigationButtons();
			SubscriberTransactions subtxn = new SubscriberTransactions();
			callFragment(subtxn);
			break;
		case 7:
			hideAllNavigationButtons();
			SubscriberCredits credits = new SubscriberCredits();
			callFragment(credits);
			break;
		case 8:	
			hideAllNavigationButtons();
			SubscriberAboutCelebApp aboutCeleb = new SubscriberAboutCelebApp();
			callFragment(aboutCeleb);
			break;
		case 9:
			hideAllNavigationButtons();
			SubscriberPushNotificationSettings subsettings = new SubscriberPushNotificationSettings();
			callFragment(subsettings);
			break;
		case 10:
			hideAllNavigationButtons();
			// The menu is closed before leaving, since signOutFromApp finishes this activity.
			mSlideHolder.toggle();
			signOutFromApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets isSignout first so presence callbacks that arrive during sign-out start no
	 * notifications, then clears all default shared preferences and opens the login screen.
	 */
	private void signOutFromApp() {
		isSignout=true;
		// The Facebook logout runs on a background thread because it makes a network call; this
		// method does not wait for it.
		if (Utils.mFacebook.isSessionValid()) {
			// Clear its token
			new logoutFromFacebookSyncTask().execute();
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the cleared preferences are on disk before LoginActivity
		// starts.
		sp.edit().clear().commit();
		Intent i=new Intent(SubscriberLandingPage.this,LoginActivity.class);
		startActivity(i);
		finish();

	}
	/**
	 * Each helper below sets the full toolbar state so the result does not depend on what was
	 * visible before.
	 */
	public static void hideAllNavigationButtons() {
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		normalsearch.setVisibility(View.GONE);
		advSearch.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	public static void showEditButtonOnly() {
		cancelButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		updateButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		normalsearch.setVisibility(View.GONE);
		advSearch.setVisibility(View.GONE);
	}
	public static void showUpdateButtonOnly() {
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		normalsearch.setVisibility(View.GONE);
		advSearch.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
	public static void showNormalSearchButton() {
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		normalsearch.setVisibility(View.GONE);
		advSearch.setVisibility(View.GONE);
		navigationTitle.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
	public static void showNavTitleNormalAdvSearch() {
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		normalsearch.setVisibility(View.VISIBLE);
		advSearch.setVisibility(View.VISIBLE);
		navigationTitle.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}
	/**
	 * Static variant of the header refresh for callers outside this activity. It falls back from
	 * large to medium, original and thumb images, and when all four are default_avatar.png it
	 * shows the boy drawable only for gender "male" and the girl drawable for every other value.
	 */
	public static void getUpdatedvalueFromSharedPreferences(Context c) {
		SubscriberProfileDetailsBean profileDetailsLatest= SharedPreferencesData.getSubscriberProfileData(c);
		if(profileDetailsLatest!=null)
		{
			Bitmap bitmap;
			// An empty display name falls back to the user name; for example, a display name of ""
			// and a user name "sam" shows "sam".
			if(profileDetailsLatest.getDisplay_name().toString().equalsIgnoreCase(""))
			{
				userName.setText(""+profileDetailsLatest.getUserName());
			}
			else
			{
				userName.setText(""+profileDetailsLatest.getDisplay_name());
			}
			// Picasso loads asynchronously; the boy drawable shows as a placeholder and the result
			// is cropped by RoundedTransformation.
			if(!profileDetailsLatest.getLarge().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(c).load(profileDetailsLatest.getLarge()).placeholder(R.drawable.profileboydrawyer).transform(new RoundedTransformation()).noFade().into(userImage);
			}
			else if(!profileDetailsLatest.getMedium().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(c).load(profileDetailsLatest.getMedium()).placeholder(R.drawable.profileboydrawyer).transform(new RoundedTransformation()).noFade().into(userImage);
			}
			else if(!profileDetailsLatest.getOriginal().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(c).load(profileDetailsLatest.getOriginal()).placeholder(R.drawable.profileboydrawyer).transform(new RoundedTransformation()).noFade().into(userImage);
			}
			else if(!profileDetailsLatest.getThumb().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(c).load(profileDetailsLatest.getThumb()).placeholder(R.drawable.profileboydrawyer).transform(new RoundedTransformation()).noFade().into(userImage);
			}
			else
			{
				if(profileDetailsLatest.getGender().equalsIgnoreCase("male"))
				{
					bitmap=BitmapFactory.decodeResource(c.getResources(),R.drawable.profileboydrawyer);
					userImage.setImageBitmap(Utils.displayBitmapImage(bitmap));
				}
				else
				{
					bitmap=BitmapFactory.decodeResource(c.getResources(),R.drawable.profilegirldrawyer);
					userImage.setImageBitmap(Utils.displayBitmapImage(bitmap));
				}
			}
		}
	}

	/**
	 * Passes every activity result on to whichever fragment currently fills the container, if any.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is reread on each resume so edits saved by other screens appear in the menu
		// header.
		setSubscriberProfileData();
		//Update total call credits
		updateTotalCallCredits();
		if(isRequiredToCallBuyCredits)
		{
			isRequiredToCallBuyCredits=false;
			SubscriberBuyCredits buyCreditsFr = new SubscriberBuyCredits();
			fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_container,buyCreditsFr);
			ft.commit();
		}
		// Forces a new chat login: an initialised service is destroyed first so initiateSession
		// starts from a fresh instance.
		if(isRequiredToLoginQBChat)
		{
			isRequiredToLoginQBChat=false;
			QBChatService.getInstance();
			if(QBChatService.isInitialized())
			{
				QBChatService.getInstance().destroy();
				initiateSession();
			}
			else
			{
				initiateSession();
			}
		}
		//If Celeb List is not loaded then get Celeb List
		if(CommonStaticData.getCelebrityListStaticData()==null)
		{
			// The list is fetched only with a network connection; if login data is missing in
			// memory it is reread from preferences, and when neither source has it no fetch
			// happens.
			if(Utils.checkisInterNetConnectionAvailable(SubscriberLandingPage.this))
			{
				if(userLoginData!=null)
				{
					new getCelebList().execute(userLoginData.getEmail(),userLoginData.getUserToken());
				}
				else
				{
					UserLoginDetailsBean newuserLoginData = SharedPreferencesData.getloginObjectData(SubscriberLandingPage.this);
					if(newuserLoginData!=null)
					{
						new getCelebList().execute(newuserLoginData.getEmail(),newuserLoginData.getUserToken());
					}
				}
			}
		}
		// Schedules clearing of the chat room flag, so each resume reopens status notifications
		// after the delay.
		enableNotificationAlert();
	}
	
	/**
	 * Builds the chat user from the saved login and logs in; roster setup happens only in the
	 * success callback. The user ID must be numeric or parseInt throws NumberFormatException.
	 */
	private void initiateSession() {
		if(userLoginData!=null)
		{
		String subpwd=userLoginData.getUserToken();
		int subscriberUserId=Integer.parseInt(userLoginData.getUserID());
		String subscriberName=userLoginData.getUserName();
		final String SUBSCRIBER="Subscriber";
		// Chat SDK settings are applied on every call, before the service is initialised.
		QBSettings.getInstance().fastConfigInit("1",
				"AUTH_KEY", "AUTH_SECRET");
		QBSettings.getInstance().setServerApiDomain("service.example");
		QBSettings.getInstance().setChatServerDomain("service.example");
		QBSettings.getInstance().setTransferProtocol(TransferProtocol.HTTPS);
		// The login name is the numeric user ID and the password is the saved user token; for user
		// ID 42 the login is "42".
		QBUser user = new QBUser(null,subpwd);
		user.setId(subscriberUserId);
		user.setFullName(subscriberName);
		user.setLogin(""+subscriberUserId);
		StringifyArrayList<String> tagsList =new StringifyArrayList<String>();
		tagsList.add(SUBSCRIBER);
		user.setTags(tagsList);
		// Stores the user in DataHolder for the video call module.
		DataHolder.setUser(user);

		QBChatService.setDebugEnabled(true);
		// init is skipped when the service already exists, so repeated calls reuse it.
		if (!QBChatService.isInitialized()) {
			QBChatService.init(this);
		}
		QBChatService.getInstance().login(user, new QBEntityCallback<Void>() {

			@Override
			public void onSuccess(Void result, Bundle bundle) {
			}

			@Override
			public void onSuccess() {
				getRosterData();
			}

			@Override
			public void onError(List<String> errors) {

			}

		});
		}
	}

	//Roster
	private void getRosterData() {
		// Subscribes to every celebrity in the shared list, then copies each roster entry's
		// current presence into that list and broadcasts a refresh.
		roster = QBChatService.getInstance().getRoster();
		// Mutual mode sets how subscription requests between both sides are handled.
		roster.setSubscriptionMode(QBRoster.SubscriptionMode.mutual);
		// A new listener is added on each call, so repeated logins register repeated listeners on
		// the roster.
		roster.addRosterListener(new RosterListener());

		if(CommonStaticData.getCelebrityListStaticData()!=null && CommonStaticData.getCelebrityListStaticData().size()>0)
		{
			ArrayList<Integer> celebIds=new ArrayList<Integer>();
			for(int i=0;i<CommonStaticData.getCelebrityListStaticData().size();i++)
			{
				// Celebrity IDs are strings in the bean; each must parse as an integer or this
				// loop throws.
				int ID = Integer.parseInt(CommonStaticData.getCelebrityListStaticData().get(i).getCelebID());
				celebIds.add(ID);
			}
			try {
				updateFriends(celebIds);
			} catch (QBResponseException e) {
				e.printStackTrace();
			}
		}
		Collection<QBRosterEntry> rosterList = roster.getEntries();
		for (QBRosterEntry entry : rosterList) {
			if(CommonStaticData.getCelebrityListStaticData()!=null && CommonStaticData.getCelebrityListStaticData().size()>0)
			{
				// The shared list is copied so the loop reads the old beans while writing
				// replacements at the same index in the static list; both lists share order, so
				// index j matches.
				ArrayList<SubCelebListDataBean> allCelebList=new ArrayList<SubCelebListDataBean>();
				allCelebList.addAll(CommonStaticData.getCelebrityListStaticData());
				for(int j=0;j<allCelebList.size();j++)
				{
					//display status of celebrities on startup
					if(allCelebList.get(j).getCelebID().equalsIgnoreCase(entry.getUserId().toString()))
					{
						QBPresence rpPresence = roster.getPresence(entry.getUserId());
						String status=rpPresence.getType().toString();
						SubCelebListDataBean newList= new SubCelebListDataBean(allCelebList.get(j).getCelebID(), allCelebList.get(j).getCelebName(), status, allCelebList.get(j).getIsFavoritie(), allCelebList.get(j).getActive(), allCelebList.get(j).getOriginalcelebLogo(), allCelebList.get(j).getLargecelebLogo(), allCelebList.get(j).getMediumcelebLogo(), allCelebList.get(j).getThumbcelebLogo());
						CommonStaticData.celebrityliststatic.set(j,newList);
					}
				}
			}
		}
		// One broadcast after all entries lets the celebrity list fragment redraw with the new
		// statuses.
		sendBroadcast(new Intent("start.fragment.updateCelebListAdapter"));
	}
	/**
	 * Keeps roster subscriptions in step with added or changed entries and pushes presence changes
	 * into both shared celebrity lists.
	 */
	private class RosterListener implements QBRosterListener {
		@Override
		public void entriesDeleted(Collection<Integer> userIdsList) {

		}

		@Override
		public void entriesAdded(Collection<Integer> userIdsList) {
			try {
				updateFriends(userIdsList);
			} catch (QBResponseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void entriesUpdated(Collection<Integer> userIdsList) {
			try {
				updateFriends(userIdsList);
			} catch (QBResponseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void presenceChanged(QBPresence presence) {
			if(CommonStaticData.getCelebrityListStaticData()!=null && CommonStaticData.getCelebrityListStaticData().size()>0)
			{
				ArrayList<SubCelebListDataBean> allCelebList=new ArrayList<SubCelebListDataBean>();
				allCelebList.addAll(CommonStaticData.getCelebrityListStaticData());
				for(int j=0;j<allCelebList.size();j++)
				{
					if(allCelebList.get(j).getCelebID().equalsIgnoreCase(presence.getUserId().toString()))
					{
						SubCelebListDataBean newList= new SubCelebListDataBean(allCelebList.get(j).getCelebID(), allCelebList.get(j).getCelebName(), presence.getType().toString(), allCelebList.get(j).getIsFavoritie(), allCelebList.get(j).getActive(), allCelebList.get(j).getOriginalcelebLogo(), allCelebList.get(j).getLargecelebLogo(), allCelebList.get(j).getMediumcelebLogo(), allCelebList.get(j).getThumbcelebLogo());
						CommonStaticData.celebrityliststatic.set(j, newList);
						sendBroadcast(new Intent("start.fragment.updateCelebListAdapter"));
						if(!presence.getType().toString().equalsIgnoreCase("offline"))
						{
								// The copy still holds the old bean, so this compares the previous
								// status with the new one.
								if(!allCelebList.get(j).getStatus().equalsIgnoreCase(presence.getType().toString())){
									if(!isSignout && !Utils.isChatRoomEnter){
										Intent i = new Intent(SubscriberLandingPage.this, CelebRosterNotificationService.class);
										i.putExtra("celebname", allCelebList.get(j).getCelebName());
										i.putExtra("celebstatus", presence.getType().toString());
										startService(i);
									}
								}
						}
					}
				}
			}
			// Advanced search results are updated in place the same way, with one broadcast after
			// the loop, and only when that list has entries; no notification is started from it.
			if(CommonStaticData.getAdvSearchCelebListData()!=null && CommonStaticData.getAdvSearchCelebListData().size()>0)
			{
				ArrayList<SubCelebListDataBean> advSearchList=new ArrayList<SubCelebListDataBean>();
				advSearchList.addAll(CommonStaticData.getAdvSearchCelebListData());
				for(int j=0;j<advSearchList.size();j++)
				{
					if(advSearchList.get(j).getCelebID().equalsIgnoreCase(presence.getUserId().toString()))
					{
						SubCelebListDataBean newAdvSearchList= new SubCelebListDataBean(advSearchList.get(j).getCelebID(), advSearchList.get(j).getCelebName(), presence.getType().toString(), advSearchList.get(j).getIsFavoritie(), advSearchList.get(j).getActive(), advSearchList.get(j).getOriginalcelebLogo(), advSearchList.get(j).getLargecelebLogo(), advSearchList.get(j).getMediumcelebLogo(), advSearchList.get(j).getThumbcelebLogo());
						CommonStaticData.getAdvSearchCelebListData().set(j, newAdvSearchList);
					}
				}
				sendBroadcast(new Intent("start.fragment.updatesearchResultsCelebPresence"));
			}
		}
	}

	/**
	 * Sends a subscription request for each ID; a lost connection is caught per ID, so the
	 * remaining IDs are still tried.
	 */
	private void updateFriends(Collection<Integer> userIdsList) throws QBResponseException {
		for (Integer userId : userIdsList) {
			try {
				roster.subscribe(userId);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop keeps the receiver active only while
		// the activity is visible; a new receiver object is made each time.
		registerReceiver();
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blocks status notifications from presence callbacks that may still arrive after the
		// activity is gone.
		isSignout=true;
		SplashScreenActivity.isAppOpened=false;
		// Chat logout and teardown run on a background thread because logout uses the network.
		new DestroyQBChatService().execute();
	}

	/**
	 * Logs out only if logged in, then destroys the service if it was initialised, so the next
	 * initiateSession starts a new instance.
	 */
	private class DestroyQBChatService extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if(QBChatService.getInstance().isLoggedIn())
			{
				try {
					QBChatService.getInstance().logout();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
			QBChatService.getInstance();
			if(QBChatService.isInitialized())
			{
				QBChatService.getInstance().destroy();
			}
			return null;
		}
	}
	private class logoutFromFacebookSyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Expiry and token are reset and the stored session cleared before the SDK logout
				// call; IO and URL errors are only logged.
				Utils.mFacebook.setAccessExpires(-1);
				Utils.mFacebook.setAccessToken(null);
				SessionStore.clear(SubscriberLandingPage.this);
				Utils.mFacebook.logout(SubscriberLandingPage.this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Reloads the profile into the menu header: the display name falls back to the user name, and
	 * the image tries large then original. When both are default_avatar.png the drawable follows
	 * gender compared ignoring case, with "female" giving the girl image and any other value the
	 * boy image.
	 */
	private void setSubscriberProfileData() {
		profileDetails=null;
		profileDetails= SharedPreferencesData.getSubscriberProfileData(SubscriberLandingPage.this);
		if(profileDetails!=null)
		{
			Bitmap bitmap;
			if(profileDetails.getDisplay_name().toString().equalsIgnoreCase(""))
			{
				userName.setText(""+profileDetails.getUserName());
			}
			else
			{
				userName.setText(""+profileDetails.getDisplay_name());
			}
			if(!profileDetails.getLarge().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(SubscriberLandingPage.this).load(profileDetails.getLarge())
				.placeholder(R.drawable.profileboydrawyer)
				.transform(new RoundedTransformation()).noFade()
				.into(userImage);
			}
			else if(!profileDetails.getOriginal().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(SubscriberLandingPage.this).load(profileDetails.getOriginal())
				.placeholder(R.drawable.profileboydrawyer)
				.transform(new RoundedTransformation()).noFade()
				.into(userImage);
			}
			else
			{
				if(profileDetails.getGender().equalsIgnoreCase("male"))
				{
					bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.profileboydrawyer);
					userImage.setImageBitmap(Utils.displayBitmapImage(bitmap));
				}
				else if(profileDetails.getGender().equalsIgnoreCase("female"))
				{
					bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.profilegirldrawyer);
					userImage.setImageBitmap(Utils.displayBitmapImage(bitmap));
				}
				else
				{
					bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.profileboydrawyer);
					userImage.setImageBitmap(Utils.displayBitmapImage(bitmap));
				}
			}
		}
	}

	/**
	 * Fetches the celebrity list with email and token as params 0 and 1, showing a loading dialog
	 * until the result arrives on the main thread.
	 */
	private class getCelebList extends AsyncTask<String, String, String>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(SubscriberLandingPage.this);
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpPostConnection.httpNormalGetMethodCall("https://service.example/api/v1/celebrities",params[0],params[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			// A null response means the request failed and leads to the server error dialog; any
			// other text is parsed.
			if(result!=null){
				handleCelebritylistData(result);
			}
			else
			{
				CustomAlerts.displayDialogFinishActivity(SubscriberLandingPage.this, getResources().getString(R.string.servererror));
			}
		}
	}
	/**
	 * Parses the celebrities array into beans with status "offline" and active "active", which
	 * roster presence later replaces.
	 */
	private void handleCelebritylistData(String response){
		ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();
		String id,celebrity_name,is_favorite,originallogo,largelogo,mediumlogo,thumblogo;
		try {
			JSONObject jObject=new JSONObject(response);
			JSONArray jsonArray=jObject.getJSONArray("celebrities");
			for(int i=0; i<jsonArray.length();i++){
				id=jsonArray.getJSONObject(i).getString("id");
				celebrity_name=jsonArray.getJSONObject(i).getString("celebrity_name");
				is_favorite=jsonArray.getJSONObject(i).getString("is_favorite");
				originallogo=jsonArray.getJSONObject(i).getJSONObject("avatar").getString("original");
				largelogo=jsonArray.getJSONObject(i).getJSONObject("avatar").getString("large");
				mediumlogo=jsonArray.getJSONObject(i).getJSONObject("avatar").getString("medium");
				thumblogo=jsonArray.getJSONObject(i).getJSONObject("avatar").getString("thumb");
				// A JSONException stops the loop but keeps beans already added; if the third of
				// three items lacks "avatar", the first two are still stored.
				celeblist.add(new SubCelebListDataBean(id, celebrity_name,"offline",is_favorite,"active",originallogo,largelogo,mediumlogo,thumblogo));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty result leaves the shared list untouched and only shows a toast, so the next
		// resume will try again.
		if(celeblist.size()==0){
			Utils.displayToastMessage(SubscriberLandingPage.this, "No Celebrities");
		}
		else
		{
			// Storing the list and reloading home lets the home fragment read it. Then roster data
			// is loaded if chat is logged in, or a login is started if the service was never
			// initialised; an initialised but logged-out service gets neither.
			CommonStaticData.setCelebrityListtoStaticData(celeblist);
			callHomePageFragment();
			if(QBChatService.isInitialized())
			{
				if(QBChatService.getInstance().isLoggedIn())
				{
					getRosterData();
				}
			}
			else
			{
				initiateSession();
			}
		}
	}

	/**
	 * Utils.isChatRoomEnter blocks status notifications; clearing it 2000 ms after resume lets
	 * notifications resume once the activity is back in front.
	 */
	private void enableNotificationAlert(){
		//Reset the chat room flag after a short delay
		final Runnable r = new Runnable() {
			public void run() {
				Utils.isChatRoomEnter = false;
			}
		};
		long delayInMilliseconds = 2000;
		//Add Runnable to Handler
		handler.postDelayed(r, delayInMilliseconds);
	}
	/**
	 * Posts to the UI thread, so it may be called from a background thread.
	 */
	private void displayToastMessage(final String message) {
		(SubscriberLandingPage.this).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SubscriberLandingPage.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	//Update Call Credits
	private void updateTotalCallCredits(){
		// The dialog is dismissed in both callbacks, so it closes whether the credits update
		// succeeds or fails.
		final ProgressDialog creditsDialog=Utils.showLoadingDialog(SubscriberLandingPage.this);
		CallCreditsAsyncTask creditsAsyncTask=new CallCreditsAsyncTask(this,new CallCreditsCallBackImpl() {

			@Override
			public void onSuccess(String result) {
				creditsDialog.dismiss();
			}

			@Override
			public void onFailure(String result) {
				creditsDialog.dismiss();
			}
		});
		creditsAsyncTask.execute();
	}
	/**
	 * Refreshes call credits whenever the reconnect broadcast arrives while the activity is
	 * started.
	 */
	private class MyGeneralReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("NETWORK_CONNECTION_RECONNECTED")){
				updateTotalCallCredits();
			}
		}
	}
	private void registerReceiver() {
		receiver = new MyGeneralReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("NETWORK_CONNECTION_RECONNECTED");
		// Registered with a permission, so only senders holding INTERNAL_BROADCAST can deliver to
		// this receiver.
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}
}
