/*
 * Places an outgoing QuickBlox call from the subscriber to the selected celebrity and meters it
 * against the subscriber's credits. onCreate reads the login and the selected celebrity from
 * preferences and, for an online celebrity with a network, starts getAvailableCredits. Its
 * onPostExecute looks up the price of callFeature, turns the credits into a maximum number of
 * seconds, and then either offers to buy credits or calls startCall. The session callbacks start
 * the timer once the celebrity connects, and close the screen on a reject, no answer, hang-up or
 * session close. endCall hangs up and writes one call record per connected call; it is reached
 * from the end button, the timer limit, those callbacks and onDestroy.
 */
package com.mimenix.subscriberdashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBGLVideoView;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.mimenix.sqlitedb.SQLiteCallRecordObject;
import com.mimenix.sqlitedb.SQLiteDataBaseHandler;
import com.mimenix.subscribernaviagtion.SubscriberLandingPage;
import com.mimenix.videocallmodule.DataHolder;
import com.obvodor.celeb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the selected celebrity when it is online, has a price for the call and the subscriber's
 * credits pay for its first part. The call ends when the credits are used up; the time of a
 * connected call is stored as a call record, which SubscriberLandingPage sends as spent credits.
 * SubscriberVideoCall makes the same call with video.
 */
public class SubscriberVoiceCall extends ActionBarActivity implements View.OnClickListener,
		QBRTCClientSessionCallbacks, QBRTCClientConnectionCallbacks, QBRTCClientVideoTracksCallbacks {

	/**
	 * Field initializers run before a subclass constructor body, so SubscriberVideoCall can
	 * replace these two values, and onCreate, which runs later, sees the replaced ones.
	 */
	protected QBConferenceType conferenceType = QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
	/** The pricing feature of this call, also the feature of its call record */
	protected String callFeature = "Voice call";
	SubCelebListDataBean subSelectedList;
	UserLoginDetailsBean userLoginData;
	/**
	 * The quantity and credits of the matching price entry, kept as strings; both stay empty when
	 * no entry matches callFeature.
	 */
	String celebquantitypricing = "", celebcreditspricing = "";
	int totalAvailbleCredits = 0;
	/**
	 * The longest paid call in seconds, set from the credits before startCall; it is
	 * Long.MAX_VALUE when the price is zero credits.
	 */
	long maxCallSeconds = 0;
	QBGLVideoView localVideoView, remoteVideoView;
	TextView callDuration;
	private Handler myHandler = new Handler();
	/**
	 * Uptime in milliseconds when the celebrity connected; 0 means no connected call, which keeps
	 * the timer from starting twice and endCall from storing a second record.
	 */
	private long startTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testvideo);
		// Keeps the display on for the whole call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> " + callFeature + " </font>"));
		FontHelper.applyFont(this, findViewById(R.id.calllayout), getResources().getString(R.string.fonttype));
		userLoginData = SharedPreferencesData.getloginObjectData(this);
		subSelectedList = SharedPreferencesData.getSelectedCelebObjectData(this);

		boolean isVideoCall = conferenceType == QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
		int videoVisibility = isVideoCall ? View.VISIBLE : View.GONE;
		findViewById(R.id.callsetup).setVisibility(View.GONE);
		findViewById(R.id.videoinclude).setVisibility(View.VISIBLE);
		localVideoView = (QBGLVideoView) findViewById(R.id.localVideoVidew);
		remoteVideoView = (QBGLVideoView) findViewById(R.id.remoteVideoView);
		localVideoView.setVisibility(videoVisibility);
		remoteVideoView.setVisibility(videoVisibility);
		findViewById(R.id.switch_camera).setVisibility(View.GONE);
		// Only the option bar for this kind of call stays visible, and the record icon shows only
		// for a voice call.
		findViewById(R.id.recIcon).setVisibility(isVideoCall ? View.GONE : View.VISIBLE);
		findViewById(isVideoCall ? R.id.voiceCallOptions : R.id.videoCallOptions).setVisibility(View.GONE);
		// Both option bars hold an end call button, so it is looked up in the bar shown
		findViewById(isVideoCall ? R.id.videoCallOptions : R.id.voiceCallOptions).findViewById(R.id.endcallButton)
				.setOnClickListener(this);
		callDuration = (TextView) findViewById(R.id.callDurationText);
		callDuration.setVisibility(View.VISIBLE);

		// Without login data or a selected celebrity, nothing is fetched and no call is placed.
		if (subSelectedList != null && userLoginData != null) {
			callDuration.setText("Calling " + subSelectedList.getCelebName() + "...");
			// An offline celebrity gets a dialog that finishes the screen, before any credits are
			// requested.
			if (!subSelectedList.getStatus().equalsIgnoreCase("online"))
				CustomAlerts.displayDialogFinishActivity(this, getResources().getString(R.string.chatnotinonline));
			else if (Utils.checkisInterNetConnectionAvailable(this))
				new getAvailableCredits().execute();
			else
				CustomAlerts.displayNetworkErrorDialog(this);
		}
	}

	/**
	 * Scans the whole list without stopping, so when several entries match callFeature, ignoring
	 * case, the last one sets the price.
	 */
	private void getCelebVideoCostDetails() {
		if (SubscriberDashboard.celebrityPricingList != null) {
			for (int i = 0; i < SubscriberDashboard.celebrityPricingList.size(); i++) {
				if (SubscriberDashboard.celebrityPricingList.get(i).getFeature().equalsIgnoreCase(callFeature)) {
					celebquantitypricing = SubscriberDashboard.celebrityPricingList.get(i).getQuantity();
					celebcreditspricing = SubscriberDashboard.celebrityPricingList.get(i).getCredits();
				}
			}
		}
	}

	/** Call the celebrity, whose call alert shows the subscriber's name */
	private void startCall() {
		// Calls go through the chat connection, so without a logged-in chat service the screen
		// shows a server error and finishes.
		if (!QBChatService.isInitialized() || !QBChatService.getInstance().isLoggedIn()) {
			CustomAlerts.displayDialogFinishActivity(this, getResources().getString(R.string.servererror));
			return;
		}
		// The listeners are registered before the session is created and started, so its callbacks
		// reach this activity.
		QBRTCClient.getInstance().addSessionCallbacksListener(this);
		QBRTCClient.getInstance().addConnectionCallbacksListener(this);
		QBRTCClient.getInstance().addVideoTrackCallbacksListener(this);
		QBRTCClient.getInstance().prepareToProcessCalls(getApplicationContext());
		// The celebrity id is parsed to the int the session is created with, so an id that is not
		// a number throws here.
		QBRTCSession session = QBRTCClient.getInstance().createNewSession(
				Integer.parseInt(subSelectedList.getCelebID()), conferenceType);
		// The session is kept in DataHolder, which the callbacks below compare against and endCall
		// hangs up.
		DataHolder.setCurrentSession(session);
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("subscriberName", userLoginData.getUserName());
		session.startCall(userInfo);
	}

	/** Hang up, and store the time of a connected call for CallCreditsAsyncTask */
	private void endCall() {
		// Stops the timer first, so it cannot reach endCall again after this call.
		myHandler.removeCallbacks(updateTimerMethod);
		if (DataHolder.getCurrentSession() != null) {
			DataHolder.hangUpCurrentSession();
			DataHolder.setCurrentSession(null);
		}
		if (startTime != 0) {
			SQLiteCallRecordObject record = new SQLiteCallRecordObject();
			record.setSubId(userLoginData.getUserID());
			record.setSubToken(userLoginData.getUserToken());
			record.setSubEmail(userLoginData.getEmail());
			record.setCelebId(subSelectedList.getCelebID());
			// The stored seconds are capped at maxCallSeconds: a call that ran 125 seconds against
			// a 120-second limit is stored as 120.
			record.setDuration("" + Math.min((SystemClock.uptimeMillis() - startTime) / 1000, maxCallSeconds));
			record.setFeature(callFeature);
			record.setIsUpdated("0");
			new SQLiteDataBaseHandler(this).insertRecord(record);
			// Clearing startTime makes a later endCall, such as the one from onDestroy after
			// stopCurrentCall, store nothing.
			startTime = 0;
		}
	}

	/**
	 * Used by the end button and the closing callbacks: hang up and record, show the message if
	 * one is given, then close the screen.
	 */
	private void stopCurrentCall(String message) {
		endCall();
		if (message != null)
			Utils.displayToastMessage(this, message);
		finish();
	}

	private void startCallTimer() {
		startTime = SystemClock.uptimeMillis();
		callDuration.setText("00:00:00");
		// The first tick comes one second after the connection, and each tick posts the next one.
		myHandler.postDelayed(updateTimerMethod, 1000);
	}

	private Runnable updateTimerMethod = new Runnable() {

		public void run() {
			// Elapsed whole seconds are formatted as hours, minutes and seconds, so 3725 seconds
			// shows as 01:02:05.
			long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
			callDuration.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
			// Once the elapsed seconds reach the paid limit, no further tick is posted; the call
			// is ended and recorded, and the buy-credits dialog is shown.
			if (seconds < maxCallSeconds) {
				myHandler.postDelayed(this, 1000);
			}
			else {
				endCall();
				displayNotEnoughCredits();
			}
		}
	};

	/** The end call button */
	@Override
	public void onClick(View v) {
		stopCurrentCall(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client comes from getInstance and outlives this screen, so this activity's listeners
		// are removed before the call is ended and recorded.
		QBRTCClient.getInstance().removeSessionsCallbacksListener(this);
		QBRTCClient.getInstance().removeConnectionCallbacksListener(this);
		QBRTCClient.getInstance().removeVideoTrackCallbacksListener(this);
		endCall();
	}

	/** Display custom dialog to buy more credits */
	private void displayNotEnoughCredits() {
		// The dialog cannot be cancelled, so the subscriber must choose, and either choice
		// finishes this screen.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		FontHelper.applyFont(this, dialog.findViewById(R.id.dialogLayout), getResources().getString(R.string.fonttype));
		((TextView) dialog.findViewById(R.id.dialogTitle)).setText(getResources().getString(R.string.creditsnotavil));
		((TextView) dialog.findViewById(R.id.textView1)).setText("Yes");
		((TextView) dialog.findViewById(R.id.textView2)).setText("No");
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes sets SubscriberLandingPage.isRequiredToCallBuyCredits and finishes the
				// dashboard activity as well as this one.
				SubscriberLandingPage.isRequiredToCallBuyCredits = true;
				dialog.dismiss();
				finish();
				SubscriberDashboard.dbAct.finish();
			}
		});
		dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		// The window is widened to the full width after the content is set, with the height
		// following the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/** Get the subscriber's available credits, then call if they pay for the first part */
	private class getAvailableCredits extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(SubscriberVoiceCall.this);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpPostConnection.httpNormalGetMethodCall("https://api.example/api/v1/subscribers/credits",
					userLoginData.getEmail(), userLoginData.getUserToken());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// If the screen was closed while the request ran, the answer is dropped.
			if (isFinishing())
				return;
			try {
				totalAvailbleCredits = Integer.parseInt(new JSONObject(result).getString("availablecredits"));
			}
			catch (Exception e) {
				// null, an error or no credits in the answer
				CustomAlerts.displayDialogFinishActivity(SubscriberVoiceCall.this, getResources().getString(
						R.string.servererror));
				return;
			}
			getCelebVideoCostDetails();
			// No matching price entry means the feature has no price for this celebrity, and the
			// screen closes.
			if (celebcreditspricing.equalsIgnoreCase("")) {
				CustomAlerts.displayDialogFinishActivity(SubscriberVoiceCall.this, getResources().getString(
						R.string.nopricingfeature));
				return;
			}
			// The backend takes the credits for each started quantity (seconds) of the call
			int credits = Integer.parseInt(celebcreditspricing);
			// With 25 credits and a price of 10 credits per 60 seconds, 25 / 10 gives 2, so the
			// limit is 120 seconds; a price of 0 credits sets no limit.
			maxCallSeconds = credits > 0 ? totalAvailbleCredits / credits * Long.parseLong(celebquantitypricing)
					: Long.MAX_VALUE;
			// With 5 credits and that same price, 5 / 10 is 0, so no call is placed and the
			// buy-credits dialog is shown.
			if (maxCallSeconds < 1)
				displayNotEnoughCredits();
			else
				startCall();
		}
	}

	@Override
	public void onConnectedToUser(QBRTCSession session, Integer userId) {
		// Only the current session starts the timer, and only once per connected call.
		if (session == DataHolder.getCurrentSession() && startTime == 0)
			startCallTimer();
	}

	@Override
	public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
		// Every ending callback ignores sessions other than the one held in DataHolder.
		if (session == DataHolder.getCurrentSession())
			stopCurrentCall(subSelectedList.getCelebName() + " cannot take your call now");
	}

	@Override
	public void onUserNotAnswer(QBRTCSession session, Integer userId) {
		if (session == DataHolder.getCurrentSession())
			stopCurrentCall(subSelectedList.getCelebName() + " did not answer");
	}

	@Override
	public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId) {
		if (session == DataHolder.getCurrentSession())
			stopCurrentCall("Call ended");
	}

	@Override
	public void onSessionClosed(QBRTCSession session) {
		if (session == DataHolder.getCurrentSession())
			stopCurrentCall("Call ended");
	}

	@Override
	public void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack) {
		// Tracks are stored in DataHolder and drawn in their views; in a voice call those views
		// are hidden.
		DataHolder.setLocalVideoTrack(videoTrack);
		localVideoView.setVideoTrack(videoTrack, QBGLVideoView.Endpoint.LOCAL);
	}

	@Override
	public void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack, Integer userId) {
		DataHolder.setRemoteVideoTrack(videoTrack);
		remoteVideoView.setVideoTrack(videoTrack, QBGLVideoView.Endpoint.REMOTE);
	}

	/**
	 * The remaining callbacks are required by the listener interfaces and do nothing here; ending
	 * the screen is left to the callbacks above and the end call button.
	 */
	@Override
	public void onReceiveNewSession(QBRTCSession session) {
	}

	@Override
	public void onSessionStartClose(QBRTCSession session) {
	}

	@Override
	public void onStartConnectToUser(QBRTCSession session, Integer userId) {
	}

	@Override
	public void onConnectionClosedForUser(QBRTCSession session, Integer userId) {
	}

	@Override
	public void onDisconnectedFromUser(QBRTCSession session, Integer userId) {
	}

	@Override
	public void onConnectionFailedWithUser(QBRTCSession session, Integer userId) {
	}

	@Override
	public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId) {
	}

	@Override
	public void onError(QBRTCSession session, QBRTCException exception) {
	}
}
