/*
 * Robolectric tests that drive account flows through the real screens: sign-in, registration with
 * SMS code, forgot password, change password and sign-out. Each test launches the app through an
 * AppDriver, types into views by id, and presses views by their visible text. Where the screens
 * alone cannot prove a result, the tests call Backend directly, for example to register accounts,
 * read issued codes or check a password. Helpers chain in a fixed order: signIn launches and
 * presses Sign In, and changePassword relies on a landing page already being open.
 */
package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celebnavigation.CelebHome;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs, each run from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * A fresh driver for each test; some tests create more drivers to launch the app again with
	 * the same saved preferences.
	 */
	AppDriver app = new AppDriver();

	@Before
	public void setUp() {
		// Called before every test. Its result is unused here, while later tests read SMS codes
		// and issued passwords through the same call.
		AppDriver.backend();
	}

	/** Signs in through the login screen as a person would. */
	static void signIn(AppDriver app, String user, String password) {
		// Launches from the splash, whose routing is exercised by the first two tests, and waits
		// until the login screen is current.
		app.launch(null);
		app.waitFor(LoginActivity.class);
		app.type(R.id.username_ID, user);
		app.type(R.id.password_ID, password);
		press(app, "Sign In");
	}

	/** Clicks the view of the latest dialog, else of the current screen, that shows this text. */
	static void press(AppDriver app, String text) {
		// An open dialog is searched first, so an "Ok" in an alert wins over a view with the same
		// text behind it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? AppDriver.withText(dialog.getWindow().getDecorView(), text)
				: null;
		view = view != null ? view : AppDriver.withText(app.current().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + app.describe());
		}
		// A matched label inside a button or row is often not clickable itself, so the loop climbs
		// to the nearest clickable ancestor; it stops at the root if none is found.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Lets the work started by the click run before the caller checks the result.
		app.settle(300);
	}

	/** Taps a drawer item of the current landing page. */
	static void drawer(AppDriver app, int position) {
		// getChildAt only covers rows currently laid out, so the position must be visible; it is
		// also passed as the row id.
		ListView list = (ListView) app.find(R.id.navigation_listView);
		list.performItemClick(list.getChildAt(position), position, position);
		app.settle(300);
	}

	static String error(AppDriver app, int id) {
		// String.valueOf turns an unset error into "null" instead of throwing, so assertions
		// compare plain strings.
		return String.valueOf(((EditText) app.find(id)).getError());
	}

	/** A name of letters only, new in this run. */
	static String unique(String base) {
		// Appends nanoTime's base-26 digits as letters, lowest digit first, e.g. n=27 gives
		// 27%26=1 'b', then n=1 gives 'b', then n=0 stops, so unique("x") is "xbb".
		StringBuilder name = new StringBuilder(base);
		for (long n = System.nanoTime(); n > 0; n /= 26) {
			name.append((char) ('a' + n % 26));
		}
		return name.toString();
	}

	/** Registers a subscriber (password "secret1") through the backend; verified unless told not to. */
	static String newSubscriber(String name, boolean verified) {
		// All such subscribers share the mobile number and password; the returned value is used as
		// the account email in forgotPasswordReplacesTheOldOne.
		return Backend.register(Backend.registration(name, "secret1", "919876543210"), verified);
	}

	@Test
	public void subscriberSignsInWithUsernameAndSplashThenRoutesBySavedLogin() {
		Activity splash = app.launch(null).current();
		// Backing out inside the splash's three seconds, then idling past them, must start no
		// activity.
		app.back(); // left within the splash's three seconds: it opens nothing afterwards
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());

		signIn(app, "fanone", "fan12345");
		app.waitFor(SubscriberLandingPage.class);
		app.waitForFragment(SubscriberHomePage.class);
		// The saved login is what the second launch below routes by.
		assertEquals("fanone", SharedPreferencesData.getloginObjectData(app.current()).getUserName());

		// A second launch with a login already saved must go straight to the subscriber landing
		// without the login screen.
		AppDriver again = new AppDriver();
		again.launch(null);
		again.waitFor(SubscriberLandingPage.class);
	}

	@Test
	public void celebritySignsInWithEmailAndSplashThenRoutesBySavedLogin() {
		// The email is typed into the same username field.
		signIn(app, "aria@stars.example", "aria1234");
		app.waitFor(CelebNavigationLanding.class);
		app.waitForFragment(CelebHome.class);
		assertEquals("Aria Rose", SharedPreferencesData.getCelebProfileData(app.current()).getCelebrity_name());

		AppDriver again = new AppDriver();
		again.launch(null);
		again.waitFor(CelebNavigationLanding.class);
	}

	@Test
	public void signInRefusesWrongShortAndEmptyInputAndSendsUnverifiedToSmsCode() throws Exception {
		signIn(app, "fanone", "wrongpass");
		// A wrong password leaves the user on the login screen with the unauthorized-user dialog.
		app.until("unauthorized dialog", () -> app.current().getString(R.string.unauthorizeduser).equals(app.dialogText()));
		assertTrue(app.current() instanceof LoginActivity);
		press(app, "Ok");

		// The username from the failed attempt is still filled in, so only the short password is
		// flagged.
		app.type(R.id.password_ID, "abc");
		press(app, "Sign In");
		assertEquals(app.current().getString(R.string.regpwdsize), error(app, R.id.password_ID));

		// A username of one space must count as empty. The expected text keeps the app's exact
		// spacing.
		app.type(R.id.username_ID, " ");
		app.type(R.id.password_ID, "");
		press(app, "Sign In");
		assertEquals("Username or Email Id  is required", error(app, R.id.username_ID));
		assertEquals("Password is required", error(app, R.id.password_ID));

		// An unverified account signs in to the SMS-code screen, which shows the email field.
		String name = unique("unverified");
		newSubscriber(name, false);
		app.type(R.id.username_ID, name);
		app.type(R.id.password_ID, "secret1");
		press(app, "Sign In");
		app.waitFor(SmsCode.class);
		assertEquals(View.VISIBLE, app.find(R.id.emailID).getVisibility());
	}

	@Test
	public void signsInWithFacebookAccountThatTheBackendKnows() {
		// The property is set before each sign-in and cleared in finally so no other test sees it.
		System.setProperty("celeb.facebook.account", "stranger@fans.example");
		try {
			app.launch(null);
			app.waitFor(LoginActivity.class);
			press(app, "Sign in with Facebook");
			app.settle(1000);
			assertTrue(app.current() instanceof LoginActivity);
			assertNull(SharedPreferencesData.getloginObjectData(app.current()));

			System.setProperty("celeb.facebook.account", "bookfan@fans.example");
			// The stored token is dropped so the second press starts a fresh Facebook sign-in.
			Utils.mFacebook.setAccessToken(null); // the unknown account signs out of Facebook
			press(app, "Sign in with Facebook");
			app.waitFor(SubscriberLandingPage.class);
			app.waitForFragment(SubscriberHomePage.class);
			assertEquals("bookfan@fans.example", SharedPreferencesData.getloginObjectData(app.current()).getEmail());
			// The Facebook token must be stored in the "facebook-session" preferences.
			assertEquals("fb-token-bookfan", app.current().getSharedPreferences("facebook-session", 0)
					.getString("access_token", null));
		} finally {
			System.clearProperty("celeb.facebook.account");
		}
	}

	@Test
	public void signsInWithTwitter() throws Exception {
		app.launch(null);
		app.waitFor(LoginActivity.class);
		press(app, "Sign in with Twitter");
		// Waits until the sign-in WebView exists before reading what it loaded.
		app.until("sign-in page", () -> app.find(R.id.webView) != null);
		WebView web = (WebView) app.find(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The WebView loads the sign-in page, and the user taps the approve link, whose answer
		// redirects the WebView to the app's callback.
		URL page = new URL(shadowOf(web).getLastLoadedUrl());
		// The page is fetched outside the WebView so its approve link can be found.
		String html = new String(Backend.fetch(page.toString()), StandardCharsets.UTF_8);
		client.onPageFinished(web, page.toString());
		Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(html);
		assertTrue(allow.find());
		// Entities are unescaped because the href comes from HTML, and it is resolved against the
		// page URL in case it is relative.
		HttpURLConnection approve = (HttpURLConnection) new URL(page, allow.group(1).replace("&amp;", "&")).openConnection();
		// Redirects are not followed, so the Location header still holds the app's callback URL.
		approve.setInstanceFollowRedirects(false);
		String callback = approve.getHeaderField("Location");
		// The callback is fed to the client as the WebView would report it, which finishes the
		// sign-in.
		client.onPageStarted(web, callback, null);
		client.onPageFinished(web, callback);

		app.waitFor(SubscriberLandingPage.class);
		app.waitForFragment(SubscriberHomePage.class);
		assertEquals("tweetfan", SharedPreferencesData.getloginObjectData(app.current()).getUserName());
	}

	/** Fills the registration form with a valid new subscriber. */
	static void fillRegistration(AppDriver app, String name) {
		app.settle(300); // the location permission is answered first
		// The same values pass every check in
		// registrationValidatesAndResetsAndWrongSmsCodeIsRefused, which then breaks single fields.
		app.type(R.id.registration_nameID, "New Fan");
		app.type(R.id.registration_mobileID, "9876543210");
		app.type(R.id.registration_eMailID, name + "@fans.example");
		app.type(R.id.registration_username, name);
		app.type(R.id.registration_password, "secret1");
	}

	@Test
	public void registersVerifiesSmsCodeAfterResendAndSignsIn() {
		String name = unique("newfan"), email = name + "@fans.example";
		app.launch(null);
		app.waitFor(LoginActivity.class);
		press(app, "Sign Up");
		app.waitFor(SubscriberRegistration.class);
		fillRegistration(app, name);
		press(app, "Register");
		press(app, "Accept");
		app.until("registered", () -> app.current().getString(R.string.regsuccessmsg).equals(app.dialogText()));
		press(app, "Ok");
		app.waitFor(SmsCode.class);
		// A code must exist for the new email right after registration.
		String first = AppDriver.backend().smsCode(email);
		assertNotNull(first);

		press(app, "Resend SMS Code");
		app.waitFor(ResendSMSCode.class);
		app.type(R.id.emailID, email);
		press(app, "Submit");
		app.until("resent", () -> app.current().getString(R.string.resendsmssuccessmsg).equals(app.dialogText()));
		press(app, "Ok");
		app.waitFor(SmsCode.class);
		// Returning from the resend screen must prefill the email on the SMS-code screen.
		assertEquals(email, ((EditText) app.find(R.id.emailID)).getText().toString());
		// The code is read again after the resend rather than reusing first.
		app.type(R.id.editText1, AppDriver.backend().smsCode(email));
		press(app, "Done");
		app.until("verified", () -> app.current().getString(R.string.smsregsuccess).equals(app.dialogText()));
		press(app, "Ok");

		app.waitFor(LoginActivity.class);
		app.type(R.id.username_ID, name);
		app.type(R.id.password_ID, "secret1");
		press(app, "Sign In");
		app.waitFor(SubscriberLandingPage.class);
	}

	@Test
	public void registrationValidatesAndResetsAndWrongSmsCodeIsRefused() {
		String name = unique("codefan");
		// A SIM country with no dial code in the app's list
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimCountryIso("br");
		app.launch(null);
		app.waitFor(LoginActivity.class);
		press(app, "Sign Up");
		app.waitFor(SubscriberRegistration.class);
		// An empty form must flag all four required fields at once.
		press(app, "Register");
		assertEquals(app.current().getString(R.string.regusernamenotempty), error(app, R.id.registration_username));
		assertEquals("Mobile Number is required", error(app, R.id.registration_mobileID));
		assertEquals("Email is required", error(app, R.id.registration_eMailID));
		assertEquals("Password is required", error(app, R.id.registration_password));
		fillRegistration(app, name);
		// Each field below gets one bad value, so each expected error has a single cause.
		app.type(R.id.registration_mobileID, "0876543210");
		app.type(R.id.registration_eMailID, "not-an-email");
		app.type(R.id.registration_password, "abc");
		press(app, "Register");
		assertEquals(app.current().getString(R.string.regmonilenumbersize), error(app, R.id.registration_mobileID));
		assertEquals(app.current().getString(R.string.regemailinvalid), error(app, R.id.registration_eMailID));
		assertEquals(app.current().getString(R.string.regpwdsize), error(app, R.id.registration_password));
		// Cancel must return to login; a second sign-up then starts with a new form.
		press(app, "Cancel");
		app.waitFor(LoginActivity.class);

		press(app, "Sign Up");
		app.waitFor(SubscriberRegistration.class);
		fillRegistration(app, name);
		press(app, "Register");
		press(app, "Accept");
		app.until("registered", () -> app.current().getString(R.string.regsuccessmsg).equals(app.dialogText()));
		press(app, "Ok");
		app.waitFor(SmsCode.class);
		press(app, "Resend SMS Code");
		app.waitFor(ResendSMSCode.class);
		app.back(); // nothing resent: the code is still checked for the registered email
		app.waitFor(SmsCode.class);
		// Picks a code that differs from the issued one: "111111" if the issued code is "000000",
		// otherwise "000000".
		app.type(R.id.editText1, "000000".equals(AppDriver.backend().smsCode(name + "@fans.example")) ? "111111" : "000000");
		press(app, "Done");
		app.until("refused", () -> "Invalid SMS code".equals(app.dialogText()));
	}

	@Test
	public void forgotPasswordReplacesTheOldOne() throws Exception {
		// The verified account's email comes back from newSubscriber.
		String name = unique("forgetful"), email = newSubscriber(name, true);
		app.launch(null);
		app.waitFor(LoginActivity.class);
		press(app, "Forgot Password?");
		app.waitFor(ForgotPasswordActivity.class);
		app.type(R.id.emailID, email);
		press(app, "Submit");
		// Success is recognised by the dialog mentioning the email.
		app.until("sent", () -> String.valueOf(app.dialogText()).contains(email));
		press(app, "Ok");
		app.waitFor(LoginActivity.class);
		app.type(R.id.username_ID, name);
		app.type(R.id.password_ID, "secret1");
		press(app, "Sign In");
		// After the reset the old password must be refused.
		app.until("unauthorized dialog", () -> app.current().getString(R.string.unauthorizeduser).equals(app.dialogText()));
		press(app, "Ok");
		app.type(R.id.username_ID, name);
		// The password issued by the reset must then work.
		app.type(R.id.password_ID, AppDriver.backend().issuedPassword(email));
		press(app, "Sign In");
		app.waitFor(SubscriberLandingPage.class);
	}

	static boolean canSignIn(String user, String password) throws Exception {
		// Checks a password against the backend directly, without touching the screens.
		return "1".equals(Backend.login(user, password).getString("success"));
	}

	/** Opens Change Password from the drawer and submits the three fields. */
	static void changePassword(AppDriver app, String old, String password, String confirm) {
		// Skips the drawer when the form is already open, so repeated calls reuse it.
		if (!(app.fragment() instanceof ChangePassword)) {
			drawer(app, 2);
			app.waitForFragment(ChangePassword.class);
		}
		app.type(R.id.emailID, old);
		app.type(R.id.password, password);
		app.type(R.id.confirmpassword, confirm);
		// The submit view is clicked by id rather than by text.
		app.click(R.id.reset_password_id);
	}

	@Test
	public void changesPasswordFromBothLandingPagesThenSignsInWithIt() throws Exception {
		String name = unique("changer");
		newSubscriber(name, true);
		signIn(app, name, "secret1");
		app.waitFor(SubscriberLandingPage.class);
		changePassword(app, "secret1", "secret2", "secret2");
		app.until("changed", () -> app.current().getString(R.string.pwdchangedsuccess).equals(app.dialogText()));
		press(app, "Ok");
		app.waitForFragment(SubscriberHomePage.class);
		// Position 10 signs out of the subscriber landing, as signsOutFromBothLandingPages also
		// shows.
		drawer(app, 10);

		app.waitFor(LoginActivity.class);
		app.type(R.id.username_ID, "vikramdev");
		app.type(R.id.password_ID, "vikram123");
		press(app, "Sign In");
		app.waitFor(CelebNavigationLanding.class);
		try {
			changePassword(app, "vikram123", "vikram456", "vikram456");
			app.until("changed", () -> app.current().getString(R.string.pwdchangedsuccess).equals(app.dialogText()));
			press(app, "Ok");
			assertTrue(canSignIn("vikramdev", "vikram456"));
			// Position 6 signs out of the celebrity landing.
			drawer(app, 6);
			app.waitFor(LoginActivity.class);
			app.type(R.id.username_ID, name);
			app.type(R.id.password_ID, "secret2");
			press(app, "Sign In");
			app.waitFor(SubscriberLandingPage.class);
		} finally {
			// Restores the shared celebrity's password, so other tests that sign in with vikram123
			// still pass even if this one fails.
			Backend.call(null, "POST", "users/change_passwd", new JSONObject().put("email", "vikram@stars.example")
					.put("password", "vikram456").put("new_password", "vikram123"));
		}
	}

	@Test
	public void changePasswordChecksOldAndConfirmation() throws Exception {
		String name = unique("careful");
		newSubscriber(name, true);
		signIn(app, name, "secret1");
		app.waitFor(SubscriberLandingPage.class);
		changePassword(app, "secret1", "secret2", "secret3");
		// The confirmation must equal the new password.
		assertEquals(app.current().getString(R.string.chpwdnotmatching), error(app, R.id.confirmpassword));
		changePassword(app, "secret1", "secret2", "SECRET2");
		// The comparison is case-sensitive, so "SECRET2" does not match "secret2".
		assertEquals(app.current().getString(R.string.chpwdnotmatching), error(app, R.id.confirmpassword));
		changePassword(app, "secret1", "secret1", "secret1");
		// Read without waiting, so this dialog appears at once, with no server reply involved.
		assertEquals(app.current().getString(R.string.oldpwdnedpwd), app.dialogText());
		press(app, "Ok");
		changePassword(app, "wrong12", "secret2", "secret2");
		// The server refuses a wrong old password, and the account still signs in with the
		// unchanged one.
		app.until("refused", () -> "Old password is incorrect".equals(app.dialogText()));
		assertTrue(canSignIn(name, "secret1"));
		press(app, "Ok");
		// A change of case alone counts as a new password.
		changePassword(app, "secret1", "Secret1", "Secret1");
		app.until("changed", () -> app.current().getString(R.string.pwdchangedsuccess).equals(app.dialogText()));
		assertTrue(canSignIn(name, "Secret1"));
	}

	@Test
	public void signsOutFromBothLandingPages() {
		signIn(app, "fanone", "fan12345");
		app.waitFor(SubscriberLandingPage.class);
		drawer(app, 10);
		app.waitFor(LoginActivity.class);
		// Sign-out must clear the saved login, so a fresh launch lands on the login screen.
		assertNull(SharedPreferencesData.getloginObjectData(app.current()));
		new AppDriver().launch(null).waitFor(LoginActivity.class);

		AppDriver celeb = new AppDriver();
		// Signs in with a username and must land on the celebrity landing.
		signIn(celeb, "ariarose", "aria1234");
		celeb.waitFor(CelebNavigationLanding.class);
		drawer(celeb, 6);
		celeb.waitFor(LoginActivity.class);
		assertNull(SharedPreferencesData.getloginObjectData(celeb.current()));
		new AppDriver().launch(null).waitFor(LoginActivity.class);
	}
}
