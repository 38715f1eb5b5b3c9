/*
 * Drives the app from its launcher through calls, call billing and push, with a Device object
 * playing the far end of each call. Each Device logs in to its own chat service and call client,
 * records the name of every callback it gets and keeps the last session offered to it. Tests poll
 * those records with app.until, which keeps stepping the app while they wait. Accounts and
 * balances are set up and checked over HTTP through Backend, and sign-in goes through
 * AccountJobsTest.signIn. tearDown ends the devices' chats first, then the app's services, then
 * the app's own chat.
 */
package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.mimenix.celebnavigation.CelebHome;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.sqlitedb.SQLiteCallRecordObject;
import com.mimenix.sqlitedb.SQLiteDataBaseHandler;
import com.mimenix.subscriberdashboard.SubscriberCelebNews;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscriberdashboard.SubscriberVideoCall;
import com.mimenix.subscriberdashboard.SubscriberVoiceCall;
import com.mimenix.subscribernaviagtion.SubscriberBuyCredits;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.mimenix.videocallmodule.DisplayCallAlertDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J32 calls, J44 the celebrity's incoming call, J10 call credits and J9 push, each from the launcher; the
 * other device is played by the video-call stand-in (its own chat service and call client).
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndPushJobsTest {

	/**
	 * A fresh driver per test; its activity stack and started services last for the test and are
	 * ended in tearDown.
	 */
	AppDriver app = new AppDriver();
	/**
	 * Filled by each Device constructor only after its login succeeds, so a device whose login
	 * timed out is not destroyed in tearDown.
	 */
	final List<Device> devices = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		// Starts the shared backend once per JVM and sets celeb.server and the OAuth properties
		// before the app first reads them; the ringtone below gets a duration of 3000 ms and no
		// preparation delay.
		AppDriver.backend();
		// The device's ringtone, which an incoming call plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Ends the logins and the app's services, as the end of the processes would. */
	@After
	public void tearDown() {
		// Each device's own chat instance is destroyed so its login ends.
		for (Device device : devices) {
			device.chat.destroy();
		}
		// Calls onDestroy on every service the app started and empties the driver's list.
		app.close();
		// The app's chat singleton is destroyed last; the devices never use it, since each built
		// its own instance.
		QBChatService.getInstance().destroy();
	}

	/** The other device: a user logged in to its own chat service and call client of the stand-in. */
	class Device {
		/**
		 * A separate instance rather than getInstance(), so this login does not replace the app's.
		 */
		final QBChatService chat = new QBChatService();
		final QBRTCClient client = new QBRTCClient(chat);
		/**
		 * Callback names in arrival order; count() reads totals from it.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();
		/**
		 * Volatile so that a session set by a callback on another thread is seen by the polling
		 * conditions.
		 */
		volatile QBRTCSession incoming;

		/** Logs in, confirms who asks to see it, and takes calls into incoming. */
		@SuppressWarnings("unchecked")
		Device(int userId) {
			// The user carries only an id, with null name and password.
			QBUser user = new QBUser(null, null);
			user.setId(userId);
			// The login callback is a recording proxy, so success or failure only lands in events;
			// the wait below decides the outcome.
			chat.login(user, (QBEntityCallback<Void>) listener(QBEntityCallback.class));
			app.until("the other device's login", chat::isLoggedIn);
			devices.add(this);
			QBRoster roster = chat.getRoster();
			roster.setSubscriptionMode(QBRoster.SubscriptionMode.mutual);
			// A failed confirmation surfaces as an AssertionError thrown from the listener.
			roster.addSubscriptionListener(asker -> {
				try {
					roster.confirmSubscription(asker);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			// Each signaling channel this chat creates is handed to the client, so that call
			// offers and answers reach it.
			chat.getVideoChatWebRTCSignalingManager().addSignalingManagerListener(
					(signaling, local) -> client.addSignaling((QBWebRTCSignaling) signaling));
			client.prepareToProcessCalls(RuntimeEnvironment.getApplication());
			client.addSessionCallbacksListener((QBRTCClientSessionCallbacks) listener(QBRTCClientSessionCallbacks.class));
			client.addConnectionCallbacksListener(
					(QBRTCClientConnectionCallbacks) listener(QBRTCClientConnectionCallbacks.class));
		}

		/** Records each callback by name. */
		Object listener(Class<?> type) {
			// One proxy serves any callback interface: every method call is recorded and returns
			// null.
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				// The first argument is the offered session; a later offer overwrites the one
				// kept.
				if (method.getName().equals("onReceiveNewSession")) {
					incoming = (QBRTCSession) args[0];
				}
				events.add(method.getName());
				return null;
			});
		}

		/** Video-calls the user as the subscriber of that name. */
		QBRTCSession call(int userId, String subscriberName) {
			QBRTCSession session = client.createNewSession(userId, QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
			// The user info carries subscriberName, which the app shows, e.g. "Video Call from:
			// fanone".
			session.startCall(Collections.singletonMap("subscriberName", subscriberName));
			return session;
		}

		int count(String event) {
			// Duplicates count, so a test can check running totals such as a second and then a
			// third rejection.
			return Collections.frequency(events, event);
		}
	}

	/** A new verified subscriber, with 100 credits or none; its password is "pass1234". */
	static JSONObject newSubscriber(boolean withCredits) throws Exception {
		// The nanosecond clock modulo 1000000 gives a suffix of up to six digits, e.g.
		// callfan483920, so each call yields a new name on the shared backend.
		String name = "callfan" + System.nanoTime() % 1000000;
		return Backend.newSubscriber(Backend.registration(name, "pass1234", "919800000001").put("name", name)
				.put("display_name", name).put("about_me", ""), withCredits);
	}

	/**
	 * Lets a condition throw checked exceptions such as JSONException; any exception fails the
	 * test as an AssertionError.
	 */
	void until(String what, Callable<Boolean> condition) {
		app.until(what, () -> {
			try {
				return condition.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Signs in, waits until the celebrity shows online in the home list and opens its dashboard. */
	void openDashboard(JSONObject me, String celebrity) throws Exception {
		// The password is the one newSubscriber always registers.
		AccountJobsTest.signIn(app, me.getString("username"), "pass1234");
		app.waitFor(SubscriberLandingPage.class);
		// With online true, the tap waits until the row's status is "online".
		app.tapCelebrity(celebrity, true);
		// Waits until the pricing list is loaded and no dialog is showing.
		app.until("the pricing", () -> !SubscriberDashboard.celebrityPricingList.isEmpty() && app.dialogText() == null);
	}

	/** Signs in as Aria Rose and goes online with the landing's switch. */
	void celebrityGoesOnline() {
		AccountJobsTest.signIn(app, "ariarose", "aria1234");
		app.waitFor(CelebNavigationLanding.class);
		app.waitForFragment(CelebHome.class);
		// After the tap, waits for the dialog that shows the online message, then dismisses it
		// with button1.
		app.click(R.id.radio0);
		app.until("online", () -> app.current().getString(R.string.onlinemsg).equals(app.dialogText()));
		app.click(R.id.button1);
		app.waitFor(CelebNavigationLanding.class);
	}

	void clickEndCall() {
		// The end-call button is looked up inside the videoCallOptions container of the current
		// activity.
		app.current().findViewById(R.id.videoCallOptions).findViewById(R.id.endcallButton).performClick();
		app.settle(300);
	}

	/** The network comes back: the landing page sends the pending call records. */
	void networkBack() {
		app.current().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.settle(200);
		// Taken after the settle, the latest dialog is the one shown for sending; the wait ends
		// when it is hidden.
		Dialog sending = ShadowDialog.getLatestDialog();
		app.until("the records' sending", () -> !sending.isShowing());
	}

	void phone(String state) {
		// The state extra is RINGING or IDLE in these tests.
		app.current().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		app.settle(300);
	}

	/** The app's notification with this text, or null. */
	static Notification notification(String text) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// String.valueOf turns a missing text into "null", so a notification without text
			// never matches and never throws.
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void subscriberVideoCallsOnlineCelebrityHangsUpAndTheCallIsBilled() throws Exception {
		JSONObject me = newSubscriber(true);
		// Device 102 answers for Vikram Dev, as the stored record's celebrity id shows.
		Device celebrity = new Device(102);
		openDashboard(me, "Vikram Dev");
		app.click(R.id.subdashboardvideocall);
		app.waitFor(SubscriberVideoCall.class);
		app.until("the call at the celebrity", () -> celebrity.incoming != null);
		assertEquals(me.getString("username"), celebrity.incoming.getUserInfo().get("subscriberName"));
		celebrity.incoming.acceptCall(null);
		// The call screen's timer reads at least five seconds before hanging up.
		app.until("five seconds of call", () -> app.screenText().contains("00:00:05"));
		clickEndCall();
		app.waitFor(SubscriberDashboard.class);
		assertEquals(1, celebrity.count("onReceiveHangUpFromUser"));
		// The call record stays in the local store until it is sent.
		SQLiteCallRecordObject record = new SQLiteDataBaseHandler(app.current()).getAllRecords();
		assertEquals("Video call", record.getFeature());
		assertEquals("102", record.getCelebId());

		// Finishing the dashboard returns to the landing page, which sends the stored record.
		app.current().finish();
		app.waitFor(SubscriberLandingPage.class);
		SQLiteDataBaseHandler store = new SQLiteDataBaseHandler(app.current());
		app.until("the record sent", () -> store.getAllRecords() == null);
		// Five seconds count as one started minute: 100 - 15 = 85.
		assertEquals("15 credits a started minute", 85, Backend.credits(me));
	}

	@Test
	public void tooFewCreditsPlaceNoCallAndOfferToBuyCredits() throws Exception {
		JSONObject me = newSubscriber(false);
		Device celebrity = new Device(102);
		openDashboard(me, "Vikram Dev");
		app.click(R.id.subdashboardvoicecall);
		app.waitFor(SubscriberVoiceCall.class);
		app.until("the offer", () -> app.current().getString(R.string.creditsnotavil).equals(app.dialogText()));
		app.click(R.id.button1);
		app.waitForFragment(SubscriberBuyCredits.class);
		// No session ever reached the celebrity's device.
		assertNull(celebrity.incoming);
	}

	@Test
	public void onlineCelebrityAcceptsAVideoCallAndHangsUp() {
		celebrityGoesOnline();
		// Calls go to 101, the id the signed-in celebrity answers on.
		Device subscriber = new Device(9001);
		subscriber.call(101, "fanone");
		app.waitFor(DisplayCallAlertDialog.class);
		assertTrue(app.screenText(), app.screenText().contains("Video Call from: fanone"));
		app.click(R.id.button1);
		app.until("two seconds of call", () -> app.screenText().contains("00:00:02"));
		assertEquals(1, subscriber.count("onConnectedToUser"));
		clickEndCall();
		app.waitFor(CelebNavigationLanding.class);
		assertEquals(1, subscriber.count("onReceiveHangUpFromUser"));
	}

	@Test
	public void theCallTimerStopsWithTheCallScreen() {
		celebrityGoesOnline();
		Device subscriber = new Device(9004);
		subscriber.call(101, "fanone");
		app.waitFor(DisplayCallAlertDialog.class);
		app.click(R.id.button1);
		app.until("a second of call", () -> app.screenText().contains("00:00:01"));
		// The view is captured before recreation, so it is the old screen's timer that is checked.
		TextView timer = (TextView) app.find(R.id.callDurationText);
		// The phone is turned: the call screen is made anew, and the call ends.
		app.stack.get(app.stack.size() - 1).recreate();
		app.until("the call ended", () -> subscriber.count("onReceiveHangUpFromUser") == 1);
		String shown = timer.getText().toString();
		// If the old timer kept running, its text would change within 2.5 seconds.
		app.settle(2500);
		assertEquals(shown, timer.getText().toString());
	}

	@Test
	public void busyCelebrityRejectsOtherCallsAndAPhoneCallStopsTheCall() {
		celebrityGoesOnline();
		Device first = new Device(9002);
		Device second = new Device(9003);
		first.call(101, "first");
		app.waitFor(DisplayCallAlertDialog.class);
		app.click(R.id.button1);
		app.until("the call connected", () -> first.count("onConnectedToUser") == 1);
		second.call(101, "second");
		// While a call is connected, a second call is rejected and the first goes on.
		app.until("the second call rejected", () -> second.count("onCallRejectByUser") == 1);
		assertEquals(0, first.count("onReceiveHangUpFromUser"));

		// A ringing phone ends the current call and returns to the landing page.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		app.waitFor(CelebNavigationLanding.class);
		app.until("the call stopped", () -> first.count("onReceiveHangUpFromUser") == 1);
		second.call(101, "second");
		app.until("the call rejected during the phone call", () -> second.count("onCallRejectByUser") == 2);

		// With the phone idle again, a new call raises the alert, and button2 rejects it.
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		second.call(101, "second");
		app.waitFor(DisplayCallAlertDialog.class);
		app.click(R.id.button2);
		app.until("the call rejected with the button", () -> second.count("onCallRejectByUser") == 3);
		app.waitFor(CelebNavigationLanding.class);
	}

	@Test
	public void pendingCallRecordsAreSentWhenNetworkAndBackendAreBack() throws Exception {
		JSONObject me = newSubscriber(true);
		AccountJobsTest.signIn(app, me.getString("username"), "pass1234");
		app.waitForFragment(SubscriberHomePage.class);
		SQLiteDataBaseHandler store = new SQLiteDataBaseHandler(app.current());
		// Two unsent records: 61 seconds of voice with 102 and 30 seconds of video with 101.
		for (String[] call : new String[][] { { "102", "Voice call", "61" }, { "101", "Video call", "30" } }) {
			SQLiteCallRecordObject record = new SQLiteCallRecordObject();
			record.setSubId(me.getString("user_id"));
			record.setSubToken(me.getString("user_token"));
			record.setSubEmail(me.getString("email"));
			record.setCelebId(call[0]);
			record.setFeature(call[1]);
			record.setDuration(call[2]);
			record.setIsUpdated("0");
			store.insertRecord(record);
		}
		String server = System.getProperty("celeb.server");
		// Points the app at a local port with no backend so the sending fails; the finally
		// restores the real server for the second attempt.
		System.setProperty("celeb.server", "http://127.0.0.1:9");
		try {
			networkBack();
		} finally {
			System.setProperty("celeb.server", server);
		}
		// After the failed attempt the first record is still stored and no credits were taken.
		assertEquals("61", store.getAllRecords().getDuration());
		assertEquals(100, Backend.credits(me));

		networkBack();
		assertNull(store.getAllRecords());
		// 61 seconds are two started minutes at 8 each, and 30 seconds one minute of video at 20:
		// 100 - 16 - 20 = 64.
		assertEquals(100 - 2 * 8 - 20, Backend.credits(me));
	}

	@Test
	public void pushRegistersTheDeviceNotifiesAndOpensTheAppOnTheCelebrity() throws Exception {
		JSONObject me = newSubscriber(true);
		AccountJobsTest.signIn(app, me.getString("username"), "pass1234");
		app.waitForFragment(SubscriberHomePage.class);
		// The registration id the app got must appear among the backend's devices for this email.
		until("the device registered", () -> AppDriver.backend().devices(me.getString("email"))
				.contains(GCMRegistrar.getRegistrationId(app.current())));

		// Logging in as 101 shows Aria Rose online, which the app notifies.
		new Device(101);
		app.until("the online notification", () -> notification("Aria Rose is online") != null);

		String news = app.current().getString(R.string.newsnotificationmsg);
		// The newspush extra carries name, title and celebrity id, separated by commas.
		app.current().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("newspush", "Aria Rose,New single,101"));
		app.until("the news notification", () -> notification(news) != null);
		app.current().finish();
		app.settle(300);

		// The notification's pending intent must reopen the app through its launcher.
		Intent opened = shadowOf(notification(news).contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
		// A new driver replays that launch with the notification's extras.
		AppDriver again = new AppDriver().launch(opened);
		again.waitFor(SubscriberDashboard.class);
		again.waitFor(SubscriberCelebNews.class);
		// The dashboard's static celebrity id was set from the push.
		assertEquals("101", SubscriberDashboard.celebID);
	}
}
