/*
 * Shows a GIF from the app assets, then after a delay routes the user by the login saved in
 * SharedPreferencesData. With no saved login it opens LoginActivity. A subscriber's profile is
 * fetched and stored, then the celebrity list is fetched into CommonStaticData, and
 * SubscriberLandingPage opens with any push extras from the launch intent. A celebrity's profile
 * is fetched and stored before CelebNavigationLanding opens. Each network step is an AsyncTask
 * whose onPostExecute, running on the UI thread, starts the next step, and loginData carries the
 * saved login between steps.
 */
package com.obvodor.celeb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;

import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.GCMRegCustom;
import com.mimenix.celeb.utils.GifDecoderView;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.SubscriberProfileDetailsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

	/**
	 * 3 * 1000 = 3000 ms before callInitializeMethod runs.
	 */
	int splashWaitingTime = 3 * 1000;
	/**
	 * Must stay set until geUserProfileData.onPostExecute has started getCelebList, which reads
	 * the email and token from it. It is set to null once navigation has started.
	 */
	UserLoginDetailsBean loginData;
	/**
	 * Read by onNewIntent and checkPushNotificationBundle. When it is true and the intent carries
	 * extras, the splash finishes instead of routing.
	 */
	public static boolean isAppOpened = false;
	GifDecoderView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is replaced as the content view by the GifDecoderView set further down.
		setContentView(R.layout.splash_screen_activity);

		setUpPrimaryColor();
		// Calls onNewIntent directly so the launch intent goes through the same extras check. If
		// that finishes the activity, the delayed runnable's isFinishing check skips routing.
		onNewIntent(this.getIntent());
		
		InputStream stream=null;
		try {
			// If the asset cannot be opened, stream stays null and is passed to GifDecoderView as
			// it is.
			stream = getAssets().open("latestgif.gif");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 imageView = new GifDecoderView(this, stream);
		imageView.setBackgroundResource(R.drawable.splash_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imageView);

		 // The Handler is created on the main thread, so callInitializeMethod runs on the UI thread
		 // after the delay, unless the splash has been left or has finished itself by then.
		 final Handler handler=new Handler();
	        handler.postDelayed(new Runnable()
	        {

	            @Override
	            public void run()
	            {
	            	if (!isFinishing()) {
	            		callInitializeMethod();
	            	}
	            }
	        }, splashWaitingTime);
	}

	/**
	 * Sets the status bar color
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setUpPrimaryColor() {
		// setStatusBarColor exists only from Lollipop on. The runtime check keeps older devices
		// away from it, and @TargetApi only affects lint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.splash_primary_color_dark));

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (isAppOpened) {
				SplashScreenActivity.this.finish();
			}
		}
	}

	/**
	 * Check Login User Information is present or not If present need to call
	 * Initialize APi If not Need to show login Screen
	 */
	private void callInitializeMethod() {
		// A null result means no login has been saved, which leads to the login screen branch.
		loginData = SharedPreferencesData.getloginObjectData(this);
		if (loginData != null) {
			// The user type is compared case-insensitively. Any type other than "subscriber" or
			// "celebrity" starts nothing, and the splash stays on screen.
			if (loginData.getUserType().equalsIgnoreCase("subscriber")) {
				if (Utils.checkisInterNetConnectionAvailable(this)) {
					String subProfileURL = "https://api.example/api/v1/subscribers/"
							+ loginData.getUserID();
					System.out.println("User Id----->"+loginData.getUserID());
					GCMRegCustom.sendDeviceIDToGCM(this);
					// Callback value 0 selects the subscriber path. The URL, email and token are
					// passed in the order that doInBackground reads as params[0..2].
					new geUserProfileData(0).execute(subProfileURL,
							loginData.getEmail(), loginData.getUserToken());

				} else {
					CustomAlerts.displayNetworkErrorDialog(this);
				}
			} else if (loginData.getUserType().equalsIgnoreCase("celebrity")) {
				if (Utils.checkisInterNetConnectionAvailable(this)) {
					String celebProfileURL = "https://api.example/api/v1/celebrities/"
							+ loginData.getUserID();
					// Callback value 1 selects the celebrity path, which stores the profile and
					// does not fetch the celebrity list.
					new geUserProfileData(1).execute(celebProfileURL,
							loginData.getEmail(), loginData.getUserToken());
				} else {
					CustomAlerts.displayNetworkErrorDialog(this);
				}

			}

		} else {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
		}

	}

	/**
	 * Performs a GET on the celebrities endpoint using the email and token passed as params[0] and
	 * params[1]. A null result shows the server error dialog, and any other result is parsed by
	 * handleCelebritylistData.
	 */
	private class getCelebList extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			return HttpPostConnection.httpNormalGetMethodCall(
					"https://api.example/api/v1/celebrities", params[0],
					params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				handleCelebritylistData(result);
			} else {
				CustomAlerts.displayDialogFinishActivity(SplashScreenActivity.this,
						getResources().getString(R.string.servererror));
			}
		}
	}

	private class geUserProfileData extends AsyncTask<String, String, String> {
		/**
		 * The default 2 is always replaced by the constructor argument. Any value other than 0 or
		 * 1 causes a non-null result to be ignored.
		 */
		int callBackValue = 2;

		public geUserProfileData(int callBack) {
			callBackValue = callBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			return HttpPostConnection.httpNormalGetMethodCall(params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				
				// On the subscriber path the profile is stored first, and the list fetch is
				// started even if the profile failed to parse.
				if (callBackValue == 0) {
					if (result != null) {
						validSubScriberProfileData(result);
					}
					if (Utils
							.checkisInterNetConnectionAvailable(SplashScreenActivity.this)) {
						new getCelebList().execute(loginData.getEmail(),
								loginData.getUserToken());
					} else {
						CustomAlerts
								.displayNetworkErrorDialog(SplashScreenActivity.this);
					}

				} else if (callBackValue == 1) {
					if (result != null) {
						validateCelebProfileData(result);
					}

				}

			} else {
				CustomAlerts.displayDialogFinishActivity(SplashScreenActivity.this,
						getResources().getString(R.string.servererror));

			}
		}
	}

	/**
	 * Builds one bean per array item, with the status fixed as "offline" and "active" for every
	 * entry. A JSONException at item i stops the loop but keeps the earlier items: if the third
	 * item lacks "avatar", two beans remain and routing goes ahead.
	 */
	private void handleCelebritylistData(String cellist) {

		ArrayList<SubCelebListDataBean> celeb_list = new ArrayList<SubCelebListDataBean>();

		try {
			JSONObject JO_main = new JSONObject(cellist);

			JSONArray jsonArray = JO_main.getJSONArray("celebrities");

			for (int i = 0; i < jsonArray.length(); i++) {
				String celeb_id = jsonArray.getJSONObject(i).getString("id");
				String celeb_name = jsonArray.getJSONObject(i).getString(
						"celebrity_name");
				String celeb_IsFavrt = jsonArray.getJSONObject(i).getString(
						"is_favorite");

				String logourl = jsonArray.getJSONObject(i)
						.getJSONObject("avatar").getString("original");

				String large = jsonArray.getJSONObject(i)
						.getJSONObject("avatar").getString("large");

				String medium = jsonArray.getJSONObject(i)
						.getJSONObject("avatar").getString("medium");
				String thumb = jsonArray.getJSONObject(i)
						.getJSONObject("avatar").getString("thumb");

				celeb_list.add(new SubCelebListDataBean(celeb_id, celeb_name,
						"offline", celeb_IsFavrt,
						"active", logourl, large,
						medium, thumb));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The list is also empty when "celebrities" is missing or the first item is malformed. In
		// that case only a toast is shown, no navigation happens, and the splash stays.
		if (celeb_list.size() == 0) {

			Utils.displayToastMessage(SplashScreenActivity.this, "No Celebrities");
		} else {
			
			CommonStaticData.setCelebrityListtoStaticData(celeb_list);
			checkPushNotificationBundle();
			loginData=null;
		}

	}

	/**
	 * checking PushNotification Information is present Or Not If it is present
	 * send SubscriberLandingPage Activity with push Info If it is not present
	 * send SubscriberLandingPage Activity without push Info
	 */
	private void checkPushNotificationBundle() {

		// Push extras "celebId" and "pushType" are forwarded. Without extras, both keys are sent
		// as "" so the landing page always receives them.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (isAppOpened) {
				SplashScreenActivity.this.finish();
			} else {
				String id = bundle.getString("celebId");
				String type = bundle.getString("pushType");
				Intent pushintent = new Intent(this, SubscriberLandingPage.class);
				pushintent.putExtra("celebId", id);
				pushintent.putExtra("pushType", type);
				// With CLEAR_TOP and SINGLE_TOP together, an existing SubscriberLandingPage in the
				// task is brought to front, activities above it are cleared, and it receives this
				// intent through onNewIntent.
				pushintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pushintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pushintent);
				finish();
			}
		} else {
			Intent pushintent = new Intent(this, SubscriberLandingPage.class);
			pushintent.putExtra("celebId", "");
			pushintent.putExtra("pushType", "");
			pushintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pushintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pushintent);
			finish();

		}
	}

	/**
	 * Handling Celebrity Profile json response data
	 * 
	 * @param profileresponse
	 */

	private void validateCelebProfileData(String profileresponse) {
		// Every listed key must be present, because getString throws on a missing key. A throw is
		// only logged and no navigation happens, so the splash stays on screen.
		try {

			JSONObject response = new JSONObject(profileresponse);

			SubCelebProfileDataBean celebData = new SubCelebProfileDataBean(
					response.getString("email"), response.getString("phone"),
					response.getString("gender"),
					response.getString("display_name"),
					response.getString("dob"), response.getString("username"),
					response.getString("about_me"),
					response.getString("celebrity_name"),
					response.getString("website"),
					response.getString("twitter_name"),
					response.getString("spouse"), response.getString("kids"),
					response.getString("anniversary"),
					response.getString("career_date"),
					response.getString("home_town"),
					response.getString("hobbies"), response.getString("place"),
					response.getString("food"), response.getString("color"),
					response.getString("car"), response.getString("pets"),
					response.getString("perfume"),
					response.getString("chat_room_name"),
					response.getString("facebook_fun_page"),
					response.getString("active"), response
							.getJSONObject("avatar").getString("original"),
					response.getJSONObject("avatar").getString("medium"),
					response.getJSONObject("avatar").getString("large"),
					response.getJSONObject("avatar").getString("thumb"));
			SharedPreferencesData.setCelebProfileObjectData(this, celebData);
			
			Intent intent = new Intent(this, CelebNavigationLanding.class);
			startActivity(intent);
			finish();
			// Set to null after navigation starts; the celebrity path never needs it for a
			// follow-up request.
			loginData=null;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handling Subscriber Profile json response data
	 * 
	 * @param profileresponse
	 */
	private void validSubScriberProfileData(String profileresponse) {

		// A parse failure is only logged. The caller still goes on to fetch the celebrity list.
		try {
			JSONObject response = new JSONObject(profileresponse);

			SubscriberProfileDetailsBean profileData = new SubscriberProfileDetailsBean(
					response.getString("name"), response.getString("email"),
					response.getString("phone"), response.getString("gender"),
					response.getString("display_name"),
					response.getString("dob"), response.getString("username"),
					response.getString("about_me"), response
							.getJSONObject("avatar").getString("original"),
					response.getJSONObject("avatar").getString("large"),
					response.getJSONObject("avatar").getString("medium"),
					response.getJSONObject("avatar").getString("thumb"));

			SharedPreferencesData.setSubscriberProfileObjectData(this,
					profileData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// imageView is always assigned in onCreate, so it is not null by the time onDestroy runs.
		imageView.destroyDrawingCache();
		imageView.clearAnimation();
		imageView.setImageDrawable(null);
		
	}
	
}
