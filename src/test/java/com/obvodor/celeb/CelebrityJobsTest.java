/*
 * Drives the celebrity side of the app from end to end under Robolectric. Each test signs in
 * through the login screen, then moves through the dashboard, side menu, dialogs and lists as a
 * person would, and checks the result through the backend's API as a subscriber sees it. One
 * AppDriver holds the running app, and the helpers near the top (home, drawer, dialog, ok, row,
 * tapItem, answer, takePicture) build every move from it, mostly ending in app.settle(300).
 * Subscribers and titles get System.nanoTime suffixes so tests do not collide on the shared
 * backend. Tests that repoint the server address or the default time zone put the old value back
 * in a finally block.
 */
package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimenix.celebnavigation.CelebAbout;
import com.mimenix.celebnavigation.CelebAboutAgeementView;
import com.mimenix.celebnavigation.CelebBlockUserList;
import com.mimenix.celebnavigation.CelebEarningHistory;
import com.mimenix.celebnavigation.CelebEarnings;
import com.mimenix.celebnavigation.CelebGallery;
import com.mimenix.celebnavigation.CelebHome;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.celebnavigation.CelebNews;
import com.mimenix.celebnavigation.CelebNewsDetailView;
import com.mimenix.celebnavigation.CelebNewsPost;
import com.mimenix.celebnavigation.CelebProfile;
import com.mimenix.celebnavigation.CelebPvtMessageDetailReply;
import com.mimenix.celebnavigation.CelebPvtMessages;
import com.mimenix.celebnavigation.CelebSayThanks;
import com.mimenix.celebnavigation.CelebTweetsDetailView;
import com.mimenix.celebnavigation.CelebVideoViewPlayer;
import com.mimenix.celebnavigation.CelebVirtualGifts;
import com.mimenix.celebnavigation.CelebWebView;
import com.mimenix.chatmodule.CelebrityChatRoomActivity;
import com.mimenix.videocallmodule.ProgressDialogActivity;
import com.obvodor.backend.BackendServer;
import com.quickblox.chat.QBChatService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Celebrity jobs J33-J42, each run from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CelebrityJobsTest {

	/**
	 * JUnit 4 makes a new instance of the class for each test method, so each test gets a driver
	 * of its own.
	 */
	AppDriver app = new AppDriver();

	@After
	public void tearDown() {
		// Runs after failing tests too, as @After does.
		app.close();
	}

	@Before
	public void setUp() {
		// Runs before the permissions and the chat reset, ahead of any sign-in or Backend call the
		// test makes.
		AppDriver.backend();
		// The person has granted what the dashboard and the picture pickers ask for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A new app process: no call-service login left from an earlier test.
		QBChatService.getInstance().destroy();
	}

	// ---- a person's moves ----

	/** Signs in as the celebrity through the login screen and waits for its dashboard. */
	void home(String user, String password) {
		// Reuses the sign-in steps of AccountJobsTest. The home fragment is awaited only once the
		// landing activity is current, so the dashboard views exist before a test reads them.
		AccountJobsTest.signIn(app, user, password);
		app.waitFor(CelebNavigationLanding.class);
		app.waitForFragment(CelebHome.class);
	}

	/** Opens the side menu with its icon (toggleMenu) and taps an item. */
	void drawer(int position) {
		((CelebNavigationLanding) app.current()).toggleMenu(null);
		// As the tests use them, positions are 0 home, 1 profile, 3 earnings, 5 about and 6 back
		// to the login screen. getChildAt reaches only items that are laid out, and j33 counts
		// seven in the menu.
		ListView menu = (ListView) app.find(R.id.navigation_listView);
		menu.performItemClick(menu.getChildAt(position), position, position);
		app.settle(300);
	}

	/** Taps OK (or Yes) in the dialog once it says the text given. */
	void ok(String text) {
		// R.id.button1 is taken as the dialog's positive button. Going through tap adds the 300 ms
		// settle after the click.
		tap(dialog(text).findViewById(R.id.button1));
	}

	/** The dialog on show once it says the text given. */
	Dialog dialog(String text) {
		// A one-element array lets the lambda hand back what it finds, since locals it captures
		// must be effectively final.
		Dialog[] shown = new Dialog[1];
		app.until("dialog " + text, () -> {
			// Dialogs that are dismissed or have no R.id.dialogTitle are skipped. The title must
			// equal the text exactly, and if several match, the last one in the shown list wins.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				TextView title = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialogTitle) : null;
				if (title != null && text.equals(title.getText().toString())) {
					shown[0] = dialog;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	/** A view of the screen (fragment) on show. */
	View view(int id) {
		// Searches only the current fragment's view. Views in the landing activity's own layout,
		// such as the menu or the calls panel, are reached with app.find instead.
		return app.fragment().getView().findViewById(id);
	}

	void tap(View view) {
		view.performClick();
		// The settle after the click gives posted work, such as a new dialog or fragment, time to
		// run before the next step looks at the screen.
		app.settle(300);
	}

	/** The row of a list on screen that shows the text, once it is there. */
	View row(int listId, String text) {
		View[] found = new View[1];
		app.until("row " + text, () -> {
			// The list is looked up again on every poll, so a replaced fragment is picked up, and
			// a null list just fails that poll. Only laid-out children are searched, so a row
			// scrolled out of view is not found.
			AbsListView list = (AbsListView) view(listId);
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				// The text must equal one of the strings AppDriver.texts collects from the row,
				// not just appear inside one.
				if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the item of a list that shows the text, as the list hands the tap to its listener. */
	void tapItem(int listId, String text) {
		View row = row(listId, text);
		AbsListView list = (AbsListView) view(listId);
		// getPositionForView maps the child back to its adapter position. performItemClick then
		// calls the list's item listener with that number as both position and id.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		app.settle(300);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Answers the camera or picker that the screen has just opened: the camera writes the picture to
	 * the place it was given, a picker hands back the file.
	 */
	void answer(byte[] content, String name) throws Exception {
		Activity landing = app.current();
		// Takes the last intent the landing activity started for a result, which is the camera or
		// picker the screen has just asked for.
		IntentForResult asked = shadowOf(landing).getNextStartedActivityForResult();
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		// With no EXTRA_OUTPUT, as for a picker, the bytes go to a cache file whose Uri becomes
		// the result's data. With one, as for the camera, they go to that Uri and the data stays
		// empty. takePicture passes no name, so it depends on the camera intent carrying an output
		// Uri.
		if (output == null) {
			File file = new File(landing.getCacheDir(), name);
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(content);
			}
			output = Uri.fromFile(file);
			data.setData(output);
		} else {
			try (OutputStream out = landing.getContentResolver().openOutputStream(output)) {
				out.write(content);
			}
		}
		// The result goes back as RESULT_OK, matched to the request by its intent, so the screen's
		// onActivityResult handles it as it would a real one.
		shadowOf(landing).receiveResult(asked.intent, Activity.RESULT_OK, data);
		app.settle(300);
	}

	/** Takes a picture with the camera from the popup on screen, and saves it in the crop screen. */
	void takePicture() throws Exception {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's imageView1 is the camera choice; pickVideo uses imageView2 for the picker.
		popup.findViewById(R.id.imageView1).performClick();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 48x32 PNG. j35 later decodes the stored avatar and expects the width of 48 to
		// have survived the crop and upload.
		ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		answer(png.toByteArray(), null);
		app.waitFor(CropImage.class);
		// Save is found by its label on the crop screen. Afterwards the landing activity comes
		// back to the front.
		tap(AppDriver.withText(app.current().getWindow().getDecorView(), "Save"));
		app.waitFor(CelebNavigationLanding.class);
	}

	// ---- a subscriber, through the backend's API ----

	/** A new verified subscriber with 100 credits, signed in through the backend: its login reply. */
	static JSONObject newFan() throws Exception {
		String name = "fan" + System.nanoTime();
		// The display name is set to the username. The login reply that comes back is the caller
		// passed to Backend.call, get and json in the tests.
		return Backend.newSubscriber(Backend.registration(name, "secret1", "919800000001").put("display_name", name),
				true);
	}

	static String message(JSONObject fan, String celebId, String title) throws Exception {
		// The body is "Body of " plus the title, which j38 reads back on the detail screen. The
		// raw response text is returned.
		return Backend.call(fan, "POST", "private_messages", new JSONObject().put("id", celebId).put("title", title)
				.put("body", "Body of " + title));
	}

	/** The threads that poll the dashboard's message count. */
	static long pollers() {
		// Counts the threads whose stack holds a doPvtCounter frame at the moment of the call. j34
		// compares this count before and after a round of screens.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				frame -> frame.getMethodName().equals("doPvtCounter"))).count();
	}

	/** In the gallery, opens the videos tab's upload and picks a small MP4 from outside the app. */
	void pickVideo() throws Exception {
		// R.id.button2 switches the gallery to its videos tab before the upload icon is used.
		tap(view(R.id.button2));
		app.click(R.id.uploadIcon);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.imageView2).performClick();
		// The file name has a nanoTime suffix so repeated picks do not reuse one cache file. The
		// content is 24 bytes, and j36 compares that to the stored video's size.
		answer(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm',
				'p', '4', '1' }, "clip" + System.nanoTime() + ".mp4");
	}

	/** Confirms the upload in the dialog that says the text, and the network drops while it runs. */
	void uploadOffline(String confirm) {
		// performClick without tap's settle, so the network is cut before the upload gets to run.
		dialog(confirm).findViewById(R.id.button1).performClick();
		// The value app.network returns is kept and handed back afterwards to bring the connection
		// back.
		NetworkInfo was = app.network(null);
		ok("No internet connection. Please check your network and try again.");
		// Once the no-internet dialog is confirmed, no progress dialog may still be showing.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
		app.network(was);
	}

	// ---- the jobs ----

	@Test
	public void j33LandingSwitchesTheCallServiceOnlineAndOffline() {
		home("ariarose", "aria1234");
		assertEquals("Aria", ((TextView) app.find(R.id.userName)).getText().toString());
		assertEquals(7, ((ListView) app.find(R.id.navigation_listView)).getCount());

		app.click(R.id.celebdashboardcalls);
		assertEquals(View.VISIBLE, app.find(R.id.callssetupLayout).getVisibility());
		// radio0 takes the celebrity online. It passes through ProgressDialogActivity and leaves
		// the chat service signed in as user 101, the id j34's message is sent to.
		app.click(R.id.radio0);
		app.waitFor(ProgressDialogActivity.class);
		ok(app.current().getString(R.string.onlinemsg));
		assertEquals(101, QBChatService.getInstance().getUser().getId().intValue());
		app.waitFor(CelebNavigationLanding.class);
		assertTrue(((RadioButton) app.find(R.id.radio0)).isChecked());

		app.click(R.id.radio1);
		// radio1 takes the celebrity offline, and the chat service must then be signed out.
		ok(app.current().getString(R.string.offlinemsg));
		assertFalse(QBChatService.getInstance().isLoggedIn());
		app.waitFor(CelebNavigationLanding.class);
		assertTrue(((RadioButton) app.find(R.id.radio1)).isChecked());
		// The first back only hides the calls panel. The second one asks whether to exit, and the
		// test ends once no activity is current.
		app.back();
		assertEquals(View.GONE, app.find(R.id.callssetupLayout).getVisibility());
		app.back();
		ok("Are you sure you want to exit?");
		app.until("exit", () -> app.current() == null);
	}

	@Test
	public void j34HomeShowsTheCelebrityAndNewMessagesAndOpensItsScreens() throws Exception {
		// The message is sent before sign-in so the first count can include it. Only the count's
		// format is checked, since other tests add messages on the same backend.
		message(newFan(), "101", "Hello Aria");
		home("ariarose", "aria1234");
		assertEquals("Aria", text(R.id.celebName));
		assertEquals("Mumbai", text(R.id.celebLocation));
		app.until("message count", () -> text(R.id.textView8).matches("MESSAGES \\(\\d+\\)"));
		// Baseline number of pollers. After each screen is opened and left, returning home must
		// not leave more pollers than this.
		long polling = pollers();

		app.click(R.id.dbcelebtweets);
		app.waitForFragment(CelebTweetsDetailView.class);
		row(R.id.listView1, "Thank you Pune, what a night.");
		app.back();
		app.click(R.id.dbcelebfbmsg);
		// Aria has no Facebook page, so this button only shows a dialog.
		ok("Facebook page Not found");
		int[] buttons = { R.id.dbclebprofile, R.id.celebdashboardimages, R.id.celebdashboardvideos,
				R.id.celebdashboardnews, R.id.celebdashboardvirtualgifts, R.id.celebdashboardpvtmsg };
		// Images and videos both open CelebGallery. asSubclass throws if a class here is not a
		// support Fragment.
		Class<?>[] screens = { CelebProfile.class, CelebGallery.class, CelebGallery.class, CelebNews.class,
				CelebVirtualGifts.class, CelebPvtMessages.class };
		for (int i = 0; i < buttons.length; i++) {
			app.waitForFragment(CelebHome.class);
			app.click(buttons[i]);
			app.waitForFragment(screens[i].asSubclass(Fragment.class));
			app.back();
		}
		app.waitForFragment(CelebHome.class);
		app.until("one poller of the message count", () -> pollers() <= polling);
		// The chat button starts a separate activity, so only the next started intent's class is
		// checked. No wait is needed.
		app.find(R.id.celebdashboardchat).performClick();
		assertEquals(CelebrityChatRoomActivity.class.getName(), shadowOf(app.current()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void homeStaysWhenTheMessageCountCannotBeFetched() {
		home("ariarose", "aria1234");
		app.click(R.id.dbclebprofile);
		app.waitForFragment(CelebProfile.class);
		// The app takes its server address from this property. Pointing it at an unused local port
		// makes the count fetch fail on the way back home.
		String shared = System.getProperty("celeb.server");
		// The server can't be reached when the dashboard fetches the count again.
		System.setProperty("celeb.server", "http://127.0.0.1:1");
		try {
			app.back();
			ok(app.current().getString(R.string.servererror));
		} finally {
			// Restored even when the error dialog never shows, so later tests reach the real
			// backend.
			System.setProperty("celeb.server", shared);
		}
		app.settle(300);
		// After the server error, the landing activity must still be current and its home fragment
		// must come back.
		assertTrue(app.current() instanceof CelebNavigationLanding);
		app.waitForFragment(CelebHome.class);
	}

	@Test
	public void j35ProfileIsEditedWithANewAvatarAndSaved() throws Exception {
		home("vikramdev", "vikram123");
		drawer(1);
		app.waitForFragment(CelebProfile.class);
		// Dates show as dd-MM-yyyy, and fields stay disabled until Edit is pressed.
		assertEquals("03-09-1985", text(R.id.registration_dobID));
		assertFalse(view(R.id.celebprofile_hobbies).isEnabled());

		app.click(R.id.editButton);
		((EditText) view(R.id.celebprofile_hobbies)).setText("Cricket, chess");
		((EditText) view(R.id.celebprofile_fbfanpage)).setText("https://facebook.example/vikramdev");
		tap(view(R.id.anniversarycalendarIcon));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so 2013, 0, 5 is 5 January 2013, which the
		// backend returns as 05-01-2013.
		picker.updateDate(2013, 0, 5);
		tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(view(R.id.choosefileLayout));
		takePicture();
		app.click(R.id.updateButton);
		ok(app.current().getString(R.string.profilupdatemsg));
		// Edit then cancel: the unsaved hobbies are dropped and the saved value comes back.
		app.click(R.id.editButton);
		((EditText) view(R.id.celebprofile_hobbies)).setText("Unsaved");
		app.click(R.id.cancelIcon);
		assertEquals("Cricket, chess", text(R.id.celebprofile_hobbies));

		// Read back as a new subscriber sees celebrity 102, so the check covers what the server
		// stored, not what the screen holds.
		JSONObject seen = Backend.json(newFan(), "subscribers/show_celebrity/102");
		assertEquals("Cricket, chess", seen.getString("hobbies"));
		assertEquals("05-01-2013", seen.getString("anniversary"));
		assertEquals("03-09-1985", seen.getString("dob"));
		String avatar = seen.getJSONObject("avatar").getString("original");
		// The avatar sits under the celebrity's profile-gallery path and decodes to the 48-pixel
		// width that takePicture produced.
		assertTrue(avatar, avatar.contains("/celeb-media/102/GAL-Profile/"));
		assertEquals(48, ImageIO.read(new ByteArrayInputStream(Backend.fetch(avatar))).getWidth());

		drawer(0);
		app.waitForFragment(CelebHome.class);
		app.click(R.id.dbcelebfbmsg);
		app.waitForFragment(CelebWebView.class);
		// The Facebook button now loads the page saved above in the web view instead of showing
		// the no-page dialog.
		assertEquals("https://facebook.example/vikramdev",
				shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
		// The backend is shared by every test class: Vikram keeps his seeded empty page.
		Backend.call(Backend.login("vikramdev", "vikram123"), "PUT", "celebrities/102?facebook_fun_page=", null);
	}

	@Test
	public void j36GalleryUploadsHidesPlaysAndDeletes() throws Exception {
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardimages);
		app.waitForFragment(CelebGallery.class);
		// galleryImages is a static list on CelebGallery. Waiting for a non-empty list means
		// Vikram must have at least one image before the uploads.
		app.until("gallery", () -> CelebGallery.galleryImages.size() > 0);
		int before = CelebGallery.galleryImages.size();
		// Two uploads, each waiting for the list to reach before + i. With 3 images to start, the
		// counts are 4 and then 5. count is a fresh local each pass because the lambda needs an
		// effectively final value.
		for (int i = 1; i <= 2; i++) {
			int count = before + i;
			app.click(R.id.uploadIcon);
			takePicture();
			ok("Do you want to Upload this Image");
			ok("Image added to your gallery");
			app.until("new image", () -> CelebGallery.galleryImages.size() == count);
		}
		// The first upload sits at index before, so uploads are appended. Two uploads of the same
		// picture must still get different URLs.
		String image = CelebGallery.galleryImages.get(before).getFullImageURL();
		assertTrue(Backend.fetch(image).length > 0);
		assertFalse(image.equals(CelebGallery.galleryImages.get(before + 1).getFullImageURL()));
		AbsListView grid = (AbsListView) view(R.id.gridView1);
		// Waits until the grid has a child for every image, so the new cell at index before is
		// laid out.
		app.until("grid", () -> grid.getChildCount() == before + 2);
		// The cell's button1 deactivates the image. After two confirmations its label reads
		// Activate.
		tap(AppDriver.cell(grid, before, R.id.button1));
		ok(app.current().getString(R.string.imgdeactive));
		ok(app.current().getString(R.string.imgafterdeactive));
		assertEquals("Activate", ((TextView) AppDriver.cell(grid, before, R.id.button1)).getText().toString());

		pickVideo();
		ok("Do you want to Upload this Video");
		ok("Video added to your gallery");
		app.until("new video", () -> CelebGallery.galleryVideos.size() > 0);
		String video = CelebGallery.galleryVideos.get(CelebGallery.galleryVideos.size() - 1).getFullVideoURL();
		// The stored video must be exactly the 24 bytes that pickVideo handed over.
		assertEquals(24, Backend.fetch(video).length);

		JSONObject fan = newFan();
		// Both lists are read as text by a new subscriber. The deactivated image must be hidden
		// from fans, and the new video must be shown.
		String shown = Backend.get(fan, "celebrities/102/images") + Backend.get(fan, "celebrities/102/videos");
		assertFalse(shown.contains(image));
		assertTrue(shown.contains(video));

		AbsListView videos = (AbsListView) view(R.id.listView1);
		app.until("video row", () -> videos.getChildCount() == CelebGallery.galleryVideos.size());
		// The last row is the new video, the same entry read from the end of galleryVideos above.
		View last = videos.getChildAt(videos.getChildCount() - 1);
		tap(last.findViewById(R.id.thumbnaillogo));
		CelebVideoViewPlayer player = app.waitForFragment(CelebVideoViewPlayer.class);
		// The player gets the video's URL in its arguments under "videoUrl".
		assertEquals(video, player.getArguments().getString("videoUrl"));
		app.back();
		app.waitForFragment(CelebGallery.class);
		// The list is looked up again after coming back from the player, because the gallery's
		// view is rebuilt.
		AbsListView again = (AbsListView) view(R.id.listView1);
		app.until("video row", () -> again.getChildCount() == CelebGallery.galleryVideos.size());
		tap(again.getChildAt(again.getChildCount() - 1).findViewById(R.id.deleteIcon));
		ok(app.current().getString(R.string.videodelete));
		ok(app.current().getString(R.string.videoafterdelete));
		// After the delete, the fan's video list must no longer hold the URL.
		assertFalse(Backend.get(fan, "celebrities/102/videos").contains(video));
	}

	@Test
	public void galleryUploadNeedsTheCameraAllowedToo() throws Exception {
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardimages);
		app.waitForFragment(CelebGallery.class);
		// Revoking these makes the upload ask for them. The request appears as an activity started
		// for a result, with the names in its extras.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity landing = app.current();
		app.find(R.id.uploadIcon).performClick();
		IntentForResult asked = shadowOf(landing).getNextStartedActivityForResult();
		String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		// The person allows the storage and refuses the camera.
		int[] results = new int[names.length];
		results[Arrays.asList(names).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
		// The shadow's grants are brought in line with the answer, so permission checks after the
		// result agree with it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Delivered the way the system returns a permission result: the names and their results as
		// extras.
		shadowOf(landing).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(
				PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(
				PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		app.settle(300);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// With the camera refused, no camera-or-gallery popup may be showing. A null popup means
		// none was ever opened.
		assertTrue(popup == null || !popup.isShowing());
	}

	@Test
	public void galleryUploadsEndTheirLoadingWhenTheNetworkDrops() throws Exception {
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardimages);
		app.waitForFragment(CelebGallery.class);
		app.click(R.id.uploadIcon);
		takePicture();
		// The image goes through the offline path first; the video then takes the same path from
		// the gallery's videos tab.
		uploadOffline("Do you want to Upload this Image");

		pickVideo();
		uploadOffline("Do you want to Upload this Video");
	}

	@Test
	public void j37NewsIsPostedListedReadAndRemoved() throws Exception {
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardnews);
		app.waitForFragment(CelebNews.class);
		// The test expects no news for Vikram at this point, so the list opens with this dialog.
		ok("No News Available");
		app.click(R.id.editButton);
		app.waitForFragment(CelebNewsPost.class);
		// Posting with an empty title must put an error on the title field.
		app.click(R.id.button1);
		assertTrue(((EditText) view(R.id.editText1)).getError() != null);
		String title = "Premiere " + System.nanoTime();
		app.type(R.id.editText1, title);
		// The body is HTML. The detail screen must show it as the trimmed plain text "See you at
		// the premiere." with the tags gone.
		app.type(R.id.editText2, "<p>See you at the <b>premiere</b>.</p>");
		app.click(R.id.button1);
		ok("News Posted Successfully");
		app.waitForFragment(CelebNews.class);
		tapItem(R.id.listView1, title);
		app.waitForFragment(CelebNewsDetailView.class);
		app.until("news detail", () -> text(R.id.newscontent).trim().equals("See you at the premiere."));

		JSONObject fan = newFan();
		JSONObject seen = Backend.json(fan, "celebrities/102/news");
		assertTrue(seen.toString(), seen.toString().contains(title));

		app.back();
		app.waitForFragment(CelebNews.class);
		// The row's expansionIcon removes the item after two confirmations.
		tap(row(R.id.listView1, title).findViewById(R.id.expansionIcon));
		ok("Do you want to Remove this News");
		ok("News removed");
		assertFalse(Backend.get(fan, "celebrities/102/news").contains(title));
	}

	@Test
	public void j38PrivateMessageIsReadRepliedAndDeleted() throws Exception {
		JSONObject fan = newFan();
		String title = "Question " + System.nanoTime();
		message(fan, "102", title);
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardpvtmsg);
		app.waitForFragment(CelebPvtMessages.class);
		tap(row(R.id.listView1, title).findViewById(R.id.msgdetailonclick));
		app.waitForFragment(CelebPvtMessageDetailReply.class);
		assertEquals("Body of " + title, text(R.id.textView1));
		// Sending an empty reply must flag editText2 before anything is posted.
		app.click(R.id.replyButton);
		app.click(R.id.sendButton);
		assertTrue(((EditText) view(R.id.editText2)).getError() != null);
		app.type(R.id.editText1, "Re: " + title);
		app.type(R.id.editText2, "Thanks for writing");
		app.click(R.id.sendButton);
		ok("Message Sent Successfully");
		app.waitForFragment(CelebPvtMessages.class);
		// The reply must reach the fan's inbox with the subject "Re: " plus the original title.
		assertTrue(Backend.get(fan, "private_messages").contains("Re: " + title));

		tap(view(R.id.button2));
		// After button2, the row's checkbox marks the message for the delete icon.
		tap(row(R.id.listView1, title).findViewById(R.id.checkBox1));
		app.click(R.id.deleteIcon);
		ok(app.current().getString(R.string.pvtdeletemsg));
		ok("Messages deleted Success");
		// Only laid-out rows are checked, after a longer settle so the reloaded list is in place.
		app.settle(500);
		AbsListView list = (AbsListView) view(R.id.listView1);
		for (int i = 0; i < list.getChildCount(); i++) {
			assertFalse(AppDriver.texts(list.getChildAt(i)).contains(title));
		}
	}

	@Test
	public void j39ReceivedGiftIsThankedToItsSenders() throws Exception {
		JSONObject fan = newFan();
		// The fan sends gift id 2 to celebrity 102 before sign-in, so the gift grid has at least
		// one cell.
		Backend.call(fan, "POST", "subscribers/send_gifts", new JSONObject().put("celebrity_id", "102").put("gift_ids",
				new JSONArray().put("2")));
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardvirtualgifts);
		app.waitForFragment(CelebVirtualGifts.class);
		AbsListView grid = (AbsListView) view(R.id.gridView1);
		app.until("gifts", () -> grid.getChildCount() > 0);
		tap(AppDriver.cell(grid, 0, R.id.button1));
		app.waitForFragment(CelebSayThanks.class);
		app.click(R.id.button1);
		// Sending with no text must put an error on the message field.
		assertTrue(((EditText) view(R.id.editText1)).getError() != null);
		app.click(R.id.template);
		Dialog templates = ShadowDialog.getLatestDialog();
		// Picks the template dialog's second radio button and confirms. The final check expects
		// its text, "Thanks for your support", in the fan's inbox.
		tap(((RadioGroup) templates.findViewById(R.id.radioGroup1)).getChildAt(1));
		tap(templates.findViewById(R.id.button1));
		app.click(R.id.button1);
		ok("Message Sent Success");
		app.waitForFragment(CelebVirtualGifts.class);
		assertTrue(Backend.get(fan, "private_messages").contains("Thanks for your support"));
	}

	@Test
	public void j40EarningsShowWhatSubscribersSpentPerDay() throws Exception {
		JSONObject fan = newFan();
		message(fan, "102", "Paid question");
		// Today's date in UTC, in dd-MM-uuuu form (for example 05-01-2013). It is used for the
		// backend query and for the day row on the earnings screen.
		String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-uuuu"));
		// UTC timestamp of the first usage record that this fan's paid message created today.
		String stamp = Backend.json(fan, "subscribers/usage_history_per_day?date=" + today).getJSONArray(
				"usagehistory").getJSONObject(0).getString("dateandtime");
		// The device is in India; the backend stamps its times in UTC.
		TimeZone zone = TimeZone.getDefault();
		// Set before sign-in, so the screens format times in India time, and put back in the
		// finally block.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			home("vikramdev", "vikram123");
			drawer(3);
			app.waitForFragment(CelebEarnings.class);
			View day = row(R.id.listView1, "Date: " + today);
			assertTrue(text(R.id.textView1).startsWith("Total Earned: Rs "));
			tap(day.findViewById(R.id.button1));
			app.waitForFragment(CelebEarningHistory.class);
			// The stamp is parsed as an ISO instant and shown in Kolkata time, UTC+5:30. For
			// example, 2013-01-05T20:00:00Z becomes 2013-01-06 01:30:00, which must match the
			// history row.
			List<String> paid = AppDriver.texts(row(R.id.listView1, "Date: " + Instant.parse(stamp).atZone(ZoneId.of(
					"Asia/Kolkata")).format(DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss"))));
			// One private message shows as Rs 1.40 earned under the feature "Private message".
			assertTrue(paid.toString(), paid.contains("Total Earned: Rs 1.40"));
			assertTrue(paid.contains("Feature: Private message"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void earningsShowNoEarlierTotalWhenNothingWasEarned() throws Exception {
		message(newFan(), "102", "Paid question");
		home("vikramdev", "vikram123");
		drawer(3);
		app.waitForFragment(CelebEarnings.class);
		// Waits until the total is no longer zero, so the screen has loaded an earlier, non-zero
		// total.
		app.until("a total", () -> !text(R.id.textView1).equals("Total Earned: Rs 0.00"));
		// Vikram signs in again where he has earned nothing yet: a backend fresh from the seed.
		BackendServer fresh = BackendServer.start(0, "stubs/backend-seed.json");
		String shared = System.getProperty("celeb.server");
		System.setProperty("celeb.server", "http://127.0.0.1:" + fresh.port());
		try {
			// Menu item 6 goes back to the login screen, where Vikram signs in against the fresh
			// server.
			drawer(6);
			app.waitFor(LoginActivity.class);
			app.type(R.id.username_ID, "vikramdev");
			app.type(R.id.password_ID, "vikram123");
			AccountJobsTest.press(app, "Sign In");
			app.waitForFragment(CelebHome.class);
			drawer(3);
			app.waitForFragment(CelebEarnings.class);
			// The one-second settle gives a stale earlier total time to show before the check that
			// it reads Rs 0.00.
			app.settle(1000);
			assertEquals("Total Earned: Rs 0.00", text(R.id.textView1));
		} finally {
			System.setProperty("celeb.server", shared);
			// The property is restored before the server stops, so the shared backend is in place
			// for the next test.
			fresh.stop();
		}
	}

	@Test
	public void j41BlockedSubscriberIsToldSoUntilUnblocked() throws Exception {
		JSONObject fan = newFan();
		String title = "Block me " + System.nanoTime();
		message(fan, "102", title);
		home("vikramdev", "vikram123");
		app.click(R.id.celebdashboardpvtmsg);
		app.waitForFragment(CelebPvtMessages.class);
		tap(row(R.id.listView1, title).findViewById(R.id.msgdetailonclick));
		app.waitForFragment(CelebPvtMessageDetailReply.class);
		app.click(R.id.blockuserButton);
		ok(app.current().getString(R.string.blockusermsg));
		ok("Successfully Block the User");
		// The blocked_by reply is read as text, and 102 must appear in it as a quoted JSON string.
		assertTrue(Backend.get(fan, "subscribers/blocked_by").contains("\"102\""));

		drawer(0);
		app.waitForFragment(CelebHome.class);
		app.click(R.id.celebblockusers);
		app.waitForFragment(CelebBlockUserList.class);
		String name = fan.getString("username");
		// Rows in the blocked list are found by the fan's username from its login reply.
		tap(row(R.id.listView1, name).findViewById(R.id.button1));
		ok(app.current().getString(R.string.unblockusermsg));
		ok("Successfully unblock the User");
		assertFalse(Backend.get(fan, "subscribers/blocked_by").contains("\"102\""));
	}

	@Test
	public void profileUpdateRefusesAMissingInvalidOrTakenEmail() throws Exception {
		home("vikramdev", "vikram123");
		drawer(1);
		app.waitForFragment(CelebProfile.class);
		app.click(R.id.editButton);
		EditText email = (EditText) view(R.id.registration_eMailID);
		// A single space counts as missing and gets the required-field error.
		email.setText(" ");
		app.click(R.id.updateButton);
		assertEquals("Email " + app.current().getString(R.string.errorsignurequired), email.getError().toString());
		// Refused on the device as an invalid address, with no server call needed.
		email.setText("vikram@stars");
		app.click(R.id.updateButton);
		assertEquals("Invalid Email", email.getError().toString());
		// Aria's address passes the format check, but the server refuses it as taken, and the
		// stored email stays Vikram's.
		email.setText("aria@stars.example");
		app.click(R.id.updateButton);
		ok("Email has already been taken");
		assertEquals("vikram@stars.example", Backend.json(newFan(), "subscribers/show_celebrity/102").getString(
				"email"));
	}

	@Test
	public void missingTweetsAndADeleteWithNoMessageChosenAreReported() throws Exception {
		String title = "Unchosen " + System.nanoTime();
		message(newFan(), "102", title);
		home("vikramdev", "vikram123");
		app.click(R.id.dbcelebtweets);
		// Vikram has no tweets, so the dialog shows and the dashboard stays in place.
		ok("No Tweets available");
		app.click(R.id.celebdashboardpvtmsg);
		app.waitForFragment(CelebPvtMessages.class);
		// Waits for the row so the list has loaded before delete is pressed with nothing ticked.
		row(R.id.listView1, title);
		app.click(R.id.deleteIcon);
		ok("Select at least one message to delete");
	}

	@Test
	public void j42AboutShowsTheAgreementsAndSendsContactUs() {
		home("ariarose", "aria1234");
		drawer(5);
		app.waitForFragment(CelebAbout.class);
		app.click(R.id.privacypolicylayout);
		app.waitForFragment(CelebAboutAgeementView.class);
		// Both agreements open the same view, told apart by the start of their text.
		assertTrue(text(R.id.textView1).startsWith("Privacy policy"));
		app.back();
		app.click(R.id.termslayout);
		app.waitForFragment(CelebAboutAgeementView.class);
		assertTrue(text(R.id.textView1).startsWith("Terms of service"));
		app.back();
		app.click(R.id.contactuslayout);
		app.waitForFragment(ContactUs.class);
		app.type(R.id.editText1, "Payout");
		app.type(R.id.editText2, "When are earnings paid?");
		app.click(R.id.button1);
		ok("Thank you. Your message has been sent.");
		// After the contact form is sent, the about screen must come back.
		app.waitForFragment(CelebAbout.class);
	}
}
