package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.SlideHolder;
import com.mimenix.celebnavigation.CelebAboutAgeementView;
import com.mimenix.celebnavigation.CelebVideoViewPlayer;
import com.mimenix.modeldata.SubscriberProfileDetailsBean;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscribernaviagtion.SearchCelebritiesFragment;
import com.mimenix.subscribernaviagtion.SubscriberAboutCelebApp;
import com.mimenix.subscribernaviagtion.SubscriberBuyCredits;
import com.mimenix.subscribernaviagtion.SubscriberFavourities;
import com.mimenix.subscribernaviagtion.SubscriberGallery;
import com.mimenix.subscribernaviagtion.SubscriberHistory;
import com.mimenix.subscribernaviagtion.SubscriberHistoryDetail;
import com.mimenix.subscribernaviagtion.SubscriberHomePage;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.mimenix.subscribernaviagtion.SubscriberProfile;
import com.obvodor.billing.BillingClient;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import eu.janmuller.android.simplecropimage.CropImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Subscriber jobs J12-J21, each run from the launcher, signed in as a new subscriber. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberJobsTest {

	static int made;
	AppDriver app = new AppDriver();
	/** The signed-in subscriber: its login reply through the backend. */
	JSONObject me;

	@Before
	public void setUp() {
		AppDriver.backend();
	}

	/** Lets the last screen's background work end within this test. */
	@After
	public void tearDown() {
		app.settle(1000);
	}

	/** Registers and verifies a new subscriber through the backend and signs it in on the app. */
	void signInNew() throws Exception {
		String name = "sub" + (++made) + "x" + System.nanoTime() % 100000;
		me = Backend.newSubscriber(Backend.registration(name, "pass1234", "9123456789").put("name", "New Fan")
				.put("display_name", "").put("about_me", ""), false);
		AccountJobsTest.signIn(app, name, "pass1234");
		app.waitFor(SubscriberLandingPage.class);
		app.waitForFragment(SubscriberHomePage.class);
	}

	/** Opens the side menu with its icon, taps an item, and sees the menu closed. */
	void drawer(int position) {
		((SubscriberLandingPage) app.current()).toggleMenu(null);
		ListView items = (ListView) app.find(R.id.navigation_listView);
		items.performItemClick(null, position, position);
		app.settle(500);
		assertFalse(((SlideHolder) app.find(R.id.slideHolder)).isOpened());
	}

	ListView list() {
		return (ListView) app.find(R.id.listView1);
	}

	/** The texts of the rows of the list on screen. */
	List<String> rows() {
		ListView lv = list();
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(String.join(" ", AppDriver.texts(lv.getAdapter().getView(i, null, lv))));
		}
		return out;
	}

	/** J12: the home list shows every celebrity with its presence from the chat roster; a tap opens its dashboard. */
	@Test
	public void homeListShowsCelebritiesWithPresenceAndOpensDashboard() throws Exception {
		signInNew();
		assertEquals("[Aria Rose offline Favourite, Vikram Dev offline Favourite]", rows().toString());

		QBChatService aria = new QBChatService();
		QBUser user = new QBUser(null, "x");
		user.setId(101);
		aria.login(user, new QBEntityCallback<Void>() {
			@Override
			public void onSuccess(Void result, android.os.Bundle bundle) {
			}

			@Override
			public void onSuccess() {
				aria.getRoster().addSubscriptionListener(asker -> {
					try {
						aria.getRoster().confirmSubscription(asker);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				});
			}

			@Override
			public void onError(List<String> errors) {
			}
		});
		try {
			app.until("Aria online", () -> rows().get(0).equals("Aria Rose online Favourite"));
		} finally {
			aria.logout();
		}
		list().performItemClick(null, 0, 0);
		app.settle(500);
		assertEquals("Aria Rose", ((TextView) app.waitFor(SubscriberDashboard.class).findViewById(R.id.celebName)).getText());
	}

	/** J12: a row reused for a celebrity without a logo shows the bundled one, not the last celebrity's logo. */
	@Test
	public void reusedRowOfCelebrityWithoutLogoShowsDefault() throws Exception {
		Backend.call(Backend.login("vikramdev", "vikram123"), "PUT", "celebrities/102?avatar_url=http://127.0.0.1:"
				+ AppDriver.backend().port() + "/celeb-media/102/GAL-Images/set.png", null);
		signInNew();
		View row = list().getAdapter().getView(1, null, list());
		app.settle(500);
		ImageView logo = (ImageView) row.findViewById(R.id.celebLogo);
		android.graphics.drawable.Drawable vikram = logo.getDrawable();
		list().getAdapter().getView(0, row, list());
		assertNotSame(vikram, logo.getDrawable());
	}

	/** The landing page made anew (the screen turned) before the looper runs again, while a request is out. */
	void turn() {
		app.stack.get(app.stack.size() - 1).recreate();
		app.settle(1000);
	}

	/** Searches the home list for "vik" and returns while the request is still out. */
	void searchLeftOut() {
		app.click(R.id.normalsearch);
		app.type(R.id.searchBar, "vik");
		app.find(R.id.celebsearchnavButton).performClick();
	}

	/** The app in the background while a request is out, then back. */
	void away() {
		ActivityController<? extends Activity> top = app.stack.get(app.stack.size() - 1);
		top.pause().stop();
		app.settle(1000);
		top.restart().resume();
	}

	/** Answers that reach a screen turned away while they were out are dropped: search, about, gallery, history, profile. */
	@Test
	public void answersAfterTheScreenTurnedAreDropped() throws Exception {
		signInNew();
		searchLeftOut();
		turn();
		drawer(8);
		app.find(R.id.privacypolicylayout).performClick();
		turn();
		String server = System.getProperty("celeb.server");
		System.setProperty("celeb.server", "http://127.0.0.1:9");
		try {
			for (int item : new int[] { 4, 5 }) {
				((SubscriberLandingPage) app.current()).toggleMenu(null);
				((ListView) app.find(R.id.navigation_listView)).performItemClick(null, item, item);
				((FragmentActivity) app.current()).getSupportFragmentManager().executePendingTransactions();
				turn();
			}
		} finally {
			System.setProperty("celeb.server", server);
		}
		drawer(1);
		app.click(R.id.editButton);
		app.find(R.id.updateButton).performClick();
		turn();
		drawer(1);
		app.click(R.id.editButton);
		pickAvatar();
		app.find(R.id.updateButton).performClick();
		turn();
		app.waitForFragment(SubscriberHomePage.class);
	}

	/** A search result or an agreement that arrives while the app is in the background shows on return. */
	@Test
	public void answersArrivingInTheBackgroundShowOnReturn() throws Exception {
		signInNew();
		searchLeftOut();
		away();
		app.waitForFragment(SearchCelebritiesFragment.class);
		drawer(8);
		app.find(R.id.privacypolicylayout).performClick();
		away();
		app.waitForFragment(CelebAboutAgeementView.class);
	}

	/** The content of the latest popup window. */
	View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** J13: normal search by name and advanced search from the popup list the matches; no match shows a message. */
	@Test
	public void normalAndAdvancedSearchListMatches() throws Exception {
		signInNew();
		app.click(R.id.normalsearch);
		app.type(R.id.searchBar, "vik");
		app.click(R.id.celebsearchnavButton);
		app.waitForFragment(SearchCelebritiesFragment.class);
		assertEquals("[Vikram Dev offline Favourite]", rows().toString());

		drawer(0);
		app.click(R.id.advsearch);
		ViewGroup content = (ViewGroup) popup();
		((TextView) content.getChildAt(0)).setText("aria");
		((ViewGroup) content.getChildAt(2)).getChildAt(0).performClick();
		app.settle(500);
		assertEquals("[Aria Rose offline Favourite]", rows().toString());
		assertTrue(app.fragment() instanceof SearchCelebritiesFragment);

		drawer(0);
		app.click(R.id.normalsearch);
		app.type(R.id.searchBar, "nobody");
		app.click(R.id.celebsearchnavButton);
		app.until("no result", () -> app.current().getString(R.string.advsearchnoresultsfound).equals(app.dialogText()));
	}

	/** J14: a favourite added from the home list shows in the favourites; removed from the dashboard, it leaves them. */
	@Test
	public void favouritesAddFromListRemoveFromDashboard() throws Exception {
		signInNew();
		list().getAdapter().getView(1, null, list()).findViewById(R.id.favIcon).performClick();
		app.click(R.id.button1);
		app.until("marked", () -> Backend.json(me, "celebrities").optJSONArray("celebrities").optJSONObject(1)
				.optString("is_favorite").equals("Yes"));
		ImageView mark = (ImageView) list().getAdapter().getView(1, null, list()).findViewById(R.id.favIcon);
		assertEquals(R.drawable.ic_action_action_favorite, shadowOf(mark.getDrawable()).getCreatedFromResId());
		drawer(3);
		app.waitForFragment(SubscriberFavourities.class);
		assertEquals("[Vikram Dev offline Favourite]", rows().toString());

		list().performItemClick(null, 0, 0);
		app.waitFor(SubscriberDashboard.class);
		app.click(R.id.dbsubaddtofav);
		app.click(R.id.button1);
		app.until("unmarked", () -> Backend.json(me, "celebrities").toString().indexOf("\"Yes\"") < 0);
		app.current().onBackPressed();
		app.waitFor(SubscriberLandingPage.class);
		assertEquals("[]", rows().toString());
	}

	/** J15: the profile is edited and saved, with a new avatar picked, cropped and uploaded, and shown in the drawer. */
	@Test
	public void profileEditWithNewAvatar() throws Exception {
		signInNew();
		drawer(1);
		app.waitForFragment(SubscriberProfile.class);
		assertEquals(me.getString("email"), ((TextView) app.find(R.id.registration_eMailID)).getText().toString());
		app.click(R.id.editButton);
		app.type(R.id.registration_displayNameID, "Star Fan");
		pickAvatar();
		app.click(R.id.updateButton);
		app.until("saved", () -> app.current().getString(R.string.profilupdatemsg).equals(app.dialogText()));

		JSONObject saved = Backend.json(me, "subscribers/"
				+ SharedPreferencesData.getloginObjectData(app.current()).getUserID());
		assertEquals("Star Fan", saved.getString("display_name"));
		String avatar = saved.getJSONObject("avatar").getString("original");
		BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(Backend.fetch(avatar)));
		assertEquals(30, cropped.getWidth());
		assertEquals(30, cropped.getHeight());
		app.until("drawer", () -> "Star Fan".equals(((TextView) app.find(R.id.userName)).getText().toString())
				&& avatar.equals(SharedPreferencesData.getSubscriberProfileData(app.current()).getLarge()));
	}

	/** In the profile's edit mode, picks a 40x30 picture from the gallery and saves its crop. */
	void pickAvatar() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.click(R.id.choosefileLayout);
		popup().findViewById(R.id.imageView2).performClick();
		app.settle(300);
		File picked = new File(app.current().getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
		shadowOf(app.current()).receiveResult(app.outside.get(app.outside.size() - 1).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		app.waitFor(CropImage.class);
		AppDriver.withText(app.current().getWindow().getDecorView(), "Save").performClick();
		app.waitFor(SubscriberLandingPage.class);
	}

	/**
	 * J15: a text-only save keeps the stored gender, birth date and avatar; cancel shows the saved values and
	 * drops a picked picture; without a network the update can be tried again.
	 */
	@Test
	public void profileTextSaveAndCancelKeepWhatIsStored() throws Exception {
		signInNew();
		drawer(1);
		app.waitForFragment(SubscriberProfile.class);
		SubscriberProfileDetailsBean before = SharedPreferencesData.getSubscriberProfileData(app.current());
		app.click(R.id.editButton);
		app.type(R.id.registration_displayNameID, "Star Fan");
		app.click(R.id.updateButton);
		app.until("saved", () -> app.current().getString(R.string.profilupdatemsg).equals(app.dialogText()));
		app.click(R.id.button1);
		SubscriberProfileDetailsBean after = SharedPreferencesData.getSubscriberProfileData(app.current());
		assertEquals(before.getGender() + " " + before.getDob(), after.getGender() + " " + after.getDob());

		app.click(R.id.editButton);
		app.type(R.id.registration_displayNameID, "Never Saved");
		pickAvatar();
		app.click(R.id.cancelIcon);
		assertEquals("Star Fan", ((TextView) app.find(R.id.registration_displayNameID)).getText().toString());
		app.click(R.id.editButton);
		app.click(R.id.updateButton);
		app.until("saved again", () -> app.current().getString(R.string.profilupdatemsg).equals(app.dialogText()));
		app.click(R.id.button1);
		assertEquals("default_avatar.png", Backend.json(me, "subscribers/" + SharedPreferencesData
				.getloginObjectData(app.current()).getUserID()).getJSONObject("avatar").getString("original"));

		app.click(R.id.editButton);
		app.network(null);
		app.click(R.id.updateButton);
		assertEquals(View.VISIBLE, app.current().findViewById(R.id.updateButton).getVisibility());
	}

	/** Buys plan 1 (100 credits) and one image (5) and one video (10) of Aria through the backend. */
	void buyFromAria() {
		Backend.buyCredits(me);
		Backend.json(me, "celebrities/101/images/" + Backend.json(me, "celebrities/101/images").optJSONArray("images")
				.optJSONObject(0).optString("imageid"));
		Backend.json(me, "celebrities/101/videos/" + Backend.json(me, "celebrities/101/videos").optJSONArray("videos")
				.optJSONObject(0).optString("videoid"));
	}

	/** J16: the own gallery shows the bought image and video, and a tap plays the video. */
	@Test
	public void ownGalleryShowsBoughtItemsAndPlaysVideo() throws Exception {
		signInNew();
		buyFromAria();
		drawer(4);
		app.waitForFragment(SubscriberGallery.class);
		app.until("gallery", () -> ((GridView) app.find(R.id.gridView1)).getCount() == 1 && list().getCount() == 1);
		list().getAdapter().getView(0, null, list()).findViewById(R.id.thumbnaillogo).performClick();
		app.waitForFragment(CelebVideoViewPlayer.class);
		String played = shadowOf((VideoView) app.find(R.id.videoView1)).getVideoURIString();
		assertTrue(played, played.endsWith("/celeb-media/101/GAL-Videos/rehearsal.mp4"));
	}

	/** J17: the usage history shows the day's spending, and its detail the items bought. */
	@Test
	public void usageHistoryAndDayDetail() throws Exception {
		signInNew();
		buyFromAria();
		drawer(5);
		app.waitForFragment(SubscriberHistory.class);
		app.until("history", () -> list().getCount() == 1);
		String today = DateTimeFormatter.ofPattern("dd-MM-yyyy").format(LocalDate.now(ZoneOffset.UTC));
		assertEquals("[Date: " + today + " Credits Spent: 15 Available Credits: 85 Details]", rows().toString());
		list().getAdapter().getView(0, null, list()).findViewById(R.id.button1).performClick();
		app.waitForFragment(SubscriberHistoryDetail.class);
		app.until("detail", () -> list().getCount() == 2);
		assertTrue(rows().get(0), rows().get(0).matches("Date: " + today.substring(6) + "-.* Celebrity Name: Aria Rose Feature: Image Quantity: 1 Credits Spent: 5"));
		assertTrue(rows().get(1), rows().get(1).endsWith("Feature: Video Quantity: 1 Credits Spent: 10"));
	}

	/** J18: the transactions list every credit purchase with the balances; with none a message says so. */
	@Test
	public void transactionsListPurchases() throws Exception {
		signInNew();
		drawer(6);
		app.until("none", () -> "No Transactions Available".equals(app.dialogText()));
		buyFromAria();
		Backend.call(me, "POST", "subscribers/buy_credits?plan_id=2&purchase_token=" + me.getString("user_token"), null);
		drawer(6);
		app.until("transactions", () -> list().getCount() == 2);
		assertTrue(rows().toString(), rows().get(0).endsWith("Plan bought: Starter Previous Balance: 0 Credits Awarded: 100 Total Credits: 100"));
		assertTrue(rows().toString(), rows().get(1).endsWith("Plan bought: Fan Previous Balance: 85 Credits Awarded: 550 Total Credits: 635"));
	}

	/** J19: an unpaid purchase leaves the balance; a paid one adds the plan's credits and records it. */
	@Test
	public void buyCreditsOnlyWhenPaid() throws Exception {
		signInNew();
		drawer(7);
		app.until("balance", () -> "0".equals(((TextView) app.find(R.id.totalcredits)).getText().toString()));
		app.click(R.id.button1);
		app.waitForFragment(SubscriberBuyCredits.class);
		app.until("plans", () -> list().getCount() == 3);
		list().getAdapter().getView(0, null, list()).findViewById(R.id.button1).performClick();
		app.until("unpaid", () -> String.valueOf(app.dialogText()).startsWith("Purchase not completed"));
		assertEquals(0, Backend.credits(me));

		String token = me.getString("user_token");
		BillingClient.current = new BillingClient() {
			@Override
			public void purchase(Activity activity, String productId, PurchaseListener listener) {
				listener.onPurchaseFinished(true, "paid-" + token);
			}
		};
		try {
			list().getAdapter().getView(0, null, list()).findViewById(R.id.button1).performClick();
			app.until("paid", () -> "Credits purchased. Available Credits: 100".equals(app.dialogText()));
		} finally {
			BillingClient.current = new BillingClient.UnpaidBillingClient();
		}
		assertEquals("Starter", Backend.json(me, "subscribers/transactions").optJSONArray("transactions")
				.optJSONObject(0).optString("planbought"));
		app.current().onBackPressed();
		app.until("new balance", () -> "100".equals(((TextView) app.find(R.id.totalcredits)).getText().toString()));
	}

	/** J20: about shows both agreements, and contact us sends the message. */
	@Test
	public void aboutAgreementsAndContactUs() throws Exception {
		signInNew();
		drawer(8);
		app.waitForFragment(SubscriberAboutCelebApp.class);
		app.click(R.id.privacypolicylayout);
		app.waitForFragment(CelebAboutAgeementView.class);
		assertTrue(app.screenText().contains("Privacy policy"));
		app.current().onBackPressed();
		app.click(R.id.termslayout);
		app.until("terms", () -> app.screenText().contains("Terms of service"));
		app.current().onBackPressed();
		app.click(R.id.contactuslayout);
		app.waitForFragment(ContactUs.class);
		app.type(R.id.editText1, "Hello");
		app.type(R.id.editText2, "Please add more stars.");
		app.click(R.id.button1);
		app.until("sent", () -> "Thank you. Your message has been sent.".equals(app.dialogText()));
		assertTrue(app.fragment() instanceof SubscriberAboutCelebApp);
	}

	/** J21: each push kind is switched on its own, kept by the backend and shown again on reopening. */
	@Test
	public void notificationSettingsPerKindAreKept() throws Exception {
		signInNew();
		drawer(9);
		app.until("loaded", () -> app.find(R.id.newspush).isEnabled());
		assertTrue(((CheckBox) app.find(R.id.newspush)).isChecked());
		app.click(R.id.newspush);
		app.until("saved", () -> "Notification settings saved".equals(app.dialogText()));
		assertEquals("false", Backend.json(me, "subscribers/push_settings").optString("newspush"));

		drawer(0);
		drawer(9);
		app.until("reloaded", () -> app.find(R.id.newspush).isEnabled());
		assertFalse(((CheckBox) app.find(R.id.newspush)).isChecked());
		assertTrue(((CheckBox) app.find(R.id.imagepush)).isChecked() && ((CheckBox) app.find(R.id.thankspush)).isChecked());
	}

	/** The profile form refuses a bad phone or email before sending, and shows the backend's refusal of a taken email. */
	@Test
	public void profileEditRefusesInvalidAndTakenInput() throws Exception {
		signInNew();
		drawer(1);
		app.waitForFragment(SubscriberProfile.class);
		app.click(R.id.editButton);
		app.type(R.id.registration_mobileID, "0123456789");
		app.type(R.id.registration_eMailID, "fan@fans");
		app.type(R.id.registration_displayNameID, "Never Saved");
		app.click(R.id.updateButton);
		assertEquals("Mobile number should contain 10 digits and should not start with '0' ",
				String.valueOf(((TextView) app.find(R.id.registration_mobileID)).getError()));
		assertEquals("Invalid Email", String.valueOf(((TextView) app.find(R.id.registration_eMailID)).getError()));
		app.type(R.id.registration_mobileID, "98765x4321");
		app.click(R.id.updateButton);
		assertEquals("Mobile number should not contain special characters ",
				String.valueOf(((TextView) app.find(R.id.registration_mobileID)).getError()));

		app.type(R.id.registration_mobileID, "9876543210");
		app.type(R.id.registration_eMailID, "fan@fans.example");
		app.click(R.id.updateButton);
		app.until("taken", () -> "Email has already been taken".equals(app.dialogText()));
		assertEquals("", Backend.json(me, "subscribers/"
				+ SharedPreferencesData.getloginObjectData(app.current()).getUserID()).optString("display_name"));
	}

	/** Empty search names and contact forms send nothing. */
	@Test
	public void emptySearchAndContactFormAreRefused() throws Exception {
		signInNew();
		app.click(R.id.normalsearch);
		app.type(R.id.searchBar, "  ");
		app.click(R.id.celebsearchnavButton);
		assertEquals("Please Enter a Name", ShadowToast.getTextOfLatestToast());
		assertTrue(app.fragment() instanceof SubscriberHomePage);

		drawer(8);
		app.click(R.id.contactuslayout);
		app.waitForFragment(ContactUs.class);
		app.click(R.id.button1);
		assertEquals("Subject is required", String.valueOf(((TextView) app.find(R.id.editText1)).getError()));
		assertEquals("Message is required", String.valueOf(((TextView) app.find(R.id.editText2)).getError()));
		assertEquals(null, app.dialogText());
	}
}
