package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celebnavigation.CelebHome;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account jobs, each run from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	AppDriver app = new AppDriver();

	@Before
	public void setUp() {
		AppDriver.backend();
	}

	/** Signs in through the login screen as a person would. */
	static void signIn(AppDriver app, String user, String password) {
		app.launch(null);
		app.waitFor(LoginActivity.class);
		app.type(R.id.username_ID, user);
		app.type(R.id.password_ID, password);
		((LoginActivity) app.current()).onclick_signin(null);
	}

	@Test
	public void splashWithNoSavedLoginOpensLogin() {
		app.launch(null);
		app.waitFor(LoginActivity.class);
		assertNull(SharedPreferencesData.getloginObjectData(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void subscriberSignsInWithUsernameAndSplashThenRoutesBySavedLogin() {
		signIn(app, "fanone", "fan12345");
		app.waitFor(SubscriberLandingPage.class);
		app.waitForFragment(SubscriberHomePage.class);
		assertEquals("fanone", SharedPreferencesData.getloginObjectData(app.current()).getUserName());

		AppDriver again = new AppDriver();
		again.launch(null);
		again.waitFor(SubscriberLandingPage.class);
	}

	@Test
	public void celebritySignsInWithEmail() {
		signIn(app, "aria@stars.example", "aria1234");
		app.waitFor(CelebNavigationLanding.class);
		app.waitForFragment(CelebHome.class);
	}

	@Test
	public void wrongPasswordShowsUnauthorizedAndShortPasswordIsRefused() {
		signIn(app, "fanone", "wrongpass");
		app.until("unauthorized dialog", () -> app.current().getString(R.string.unauthorizeduser).equals(app.dialogText()));
		assertTrue(app.current() instanceof LoginActivity);

		app.type(R.id.password_ID, "abc");
		((LoginActivity) app.current()).onclick_signin(null);
		assertEquals(app.current().getString(R.string.regpwdsize),
				String.valueOf(((android.widget.EditText) app.find(R.id.password_ID)).getError()));
	}
}
