package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenix.celebnavigation.CelebHome;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.chatmodule.ChatBlockUsersListAdapter;
import com.mimenix.chatmodule.CelebrityChatRoomActivity;
import com.mimenix.chatmodule.SubscriberChatRoom;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscribernaviagtion.SubscriberBuyCredits;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Chat room jobs against the running prosody (stubs/prosody/start.sh) and the backend replacement; the
 * other side of the room is a Smack connection of the test, as the other user's device.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	static final String ROOM = "ariaroom@muc.chat.example";

	AppDriver app = new AppDriver();
	List<XMPPConnection> devices = new ArrayList<>();

	@Before
	public void setUp() {
		AppDriver.backend();
		// The person has granted what the celebrity's dashboard asks for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.MODIFY_AUDIO_SETTINGS);
		// The device has a notification sound, which both rooms play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@After
	public void tearDown() throws Exception {
		for (XMPPConnection device : devices) {
			device.disconnect();
		}
		if (ariaDevice != null) {
			ariaDevice.destroy();
			ariaDevice = null;
		}
	}

	/** A new verified subscriber with 100 credits or none, signed in through the backend; its password is "pass1234". */
	static JSONObject newSubscriber(boolean withCredits) throws Exception {
		String name = "chatfan" + System.nanoTime() % 1000000000;
		return Backend.newSubscriber(Backend.registration(name, "pass1234", "919800000000").put("name", "Fan " + name),
				withCredits);
	}

	/** The user's other device in the room, logged in to prosody and joined under the nick the app uses. */
	MultiUserChat joinRoom(JSONObject user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("chat.example", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		XMPPConnection device = new XMPPTCPConnection(config);
		devices.add(device);
		device.connect();
		String jid = user.getString("user_id") + "-1@chat.example";
		device.login(jid, user.getString("user_token"));
		MultiUserChat muc = new MultiUserChat(device, ROOM);
		muc.createOrJoin(jid);
		return muc;
	}

	static Message message(MultiUserChat muc, String body, String subject, String id) {
		Message m = muc.createMessage();
		m.setBody(body);
		m.setSubject(subject);
		m.setPacketID(id);
		return m;
	}

	/** The next message in the room with this body, skipping the room's history and others. */
	static Message receive(MultiUserChat muc, String body) {
		for (Message m = muc.nextMessage(10000); m != null; m = muc.nextMessage(10000)) {
			if (body.equals(m.getBody())) {
				return m;
			}
		}
		throw new AssertionError("no message " + body);
	}

	/** Aria's video-call device: online, it confirms the subscribers who ask to see its presence. */
	static QBChatService ariaDevice;

	static void ariaOnline() {
		QBChatService device = ariaDevice = new QBChatService();
		QBUser aria = new QBUser("ariarose", "aria1234");
		aria.setId(101);
		device.login(aria, new QBEntityCallback<Void>() {
			public void onSuccess() {
				device.getRoster().addSubscriptionListener(asker -> {
					try {
						device.getRoster().confirmSubscription(asker);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				});
			}

			public void onSuccess(Void result, android.os.Bundle params) {
			}

			public void onError(List<String> errors) {
			}
		});
	}

	/** From the home list, taps Aria once it shows her online, then the dashboard's chat button. */
	void openAriasChat() {
		app.tapCelebrity("Aria Rose", true);
		app.until("the pricing", () -> !SubscriberDashboard.celebrityPricingList.isEmpty() && app.dialogText() == null);
		app.click(R.id.subdashboardchat);
		app.waitFor(SubscriberChatRoom.class);
	}

	/** J43: Aria opens her room, chats with a subscriber's device, blocks it from the chat and leaves. */
	@Test
	public void celebrityOwnsHerRoomChatsAndBlocksASubscriber() throws Exception {
		JSONObject fan = newSubscriber(false);
		String fanId = fan.getString("user_id"), name = fan.getString("username");
		AccountJobsTest.signIn(app, "ariarose", "aria1234");
		app.waitFor(CelebNavigationLanding.class);
		app.waitForFragment(CelebHome.class);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		app.click(R.id.celebdashboardchat);
		CelebrityChatRoomActivity room = app.waitFor(CelebrityChatRoomActivity.class);
		app.until("the room joined", () -> CelebrityChatRoomActivity.celebrityMUC != null
				&& CelebrityChatRoomActivity.celebrityMUC.isJoined() && app.dialogText() == null);
		System.setOut(out);
		assertFalse("her sign-in to the chat server is logged", log.toString().contains("<auth "));

		MultiUserChat fanSide = joinRoom(fan);
		List<Packet> seen = new CopyOnWriteArrayList<>();
		fanSide.addParticipantListener(seen::add);
		// The screen goes off and on again.
		app.stack.get(app.stack.size() - 1).pause().stop().restart().resume();
		app.until("the room back", () -> app.dialogText() == null);
		fanSide.sendMessage(message(fanSide, "Hi Aria from " + name, "Fan%" + fanId, "SUBSC"));
		app.until("the fan's message", () -> app.screenText().contains("Hi Aria from " + name));
		assertFalse("Aria left her room", seen.stream().anyMatch(p -> ((Presence) p).getType() == Presence.Type.unavailable));

		EditText field = (EditText) room.findViewById(R.id.editText1);
		field.setText("Welcome " + name + " ");
		field.setSelection(field.length());
		app.click(R.id.smiliesIcon);
		ViewGroup keyboard = (ViewGroup) ((ViewGroup) room.findViewById(R.id.emojicons)).getChildAt(0);
		((AbsListView) keyboard.getChildAt(1)).performItemClick(null, 0, 0);
		app.click(R.id.imageView1);
		assertEquals("Aria Rose", receive(fanSide, "Welcome " + name + " \uD83D\uDE00").getSubject());

		app.click(R.id.participantsList);
		ListView people = (ListView) room.findViewById(R.id.navigation_listView);
		ChatBlockUsersListAdapter adapter = (ChatBlockUsersListAdapter) people.getAdapter();
		assertEquals(fanId, adapter.getItem(0));
		adapter.getView(0, null, people).findViewById(R.id.layoutright).performClick();
		assertEquals(room.getString(R.string.blockusermsg), app.dialogText());
		app.click(R.id.button1);
		String nick = ROOM + "/" + fanId + "-1@chat.example";
		app.until("the fan kicked and blocked", () -> CelebrityChatRoomActivity.celebrityMUC.getOccupant(nick) == null
				&& "Successfully block the User".equals(app.dialogText()));
		assertTrue(Backend.get(fan, "subscribers/blocked_by").contains("\"101\""));

		app.click(R.id.closeIcon);
		app.until("the room left", () -> CelebrityChatRoomActivity.celebrityMUC == null);
	}

	/** J43: when the chat server refuses her login (she signed in again on another device), she is told so. */
	@Test
	public void celebrityIsToldWhenTheChatServerRefusesHerLogin() throws Exception {
		AccountJobsTest.signIn(app, "ariarose", "aria1234");
		app.waitForFragment(CelebHome.class);
		Backend.login("ariarose", "aria1234");
		app.click(R.id.celebdashboardchat);
		app.waitFor(CelebrityChatRoomActivity.class);
		app.until("the error", () -> app.current().getString(R.string.servererror).equals(app.dialogText()));
		app.click(R.id.button1);
		app.waitFor(CelebNavigationLanding.class);
	}

	/**
	 * J31: a subscriber enters Aria's room, pays for a message that reaches her device, and sees her reply;
	 * J43 on his side: once Aria blocks him as her room's Participants does, he is told so and pays no more.
	 */
	@Test
	public void subscriberChatsInTheCelebritysRoomIsChargedAndIsToldWhenBlocked() throws Exception {
		JSONObject fan = newSubscriber(true);
		String fanId = fan.getString("user_id"), name = fan.getString("username");
		MultiUserChat ariaSide = joinRoom(Backend.login("ariarose", "aria1234"));
		// Aria's room sends its configuration on each entry; a room new on the server opens only then.
		ariaSide.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));

		ariaOnline();
		AccountJobsTest.signIn(app, fan.getString("username"), "pass1234");
		openAriasChat();
		app.until("the price", () -> String.valueOf(app.dialogText()).startsWith("1 Credit(s) are deducted"));
		app.click(R.id.button1);
		app.until("the fan in the room", () -> ariaSide.getOccupant(ROOM + "/" + fanId + "-1@chat.example") != null
				&& app.dialogText() == null);
		// As Aria's room does for each who joins.
		ariaSide.grantModerator(fanId + "-1@chat.example");
		app.settle(1000);
		app.type(R.id.editText1, "Hello Aria from " + name);
		app.click(R.id.imageView1);
		assertEquals(name + "%" + fanId, receive(ariaSide, "Hello Aria from " + name).getSubject());
		app.until("the balance", () -> "Balance Credits: 99".equals(
				((TextView) app.find(R.id.avialcredits)).getText().toString()));

		ariaSide.sendMessage(message(ariaSide, "Thanks " + name, "Aria Rose", "CELEB"));
		app.until("Aria's reply", () -> app.screenText().contains("Thanks " + name));

		Backend.call(Backend.login("ariarose", "aria1234"), "POST", "celebrities/block?subscriber_id=" + fanId, null);
		ariaSide.kickParticipant(fanId + "-1@chat.example", fanId + "-1@chat.example");
		app.until("blocked", () -> app.current().getString(R.string.chatblock).equals(app.dialogText()));
		app.click(R.id.button1);
		assertEquals(View.GONE, app.find(R.id.mainView).getVisibility());
		assertEquals(99, Backend.credits(fan));
	}

	/** J31: when the chat server refuses the subscriber's login (he signed in again elsewhere), he is told so. */
	@Test
	public void subscriberIsToldWhenTheChatServerRefusesHisLogin() throws Exception {
		JSONObject fan = newSubscriber(true);
		ariaOnline();
		AccountJobsTest.signIn(app, fan.getString("username"), "pass1234");
		Backend.login(fan.getString("username"), "pass1234");
		openAriasChat();
		app.until("the price", () -> String.valueOf(app.dialogText()).startsWith("1 Credit(s) are deducted"));
		app.click(R.id.button1);
		app.until("the error", () -> app.current().getString(R.string.servererror).equals(app.dialogText()));
		app.click(R.id.button1);
		app.waitFor(SubscriberDashboard.class);
	}

	/** J31 paths: no credits offers to buy them; once Aria blocks the subscriber, it can't enter. */
	@Test
	public void subscriberWithoutCreditsIsOfferedThemAndABlockedOneCannotEnter() throws Exception {
		JSONObject fan = newSubscriber(false);
		ariaOnline();
		AccountJobsTest.signIn(app, fan.getString("username"), "pass1234");
		openAriasChat();
		app.until("no credits", () -> app.current().getString(R.string.creditsnotavil).equals(app.dialogText()));
		app.click(R.id.button1);
		app.waitFor(SubscriberLandingPage.class);
		app.waitForFragment(SubscriberBuyCredits.class);

		Backend.call(Backend.login("ariarose", "aria1234"), "POST", "celebrities/block?subscriber_id="
				+ fan.getString("user_id"), null);
		app = new AppDriver();
		app.launch(null);
		openAriasChat();
		app.until("blocked", () -> app.current().getString(R.string.chatblock).equals(app.dialogText()));
	}
}
