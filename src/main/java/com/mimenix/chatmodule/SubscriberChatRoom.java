/*
 * Runs a subscriber's paid chat session in one celebrity's multi-user XMPP room. Creation loads
 * the saved login and selected celebrity, then chains checks through AsyncTasks: the celebrity
 * must be online and must not have blocked the subscriber, the subscriber needs credits, a chat
 * price must exist, and the user must accept the cost. Accepting connects and joins the room in
 * the background. A reader thread and Smack callbacks turn incoming messages, kicks and moderator
 * grants into broadcasts, and an inner receiver handles them on the main thread. Each send first
 * charges one unit on the server and sends the text only once the reply reports the remaining
 * balance.
 */
package com.mimenix.chatmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.subscriberdashboard.SubscriberDashboard;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its own button taps and the emoji panel's picks and backspaces, all of which edit or read
 * chatText.
 */
public class SubscriberChatRoom extends ActionBarActivity implements OnClickListener,
		OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener {
	ListView lv;
	ActionBar actionBar;
	CelebChatAdapter adapter;
	SubCelebListDataBean subSelectedList;
	UserLoginDetailsBean userLoginDatainSubChat;
	FrameLayout smiliesLayout;
	EmojiconEditText chatText;
	TextView availableCredits;
	/**
	 * Credits charged and quantity for the "Chat message" feature; an empty credits string means
	 * no such price was found, and the chat is then refused.
	 */
	String celebquantitypricing = "", celebcreditspricing = "";
	/**
	 * Backs the list adapter directly; entries are added only in the receiver on the main thread,
	 * just before notifyDataSetChanged.
	 */
	ArrayList<ChatBean> subChatMessagesList = new ArrayList<ChatBean>();
	/**
	 * Set by the background connect task and cleared by the disconnect task; null before joining
	 * and after leaving.
	 */
	MultiUserChat subscriberMUC = null;
	XMPPConnection subscriberXMPPConn = null;
	boolean isSmiliesVisible = false;
	private ChatBroadCastReceiver receiver;
	/**
	 * Celebrity ids that have blocked this subscriber, refilled each time the blocked-by list is
	 * fetched.
	 */
	ArrayList<String> celebBlockedSubscribersList = new ArrayList<String>();
	RelativeLayout mainLayout;
	private String subscriberName, subscriberPassword, celebrityUserId,
			celebChatRoomName;
	private int subscriberUserId;
	/**
	 * Set true only by the moderator-granted broadcast; until then sendTextMessagetoXMPP refuses
	 * to send.
	 */
	boolean isModeratorGranted = false;
	/**
	 * Latest balance reported by the server, compared with the per-message price before each send.
	 */
	int totalAvailbleCredits = 0;
	/**
	 * Gates the notification sound; becomes true 5000 ms after the user accepts the chat cost.
	 */
	boolean isReadyToCall = false;
	Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chatlistview);
		// Keeps the screen on while the chat is open.
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		FontHelper.applyFont(this, findViewById(R.id.chatLayout), getResources()
				.getString(R.string.fonttype));
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Chat Room "
				+ " </font>"));

		userLoginDatainSubChat = SharedPreferencesData
				.getloginObjectData(SubscriberChatRoom.this);
		subSelectedList = SharedPreferencesData
				.getSelectedCelebObjectData(SubscriberChatRoom.this);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setDividerHeight(0);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.smiliesIcon).setOnClickListener(this);
		smiliesLayout = (FrameLayout) findViewById(R.id.emojicons);
		chatText = (EmojiconEditText) findViewById(R.id.editText1);
		availableCredits = (TextView) findViewById(R.id.avialcredits);
		// Stays hidden until a balance has been fetched.
		availableCredits.setVisibility(View.GONE);
		mainLayout = (RelativeLayout) findViewById(R.id.mainView);
		// The input area stays invisible until the user accepts the cost dialog.
		mainLayout.setVisibility(View.INVISIBLE);
		int maxLength = 50;
		// Caps each typed message at 50 characters.
		chatText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		// These must run before the server calls: the connection uses the ids and room name, and
		// the credit check uses the price.
		setSubscriberDetails();
		getCelebVideoCostDetails();
		setAdapter();
		setEmojiconFragment(false);
		// With no selected celebrity nothing further starts; with a status other than online, a
		// dialog closes the activity.
		if (subSelectedList != null) {
			if (subSelectedList.getStatus().equalsIgnoreCase("online")) {
				if (userLoginDatainSubChat != null) {
					if (Utils
							.checkisInterNetConnectionAvailable(SubscriberChatRoom.this)) {
						// Passes email and token to the blocked-by request; its result continues
						// the chain in checkUserHasBlockUserCeleb.
						new getCelebBlockSub()
								.execute(userLoginDatainSubChat.getEmail(),
										userLoginDatainSubChat.getUserToken());
					} else {
						CustomAlerts
								.displayNetworkErrorDialog(SubscriberChatRoom.this);
					}
				}
			} else {
				CustomAlerts
						.displayDialogFinishActivity(
								SubscriberChatRoom.this,
								getResources().getString(
										R.string.chatnotinonline));
			}
		}

	}

	/** Check whether this celebrity has blocked the subscriber or not */
	private void checkUserHasBlockUserCeleb() {
		// Case-insensitive id match, e.g. a list of 7 and 12 with celebrity id 12 sets the flag. A
		// match shows the block alert; otherwise the balance is fetched next.
		boolean isBlockUserCeleb = false;
		if (celebBlockedSubscribersList != null
				&& celebBlockedSubscribersList.size() > 0) {
			for (int i = 0; i < celebBlockedSubscribersList.size(); i++) {
				if (subSelectedList != null
						&& subSelectedList.getCelebID().equalsIgnoreCase(
								celebBlockedSubscribersList.get(i))) {
					isBlockUserCeleb = true;
				}
			}
		}
		if (isBlockUserCeleb) {
			CustomAlerts.displayCustomAlertDialog(SubscriberChatRoom.this,
					getResources().getString(R.string.chatblock));
		} else {
			if (Utils.checkisInterNetConnectionAvailable(SubscriberChatRoom.this)) {
				new getAvailableCredits().execute();
			} else {
				CustomAlerts.displayNetworkErrorDialog(SubscriberChatRoom.this);
			}
		}
	}

	private void setAdapter() {
		adapter = new CelebChatAdapter(SubscriberChatRoom.this,
				subChatMessagesList);
		lv.setAdapter(adapter);
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Puts the emoji grid, with useSystemDefault false, into the emoji frame; its visibility
		// is toggled separately.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(chatText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(chatText);
	}

	@Override
	public void onClick(View v) {
		// The send icon starts the price check; the smilies icon toggles the emoji panel and its
		// flag together.
		switch (v.getId()) {
		case R.id.imageView1:
			sendChatMessage();
			break;
		case R.id.smiliesIcon:
			if (isSmiliesVisible) {
				smiliesLayout.setVisibility(View.GONE);
				isSmiliesVisible = false;
			} else {
				smiliesLayout.setVisibility(View.VISIBLE);
				isSmiliesVisible = true;
			}
			break;
		default:
			break;
		}
	}

	private void getCelebVideoCostDetails() {
		if (SubscriberDashboard.celebrityPricingList != null) {
			// Scans every pricing entry, so when several are "Chat message" the last one wins;
			// when none match, both values stay empty.
			for (int i = 0; i < SubscriberDashboard.celebrityPricingList.size(); i++) {
				if (SubscriberDashboard.celebrityPricingList.get(i)
						.getFeature().equalsIgnoreCase("Chat message")) {
					celebquantitypricing = SubscriberDashboard.celebrityPricingList
							.get(i).getQuantity();
					celebcreditspricing = SubscriberDashboard.celebrityPricingList
							.get(i).getCredits();
				}
			}
		}
	}

	/**
	 * Asks the user to accept the stated cost; Yes connects to the room, No closes the activity.
	 */
	public void displayCustomAlertDialog(String text) {
		final Dialog dialog = new Dialog(SubscriberChatRoom.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(SubscriberChatRoom.this,
				dialog.findViewById(R.id.dialogLayout), getResources()
						.getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(text);
		TextView buttonTitle = (TextView) dialog.findViewById(R.id.textView1);
		TextView button2Title = (TextView) dialog.findViewById(R.id.textView2);
		RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Shows the input only after consent, so no message can be composed before the
				// cost is accepted.
				mainLayout.setVisibility(View.VISIBLE);
				if (Utils.checkisInterNetConnectionAvailable(SubscriberChatRoom.this)) {
					new connectAsync().execute();
				} else {
					CustomAlerts.displayNetworkErrorDialog(SubscriberChatRoom.this);
				}
				// Starts the sound delay even when there is no network.
				runAfterDelay();
			}
		});
		RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		// Stretches the dialog to full width with height fitting its content.
		LayoutParams lp = new LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/** Set subscriber and celebrity details to get in xmpp communication */
	private void setSubscriberDetails() {
		if (userLoginDatainSubChat != null) {
			subscriberPassword = userLoginDatainSubChat.getUserToken();
			// parseInt throws if the stored user id is not numeric.
			subscriberUserId = Integer.parseInt(userLoginDatainSubChat
					.getUserID());
			subscriberName = userLoginDatainSubChat.getUserName();
		}
		if (subSelectedList != null) {
			celebrityUserId = subSelectedList.getCelebID();
		}
		if (SubscriberDashboard.celebprofile != null) {
			// Falls back to the celebrity name when no chat room name is stored.
			if (SubscriberDashboard.celebprofile.getChat_room_name() != null) {
				celebChatRoomName = SubscriberDashboard.celebprofile
						.getChat_room_name();
			} else {
				celebChatRoomName = SubscriberDashboard.celebprofile
						.getCelebrity_name();
			}
		}
	}

	/** Create chat configuration by login subscriber to XMPP server */
	private void createChatConfiguration() throws SmackException, IOException {
		// The login name is the user id followed by "-1" on the chat domain, e.g. id 42 logs in as
		// 42-1; the token is the password.
		String username = subscriberUserId + "-1" + "@chat.example";
		try {
			// Set before connecting, so it stays true even if the connection fails.
			Utils.isChatRoomEnter = true;
			Context context = getApplicationContext();
			SmackAndroid.init(context);
			ConnectionConfiguration config = new ConnectionConfiguration(
					"chat.example", 5222);
			config.setDebuggerEnabled(false);
			// The connection fails unless it is encrypted.
			config.setSecurityMode(SecurityMode.required);
			subscriberXMPPConn = new XMPPTCPConnection(config);
			subscriberXMPPConn.connect();
			subscriberXMPPConn.login(username, subscriberPassword);
			// The reader thread starts before the room is joined; until subscriberMUC is set, each
			// of its calls returns at once.
			getOlderChatHistory();
			callAfterChatXMPPLogin();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/** Called after login subscriber to XMPP server */
	private void callAfterChatXMPPLogin() throws NoResponseException,
			XMPPErrorException, NotConnectedException {
		String username = subscriberUserId + "-1" + "@chat.example";
		// The room address is the chat room name on the muc subdomain, and the nickname is the
		// same login name.
		String room = celebChatRoomName + "@muc.chat.example";
		subscriberMUC = new MultiUserChat(subscriberXMPPConn, room);
		try {
			subscriberMUC.join(username);
		} catch (SmackException e) {
			e.printStackTrace();
		}
		// Accepts every subscription request by default.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
		Presence subscribe = new Presence(Presence.Type.subscribe);
		// Asks to subscribe to the celebrity's presence, using the same id-plus-"-1" naming.
		subscribe.setTo(celebrityUserId + "-1" + "@chat.example");
		subscriberXMPPConn.sendPacket(subscribe);
		handleXMPPStatusListeners();
	}

	/** Handle XMPP User status */
	private void handleXMPPStatusListeners() {
		// Smack calls these off the main thread, so the two handled events are broadcast and acted
		// on in the receiver.
		subscriberMUC.addUserStatusListener(new UserStatusListener() {

			@Override
			public void voiceRevoked() {

			}

			@Override
			public void voiceGranted() {

			}

			@Override
			public void ownershipRevoked() {

			}

			@Override
			public void ownershipGranted() {

			}

			@Override
			public void moderatorRevoked() {

			}

			@Override
			public void moderatorGranted() {
				// Lets the receiver unlock sending.
				Intent intent = new Intent();
				intent.setAction("USER_MODERATOR_GRANTED");
				sendBroadcast(intent);
			}

			@Override
			public void membershipRevoked() {

			}

			@Override
			public void membershipGranted() {
			}

			@Override
			public void kicked(String actor, String reason) {
				// Lets the receiver hide the input and show the block alert.
				Intent intent = new Intent();
				intent.setAction("USER_CELEB_KICKED");
				sendBroadcast(intent);
			}

			@Override
			public void banned(String actor, String reason) {

			}

			@Override
			public void adminRevoked() {

			}

			@Override
			public void adminGranted() {

			}
		});

	}

	/** Receiving XMPP status packets */
	private void setReceivePacketsData() {
		// Approves every incoming subscribe request by replying subscribed to its sender; the cast
		// holds because the filter passes only Presence packets.
		subscriberXMPPConn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(final Packet packet) {
				Presence newPresence = (Presence) packet;
				Presence.Type presenceType = newPresence.getType();
				final String fromId = newPresence.getFrom();
				if (presenceType == Presence.Type.subscribe) {
					Presence subscribed = new Presence(Presence.Type.subscribed);
					subscribed.setTo(fromId);
					try {
						subscriberXMPPConn.sendPacket(subscribed);
					} catch (NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}
		}, new PacketTypeFilter(Presence.class));
	}

	private void getOlderChatHistory() {
		// Calls getOldChatMessages repeatedly on its own thread, because nextMessage blocks until
		// the room delivers a message.
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					getOldChatMessages();
				}
			}
		}).start();
	}

	private void getOldChatMessages() {
		if (subscriberMUC != null) {
			final org.jivesoftware.smack.packet.Message oldMsg = subscriberMUC
					.nextMessage();
			// Skips messages with no subject or with an empty body, since the receiver needs a
			// sender name.
			if (oldMsg.getBody() != null && oldMsg.getSubject() != null
					&& !oldMsg.getBody().equalsIgnoreCase("")) {
				Intent updateAdapter = new Intent();
				updateAdapter.setAction("UPDATE_ADAPTER");
				// Limits delivery to this app's own package.
				updateAdapter.setPackage(getPackageName());
				updateAdapter.putExtra("message", oldMsg.getBody());
				updateAdapter.putExtra("senderName", oldMsg.getSubject());
				// The sender tag is the packet id, else the thread; if both are null, the extra is
				// absent and the receiver drops the message.
				if (oldMsg.getPacketID() != null) {
					updateAdapter.putExtra("messageFrom", oldMsg.getPacketID());
				} else if (oldMsg.getThread() != null) {
					updateAdapter.putExtra("messageFrom", oldMsg.getThread());
				}
				sendBroadcast(updateAdapter);
			}
		}
	}

	private void playBeepSound() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// A fresh ringtone is built on every call but plays only after the delay has passed.
		ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		if (isReadyToCall) {
			ringtone.play();
		}
	}

	private void runAfterDelay() {
		// The Handler is created on the main thread, so the flag is set there after 5000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isReadyToCall = true;
			}
		}, 5000);
	}

	/** Sending Chat message to XMPP server */
	private void sendChatMessage(String inputText) throws NotConnectedException {
		if (subscriberMUC != null) {
			try {
				// Subject carries name and id joined by %, e.g. name%42; the receiver splits on %
				// and shows only the name.
				String jidName = subscriberName + "%" + subscriberUserId;
				org.jivesoftware.smack.packet.Message message = subscriberMUC
						.createMessage();
				message.setBody(inputText);
				message.setSubject(jidName);
				// Tags outgoing messages as the subscriber's; the receiver beeps only for the tag
				// CELEB, so these never beep.
				message.setPacketID("SUBSC");
				message.setThread("SUBC");
				subscriberMUC.sendMessage(message);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
	}

	private void registerReceiver() {
		receiver = new ChatBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATE_ADAPTER");
		filter.addAction("CALL_UPDATE_CHAT_CREDITS");
		filter.addAction("UPDATE_CREDITS_SEND_MSG");
		filter.addAction("USER_CELEB_KICKED");
		filter.addAction("USER_MODERATOR_GRANTED");
		// Only broadcasters holding the given permission can reach this receiver.
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	/** Scroll the list down to the last message */
	private void scrollDown() {
		// Guards the empty list, where count - 1 would be -1.
		if (lv != null && lv.getCount() != 0)
			lv.setSelection(lv.getCount() - 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onStart, so broadcasts sent while the activity is stopped are not received.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving and disconnecting involve network calls, so they run off the main thread.
		new disconnectFromXMPP().execute();
	}

	private class ChatBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("UPDATE_ADAPTER")) {
				if (intent.getStringExtra("message") != null
						&& intent.getStringExtra("senderName") != null
						&& intent.getStringExtra("messageFrom") != null) {
					String message = intent.getStringExtra("message");
					String jidsList = intent.getStringExtra("senderName");
					String messageFrom = intent.getStringExtra("messageFrom");
					// For example name%42 becomes name; a subject without % is shown whole.
					if (jidsList.contains("%")) {
						String jids[] = jidsList.split("%");
						ChatBean newList = new ChatBean(message, jids[0],
								messageFrom);
						subChatMessagesList.add(newList);
					} else {
						ChatBean newList = new ChatBean(message, jidsList,
								messageFrom);
						subChatMessagesList.add(newList);
					}
					if (messageFrom.equalsIgnoreCase("CELEB")) {
						playBeepSound();
					}
				}
				// Refreshes and scrolls even when the extras were missing.
				adapter.notifyDataSetChanged();
				scrollDown();
			} else if (action.equals("CALL_UPDATE_CHAT_CREDITS")) {
				// Charges one message on the server; the reply decides whether the text is sent.
				new updateCreditsAsycTask().execute();
			} else if (action.equals("UPDATE_CREDITS_SEND_MSG")) {
				if (intent.getStringExtra("myAvailableCredits") != null) {
					String availCredits = intent
							.getStringExtra("myAvailableCredits");
					availableCredits.setText("Balance Credits: "
							+ availCredits);
					availableCredits.setVisibility(View.VISIBLE);
					// By now the server has deducted the charge. A balance below 1 hides the input
					// and offers a purchase; otherwise the current trimmed text is sent and the
					// field cleared.
					if (Integer.parseInt(availCredits) < 1) {
						mainLayout.setVisibility(View.GONE);
						displayNotEnoughCredits();
					} else {
						try {
							sendChatMessage(chatText.getText().toString()
									.trim());
							chatText.setText("");
						} catch (NotConnectedException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (action.equals("USER_CELEB_KICKED")) {
				// Makes the dashboard fetch the blocked list again.
				SubscriberDashboard.getUpdateCelebBlockSubscribersList = true;
				mainLayout.setVisibility(View.GONE);
				CustomAlerts.displayCustomAlertDialog(SubscriberChatRoom.this,
						getResources().getString(R.string.chatblock));
			} else if (action.equals("USER_MODERATOR_GRANTED")) {
				// Unlocks sending for the rest of this activity.
				isModeratorGranted = true;
			}

		}

	}

	/** Create chat configuration by login subscriber to XMPP server */
	class connectAsync extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Keeps a loading dialog up while connecting and logging in.
			dialog = Utils.showLoadingDialog(SubscriberChatRoom.this);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				createChatConfiguration();
			} catch (SmackException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Set whatever the outcome of the connection.
			SubscriberLandingPage.isRequiredToLoginQBChat = true;
			// A null or unjoined room means connecting or joining failed; the activity closes
			// after the error dialog.
			if (subscriberMUC == null || !subscriberMUC.isJoined()) {
				CustomAlerts.displayDialogFinishActivity(SubscriberChatRoom.this,
						getResources().getString(R.string.servererror));
				return;
			}
			// Presence approval is added only after a successful join.
			setReceivePacketsData();
			scrollDown();
		}
	}

	/** Get the list of celebrities who blocked this subscriber */
	private class getCelebBlockSub extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberChatRoom.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// GET request authenticated by the email and token passed to execute.
			String url = "https://chatserver.example/api/v1/subscribers/blocked_by";
			return HttpPostConnection.httpNormalGetMethodCall(url,
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// The list is cleared only for a non-null response. With a null result, the
				// previous list (empty on first load) is checked instead.
				celebBlockedSubscribersList.clear();
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray jsonArray = jsonObj
							.getJSONArray("celebrityprofileids");
					for (int i = 0; i < jsonArray.length(); i++) {
						celebBlockedSubscribersList.add(jsonArray.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the fetch succeeded.
			checkUserHasBlockUserCeleb();
		}
	}

	/** Handle the credits spent response and update the available credits */
	private void updateHnadleUpdateResponseData(String response) {
		int totlacredits;
		try {
			JSONObject json = new JSONObject(response);
			// Acts only when success is the string "1" and a balance is present.
			if (json.has("success")) {
				if (json.getString("success").equalsIgnoreCase("1")) {
					if (json.has("availablecredits")) {
						Intent mychatCredits = new Intent();
						mychatCredits.setAction("UPDATE_CREDITS_SEND_MSG");
						mychatCredits.putExtra("myAvailableCredits", ""
								+ json.getString("availablecredits"));
						// Sends the balance to the receiver, which sends the pending message or
						// blocks further sends.
						sendBroadcast(mychatCredits);
						String creditsAvail = json.getString("availablecredits");
						totlacredits = Integer.parseInt(creditsAvail);
						// Stores the balance for the next price check.
						totalAvailbleCredits = totlacredits;
						availableCredits.setText("Balance Credits: "
								+ creditsAvail);
						availableCredits.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Display custom dialog to buy more credits */
	private void displayNotEnoughCredits() {
		final Dialog dialog = new Dialog(SubscriberChatRoom.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		FontHelper.applyFont(SubscriberChatRoom.this,
				dialog.findViewById(R.id.dialogLayout), getResources()
						.getString(R.string.fonttype));
		TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
		tv.setText(getResources().getString(R.string.creditsnotavil));
		TextView buttonTitle = (TextView) dialog.findViewById(R.id.textView1);
		TextView button2Title = (TextView) dialog.findViewById(R.id.textView2);
		RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Yes");
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SubscriberLandingPage.isRequiredToCallBuyCredits = true;
				dialog.dismiss();
				finish();
				// Also closes the dashboard activity it references.
				SubscriberDashboard.dbAct.finish();
			}
		});
		RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
		button2Title.setText("No");
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LayoutParams lp = new LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel and only then leaves the activity.
		if (isSmiliesVisible) {
			smiliesLayout.setVisibility(View.GONE);
			isSmiliesVisible = false;
		} else {
			super.onBackPressed();
		}
	}

	/** Get the subscriber's available credits */
	private class getAvailableCredits extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberChatRoom.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "https://chatserver.example/api/v1/subscribers/credits";
			String response = null;
			// Without login data the response stays null.
			if (userLoginDatainSubChat != null) {
				response = HttpPostConnection.httpNormalGetMethodCall(url,
						userLoginDatainSubChat.getEmail(),
						userLoginDatainSubChat.getUserToken());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// With a null result no dialog appears and the input stays hidden.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("availablecredits")) {
						String remcredits = json.getString("availablecredits");
						availableCredits.setText("Balance Credits: "
								+ remcredits);
						availableCredits.setVisibility(View.VISIBLE);
						int totlacredits = Integer.parseInt(remcredits);
						totalAvailbleCredits = totlacredits;
						// A balance below 1 offers to buy credits instead of the cost dialog.
						if (totlacredits < 1) {
							displayNotEnoughCredits();
						} else {
							// For example, credits "2" and quantity "1" ask whether 2 Credit(s)
							// may be deducted to 1 chat; with no price, the activity closes.
							if (!celebcreditspricing.equalsIgnoreCase("")) {
								displayCustomAlertDialog(celebcreditspricing
										+ " Credit(s) are deducted to "
										+ celebquantitypricing
										+ " chat with this Celebrity, Do you wish to continue?");
							} else {
								CustomAlerts.displayDialogFinishActivity(
										SubscriberChatRoom.this,
										getResources().getString(
												R.string.nopricingfeature));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Disconnect with XMPP */
	private class disconnectFromXMPP extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Leaves the room before closing the connection, and nulls each field once it is
				// released.
				if (subscriberMUC != null && subscriberMUC.isJoined()) {
					subscriberMUC.leave();
					subscriberMUC = null;
				}
				if (subscriberXMPPConn != null
						&& subscriberXMPPConn.isConnected()) {
					subscriberXMPPConn.disconnect();
					subscriberXMPPConn = null;
				}
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/** Check whether the available credits cover the celebrity cost */
	private boolean calculateCelebPricingFiveSec(String celebcost,
			int availbleCredits) {
		// parseInt of the price string, e.g. price "2" with 5 credits is eligible, while price "3"
		// with 2 credits is not.
		int celebcostRs = Integer.parseInt(celebcost);
		boolean isSubscriberEligible = false;
		if (celebcostRs <= availbleCredits) {
			isSubscriberEligible = true;
		} else {
			isSubscriberEligible = false;
		}
		return isSubscriberEligible;
	}

	private void sendChatMessage() {
		// Compares the per-message price with the last known balance before anything is charged.
		if (calculateCelebPricingFiveSec(celebcreditspricing,
				totalAvailbleCredits)) {
			sendTextMessagetoXMPP();
		} else {
			displayNotEnoughCredits();
		}
	}

	private void sendTextMessagetoXMPP() {
		// Without the moderator grant, a dialog closes the activity instead of sending.
		if (isModeratorGranted) {
			// Empty or whitespace-only text is ignored.
			if (!chatText.getText().toString().trim().equalsIgnoreCase("")) {
				if (Utils
						.checkisInterNetConnectionAvailable(SubscriberChatRoom.this)) {
					Intent updateAdapter = new Intent();
					// Goes through the receiver, which starts the charging task.
					updateAdapter.setAction("CALL_UPDATE_CHAT_CREDITS");
					sendBroadcast(updateAdapter);
				} else {
					CustomAlerts
							.displayNetworkErrorDialog(SubscriberChatRoom.this);
				}
			}
		} else {
			CustomAlerts.displayDialogFinishActivity(SubscriberChatRoom.this,
					getResources().getString(R.string.chatnotinonline));
		}
	}

	/** update credits spend to the chat */
	private class updateCreditsAsycTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONObject json = new JSONObject();
			try {
				// Charges one unit of the "Chat message" feature for this celebrity.
				json.put("celebrity_id", "" + celebrityUserId);
				json.put("feature", "Chat message");
				json.put("timeorqty", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String response = null;
			// Without login data no request is made and the result is null.
			if (userLoginDatainSubChat != null) {
				String url = "https://chatserver.example/api/v1/subscribers/spent";
				response = HttpPostConnection.jsonPostServiceEmailTokenCall(
						url, json, userLoginDatainSubChat.getEmail(),
						userLoginDatainSubChat.getUserToken());
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response leaves the balance and the pending text unchanged.
			if (result != null) {
				updateHnadleUpdateResponseData(result);
			}
		}

	}

}
