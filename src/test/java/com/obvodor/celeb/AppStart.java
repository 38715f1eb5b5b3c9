package com.obvodor.celeb;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's launcher (not part of the test run): starts SplashScreenActivity, signs in when
 * celeb.user and celeb.password are given, prints each screen it reaches and saves the last as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("celeb.server") == null) {
			AppDriver.backend();
		}
		String user = System.getProperty("celeb.user", "");
		AppDriver app = new AppDriver();
		app.launch(null);
		watch(app, 5000);
		if (!user.isEmpty() && app.current() instanceof LoginActivity) {
			app.type(R.id.username_ID, user);
			app.type(R.id.password_ID, System.getProperty("celeb.password", ""));
			System.out.println("signing in as " + user);
			((LoginActivity) app.current()).onclick_signin(null);
			watch(app, 8000);
		}
		File png = new File("target/screen.png");
		app.savePng(png);
		System.out.println("last screen saved as " + png.getAbsolutePath());
	}

	/** Runs the app for a while, printing every screen that it reaches. */
	static void watch(AppDriver app, long millis) {
		String shown = null;
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			app.step();
			Activity top = app.current();
			Fragment fragment = app.fragment();
			String now = (top == null ? "" : top.getClass().getName()) + (fragment == null ? "" : " / " + fragment.getClass().getName());
			if (!now.equals(shown) || landed(top) && app.dialogText() != null) {
				shown = now;
				app.settle(500);
				System.out.println("screen: " + app.describe());
			}
		}
	}

	static boolean landed(Activity top) {
		return top instanceof SubscriberLandingPage || top instanceof CelebNavigationLanding;
	}
}
