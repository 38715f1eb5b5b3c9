/*
 * Runs one group chat room for the logged-in celebrity account over XMPP, with a message list, an
 * emoji picker and a slide-out panel of participants. On resume it builds the list adapter and
 * reads login and profile data from shared preferences. When no connection object exists yet, a
 * background task logs in, creates or joins the room, configures it and grants moderator rights to
 * occupants. A thread drains room history until that task finishes, and a groupchat packet
 * listener then takes live messages. Both paths send an UPDATE_ADAPTER broadcast, whose receiver
 * appends the message, records the sender once setup is done and beeps for other people's
 * messages.
 */
package com.mimenix.chatmodule;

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
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.mimenix.celeb.utils.ChatSlideHolder;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celebnavigation.CelebNavigationLanding;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.harmony.javax.security.sasl.SaslException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.xdata.Form;

public class CelebrityChatRoomActivity extends FragmentActivity implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * Backing list for the message adapter; the broadcast receiver appends to it on the main
	 * thread and then notifies the adapter.
	 */
	ArrayList<ChatBean> celebChatMessagesList = new ArrayList<ChatBean>();
	CelebChatAdapter adapter;

	FrameLayout smiliesLayout;
	ListView lv;
	EmojiconEditText chatText;
	/**
	 * These static login fields are filled from shared preferences by setCelebrityDetails and read
	 * when logging in and building the room owner address.
	 */
	public static String celebrityPassword;
	public static int celebrityUserId;
	private String celebrityName;
	public static String celebName;
	XMPPConnection celebXMPPConn = null;
	private ChatBroadCastReceiver receiver;
	boolean isSmiliesVisible = false;

	/**
	 * Static, so the joined room outlives this instance until the disconnect task leaves it and
	 * sets it to null; sendChatMessage does nothing while it is null.
	 */
	public static MultiUserChat celebrityMUC = null;
	private ChatSlideHolder mSlideHolder;
	/**
	 * Maps a participant key (the part after "%" in a message subject) to its display name (the
	 * part before it); static, shared with the participants panel adapter, and cleared in
	 * onDestroy.
	 */
	static HashMap<String, String> participantsList = new HashMap<String, String>();
	ChatBlockUsersListAdapter participantsListadapter;
	/**
	 * Participant ids taken from room nicknames, added on join and for each existing occupant and
	 * removed on leave.
	 */
	ArrayList<String> allParticipants = new ArrayList<String>();
	/**
	 * Ids of participants who have sent a message since setup finished; a leaving participant is
	 * dropped from the panel only if listed here.
	 */
	ArrayList<String> msgParticipants = new ArrayList<String>();
	/**
	 * Set to true only in onPostExecute after the room is joined; until then the history thread
	 * keeps reading old messages, and the receiver neither records participants nor plays the
	 * beep.
	 */
	boolean isReadyToAttack = false;
	/**
	 * Room name from the profile, falling back to the celebrity name; it becomes the local part of
	 * the room address.
	 */
	private String celebChatRoomName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.celebchatrightnavigtion);
		// Keeps the screen on while this chat is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FontHelper.applyFont(this, findViewById(R.id.chatLayout), getResources().getString(R.string.fonttype));
		mSlideHolder = (ChatSlideHolder) findViewById(R.id.slideHolder);
		mSlideHolder.setDirection(-1);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.smiliesIcon).setOnClickListener(this);
		findViewById(R.id.participantsList).setOnClickListener(this);
		findViewById(R.id.closeIcon).setOnClickListener(this);
		smiliesLayout = (FrameLayout) findViewById(R.id.emojicons);
		chatText = (EmojiconEditText) findViewById(R.id.editText1);
		// Caps typed messages at 100 characters; longer input is cut off by the filter, not
		// rejected.
		int maxLength = 100;
		chatText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

		lv = (ListView) findViewById(R.id.listView1);
		lv.setVisibility(ListView.VISIBLE);
		lv.setDividerHeight(0);
	}

	/**
	 * Rebuilt on each call so the panel shows the current contents of the static participantsList.
	 */
	private void addRightNavigationMenu() {
		ListView rightnavigation = (ListView) findViewById(R.id.navigation_listView);
		participantsListadapter = new ChatBlockUsersListAdapter(this, participantsList);
		rightnavigation.setAdapter(participantsListadapter);
	}

	/**
	 * Replaces whatever is in the emoji container with a fresh picker; onResume calls it with
	 * false.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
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

		switch (v.getId()) {
		case R.id.imageView1:
			if (Utils.checkisInterNetConnectionAvailable(this)) {
				// Whitespace-only input is ignored, and the field is cleared only after a send
				// that raised no NotConnectedException.
				if (!chatText.getText().toString().trim().equalsIgnoreCase("")) {
					try {
						sendChatMessage(chatText.getText().toString().trim());
						chatText.setText("");
					} catch (NotConnectedException e) {
						e.printStackTrace();
					}
				}
			} else {
				CustomAlerts.displayNetworkErrorDialog(CelebrityChatRoomActivity.this);
			}
			break;
		// Toggles the emoji panel; isSmiliesVisible must track the view state because
		// onBackPressed relies on it.
		case R.id.smiliesIcon:
			if (isSmiliesVisible) {
				smiliesLayout.setVisibility(FrameLayout.GONE);
				isSmiliesVisible = false;
			} else {
				smiliesLayout.setVisibility(FrameLayout.VISIBLE);
				isSmiliesVisible = true;
			}
			break;
		// With an empty participant map an alert is shown instead of opening the panel.
		case R.id.participantsList:
			if (participantsList.size() == 0) {
				CustomAlerts.displayCustomAlertDialog(CelebrityChatRoomActivity.this, "No participnats...");
			} else {
				addRightNavigationMenu();
				mSlideHolder.toggle();
			}
			break;
		case R.id.closeIcon:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Called from onResume, so the adapter is recreated on every resume, while connecting starts
	 * only when no connection object exists yet.
	 */
	private void setAdapter() {
		adapter = new CelebChatAdapter(this, celebChatMessagesList);
		lv.setAdapter(adapter);
		setCelebrityDetails();
		if (celebXMPPConn == null) {
			loginToCelebXMPP();
		}
	}

	/**
	 * Starts connectAsync only when the network is available; otherwise the network error dialog
	 * is shown and no connection is attempted.
	 */
	private void loginToCelebXMPP() {
		if (Utils.checkisInterNetConnectionAvailable(this)) {
			new connectAsync().execute();
		} else {
			CustomAlerts.displayNetworkErrorDialog(this);
		}

	}

	/**
	 * Reads credentials and profile data from shared preferences; if the login object is missing,
	 * the static credentials keep their earlier values.
	 */
	private void setCelebrityDetails() {
		UserLoginDetailsBean login = new UserLoginDetailsBean();
		login = SharedPreferencesData.getloginObjectData(this);
		if (login != null) {
			celebrityPassword = login.getUserToken();
			// Throws NumberFormatException if the stored user id is not an integer.
			celebrityUserId = Integer.parseInt(login.getUserID());
			celebName = login.getUserName();

		}
		SubCelebProfileDataBean celebProfile = new SubCelebProfileDataBean();
		celebProfile = SharedPreferencesData.getCelebProfileData(this);
		if (celebProfile != null) {
			// A missing room name falls back to the celebrity name, and a missing celebrity name
			// falls back to the login user name.
			if (celebProfile.getChat_room_name() != null) {
				celebChatRoomName = celebProfile.getChat_room_name();
			} else {
				celebChatRoomName = celebProfile.getCelebrity_name();
			}
			if (celebProfile.getCelebrity_name() != null) {
				celebrityName = celebProfile.getCelebrity_name();
			} else {
				celebrityName = login.getUserName();
			}
		}
	}

	/**
	 * Runs on the connectAsync worker thread: connect, log in, announce presence, then set up the
	 * room; XMPPException is caught here and other exceptions reach doInBackground.
	 */
	private void createChatConfiguration() throws Exception {
		String Server = "chat.example";
		String XMPPDomain = "chat.example";
		// The login name is the numeric user id plus "-1" at the XMPP domain, e.g. id 42 gives
		// "42-1@" followed by the domain.
		String userId = celebrityUserId + "-" + "1" + "@" + XMPPDomain;
		try {
			Context context = getApplicationContext();
			SmackAndroid.init(context);
			ConnectionConfiguration connConfig = new ConnectionConfiguration(Server, 5222);
			connConfig.setDebuggerEnabled(false);
			// Requires TLS on port 5222; a server without it makes connect fail.
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			celebXMPPConn = new XMPPTCPConnection(connConfig);
			celebXMPPConn.connect();

			celebXMPPConn.login(userId, celebrityPassword);
			try {
				// With accept_all, incoming subscription requests are accepted by the roster
				// automatically.
				Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
				Presence p = new Presence(Presence.Type.available);
				p.setStatus("Yes I am in Online");
				celebXMPPConn.sendPacket(p);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}

			// Called only after login, because creating or joining the room needs an authenticated
			// connection.
			createMUCRoom();
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Joins the room, starts the history reader, submits the room configuration, then hooks
	 * participant and roster events to grant moderator rights.
	 */
	private void createMUCRoom() {
		try {
			String roomName = celebChatRoomName + "@muc.chat.example";
			String roomOwner = celebrityUserId + "-" + "1" + "@" + "chat.example";

			celebrityMUC = new MultiUserChat(celebXMPPConn, roomName);
			DiscussionHistory maxStanzas = new DiscussionHistory();
			maxStanzas.setMaxStanzas(1);
			// Uses "<id>-1" as the nickname; later code splits nicknames on "-" and keeps the
			// first part as the participant id.
			celebrityMUC.createOrJoin(roomOwner);
			// Started right after joining so history replayed by the room is read through
			// nextMessage before live messages are handled by the packet listener.
			getOlderChatHistory();
			// Marks the room public and persistent, open to non-members and unmoderated; if
			// getting or sending the form fails, the listeners and roster handling below are
			// skipped.
			Form submitForm = celebrityMUC.getConfigurationForm().createAnswerForm();
			submitForm.setAnswer("muc#roomconfig_publicroom", true);
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			submitForm.setAnswer("muc#roomconfig_membersonly", false);
			submitForm.setAnswer("muc#roomconfig_moderatedroom", false);
			submitForm.setAnswer("muc#roomconfig_roomname", roomName);
			celebrityMUC.sendConfigurationForm(submitForm);
			celebrityMUC.addParticipantStatusListener(new ParticipantStatusListener() {

				public void voiceRevoked(String participant) {
				}

				public void voiceGranted(String participant) {
				}

				public void ownershipRevoked(String participant) {
				}

				public void ownershipGranted(String participant) {
				}

				public void nicknameChanged(String participant, String newNickname) {
				}

				public void moderatorRevoked(String participant) {
				}

				public void moderatorGranted(String participant) {
				}

				public void membershipRevoked(String participant) {
				}

				public void membershipGranted(String participant) {
				}

				// Participant is a room address with a "/nick" part; e.g. ".../42-1" gives nick
				// "42-1" and id "42".
				public void left(String participant) {
					String[] users = participant.split("/");
					grantAdmin(users[1]);
					final String[] jids = users[1].split("-");
					allParticipants.remove(jids[0]);
					// Runs on the UI thread because removeUser changes data shown by the panel
					// adapter.
					runOnUiThread(new Runnable() {
						public void run() {
							if (msgParticipants.contains(jids[0])) {
								msgParticipants.remove(jids[0]);
								removeUser(jids[0]);
							}
						}
					});
				}

				public void kicked(String participant, String actor, String reason) {

				}

				// Same parsing as left: nick "42-1" records id "42" after moderator rights are
				// requested.
				public void joined(String participant) {
					String[] users = participant.split("/");
					grantAdmin(users[1]);
					String[] jids = users[1].split("-");
					allParticipants.add(jids[0]);
				}

				public void banned(String participant, String actor, String reason) {
				}

				public void adminRevoked(String participant) {

				}

				public void adminGranted(String participant) {
				}
			});

			// Covers occupants already in the room when it was joined, who produce no joined
			// event.
			Collection<Occupant> entries = celebrityMUC.getParticipants();
			for (Occupant occupant : entries) {
				grantAdmin(occupant.getNick());
				String[] jidList = occupant.getNick().split("-");
				allParticipants.add(jidList[0]);
			}

			// Sends a subscribe request to every roster contact so their presence updates arrive
			// in presenceChanged.
			Roster roster = celebXMPPConn.getRoster();
			Collection<RosterEntry> rosterEntries = roster.getEntries();

			for (RosterEntry entry : rosterEntries) {

				System.out.println("User----->" + entry.getUser());
				Presence subscribe = new Presence(Presence.Type.subscribe);
				subscribe.setTo(entry.getUser());
				celebXMPPConn.sendPacket(subscribe);
			}

			roster.addRosterListener(new RosterListener() {
				public void entriesDeleted(Collection<String> addresses) {
				}

				public void entriesAdded(Collection<String> addresses) {
				}

				public void entriesUpdated(Collection<String> addresses) {
				}

				public void presenceChanged(Presence presence) {

					// For each contact that becomes available, the address without its resource
					// part is passed to grantAdmin.
					if (presence.getType().toString().equalsIgnoreCase("available")) {
						String[] jids = presence.getFrom().split("/");
						grantAdmin(jids[0]);
					}
				}

			});

		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPErrorException e) {
			e.printStackTrace();
		} catch (SmackException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes entries whose key matches userId ignoring case; the iterator's remove avoids a
	 * ConcurrentModificationException while looping.
	 */
	private void removeUser(String userId) {
		Iterator<Map.Entry<String, String>> iter = participantsList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			if (userId.equalsIgnoreCase(entry.getKey())) {
				iter.remove();
			}
		}
		// Runs on the UI thread via left, so the panel redraws without the user.
		participantsListadapter.notifyDataSetChanged();
	}

	/**
	 * Asks the room to grant moderator role to the given nickname; failures are only printed, so
	 * one refusal does not stop the caller's loop.
	 */
	private void grantAdmin(String user) {
		try {
			celebrityMUC.grantModerator(user);

		} catch (XMPPErrorException e) {
			e.printStackTrace();
		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onPostExecute once the room is joined, so live messages arrive only after
	 * history reading is told to stop.
	 */
	private void setReceivePacketsData() {
		// Only groupchat messages reach packetListener; presence packets go to the listener below.
		PacketFilter filter = new MessageTypeFilter(Message.Type.groupchat);
		celebXMPPConn.addPacketListener(packetListener, filter);

		// Accept every incoming subscription request
		celebXMPPConn.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Presence newPresence = (Presence) packet;
				Presence.Type presenceType = newPresence.getType();
				String fromId = newPresence.getFrom();
				// Any subscribe request is answered with a subscribed presence to the sender;
				// other presence types are ignored.
				if (presenceType == Presence.Type.subscribe) {
					Presence subscribed = new Presence(Presence.Type.subscribed);
					subscribed.setTo(fromId);
					try {
						celebXMPPConn.sendPacket(subscribed);
					} catch (NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}

		}, new PacketTypeFilter(Presence.class));
	}

	/**
	 * Runs on a Smack thread, so instead of touching views it forwards the message as a
	 * package-local broadcast to ChatBroadCastReceiver.
	 */
	PacketListener packetListener = new PacketListener() {
		public void processPacket(Packet packet) throws NotConnectedException {
			Message message = (Message) packet;

			// Messages without a subject are dropped, because the subject carries the sender name
			// ("name" or "name%id").
			if ((message.getBody() != null) && (message.getSubject() != null)) {
				if (!message.getBody().equalsIgnoreCase("")) {
					Intent updateAdapter = new Intent();
					updateAdapter.setAction("UPDATE_ADAPTER");
					updateAdapter.setPackage(getPackageName());
					updateAdapter.putExtra("message", message.getBody());
					updateAdapter.putExtra("senderName", message.getSubject());
					// messageFrom prefers the packet id, then the thread; this screen sets both to
					// "CELEB", which lets the receiver skip the beep for its own messages.
					if (message.getPacketID() != null) {
						updateAdapter.putExtra("messageFrom", message.getPacketID());
					} else if (message.getThread() != null) {
						updateAdapter.putExtra("messageFrom", message.getThread());
					}
					sendBroadcast(updateAdapter);
				}
			}
		}
	};

	/**
	 * Shows a loading dialog while connecting off the main thread; doInBackground returns null,
	 * and success is judged in onPostExecute from the room's join state.
	 */
	class connectAsync extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = Utils.showLoadingDialog(CelebrityChatRoomActivity.this);

		}

		/**
		 * All exceptions are caught and printed, so a failed connection surfaces only as an
		 * unjoined or null room in onPostExecute.
		 */
		protected String doInBackground(String... args) {

			try {
				createChatConfiguration();
			} catch (SaslException e) {
				e.printStackTrace();
			} catch (SmackException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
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
			// Without a joined room the server error dialog is shown and nothing else is set up.
			if (celebrityMUC == null || !celebrityMUC.isJoined()) {
				CustomAlerts.displayDialogFinishActivity(CelebrityChatRoomActivity.this,
						getResources().getString(R.string.servererror));
				return;
			}
			setReceivePacketsData();
			// Stops the history thread's loop and lets the receiver record participants and beep
			// from now on.
			isReadyToAttack = true;
			scrollDown();
		}
	}

	/**
	 * Packet id and thread are both set to "CELEB" so the echoed message is recognized by the
	 * receiver as sent from here.
	 */
	private void sendChatMessage(String inputText) throws NotConnectedException {

		if (celebrityMUC != null) {
			try {
				Message message = celebrityMUC.createMessage();
				message.setBody(inputText);
				message.setSubject(celebrityName);
				message.setPacketID("CELEB");
				message.setThread("CELEB");
				celebrityMUC.sendMessage(message);
			} catch (XMPPException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Plays the device's default notification sound once.
	 */
	private void playBeepSound() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
	}

	/**
	 * Registered in onStart and unregistered in onStop; senders need the INTERNAL_BROADCAST
	 * permission, and the broadcasts here are also limited to this package.
	 */
	private void registerReceiver() {
		receiver = new ChatBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATE_ADAPTER");
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	/**
	 * Selects the last row so the newest message is visible; an empty list is left alone.
	 */
	private void scrollDown() {
		if (lv != null) {
			if (lv.getCount() == 0) {

			} else {
				lv.setSelection(lv.getCount() - 1);
			}
		}
	}

	/**
	 * Runs on the main thread, which makes it the one place that changes the message list and
	 * adapters for incoming messages.
	 */
	private class ChatBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATE_ADAPTER")) {
				if ((intent.getStringExtra("message") != null) && (intent.getStringExtra("senderName") != null)
						&& (intent.getStringExtra("messageFrom") != null)) {
					String message = intent.getStringExtra("message");
					String jidsList = intent.getStringExtra("senderName");
					String messageFrom = intent.getStringExtra("messageFrom");
					// A subject such as "name%7" shows "name" and, once setup is done, stores id
					// "7" with that name in the participant map; a subject without "%" is shown as
					// is.
					if (jidsList.contains("%")) {
						String[] jids = jidsList.split("%");
						ChatBean newList = new ChatBean(message, jids[0], messageFrom);
						celebChatMessagesList.add(newList);
						if (isReadyToAttack) {
							msgParticipants.add(jids[1]);
							participantsList.put(jids[1], jids[0]);
							participantsListadapter.notifyDataSetChanged();
						}
					} else {
						ChatBean newList = new ChatBean(message, jidsList, messageFrom);
						celebChatMessagesList.add(newList);
					}
					// Beeps only for messages not marked "CELEB" and only after setup, so replayed
					// history is silent.
					if (!messageFrom.equalsIgnoreCase("CELEB") && isReadyToAttack) {
						playBeepSound();
					}
				}
				// Runs even when the extras check fails, refreshing and scrolling without adding
				// anything.
				adapter.notifyDataSetChanged();
				scrollDown();
			}
		}
	}

	/**
	 * Receivers are registered here to pair with the unregister calls in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		CelebNavigationLanding.isRequiredSignoutSignin = true;
		registerReceiver();
		registerReceiver(blockUserDismissDialog, new IntentFilter("start.celebchat.quickactiondismiss"),
				Manifest.permission.INTERNAL_BROADCAST, null);
	}

	/**
	 * Each resume rebinds the list, replaces the emoji fragment and rebuilds the participants
	 * panel.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setAdapter();
		setEmojiconFragment(false);
		addRightNavigationMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
		unregisterReceiver(blockUserDismissDialog);
	}

	/**
	 * Leaving and disconnecting run in a background task because they block on the network; the
	 * static participant map is cleared here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		new disconnectXMPPConn().execute();
		participantsList.clear();
		allParticipants.clear();
		msgParticipants.clear();
		CelebNavigationLanding.isRequiredSignoutSignin = true;

	}

	private class disconnectXMPPConn extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (celebXMPPConn != null) {
					celebXMPPConn.removePacketListener(packetListener);
				}

				// The room is left and nulled only when still joined, and the connection is closed
				// and nulled only when still connected.
				if (celebrityMUC != null && celebrityMUC.isJoined()) {
					celebrityMUC.leave();
					celebrityMUC = null;
				}
				if (celebXMPPConn != null) {
					if (celebXMPPConn.isConnected()) {
						celebXMPPConn.disconnect();
						celebXMPPConn = null;
					}
				}
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Toggles the participants panel when a "start.celebchat.quickactiondismiss" broadcast
	 * arrives.
	 */
	BroadcastReceiver blockUserDismissDialog = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mSlideHolder.toggle();
		}
	};

	/**
	 * Back first closes the participants panel, then hides the emoji panel, and only then leaves
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mSlideHolder.isOpened()) {
			mSlideHolder.close();
		} else if (isSmiliesVisible) {
			isSmiliesVisible = false;
			smiliesLayout.setVisibility(FrameLayout.GONE);
		} else {
			super.onBackPressed();
		}
	}

	// Reads the room history until the connection setup has finished
	private void getOlderChatHistory() {
		// Runs on its own thread because nextMessage blocks until a message arrives.
		new Thread(new Runnable() {

			public void run() {
				while (!isReadyToAttack) {
					getOldChatMessages();
				}
			}
		}).start();

	}

	private void getOldChatMessages() {
		if (!isReadyToAttack) {
			// Blocks for the next room message; isReadyToAttack is checked again before
			// broadcasting, so a message that arrives after setup finishes is not sent twice.
			Message oldMsg = celebrityMUC.nextMessage();
			if ((oldMsg.getBody() != null) && (oldMsg.getSubject() != null)) {
				if (!oldMsg.getBody().equalsIgnoreCase("")) {
					if (!isReadyToAttack) {
						Intent updateAdapter = new Intent();
						updateAdapter.setAction("UPDATE_ADAPTER");
						updateAdapter.setPackage(getPackageName());
						updateAdapter.putExtra("message", oldMsg.getBody());
						updateAdapter.putExtra("senderName", oldMsg.getSubject());
						if (oldMsg.getPacketID() != null) {
							updateAdapter.putExtra("messageFrom", oldMsg.getPacketID());
						} else if (oldMsg.getThread() != null) {
							updateAdapter.putExtra("messageFrom", oldMsg.getThread());
						}
						sendBroadcast(updateAdapter);
					}
				}
			}
		}
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from background threads.
	 */
	private void displayToastMessage(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(CelebrityChatRoomActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
