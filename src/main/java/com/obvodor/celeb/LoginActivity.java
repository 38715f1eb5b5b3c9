/*
 * Signs a user in by username or email and password, or through Facebook or Twitter, then stores
 * the profile data the next screen needs and opens that screen. Password login posts JSON through
 * AsyncTaskClass and handles the reply in doPostExecute. Social login first gets a provider token,
 * then posts it to the social login endpoint. A subscriber login then runs three steps in order:
 * profile, celebrity list, landing page. It carries the returned email and token in fields and
 * keeps one loading dialog open across both requests, while a celebrity login fetches only its own
 * profile.
 */
package com.obvodor.celeb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FbUtil;
import com.facebook.android.SessionStore;
import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.GCMRegCustom;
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
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements BackGroundServiceCall so the AsyncTaskClass created in onclick_signin can hand the
 * password login reply back through doPostExecute.
 */
public class LoginActivity extends Activity implements
		AsyncTaskClass.BackGroundServiceCall {
	/**
	 * Holds a username or an email address; onclick_signin sends a trimmed value containing "@" as
	 * email.
	 */
	private EditText musername;
	private EditText mpassword;

	/**
	 * Outcome of the latest onclick_signin checks; the login request goes out only when both are
	 * true.
	 */
	Boolean isEmailValid = false;
	Boolean isPasswordValid = false;
	/* TWITTER CHANGES STARTS*/

	Twitter twitter;
	/**
	 * Set by getTwitterReqToken; AccessTokenGet exchanges it, together with oauth_verifier, for
	 * accessToken.
	 */
	RequestToken requestToken = null;
	AccessToken accessToken;
	/**
	 * oauth_verifier is read from the WebView redirect URL before AccessTokenGet runs.
	 */
	String oauth_url, profile_url, oauth_verifier;
	Dialog auth_dialog;
	WebView web;
	/**
	 * Opened by getSubScriberProfileData and closed by getCelebList, or by
	 * validSubScriberProfileData when the profile fails to parse, so it stays up across both
	 * subscriber requests.
	 */
	ProgressDialog subprodialog;
	/**
	 * Email and user token from the latest login reply, read by validSubScriberProfileData to send
	 * with the celebrity list request.
	 */
	String serviceResponseEmail, serviceResponseToken;

	/* TWITTER CHANGES ENDS */
	public static LoginActivity loginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_activity);
		
		musername = (EditText) findViewById(R.id.username_ID);
		mpassword = (EditText) findViewById(R.id.password_ID);
		
		FontHelper.applyFont(LoginActivity.this,findViewById(R.id.loginlayout),
				getResources().getString(R.string.fonttype));


		// Each edit clears this field's error marker, so a message set by onclick_signin
		// disappears as soon as the user types.
		musername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                musername.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		mpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	mpassword.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		setUpPrimaryColor();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setUpPrimaryColor() {

	    // setStatusBarColor exists only from API 21, so older devices keep their default status
	    // bar colour.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        Window window = getWindow();
	        window.setStatusBarColor(ContextCompat.getColor(this,R.color.splash_primary_color_dark));
	    }
	}
	
	public Button getBackButtonRef() {
		return null;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears both fields and their errors every time the screen returns to the front, such as
		// after coming back from sign-up or forgot-password.
		musername.setText("");
		mpassword.setText("");
		musername.setError(null);
		mpassword.setError(null);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		
	}

	public void onclick_signin(View v) {

		// Emptiness is tested on trimmed text, so a value of only spaces counts as empty.
		if (musername.getText().toString().trim().equalsIgnoreCase("")) {

			musername.setError("Username or Email Id  "
					+ getResources().getString(R.string.errorsignurequired));
			isEmailValid = false;

		}

		else  {
			musername.setError(null);
			isEmailValid = true;
		}

		if (mpassword.getText().toString().trim().equalsIgnoreCase("")) {

			mpassword.setError("Password "
					+ getResources().getString(R.string.errorsignurequired));
			isPasswordValid = false;
		} 
		else if(mpassword.getText().toString().length()<6){
			mpassword.setError(getResources().getString(R.string.regpwdsize));
			isPasswordValid = false;
		} else {

			isPasswordValid = true;
		}

		// Both fields are checked before this test so that both can show their errors at once.
		if ((isEmailValid==true) && (isPasswordValid==true))
		{
			
			String userName = "";
			String email = "";
			// A trimmed value containing "@" goes into email, and any other value goes into
			// username as typed. The unused key is still sent, holding an empty string.
			if (musername.getText().toString().trim().contains("@")) {

				email = musername.getText().toString().trim();
			} else
				userName =musername.getText().toString();
			
			
			JSONObject json = new JSONObject();
			try {
				json.put("username", userName);
				json.put("email", email);
				json.put("password",mpassword.getText().toString().trim());
				
				// Offline, no request is made and the network error dialog shows instead.
				if (Utils.checkisInterNetConnectionAvailable(LoginActivity.this)) {
				AsyncTaskClass asynclass = new AsyncTaskClass(LoginActivity.this,
				    LoginActivity.this,"https://fanstar.example/api/v1/users/login");
				asynclass.execute(json);
				} else {
				CustomAlerts.displayNetworkErrorDialog(LoginActivity.this);
				}
				

				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public boolean isEmailValidMethod(String emailID) {

		boolean isValid = false;
		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = emailID;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void doPostExecute(String result) {

		// A null reply is treated as a server failure.
		if (result != null)
		{
			validateLoginDetails(result);
		}
		else {
			CustomAlerts.displayDialogFinishActivity(LoginActivity.this, getResources().getString(R.string.servererror));
		}
	}
	
private void validateLoginDetails(String response){
		
		try {
			JSONObject jsonResult = new JSONObject(response);
			// Success "1" stores the login and branches on usertype, and "0" with an error key
			// shows a message or the SMS screen. Any other reply, or a usertype that is neither
			// subscriber nor celebrity, leaves the user here with nothing shown.
			if (jsonResult.getString("success").equals("1"))
			{
				UserLoginDetailsBean subScriberLogin = new UserLoginDetailsBean(jsonResult.getString("user_id"), jsonResult.getString("username"), jsonResult.getString("usertype"), jsonResult.getString("email"), jsonResult.getString("user_token"));
				serviceResponseEmail = jsonResult.getString("email");
				serviceResponseToken = jsonResult.getString("user_token");
				// The login is stored before either profile request starts, so it is kept even if
				// that request fails.
				SharedPreferencesData.setLoginObjectData(LoginActivity.this, subScriberLogin);
				if (jsonResult.getString("usertype").equalsIgnoreCase("subscriber"))
				{
					GCMRegCustom.sendDeviceIDToGCM(LoginActivity.this);
					// Arguments are, in order, "0", user id, email and token;
					// getSubScriberProfileData reads positions 1 to 3.
					new getSubScriberProfileData().execute("0", jsonResult.getString("user_id"), jsonResult.getString("email"), jsonResult.getString("user_token"));
				}else if(jsonResult.getString("usertype").equalsIgnoreCase("celebrity"))
				{
					new getCelebProfileData().execute(jsonResult.getString("user_id"), jsonResult.getString("email"), jsonResult.getString("user_token"));
				}
			}else if (jsonResult.getString("success").equals("0") && jsonResult.has("error")){
				// An error equal to the mobilenotverfiedcode string opens SmsCode with an empty
				// email and errorshow set; any other error shows the unauthorized message.
				if (jsonResult.getString("error").equalsIgnoreCase(getResources().getString(R.string.mobilenotverfiedcode))) {
					Intent smsIntent = new Intent(LoginActivity.this, SmsCode.class);
					smsIntent.putExtra("email", "");
					smsIntent.putExtra("errorshow", true);
					startActivity(smsIntent);
					overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
				}else {
					CustomAlerts.displayCustomAlertDialog(LoginActivity.this, getResources().getString(R.string.unauthorizeduser));
				}
				
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			CustomAlerts.displayCustomAlertDialog(LoginActivity.this, getResources().getString(R.string.servererror));
		}
		
	}
	
/**
 * Fetches the subscriber profile with the user id in the path and the email and token as
 * credentials. Its dialog is left open on success so it can cover the celebrity list request too.
 */
private class getSubScriberProfileData extends AsyncTask<String, String, String>
{

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		subprodialog = Utils.showLoadingDialog(LoginActivity.this);
	}
	@Override
	protected String doInBackground(String... params) {
		
		String url = "https://fanstar.example/api/v1/subscribers/"+params[1];
		return HttpPostConnection.httpNormalGetMethodCall(url, params[2], params[3]);
	}
	
	
	@Override
	protected void onPostExecute(String result) {
	
		super.onPostExecute(result);
		if (result != null) { 
			validSubScriberProfileData(result);
		}
		else {
			CustomAlerts.displayDialogFinishActivity(LoginActivity.this, getResources().getString(R.string.servererror));
		}
		
	}
}


/**
 * Every key is required. A missing key throws JSONException, which is caught here: the loading
 * dialog closes, the server error is shown, and the chain stops before the celebrity list is
 * requested.
 */
private void validSubScriberProfileData(String response){
	
	try {
		JSONObject json = new JSONObject(response);
	
		SubscriberProfileDetailsBean profile = new SubscriberProfileDetailsBean(json.getString("name"), 
				json.getString("email"), json.getString("phone"), json.getString("gender"), 
				json.getString("display_name"), json.getString("dob"), json.getString("username"), json.getString("about_me"), json.getJSONObject("avatar").getString("original"), json.getJSONObject("avatar").getString("large"), json.getJSONObject("avatar").getString("medium"), json.getJSONObject("avatar").getString("thumb"));
		SharedPreferencesData.setSubscriberProfileObjectData(LoginActivity.this, profile);
		// Passes the email and token kept from the login reply, because this method receives only
		// the profile body.
		new getCelebList().execute(serviceResponseEmail, serviceResponseToken);
		
	} catch (JSONException e) {
		e.printStackTrace();
		subprodialog.dismiss();
		CustomAlerts.displayCustomAlertDialog(LoginActivity.this, getResources().getString(R.string.servererror));
	}
	
	
}

/**
 * Requests the celebrity list with the stored email and token; it opens no dialog of its own and
 * instead closes the one from the profile step.
 */
private class getCelebList extends AsyncTask<String, String, String>
{
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		
		return HttpPostConnection.httpNormalGetMethodCall("https://fanstar.example/api/v1/celebrities", params[0], params[1]);
	}
	
	@Override
	protected void onPostExecute(String result) {
	
		super.onPostExecute(result);
		// The dialog is closed before parsing, so it is gone whether or not the list parses.
		if (subprodialog != null && subprodialog.isShowing()) {
			subprodialog.dismiss();
		}
		if (result != null) { 
			handleCelebritylistData(result);
		}
		else {
			CustomAlerts.displayDialogFinishActivity(LoginActivity.this, getResources().getString(R.string.servererror));
		}
		
	}
		
}


private void handleCelebritylistData(String response){
	
	// The list is created outside the try, so entries parsed before a JSONException are kept.
	ArrayList<SubCelebListDataBean> celeblist = new ArrayList<SubCelebListDataBean>();
	try {
		
		JSONObject json = new JSONObject(response);
		JSONArray jsonArray = json.getJSONArray("celebrities");

		// Each entry needs id, celebrity_name, is_favorite and all four avatar sizes, and a
		// missing key ends the loop. With three entries where the third lacks avatar, the first
		// two are kept and the landing page still opens.
		for (int i = 0; i < jsonArray.length(); i++) {

			String id = jsonArray.getJSONObject(i).getString("id");
			String celebrity_name = jsonArray.getJSONObject(i).getString(
					"celebrity_name");
			String is_favorite = jsonArray.getJSONObject(i).getString("is_favorite");
			String originallogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("original");
			String largelogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("large");
			String mediumlogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("medium");
			String thumblogo = jsonArray.getJSONObject(i).getJSONObject("avatar").getString("thumb");
			
			// Every entry gets the fixed values "offline" and "active" rather than values read
			// from the reply.
			celeblist.add(new SubCelebListDataBean(id,
					celebrity_name, "offline", is_favorite, "active", originallogo, largelogo, mediumlogo, thumblogo));

		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	// An empty list shows a toast and keeps the user on this screen. This happens whether the
	// array was empty or the first entry failed to parse.
	if (celeblist.size() == 0) {
		Utils.displayToastMessage(LoginActivity.this, "No Celebrities");
	} else {
		CommonStaticData.setCelebrityListtoStaticData(celeblist);
		
		Intent i = new Intent(LoginActivity.this,
				SubscriberLandingPage.class);
		// SINGLE_TOP with CLEAR_TOP reuses an existing landing page instance and removes
		// activities above it; finish() then drops the login screen from the back stack.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
		finish();
	}
	
}

/**
 * Fetches the celebrity profile using user id, email and token as arguments. It owns its own
 * dialog and closes it before parsing.
 */
private class getCelebProfileData extends AsyncTask<String, String, String>
{
	ProgressDialog dialog;
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		dialog = Utils.showLoadingDialog(LoginActivity.this);
	}
	@Override
	protected String doInBackground(String... params) {
		
		String url = "https://fanstar.example/api/v1/celebrities/"+params[0];
		return HttpPostConnection.httpNormalGetMethodCall(url, params[1], params[2]);
	}
	
	
	@Override
	protected void onPostExecute(String result) {
	
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result != null) { 
			validateCelebProfileData(result);
		}
		else {
			CustomAlerts.displayDialogFinishActivity(LoginActivity.this, getResources().getString(R.string.servererror));
		}
		
	}
	
	
}

private void validateCelebProfileData(String response){
	
	try {
		JSONObject json = new JSONObject(response);
		
		// All 25 top-level keys and four avatar sizes are required. A missing one is caught below,
		// and the user stays on the login screen with no message.
		SubCelebProfileDataBean celebprofile = new SubCelebProfileDataBean(json.getString("email"), json.getString("phone"), json.getString("gender"), json.getString("display_name"), json.getString("dob"), json.getString("username"), json.getString("about_me"), json.getString("celebrity_name"), json.getString("website"), json.getString("twitter_name"), json.getString("spouse"), json.getString("kids"), json.getString("anniversary"), json.getString("career_date"), json.getString("home_town"), json.getString("hobbies"), json.getString("place"), json.getString("food"), json.getString("color"), json.getString("car"), json.getString("pets"), json.getString("perfume"), json.getString("chat_room_name"), json.getString("facebook_fun_page"), json.getString("active"), json.getJSONObject("avatar").getString("original"), json.getJSONObject("avatar").getString("medium"), json.getJSONObject("avatar").getString("large"), json.getJSONObject("avatar").getString("thumb"));
		SharedPreferencesData.setCelebProfileObjectData(LoginActivity.this, celebprofile);
		Intent i = new Intent(LoginActivity.this, CelebNavigationLanding.class);
		startActivity(i);
		finish();
	} catch (JSONException e) {
		e.printStackTrace();
	}
}


	public void onclick_signup(View v) {
		Intent signupIntent = new Intent(LoginActivity.this,
				SubscriberRegistration.class);
		startActivity(signupIntent);
		overridePendingTransition(R.anim.leftanim, R.anim.rightanim);

		
	}

	public void onclick_forgotpwd(View v) {
		Intent forgotPasswordIntent = new Intent(LoginActivity.this,
				ForgotPasswordActivity.class);
		startActivity(forgotPasswordIntent);
		overridePendingTransition(R.anim.leftanim, R.anim.rightanim);

	}

	public void facebook_signin(View v) {
		if (Utils.checkisInterNetConnectionAvailable(LoginActivity.this)) {
			// A still-valid session skips authorization and goes straight to reading the profile.
			if (!Utils.mFacebook.isSessionValid()){
				// The listener's onComplete starts the profile read; a Facebook error, dialog
				// error or cancel shows a toast instead.
				Utils.mFacebook.authorize(LoginActivity.this, Utils.PERMISSIONS, -1, new LoginDialogListener());	
			} else {
				new getLoginDetailsClass().execute();
			}
		}	else {
		CustomAlerts.displayNetworkErrorDialog(LoginActivity.this);
		}
	}

	public void twitter_signin(View v) {
		if (Utils.checkisInterNetConnectionAvailable(LoginActivity.this)) {
			// Inside getTwitterReqToken, this client is replaced by one built from a configuration
			// with the same keys.
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(Utils.CONSUMER_KEY, Utils.CONSUMER_SECRET);
			new getTwitterReqToken().execute();
		} else {
			CustomAlerts.displayNetworkErrorDialog(LoginActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded so the Facebook authorize flow can finish and reach
		// LoginDialogListener.
		Utils.mFacebook.authorizeCallback(requestCode, resultCode, data);   
	}

	// facebook login class
	public final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			new getLoginDetailsClass().execute();
			
		}
		public void onFacebookError(FacebookError e) {
			Utils.displayToastMessage(LoginActivity.this, "Something went wrong. Please try again.");
		}


		public void onError(DialogError e) {
			Utils.displayToastMessage(LoginActivity.this, "Something went wrong. Please try again.");
		}

		public void onCancel() {
			Utils.displayToastMessage(LoginActivity.this, "Something went wrong. Please try again.");
		}
	}

	/**
	 * Confirms the Facebook session works by reading the user's own profile before any token is
	 * sent to the server.
	 */
	private class getLoginDetailsClass extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			JSONObject jsonresponse;
			try 
			{
				// The profile body only tells success from failure, because onPostExecute sends
				// the access token, not this profile.
				jsonresponse = FbUtil.parseJson(Utils.mFacebook.request("me"));
				response = jsonresponse.toString();
			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (FacebookError e) {

				e.printStackTrace();
			}

			// Stays null after any of the four caught exceptions, and then nothing is sent or
			// shown.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			
			if (result != null) {
				// The session is saved only after the profile read has succeeded.
				SessionStore.save(Utils.mFacebook, LoginActivity.this);
				sendSocialLoginDetails("facebook", Utils.mFacebook.getAccessToken(), "");
			}
			
		}

	}

	/* TWITTER CHANGES STARTS*/
	private class getTwitterReqToken extends AsyncTask<String, String, String> {
		ProgressDialog ppDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			ppDialog= Utils.showLoadingDialog(LoginActivity.this);

		}

		@Override
		protected String doInBackground(String... params) {

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(Utils.CONSUMER_KEY);
			builder.setOAuthConsumerSecret(Utils.CONSUMER_SECRET);

			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			// The field is set here so that AccessTokenGet later uses the same client that issued
			// requestToken.
			twitter = factory.getInstance();

			try {
				// The WebView client below watches loaded URLs for the oauth_verifier parameter
				// that comes back on this callback.
				requestToken = twitter.getOAuthRequestToken("oauth://t4jsample");
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			// The task result is always null; success is signalled through the requestToken field
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (ppDialog!= null && ppDialog.isShowing()) {
				ppDialog.dismiss();
				}
				// No request token when the request failed
				if (requestToken != null) {
					afterRequestTokenLoadWebView(requestToken.getAuthenticationURL());
				}
		}

	}

	/**
	 * Shows the provider's authorization page in a cancellable dialog whose WebView has JavaScript
	 * enabled.
	 */
	private void afterRequestTokenLoadWebView(String authenticationURL) {

		final Dialog auth_dialog = new Dialog(LoginActivity.this);
		auth_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		auth_dialog.setContentView(R.layout.webview);
		WebView web = (WebView) auth_dialog.findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(authenticationURL);
		web.setWebViewClient(new WebViewClient() {
			// Guards against starting a second AccessTokenGet if a URL carrying the verifier
			// finishes loading more than once.
			boolean authComplete = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A URL with oauth_verifier ends authorization, and one containing "denied" closes
				// the dialog with a toast. Any other page simply loads inside the dialog.
				if (url.contains("oauth_verifier") && authComplete == false) {
					authComplete = true;
					Uri uri = Uri.parse(url);
					oauth_verifier = uri.getQueryParameter("oauth_verifier");
					auth_dialog.dismiss();

					// Call For the Access Token
					new AccessTokenGet().execute();
				} else if (url.contains("denied")) {
					auth_dialog.dismiss();
					Toast.makeText(LoginActivity.this,
							"Sorry !, Permission Denied", Toast.LENGTH_SHORT)
							.show();

				}
			}
		});
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = auth_dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// Full width and content height, applied after setContentView so that the dialog window
		// already exists.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		auth_dialog.show();
		auth_dialog.setCancelable(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		musername = null;
		mpassword = null;
	}

	/**
	 * Exchanges requestToken and oauth_verifier for accessToken on a background thread. It returns
	 * false when the exchange throws, and then nothing is shown.
	 */
	private class AccessTokenGet extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(String... args) {

			try {
				accessToken = twitter.getOAuthAccessToken(requestToken,
						oauth_verifier);
				
			} catch (TwitterException e) {
				e.printStackTrace();
				return false;
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean response) {
			if (response) 
			{
				// Twitter sends both the token and the secret.
				sendSocialLoginDetails("twitter", accessToken.getToken(), accessToken.getTokenSecret());
			} 
		}
	}

	/* TWITTER CHANGES ENDS */
	
	private void sendSocialLoginDetails(String sName, String token, String secret)
	{
		// For Facebook only the token is put, so the empty secret passed for it never reaches the
		// JSON. Any other provider, such as twitter, gets provider, token and secret.
		try {
			JSONObject json = new JSONObject();
			json.put("provider", sName);
			if (sName.equalsIgnoreCase("facebook"))
			{
				json.put("token", token);
			}else {
				json.put("token", token);
				json.put("secret", secret);
			}
			
			new registerSocialMediaLogin().execute(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts the provider JSON; a null reply only closes the dialog.
	 */
	private class registerSocialMediaLogin extends AsyncTask<JSONObject, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = Utils.showLoadingDialog(LoginActivity.this);

		}

		@Override
		protected String doInBackground(JSONObject... params) 
		{
			return HttpPostConnection.jsonPostServiceCall("https://fanstar.example/api/v1/users/social_login", params[0]);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null)
			{
				handleSocialMediaLoginResponse(result);
			}
			
			
		}
	}
	
	private void handleSocialMediaLoginResponse(String result)
	{
		try {
			// Unlike password login, there is no success check here. A reply missing any of the
			// five login keys throws, and the exception is only printed.
			JSONObject jsonResult = new JSONObject(result);
			UserLoginDetailsBean subScriberLogin = new UserLoginDetailsBean(jsonResult.getString("user_id"), jsonResult.getString("username"), jsonResult.getString("usertype"), jsonResult.getString("email"), jsonResult.getString("user_token"));
			serviceResponseEmail = jsonResult.getString("email");
			serviceResponseToken = jsonResult.getString("user_token");
			
			SharedPreferencesData.setLoginObjectData(LoginActivity.this, subScriberLogin);
			// Only a subscriber continues through profile, celebrity list and landing page; for
			// any other usertype the login is stored and the user stays here.
			if (jsonResult.getString("usertype").equalsIgnoreCase("subscriber"))
			{
				GCMRegCustom.sendDeviceIDToGCM(LoginActivity.this);
				new getSubScriberProfileData().execute("0", jsonResult.getString("user_id"), jsonResult.getString("email"), jsonResult.getString("user_token"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
