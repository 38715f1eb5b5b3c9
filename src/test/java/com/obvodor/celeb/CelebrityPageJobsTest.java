/*
 * Drives the app under Robolectric as a subscriber who opens a celebrity's dashboard from the home
 * list and uses each of its buttons: profile, tweets, Facebook page, images, videos, news, gifts
 * and private messages. Each test creates or signs in users through Backend, reaches the dashboard
 * with openDashboard (sign-in, landing page, then showDashboard), and then checks what the screens
 * show, the dialog texts and the credit balances the backend reports. The screens keep data in
 * static fields such as SubscriberDashboard.celebprofile and SubscriberVideosList.videosList, so
 * tearDown closes every screen after a test. Tests that change a celebrity's record on the shared
 * backend put it back in a finally block.
 */
package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.modeldata.SubCelebrityPricingFeatureBean;
import com.mimenix.subscriberdashboard.SubComposePvtMsg;
import com.mimenix.subscriberdashboard.SubscriberCelebImagesList;
import com.mimenix.subscriberdashboard.SubscriberCelebNews;
import com.mimenix.subscriberdashboard.SubscriberCelebTweets;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscriberdashboard.SubscriberNewsDetailView;
import com.mimenix.subscriberdashboard.SubscriberPvtMessages;
import com.mimenix.subscriberdashboard.SubscriberPvtMsgReplyView;
import com.mimenix.subscriberdashboard.SubscriberShowCelebProfile;
import com.mimenix.subscriberdashboard.SubscriberVideosList;
import com.mimenix.subscriberdashboard.SubscriberVirtulaGifts;
import com.mimenix.subscriberdashboard.VideoViewPlayer;
import com.mimenix.subscriberdashboard.WebViewClass;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J22-J30: a celebrity's page as a subscriber sees it, from the home list's tap on a celebrity. */
@RunWith(RobolectricTestRunner.class)
public class CelebrityPageJobsTest {

	/**
	 * Counter shared by all tests in the JVM, so subscriber names built from it stay distinct even
	 * when nanoTime repeats.
	 */
	static int next;
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own driver and screen
	 * stack.
	 */
	AppDriver app = new AppDriver();

	@Before
	public void setUp() {
		// The return value is ignored here; the call makes sure the backend exists before any test
		// uses it, and the first test calls it again to read the port.
		AppDriver.backend();
	}

	/** Closes the screens, so that their static lists are emptied as the app empties them. */
	@After
	public void tearDown() {
		// Finishes the top screen and lets 100 ms pass, until no screen is left; the limit of ten
		// rounds ends the loop if a screen never closes.
		for (int i = 0; i < 10 && app.current() != null; i++) {
			app.current().finish();
			app.settle(100);
		}
	}

	/** A new verified subscriber with 0 credits, or 100 when rich; its password is "pass1234". */
	static JSONObject newSubscriber(boolean rich) throws Exception {
		// % binds tighter than +, so the third call with a nanoTime ending in 12345 gives
		// "pagefan312345".
		String name = "pagefan" + (++next) + System.nanoTime() % 100000;
		// The same generated name is used as the username, name and display name; rich is passed
		// on to decide the starting credits.
		return Backend.newSubscriber(Backend.registration(name, "pass1234", "919800000000").put("name", name)
				.put("display_name", name).put("about_me", ""), rich);
	}

	/** Signs in through the app, taps the celebrity in the home list and waits for its dashboard. */
	static void openDashboard(AppDriver app, JSONObject me, String celebrity) throws Exception {
		// The password is the fixed one that newSubscriber registers.
		AccountJobsTest.signIn(app, me.getString("username"), "pass1234");
		app.waitFor(SubscriberLandingPage.class);
		showDashboard(app, celebrity);
	}

	/** Taps the celebrity in the home list and waits for its dashboard, profile and pricing. */
	static void showDashboard(AppDriver app, String celebrity) {
		app.tapCelebrity(celebrity, false);
		// The name check matters when an earlier dashboard left celebprofile set to a different
		// celebrity; the null dialog text means any loading dialog has closed.
		app.until("the profile and pricing", () -> SubscriberDashboard.celebprofile != null
				&& celebrity.equals(SubscriberDashboard.celebprofile.getCelebrity_name()) && app.dialogText() == null);
	}

	/** Clicks a view of the current screen and waits for the dialog that shows the given text. */
	void clickAndWaitFor(int id, String text) {
		app.click(id);
		// The quoted text is only the label used when the wait fails; the match must be exact.
		app.until("\"" + text + "\"", () -> text.equals(app.dialogText()));
	}

	@Test
	public void dashboardShowsTheCelebrityItsPricingAndTogglesFavourite() throws Exception {
		// Vikram signs in as celebrity 102 so he can set his own avatar.
		JSONObject vikram = Backend.login("vikramdev", "vikram123");
		// The avatar points at the test backend's own port, so the image comes from that server.
		String avatar = "http://127.0.0.1:" + AppDriver.backend().port() + "/celeb-media/102/GAL-Images/set.png";
		Backend.call(vikram, "PUT", "celebrities/102?avatar_url=" + avatar, null);
		JSONObject me = newSubscriber(false);
		// Opening Aria first and going back leaves her profile in the static fields, so showing
		// Vikram proves they are replaced.
		openDashboard(app, me, "Aria Rose");
		app.back();
		showDashboard(app, "Vikram Dev");
		assertEquals("Vikram Dev", ((TextView) app.find(R.id.celebName)).getText().toString());
		assertEquals("Chennai", ((TextView) app.find(R.id.celebLocation)).getText().toString());
		assertEquals(avatar, SubscriberDashboard.mcelebLogoUrl);
		String prices = "";
		// Each entry adds "feature=credits;" in list order, so the assertion checks both the
		// prices and their order; the first entry gives "Image=4;".
		for (SubCelebrityPricingFeatureBean p : SubscriberDashboard.celebrityPricingList) {
			prices += p.getFeature() + "=" + p.getCredits() + ";";
		}
		assertEquals("Image=4;Video=8;Private message=2;Chat message=1;Voice call=8;Video call=15;", prices);
		// Tapping the logo opens a dialog; its cancel icon is found and then used to close it.
		app.click(R.id.celebLogo);
		assertNotNull(app.find(R.id.dialogCancelIocn));
		app.click(R.id.dialogCancelIocn);

		app.click(R.id.dbsubaddtofav);
		assertEquals("Do you want to Add this Celebrity to Your favorites", app.dialogText());
		app.click(R.id.button1);
		// The flag is read from the saved selected-celebrity data until it becomes "Yes", which
		// happens only after the request has finished.
		app.until("favourite", () -> "Yes".equals(SharedPreferencesData.getSelectedCelebObjectData(app.current())
				.getIsFavoritie()));
		JSONObject list = Backend.json(me, "celebrities");
		// A plain substring search on the JSON text, so it depends on the backend writing id,
		// celebrity_name and is_favorite in this order.
		assertTrue(list.toString().contains("\"id\":\"102\",\"celebrity_name\":\"Vikram Dev\",\"is_favorite\":\"Yes\""));
		app.click(R.id.dbsubaddtofav);
		// The same button now offers removal, which shows that the favourite state toggled.
		assertEquals("Do you want to Remove this Celebrity from Favorites", app.dialogText());
	}

	@Test
	public void profileShowsTheCelebritysDetails() throws Exception {
		JSONObject me = newSubscriber(false);
		// Aria's stored record, read as the subscriber, is what the profile screen is compared
		// against.
		JSONObject aria = Backend.json(me, "celebrities/101");
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.dbclebprofile);
		app.waitFor(SubscriberShowCelebProfile.class);
		assertEquals(aria.getString("celebrity_name"), ((TextView) app.find(R.id.registration_nameID)).getText().toString());
		assertEquals(aria.getString("hobbies"), ((TextView) app.find(R.id.celebprofile_hobbies)).getText().toString());
		String dob = ((TextView) app.find(R.id.registration_dobID)).getText().toString();
		// The date must be the first two characters of the stored dob, then an ordinal suffix,
		// then a capitalised word; a stored value starting with "21" must show as something like
		// "21st March".
		assertTrue(dob, dob.matches(aria.getString("dob").substring(0, 2) + "(st|nd|rd|th) [A-Z][a-z]+"));
		// radioButton1 must be checked exactly when the stored gender is "male".
		assertEquals(aria.getString("gender").equals("male"), ((RadioButton) app.find(R.id.radioButton1)).isChecked());
	}

	@Test
	public void tweetsAreListed() throws Exception {
		openDashboard(app, newSubscriber(false), "Aria Rose");
		app.click(R.id.dbcelebtweets);
		app.waitFor(SubscriberCelebTweets.class);
		// Waits for a known seeded tweet of Aria's to appear anywhere in the screen's text.
		app.until("tweets", () -> app.screenText().contains("Thank you Pune, what a night."));
	}

	@Test
	public void facebookPageOpensInTheWebView() throws Exception {
		JSONObject aria = Backend.login("ariarose", "aria1234");
		String page = "http://facebook.example/ariarose";
		// Gives Aria a Facebook page so the button opens the web view instead of a "not available"
		// dialog.
		Backend.call(aria, "PUT", "celebrities/101?facebook_fun_page=" + page, null);
		try {
			openDashboard(app, newSubscriber(false), "Aria Rose");
			app.click(R.id.dbcelebfbmsg);
			app.waitFor(WebViewClass.class);
			// Robolectric's shadow records the last URL the WebView loaded.
			assertEquals(page, shadowOf((WebView) app.find(R.id.webView)).getLastLoadedUrl());
			// A volume key press must not close the web view screen; after settling, that screen
			// must still be on top.
			app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			app.settle(100);
			assertTrue(app.current() instanceof WebViewClass);
		} finally {
			// The backend is shared by every test class: Aria keeps her seeded empty page.
			Backend.call(aria, "PUT", "celebrities/101?facebook_fun_page=", null);
		}
	}

	@Test
	public void celebrityWithoutTweetsOrFacebookPageSaysSo() throws Exception {
		// Vikram has no tweets and no Facebook page, so each button must answer with a dialog and
		// not a new screen.
		openDashboard(app, newSubscriber(false), "Vikram Dev");
		clickAndWaitFor(R.id.dbcelebtweets, "There are no Tweets of this Celebrity");
		// Closes the first dialog so the next click reaches the dashboard.
		app.click(R.id.button1);
		clickAndWaitFor(R.id.dbcelebfbmsg, "Facebook Page not available for this Celebrity");
		assertTrue(app.current() instanceof SubscriberDashboard);
	}

	@Test
	public void imageIsBoughtWithCreditsOnce() throws Exception {
		// Starts with 100 credits, so the balances checked below are 100 minus the price.
		JSONObject me = newSubscriber(true);
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.subdashboardimages);
		app.waitFor(SubscriberCelebImagesList.class);
		GridView grid = (GridView) app.find(R.id.gridView1);
		app.until("images", () -> grid.getChildCount() > 0);
		// Presses the buy button in the grid's first cell.
		AppDriver.cell(grid, 0, R.id.button1).performClick();
		assertEquals("5 Credit(s) are deducted for 1 Image of this Celebrity, Do you wish to buy the Image ?",
				app.dialogText());
		clickAndWaitFor(R.id.button1, app.current().getString(R.string.afterimgdown));
		// 100 credits minus the 5 from the dialog leaves 95.
		assertEquals(95, Backend.credits(me));
		app.click(R.id.button1);
		// A second tap on the same image must report that it was already downloaded instead of
		// offering it again.
		AppDriver.cell(grid, 0, R.id.button1).performClick();
		assertEquals(app.current().getString(R.string.imgalreadydownload), app.dialogText());
	}

	@Test
	public void videoIsBoughtThenPlays() throws Exception {
		JSONObject me = newSubscriber(true);
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.subdashboardvideos);
		app.waitFor(SubscriberVideosList.class);
		ListView list = (ListView) app.find(R.id.listView1);
		app.until("videos", () -> list.getChildCount() > 0);
		AppDriver.cell(list, 0, R.id.button1).performClick();
		assertEquals("10 Credit(s) are deducted for 1 Video of this Celebrity, Do you wish to buy the Video ?",
				app.dialogText());
		clickAndWaitFor(R.id.button1, app.current().getString(R.string.aftervideodown));
		// 100 minus the 10-credit video price leaves 90.
		assertEquals(90, Backend.credits(me));
		app.click(R.id.button1);
		// The URL is read from the screen's static list after the purchase, whose first entry must
		// now be marked purchased.
		String url = SubscriberVideosList.videosList.get(0).getVideoUrl();
		assertEquals("true", SubscriberVideosList.videosList.get(0).getPurchased());
		// Tapping the thumbnail of a purchased video opens the player, and its VideoView must be
		// given that same URL.
		AppDriver.cell(list, 0, R.id.thumbnaillogo).performClick();
		app.settle(300);
		app.waitFor(VideoViewPlayer.class);
		assertEquals(url, shadowOf((VideoView) app.find(R.id.videoView1)).getVideoURIString());
	}

	@Test
	public void newsListOpensTheNewsInDetail() throws Exception {
		openDashboard(app, newSubscriber(false), "Aria Rose");
		app.click(R.id.subdashboardNews);
		app.waitFor(SubscriberCelebNews.class);
		ListView list = (ListView) app.find(R.id.listView1);
		app.until("news", () -> list.getChildCount() > 0);
		// The title is read from the first row before the tap, so the detail screen can be checked
		// against it.
		String title = ((TextView) AppDriver.cell(list, 0, R.id.newstitle)).getText().toString();
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.waitFor(SubscriberNewsDetailView.class);
		app.until("the news", () -> title.equals(((TextView) app.find(R.id.newsTitle)).getText().toString()));
		assertTrue(((TextView) app.find(R.id.newscontent)).getText().length() > 0);
	}

	@Test
	public void giftsAreSentForCreditsAndTheCelebrityReceivesThem() throws Exception {
		JSONObject me = newSubscriber(true);
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.subdashboardVirtualGifts);
		app.waitFor(SubscriberVirtulaGifts.class);
		GridView grid = (GridView) app.find(R.id.gridView1);
		// Exactly three gifts are expected; the first two are checked, for 7 credits in total.
		app.until("gifts", () -> grid.getChildCount() == 3);
		AppDriver.cell(grid, 0, R.id.checkBox1).performClick();
		AppDriver.cell(grid, 1, R.id.checkBox1).performClick();
		app.click(R.id.button1);
		assertEquals("7 Credits will be deducted from your account. Confirm ?", app.dialogText());
		clickAndWaitFor(R.id.button1, "Successfully Sent..");
		// 100 minus 7 leaves 93.
		assertEquals(93, Backend.credits(me));

		JSONObject aria = Backend.login("ariarose", "aria1234");
		JSONArray gifts = Backend.json(aria, "celebrities/received_gifts").getJSONArray("virtualgifts").getJSONArray(0);
		int found = 0;
		for (int i = 0; i < gifts.length(); i++) {
			// Searches with the id in quotes, so an id such as "12" does not match inside "123";
			// both gifts sent must list this subscriber.
			if (gifts.getJSONObject(i).getJSONArray("Subscribersids").toString().contains("\"" + me.getString("user_id")
					+ "\"")) {
				found++;
			}
		}
		assertEquals(2, found);
	}

	@Test
	public void privateMessagesAreSentRepliedReadAndDeleted() throws Exception {
		JSONObject me = newSubscriber(true);
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.subdashboardpvtmsg);
		app.waitFor(SubscriberPvtMessages.class);
		// A new subscriber has no messages, so the list opens with this dialog, which is then
		// closed.
		app.until("no messages", () -> "No Messages available".equals(app.dialogText()));
		app.click(R.id.button1);
		shadowOf(app.current()).clickMenuItem(R.id.compose);
		app.settle(300);
		app.waitFor(SubComposePvtMsg.class);
		// Composing first shows the per-message price of 3 credits, which must be accepted before
		// typing.
		app.until("pricing", () -> ("3 Credit(s) are deducted for 250 characters to send a message to this Celebrity,"
				+ " Do you wish to continue?").equals(app.dialogText()));
		app.click(R.id.button1);
		app.type(R.id.editText1, "Hello");
		app.type(R.id.editText2, "Loved the show in Pune.");
		app.click(R.id.button1);
		assertEquals("3 Credits will be deducted from your account. Confirm ?", app.dialogText());
		// 100 minus 3 leaves 97, which the success dialog reports.
		clickAndWaitFor(R.id.button1, "Message Sent Success. Available Credits: 97");
		app.click(R.id.button1);
		app.waitFor(SubscriberPvtMessages.class);

		JSONObject aria = Backend.login("ariarose", "aria1234");
		JSONArray inbox = Backend.json(aria, "private_messages").getJSONArray("private_messages");
		// The newest entry of Aria's inbox is taken as the message just sent, and its sender must
		// be this subscriber.
		JSONObject sent = inbox.getJSONObject(inbox.length() - 1);
		assertEquals(me.getString("user_id"), sent.getString("subscriber_id"));
		// Aria replies through the backend with parent_id linking the reply to the sent message.
		Backend.call(aria, "POST", "private_messages", new JSONObject().put("id", me.getString("user_id")).put("title",
				"Re: Hello").put("body", "Thank you!").put("parent_id", sent.getString("id")));

		app.back();
		app.waitFor(SubscriberDashboard.class);
		// Back on the dashboard, the unread reply must show up in the messages label's count.
		app.until("unread count", () -> "MESSAGES (1)".equals(((TextView) app.find(R.id.textView7)).getText()
				.toString()));
		app.click(R.id.subdashboardpvtmsg);
		app.waitFor(SubscriberPvtMessages.class);
		ListView list = (ListView) app.find(R.id.listView1);
		app.until("the reply", () -> list.getChildCount() == 1);
		assertEquals("Re: Hello", ((TextView) AppDriver.cell(list, 0, R.id.celebMsg)).getText().toString());
		AppDriver.cell(list, 0, R.id.msgdetailonclick).performClick();
		app.waitFor(SubscriberPvtMsgReplyView.class);
		assertEquals("Thank you!", ((TextView) app.find(R.id.textView1)).getText().toString());

		app.back();
		app.waitFor(SubscriberPvtMessages.class);
		// After the reply has been opened, the second button's list must show it as a read
		// message, which is then selected and deleted.
		app.click(R.id.button2);
		app.until("the read message", () -> list.getChildCount() == 1);
		AppDriver.cell(list, 0, R.id.checkBox1).performClick();
		shadowOf(app.current()).clickMenuItem(R.id.delete);
		app.settle(300);
		clickAndWaitFor(R.id.button1, "Messages deleted Success");
		// After the delete, the backend must hold no private messages for the subscriber.
		assertEquals(0, Backend.json(me, "private_messages").getJSONArray("private_messages").length());
	}

	/** Two unread messages; the one opened first was deleted on another device meanwhile, so the list stays shown. */
	@Test
	public void messagesOpenedInTurnAreReadOnceAndSelectAllKeepsTheRows() throws Exception {
		JSONObject me = newSubscriber(false);
		JSONObject aria = Backend.login("ariarose", "aria1234");
		// Aria sends two messages through the backend before the subscriber opens the app.
		for (String title : new String[] { "First", "Second" }) {
			Backend.call(aria, "POST", "private_messages", new JSONObject().put("id", me.getString("user_id"))
					.put("title", title).put("body", title + " body"));
		}
		openDashboard(app, me, "Aria Rose");
		app.click(R.id.subdashboardpvtmsg);
		ListView list = (ListView) app.waitFor(SubscriberPvtMessages.class).findViewById(R.id.listView1);
		app.until("the messages", () -> list.getChildCount() == 2);
		JSONArray inbox = Backend.json(me, "private_messages").getJSONArray("private_messages");
		// Deletes the second inbox entry on the backend while the app still lists it, standing for
		// another device.
		Backend.call(me, "DELETE", "private_messages/destroy?ids=" + inbox.getJSONObject(1).getString("id"), null);
		// Opens the row of the message just deleted, so the screen must stay on the list.
		AppDriver.cell(list, 0, R.id.msgdetailonclick).performClick();
		app.settle(300);
		// Selecting all must keep both rows, as the title checks that follow show.
		app.click(R.id.checkBox1);
		assertEquals("Second", ((TextView) AppDriver.cell(list, 0, R.id.celebMsg)).getText().toString());
		assertEquals("First", ((TextView) AppDriver.cell(list, 1, R.id.celebMsg)).getText().toString());
		AppDriver.cell(list, 1, R.id.msgdetailonclick).performClick();
		app.waitFor(SubscriberPvtMsgReplyView.class);
		app.back();
		app.waitFor(SubscriberPvtMessages.class);
		app.click(R.id.button2);
		// After "First" is opened, the read tab's label must count two messages.
		assertEquals("Read(2)", ((TextView) app.find(R.id.button2)).getText().toString());
	}

	/** A dashboard that was closed no longer takes its celebrity's presence for the one now shown. */
	@Test
	public void closedDashboardLeavesTheSelectedCelebrityAlone() throws Exception {
		// Aria's device goes online first, so presence updates about her reach the app while her
		// dashboard is open.
		ChatJobsTest.ariaOnline();
		try {
			openDashboard(app, newSubscriber(false), "Aria Rose");
			app.back();
			showDashboard(app, "Vikram Dev");
		} finally {
			ChatJobsTest.ariaDevice.destroy(); // Aria goes offline
		}
		// Lets the offline presence event arrive after her dashboard has closed.
		app.settle(300);
		// The selected celebrity must still be Vikram (102), not changed by Aria's presence
		// change.
		assertEquals("102", SharedPreferencesData.getSelectedCelebObjectData(app.current()).getCelebID());
	}

	@Test
	public void emptyMessageAndNoGiftAreRefused() throws Exception {
		openDashboard(app, newSubscriber(true), "Aria Rose");
		app.click(R.id.subdashboardVirtualGifts);
		app.waitFor(SubscriberVirtulaGifts.class);
		// Sending with no gift checked gives only a toast, and no confirm dialog opens.
		app.click(R.id.button1);
		assertEquals("Please select Gifts", ShadowToast.getTextOfLatestToast());
		assertNull(app.dialogText());
		app.back();

		app.click(R.id.subdashboardpvtmsg);
		app.waitFor(SubscriberPvtMessages.class);
		shadowOf(app.current()).clickMenuItem(R.id.compose);
		app.settle(300);
		app.waitFor(SubComposePvtMsg.class);
		app.until("pricing", () -> app.dialogText() != null && app.dialogText().startsWith("3 Credit(s)"));
		app.click(R.id.button1);
		// A subject made only of a space counts as empty, and the empty message body fails as
		// well.
		app.type(R.id.editText1, " ");
		app.click(R.id.button1);
		assertEquals("Subject is required", String.valueOf(((EditText) app.find(R.id.editText1)).getError()));
		assertEquals("Message is required", String.valueOf(((EditText) app.find(R.id.editText2)).getError()));
		assertNull(app.dialogText());
	}

	@Test
	public void withTooFewCreditsNothingIsBoughtOrSent() throws Exception {
		// Starts with 0 credits, so each purchase below is refused after its confirm dialog.
		JSONObject me = newSubscriber(false);
		openDashboard(app, me, "Aria Rose");
		String refused = "Not enough credits. Please buy credits.";
		app.click(R.id.subdashboardimages);
		GridView grid = (GridView) app.waitFor(SubscriberCelebImagesList.class).findViewById(R.id.gridView1);
		app.until("images", () -> grid.getChildCount() > 0);
		AppDriver.cell(grid, 0, R.id.button1).performClick();
		clickAndWaitFor(R.id.button1, refused);
		app.click(R.id.button1);
		app.back();

		app.click(R.id.subdashboardvideos);
		ListView list = (ListView) app.waitFor(SubscriberVideosList.class).findViewById(R.id.listView1);
		app.until("videos", () -> list.getChildCount() > 0);
		AppDriver.cell(list, 0, R.id.button1).performClick();
		clickAndWaitFor(R.id.button1, refused);
		app.click(R.id.button1);
		app.back();

		app.click(R.id.subdashboardVirtualGifts);
		GridView gifts = (GridView) app.waitFor(SubscriberVirtulaGifts.class).findViewById(R.id.gridView1);
		app.until("gifts", () -> gifts.getChildCount() > 0);
		AppDriver.cell(gifts, 0, R.id.checkBox1).performClick();
		app.click(R.id.button1);
		// Gifts use their own refusal text, and the balance stays at 0 after all three attempts.
		clickAndWaitFor(R.id.button1, "Not enough credits. Available Credits: 0");
		assertEquals(0, Backend.credits(me));
	}

}
