/*
 * Runs the signed-in celebrity's main screen. A sliding side menu's list picks which fragment
 * fills the fragment container, and fragments change the header title and action-bar icons through
 * static members. An online/offline radio pair restarts the background video-call service with a
 * status string. Many views sit in static fields filled during onCreate, so the static helpers
 * work only after an instance has built its layout. The service is also restarted with "RELOGIN"
 * on resume when a static flag asks for it and with "EXIT" on destroy, and a receiver registered
 * between onStart and onStop switches the radio to offline.
 */
package com.mimenix.celebnavigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.SlideHolder;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscribernaviagtion.NavDrawerItemBean;
import com.mimenix.subscribernaviagtion.SubscriberNavigationAdapter;
import com.mimenix.videocallmodule.CelebVideoCallBgService;
import com.obvodor.celeb.ChangePassword;
import com.obvodor.celeb.LoginActivity;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.util.ArrayList;

public class CelebNavigationLanding extends FragmentActivity implements AdapterView.OnItemClickListener{
	

	private SlideHolder mSlideHolder;
	private SubscriberNavigationAdapter adapter;
	/**
	 * Static so fragments can reach these views without a reference to the activity; they always
	 * point at the views of the most recently created instance.
	 */
	public static FrameLayout mainView;
	public static LinearLayout callSetupLayout;
	public static TextView navigationTitle;
	public static ImageView editButton,updateButton,uploadIcon,deleteButton,cancelButton;
	static TextView userName;
	static ImageView userImage;
	static boolean active = false;
	FragmentManager fm;
	/**
	 * When true, Back hides the call-setup layout and shows the fragment container instead of
	 * navigating, and the flag is cleared there.
	 */
	public static boolean inCallSetuplayout=false;
	UserLoginDetailsBean loginData;
	RadioButton rb1,rb2;
	/**
	 * Read and cleared in onResume, which then sends "RELOGIN" to the call service, but only while
	 * CommonStaticData.isSigninIntoWebRTC is also true.
	 */
	public static boolean isRequiredSignoutSignin=false;
	/**
	 * Action string that MyCelebReceiver is registered for in registerReceiver.
	 */
	String SET_RADIO_BUTTON_OFFLINE="radiobuttonoffline";
	MyCelebReceiver receiver;
	
	ImageView voiceCallImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.celebnaviagtionlandingpage);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		mSlideHolder.setDirection(1);
		loginData = new UserLoginDetailsBean();
		/*
		 * Call requiredMethods
		 */
		initializeView();
		addLeftMenuNavigationItems();
		 // Mode 0 empties the back stack, so the home fragment becomes the root and Back on it
		 // shows the exit dialog.
		 CelebHome fmName = new CelebHome();
		callFragment(fmName,0);
	}

	private void initializeView(){
		// The static views must be looked up here before callSetupMode and hideAllButtons touch
		// them.
		mainView = (FrameLayout) findViewById(R.id.fragment_container);
		callSetupLayout = (LinearLayout) findViewById(R.id.callssetupLayout);
		callSetupLayout.setVisibility(View.GONE);
		mainView.setVisibility(View.VISIBLE);
		FontHelper.applyFont(this, findViewById(R.id.celebmain),getResources().getString(R.string.fonttype));
		FontHelper.applyFont(this, findViewById(R.id.celebroot), getResources().getString(R.string.fonttype));
		navigationTitle = (TextView) findViewById(R.id.navTitle);
		editButton = (ImageView) findViewById(R.id.editButton);
		updateButton = (ImageView) findViewById(R.id.updateButton);
		uploadIcon = (ImageView) findViewById(R.id.uploadIcon);
		deleteButton = (ImageView) findViewById(R.id.deleteIcon);
		cancelButton = (ImageView) findViewById(R.id.cancelIcon);
		navigationTitle.setText("DashBoard");
		callSetupMode();
		hideAllButtons();
	}
	/**
	 * Online/offline radio buttons; switching them logs the call service in or out
	 */
	private void callSetupMode (){
		RadioGroup radGrp = (RadioGroup) findViewById(R.id.radioGroup1);
		rb1 =(RadioButton) findViewById(R.id.radio0);
		rb2=(RadioButton)findViewById(R.id.radio1);
		// radio0 is pre-checked only when the chat service is initialized and logged in; otherwise
		// neither button starts checked.
		if(QBChatService.isInitialized() && QBChatService.getInstance().isLoggedIn()){
			rb1.setChecked(true);
		}
		// The listener is attached after the pre-check above, so restoring the online state does
		// not send a LOGIN to the service.
		radGrp.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Also fires when MyCelebReceiver checks rb2, so an offline broadcast ends in a
				// LOGOUT call, provided the checked button actually changes.
				switch (id) {
				case R.id.radio0:
					callIntentService("LOGIN");
					break;
				case R.id.radio1:
					callIntentService("LOGOUT");
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Restarts the video call service with the given status
	 * @param name
	 */
	private void callIntentService(String name){
		// Stops the running service before starting it again and passes the status under the extra
		// key "LOGIN"; this class sends LOGIN, LOGOUT, RELOGIN and EXIT.
		stopService(new Intent(this, CelebVideoCallBgService.class));
    	Intent i = new Intent(this, CelebVideoCallBgService.class);
		i.putExtra("LOGIN", name);
		startService(i);
	}
	
	
	private void addLeftMenuNavigationItems(){
		userName = (TextView) findViewById(R.id.userName);
		userImage = (ImageView) findViewById(R.id.userIcon);
		// Replaces the empty bean created in onCreate with the stored login data.
		loginData=SharedPreferencesData.getloginObjectData(CelebNavigationLanding.this);
	 SubCelebProfileDataBean celebProfile=new SubCelebProfileDataBean();
		 celebProfile = SharedPreferencesData.getCelebProfileData(CelebNavigationLanding.this);
		 // With no stored profile the header keeps whatever name and image the layout defines.
		 if(celebProfile!=null){
		 
		// An empty display name falls back to the username.
		if(celebProfile.getDisplay_name().toString().equalsIgnoreCase("")){
			userName.setText(""+celebProfile.getUsername());
		}else{
			userName.setText(""+celebProfile.getDisplay_name());
		}
		// Avatar fallback: the large image unless it equals "default_avatar.png", then the medium
		// image, else a gender drawable. For example, large = "default_avatar.png" and medium = a
		// URL loads the medium image.
		if(!celebProfile.getAvatar_large().equalsIgnoreCase("default_avatar.png")){
			
			Picasso.with(this)
			.load(celebProfile.getAvatar_large()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(userImage);
		}else{
			
			if(!celebProfile.getAvatar_medium().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(this)
				.load(celebProfile.getAvatar_medium()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(userImage);
			}else{
				
				// The girl drawable is used only for "female" (any case); any other gender gets
				// the boy drawable.
				if(celebProfile.getGender().toString().equalsIgnoreCase("female")){
					userImage.setBackgroundResource(R.drawable.profilegirldrawyer);
				}else{
					userImage.setBackgroundResource(R.drawable.profileboydrawyer);
				}
			}
		}
		 }
		ListView mDrawerList;
		// Navigation adapter
		mDrawerList = (ListView) findViewById(R.id.navigation_listView);
		ArrayList<NavDrawerItemBean> navDrawerItems;
		navDrawerItems = new ArrayList<NavDrawerItemBean>();
		// The order of these seven items fixes the positions handled in onItemClick: 0 home
		// through 6 sign out.
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.title_activity_celebrity), R.drawable.homedrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_profile), R.drawable.profiledrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_changepwd), R.drawable.change_password_icon));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_earnings), R.drawable.ic_action_rupees));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_mygallery), R.drawable.gallerydrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_about), R.drawable.aboutdrawer));
		navDrawerItems.add(new NavDrawerItemBean(getResources().getString(R.string.celebrity_signout), R.drawable.signout));
		adapter = new SubscriberNavigationAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(this);
	}


	
	/**
	 * Repeats the header logic of addLeftMenuNavigationItems statically so other screens can
	 * refresh it after the profile changes. It relies on userName and userImage already being set
	 * by a created instance.
	 */
	public static void setUpdateProfileData(Context c){
		SubCelebProfileDataBean celebProfile=new SubCelebProfileDataBean();
		 celebProfile = SharedPreferencesData.getCelebProfileData(c);
		 if(celebProfile!=null){
		 
		if(celebProfile.getDisplay_name().toString().equalsIgnoreCase("")){
			userName.setText(""+celebProfile.getUsername());
		}else{
			userName.setText(""+celebProfile.getDisplay_name());
		}
		if(!celebProfile.getAvatar_large().equalsIgnoreCase("default_avatar.png")){
			
			Picasso.with(c)
			.load(celebProfile.getAvatar_large()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(userImage);
		}else{
			
			if(!celebProfile.getAvatar_medium().equalsIgnoreCase("default_avatar.png")){
				Picasso.with(c)
				.load(celebProfile.getAvatar_medium()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(userImage);
			}else{
				
				if(celebProfile.getGender().toString().equalsIgnoreCase("female")){
					userImage.setBackgroundResource(R.drawable.profilegirldrawyer);
				}else{
					userImage.setBackgroundResource(R.drawable.profileboydrawyer);
				}
			}
		}
		 }
	}

	/**
	 * HIDE ALL BUTTONS FROM ACTION BAR
	 */
	public static void hideAllButtons(){
		// Each show method below makes exactly one icon visible, except showUpdateButton, which
		// shows both update and cancel.
		uploadIcon.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	/**
	 * SHOW UPLOAD BUTTON IN ACTION BAR
	 */
	public static void showUploadIcon(){
		uploadIcon.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

	}
	/**
	 * SHOW DELETE BUTTON IN ACTION BAR
	 */
	public static void showDeleteButton(){
		uploadIcon.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * SHOW EDIT BUTTON IN ACTION BAR
	 */
	public static void showEditButton(){
		uploadIcon.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		updateButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	
	/**
	 * SHOW UPDATE AND CANCEL BUTTONS IN ACTION BAR
	 */
	public static void showUpdateButton(){
		uploadIcon.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * i == 0 pops the whole back stack and does not record this transaction; any other value adds
	 * it to the back stack. For example, Home(0) then Profile(1) leaves one entry, so Back returns
	 * to Home.
	 */
	private void callFragment(Fragment fmName,int i){
		mainView.setVisibility(View.VISIBLE);
		callSetupLayout.setVisibility(View.GONE);
		fm=getSupportFragmentManager();
		 FragmentTransaction ft = fm.beginTransaction();
		if(i==0){
			// popBackStack is queued rather than run at once; it executes before the replace
			// committed below.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else{
			ft.addToBackStack(null);
		}
		 ft.replace(R.id.fragment_container, fmName);
		 ft.commit();
	}
	
	/**
	 * Unlike callFragment, this does not touch container visibility; the case 4 caller does that.
	 * The gallery receives galValue 0 and is always added to the back stack.
	 */
	private void callGalleryFragment(){
		fm=getSupportFragmentManager();
		 FragmentTransaction ft = fm.beginTransaction();
		 Bundle	args=new Bundle();
			 args.putInt("galValue", 0);
		 CelebGallery galleryFr = new CelebGallery();
		 galleryFr.setArguments(args);
		 ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		 ft.addToBackStack(null);
		 ft.replace(R.id.fragment_container, galleryFr);
		 ft.commit();
	}
	/***
	 * Opens or closes the side menu
	 * @param v
	 */
	public void toggleMenu(View v){
		mSlideHolder.toggle();
	}

	@Override
	public void onBackPressed() {
		// Back checks in order: close the open menu, then leave the call-setup layout, then show
		// the exit dialog on an empty stack, else pop normally.
		if(mSlideHolder.isOpened()){
			mSlideHolder.close();
		}else if(inCallSetuplayout){
			inCallSetuplayout=false;
			mainView.setVisibility(View.VISIBLE);
			callSetupLayout.setVisibility(View.GONE);
		}else{
			// fm is first set by the callFragment call in onCreate, so it exists before Back can
			// be pressed.
			if (fm.getBackStackEntryCount() == 0) {
				CustomAlerts.displayExitDialog(this);
			} else {
				super.onBackPressed();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions follow the order of navDrawerItems. Only cases 2 and 4 set the title here; the
		// other fragments are left to set it themselves.
		switch (position) {

		case 0: 
			mSlideHolder.toggle();
			CelebHome fmName = new CelebHome();
			callFragment(fmName,0);
			break;


		case 1: 
			mSlideHolder.toggle();
			CelebProfile  celebprofile =  new CelebProfile ();
			callFragment(celebprofile,1);
			break;

		case 2: 
			mSlideHolder.toggle();
			hideAllButtons();
			navigationTitle.setText("Change Password");
			// Change password gets no action-bar icons, so they are hidden before it opens.
			ChangePassword changePassword = new ChangePassword();
			callFragment(changePassword,1);
			break;

		case 3: 
			mSlideHolder.toggle();
			CelebEarnings fragment = new CelebEarnings();
			callFragment(fragment,1);
			break;
		
		case 4: 
			mainView.setVisibility(View.VISIBLE);
			callSetupLayout.setVisibility(View.GONE);
			mSlideHolder.toggle();
			navigationTitle.setText("Gallery");
			callGalleryFragment();
			break;
			
		case 5: 
			mSlideHolder.toggle();
			CelebAbout aboutCeleb = new CelebAbout();
			callFragment(aboutCeleb,1);
			break;
		case 6: 
			mSlideHolder.toggle();
			signOutFromApp();
			break;

		default:
			break;
		}

	}

	/**
	 * sign out from common prefernce
	 */
	private void signOutFromApp(){
		// Clears every key in the default SharedPreferences, then opens the login screen and
		// finishes so Back cannot return here.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CelebNavigationLanding.this);
		sp.edit().clear().commit();
		Intent i = new Intent(CelebNavigationLanding.this,LoginActivity.class);
		startActivity(i);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to whatever fragment sits in fragment_container, if there is one.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registration here is paired with the unregister in onStop.
		registerReceiver();
		active = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// RELOGIN is sent only when both static flags are set; isRequiredSignoutSignin is cleared
		// first so it fires once.
		if(CommonStaticData.isSigninIntoWebRTC ){
				if(isRequiredSignoutSignin){
					isRequiredSignoutSignin=false;
					callIntentService("RELOGIN");
				}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the call service this screen is gone by restarting it with the "EXIT" status.
		callIntentService("EXIT");
	}
	/**
	 * register broadcast receiver that switches the status to offline
	 */
	private void registerReceiver(){
		receiver = new MyCelebReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SET_RADIO_BUTTON_OFFLINE);
		// Broadcasts are delivered only from senders holding INTERNAL_BROADCAST; the null handler
		// means onReceive runs on the main thread.
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}
	
	private class MyCelebReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Checking rb2 triggers the radio group listener, which sends LOGOUT to the service.
			if(action.equals(SET_RADIO_BUTTON_OFFLINE)){
				rb2.setChecked(true);
			}
	}
	}
	
}
