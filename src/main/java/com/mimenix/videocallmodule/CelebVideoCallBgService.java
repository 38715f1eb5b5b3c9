/*
 * Runs in the background to log the celebrity user into the QuickBlox chat service and turn WebRTC
 * call events into activity launches and broadcasts. The "LOGIN" extra of each start intent picks
 * login, logout, exit or relogin. Login reads the stored user id and token, configures QBSettings,
 * keeps a QBUser in DataHolder and logs into chat with this service as the callback. On success it
 * wires signaling, RTC listeners and roster subscriptions, then broadcasts "online". Incoming
 * sessions pass through onCall, which keeps one current session in DataHolder, rejects the rest,
 * rings and opens an alert activity; a disconnect or a close of that session clears it and
 * broadcasts "stopcall".
 */
package com.mimenix.videocallmodule;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.core.QBSettings;
import com.quickblox.core.TransferProtocol;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;
import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.modeldata.UserLoginDetailsBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.webrtc.VideoCapturerAndroid;

/**
 * Receives both the chat login result (onSuccess, onError) and the RTC session, connection and
 * video track callbacks, because the same instance is passed to the chat login and registered with
 * QBRTCClient.
 */
public class CelebVideoCallBgService extends Service implements VideoCallsImpl {

    /**
     * Created in onCreate, so it is bound to the main thread's looper; runOnUiThread posts to it,
     * which moves SDK callbacks onto that thread.
     */
    Handler handler;
    public static final String CELEBRITY = "Celebrity";

    /**
     * Static so stopRingtone can stop it without a service instance; each playRingtone replaces
     * it.
     */
    public static Ringtone r;
    String TAG = "celebvideocall";
    private QBRoster roster;
    /**
     * Set true once an incoming-call alert has been opened for the current session and reset in
     * callEnded() and rejectCall(), so a second alert is never opened while one is showing.
     */
    public static boolean isAlreadyHaveWindow = false;

    /**
     * Broadcast action names; receivers register for these exact strings.
     */
    private String INITIALIZE_LOCAL_QB_VIDEO_VIEW = "qb_video_local_view";
    private String INITIALIZE_REMOTE_QB_VIDEO_VIEW = "qb_video_remote_view";
    private String START_CALL_TIMER = "startIncomingCallTimer";

    String celebrityPassword;
    int celebrityUserId;
    /**
     * Makes onCallStarted fire once per connection; close, failure, error, reject, hang-up,
     * disconnect and session close all reset it.
     */
    private boolean isCallConnected = false;


    //---------------------------Quickblox setup-----------------------------

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack) {
        // The track is stored before the broadcast so a receiver reading DataHolder on the
        // broadcast finds it set.
        DataHolder.setLocalVideoTrack(qbrtcVideoTrack);
        callLocalVideoTrackBroadCastReceiver();
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack, Integer integer) {
        DataHolder.setRemoteVideoTrack(qbrtcVideoTrack);
        callRemoteVideoTrackBroadCastReceiver();
    }

    @Override
    public void onConnectedToUser(QBRTCSession qbrtcSession, Integer integer) {
        // With two opponents, the first onConnectedToUser sends the timer broadcast and the second
        // is ignored until something resets the flag.
        if (!isCallConnected) {
            isCallConnected = true;
            onCallStarted();
        }
    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession qbrtcSession, Integer integer) {
        isCallConnected = false;
    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession qbrtcSession, Integer integer) {

        // callEnded only posts its work, so the session is cleared later on the main thread while
        // the flag is reset at once.
        callEnded();
        isCallConnected = false;
    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession qbrtcSession, Integer integer) {
        isCallConnected = false;
    }

    @Override
    public void onError(QBRTCSession qbrtcSession, QBRTCException e) {
        isCallConnected = false;

    }

    @Override
    public void onStartConnectToUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onCallRejectByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {
        isCallConnected = false;

    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession qbrtcSession, Integer integer) {
        isCallConnected = false;

    }

    @Override
    public void onReceiveNewSession(QBRTCSession qbrtcSession) {
        onCall(qbrtcSession);

    }

    @Override
    public void onUserNotAnswer(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onSessionClosed(QBRTCSession qbrtcSession) {
        // Only a close of the tracked session ends the call; a second session rejected in onCall
        // closing later leaves the current one in place.
        if (qbrtcSession.equals(DataHolder.getCurrentSession())) {
            callEnded();
        }
        isCallConnected = false;

    }

    @Override
    public void onSessionStartClose(QBRTCSession qbrtcSession) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        handler = new Handler();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // The "LOGIN" extra is compared without case against "LOGIN", "LOGOUT", "EXIT" and
        // "RELOGIN"; any other value, a null intent or an intent without extras does nothing.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getString("LOGIN").equalsIgnoreCase("LOGIN")) {
                    logintoQBChatService();
                } else if (bundle.getString("LOGIN").equalsIgnoreCase("LOGOUT")) {

                    // LOGOUT shows the progress activity and broadcasts "offline" when finished,
                    // whereas EXIT below logs out without either.
                    new logoutFromWebRTCAsync().execute();

                } else if (bundle.getString("LOGIN").equalsIgnoreCase("EXIT")) {
                    new exitFromQBChatService().execute();

                } else if (bundle.getString("LOGIN").equalsIgnoreCase("RELOGIN")) {
                    // Logging out and destroying the chat service first stops loginToChat() from
                    // skipping the login because of its isLoggedIn() check. The logout runs in an
                    // AsyncTask, and the login follows it on the main thread.
                    if (QBChatService.getInstance().isLoggedIn()) {
                        new exitFromQBChatService() {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                initiateSession();
                            }
                        }.execute();
                    } else {
                        initiateSession();
                    }
                }
            }
        }
    }

    /**
     * The progress activity opened here with KEYPROGRESS true stays up until the "online" or
     * "offline" broadcast that follows the login result.
     */
    private void logintoQBChatService() {
        // call progressDialogActivity
        Intent progressIntent = new Intent(this, ProgressDialogActivity.class);
        progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        progressIntent.putExtra("KEYPROGRESS", true);
        startActivity(progressIntent);


        initiateSession();
    }

    private void setCelebrityDetails() {
        UserLoginDetailsBean userloginObj = new UserLoginDetailsBean();
        userloginObj = SharedPreferencesData.getloginObjectData(CelebVideoCallBgService.this);
        celebrityPassword = userloginObj.getUserToken();
        // The stored user id must be numeric; parseInt throws NumberFormatException otherwise.
        celebrityUserId = Integer.parseInt(userloginObj.getUserID());
    }

    private void initiateSession() {
        setCelebrityDetails();

        // Settings are applied before loginToXMPP so the chat login uses these domains and HTTPS.
        QBSettings.getInstance().fastConfigInit("APP_ID", "AUTH_KEY", "AUTH_SECRET");
        QBSettings.getInstance().setServerApiDomain("videochat.example");
        QBSettings.getInstance().setChatServerDomain("videochat.example");
        QBSettings.getInstance().setTransferProtocol(TransferProtocol.HTTPS);

        loginToXMPP();
    }

    private void loginToXMPP() {
        // The stored token serves as the password; login and full name are the id as text, so id
        // 42 gives login "42", full name "42" and tags ["Celebrity"].
        QBUser user = new QBUser(null, celebrityPassword);
        user.setId(celebrityUserId);
        user.setFullName(celebrityUserId + "");
        user.setLogin(celebrityUserId + "");
        StringifyArrayList<String> userTags = new StringifyArrayList<String>();
        userTags.add(CELEBRITY);
        user.setTags(userTags);

        // Kept in DataHolder because loginToChat reads the user from there.
        DataHolder.setUser(user);

        loginToChat();
    }

    private void loginToChat() {
        QBUser qbUser = DataHolder.getQbUser();
        QBChatService.setDebugEnabled(false);
        // The chat service is initialised once per process; login starts only when not already
        // logged in, and then no login callback arrives from this call.
        if (!QBChatService.isInitialized()) {
            QBChatService.init(this);
        }
        if (!QBChatService.getInstance().isLoggedIn()) {
            QBChatService.getInstance().login(qbUser, CelebVideoCallBgService.this);
            // Set as soon as login is requested; onError resets it through
            // setOfflineUserNotLogged.
            CommonStaticData.isSigninIntoWebRTC = true;
        }
    }

//-----------------------------------Quickblox session call back functions------------------------//

    @Override
    public void onError(List<String> errors) {
        // Reports offline only if the chat service ended up initialised and not logged in.
        setOfflineUserNotLogged();
    }

    @Override
    public void onSuccess() {
        // Posted to the handler so listener setup and the broadcast run on the main thread rather
        // than the SDK's callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The RTC client is wired first so incoming sessions reach onReceiveNewSession,
                // then roster handling, then "online" dismisses the progress activity.
                initQBRTCClient();
                setPresenceSubscription();

                dismissProgressDialog("online");
                CommonStaticData.isSigninIntoWebRTC = true;
            }
        });
    }

    @Override
    public void onSuccess(Void aVoid, Bundle bundle) {

    }

    /**
     * The argument is used as the broadcast action, "online" or "offline".
     */
    private void dismissProgressDialog(String dismissDialog) {
        Intent intent = new Intent();
        intent.setAction(dismissDialog);
        sendBroadcast(intent);
    }

    /**
     * Conference type value 1 maps to video and titles the alert "Video"; every other value maps
     * to audio and "Voice".
     */
    private void incomingCall(final QBRTCSession session) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> userInfo = new HashMap<String, String>();

                String subscriberName = session.getUserInfo().get("subscriberName");
                String conferenceType = null;

                // The ringtone starts before callAlertIntent, so a call rejected there still rings
                // briefly until rejectCall stops it.
                playRingtone();
                QBRTCTypes.QBConferenceType qbConferenceType = null;
                if (session.getConferenceType().getValue() == 1) {
                    qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
                } else {
                    qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
                }

                if (qbConferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO) {
                    conferenceType = "Video";
                    callAlertIntent(conferenceType, subscriberName, session);

                } else if (qbConferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO) {
                    conferenceType = "Voice";
                    callAlertIntent(conferenceType, subscriberName, session);
                }
            }
        });
    }

    /**
     * Not Activity.runOnUiThread: the runnable is queued on the service's handler, so it runs
     * after anything already queued there.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    private void callAlertIntent(String conferenceType, String subscriberName, QBRTCSession session) {

        // hanging the call when the person is speaking in a personal call when the quickblox call comes in
        if (CommonStaticData.isPersonalPhoneCallActive)

        {

            // While a regular phone call is active the QuickBlox call is refused, the ringtone
            // stops and the session slot is freed without showing any alert.
            rejectCall();

        } else {
            Intent intent = new Intent(CelebVideoCallBgService.this, DisplayCallAlertDialog.class);
            intent.putExtra("title", conferenceType);
            intent.putExtra("subscribername", subscriberName);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Does nothing when no session is current, so a second call cannot reject twice.
     */
    private void rejectCall() {
        if (DataHolder.getCurrentSession() != null) {
            stopRingtone();
            DataHolder.rejectCurrentSession();
            // Cleared so that onCall() accepts and alerts the next incoming session.
            DataHolder.setCurrentSession(null);
            isAlreadyHaveWindow = false;
        }
    }

    // -----------------------------Signout from QuickBlox Chat Service----------------------------// .

    // This has to perform background oparation so putting it inside a Async Class.
    private class exitFromQBChatService extends AsyncTask<Void, Void, Void> {


        @Override

        protected Void doInBackground(Void... voids) {

            disconnectAndExit();
            return null;

        }
    }


    /**
     * Logs out only when logged in but destroys whenever initialised; a NotConnectedException is
     * printed and destroy still runs. If the service was never initialised, nothing happens and
     * isSigninIntoWebRTC is left unchanged.
     */
    private void logoutFromWebRTC() {
        if (QBChatService.isInitialized()) {
            if (QBChatService.getInstance().isLoggedIn()) {
                try {
                    QBChatService.getInstance().logout();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            QBChatService.getInstance().destroy();
            CommonStaticData.isSigninIntoWebRTC = false;
        }
    }

    private void disconnectAndExit() {
        logoutFromWebRTC();
    }

    /**
     * Opens the progress activity with KEYPROGRESS false on the main thread, logs out in the
     * background, then broadcasts "offline" to close it.
     */
    private class logoutFromWebRTCAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // call progressDialogActivity
            Intent progressIntent = new Intent(CelebVideoCallBgService.this, ProgressDialogActivity.class);
            progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progressIntent.putExtra("KEYPROGRESS", false);
            startActivity(progressIntent);
        }

        @Override
        protected String doInBackground(String... strings) {
            logoutFromWebRTC();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dismissProgressDialog("offline");
        }
    }

    /**
     * Subscriptions are mutual and every incoming subscription request is confirmed automatically;
     * failures are only printed.
     */
    private void setPresenceSubscription() {

        roster = QBChatService.getInstance().getRoster();

        roster.setSubscriptionMode(QBRoster.SubscriptionMode.mutual);

        roster.addRosterListener(new RosterListener());

        QBPresence presence = new QBPresence(QBPresence.Type.online);
        presence.setStatus("Online");
        presence.setMode(QBPresence.Mode.available);
        roster.addSubscriptionListener(new QBSubscriptionListener() {
            @Override
            public void subscriptionRequested(int userId) {
                try {
                    roster.confirmSubscription(userId);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private class SubscriptionListener implements QBSubscriptionListener {
        @Override
        public void subscriptionRequested(int userId) {

            try {
                System.out.println("------Sub scription Listener---->" + userId);
                roster.confirmSubscription(userId);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (SmackException.NotLoggedInException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }

    private class RosterListener implements QBRosterListener {
        @Override
        public void entriesDeleted(Collection<Integer> userIdsList) {


        }

        @Override
        public void entriesAdded(Collection<Integer> userIdsList) {


        }

        @Override
        public void entriesUpdated(Collection<Integer> userIdsList) {

        }

        @Override
        public void presenceChanged(QBPresence qbPresence) {

        }
    }

    /**
     * Uses the device's default ringtone; each call creates a new Ringtone and overwrites r.
     */
    private void playRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        r = RingtoneManager.getRingtone(CelebVideoCallBgService.this, notification);
        r.play();

    }

    /**
     * Safe to call when nothing rings: it stops only an existing, playing ringtone.
     */
    public static void stopRingtone() {
        if (r != null && r.isPlaying()) {
            r.stop();
        }
    }

    private void setOfflineUserNotLogged() {


        if (QBChatService.isInitialized() && !QBChatService.getInstance().isLoggedIn()) {
            dismissProgressDialog("offline");

            CommonStaticData.isSigninIntoWebRTC = false;
        }
    }

    /**
     * Only signaling created by the remote side is handed to QBRTCClient, which is how incoming
     * call offers reach it; the three listeners are added before prepareToProcessCalls.
     */
    private void initQBRTCClient() {
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addSignalingManagerListener(new QBVideoChatSignalingManagerListener() {
            @Override
            public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
                if (!createdLocally) {
                    QBRTCClient.getInstance().addSignaling((QBWebRTCSignaling) qbSignaling);
                }
            }
        });
        QBRTCClient.getInstance().setCameraErrorHendler(new VideoCapturerAndroid.CameraErrorHandler() {
            @Override
            public void onCameraError(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        QBRTCClient.getInstance().addSessionCallbacksListener(this);
        QBRTCClient.getInstance().addConnectionCallbacksListener(this);
        QBRTCClient.getInstance().addVideoTrackCallbacksListener(this);
        QBRTCClient.getInstance().prepareToProcessCalls(CelebVideoCallBgService.this);
    }

    /**
     * Runs on the handler thread, so checks against DataHolder happen in order. If session A is
     * current and B arrives, B is rejected with null user info and A stays; if none is current, B
     * is stored and alerted unless an alert is already open.
     */
    private void onCall(final QBRTCSession session) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentSessionId = null;
                if (DataHolder.getCurrentSession() != null)
                    currentSessionId = DataHolder.getCurrentSession().getSessionID();

                // a call is already in progress, so the new one is rejected
                if (DataHolder.getCurrentSession() != null) {
                    session.rejectCall(null);
                } else {
                    DataHolder.setCurrentSession(session);

                    if (isAlreadyHaveWindow != true) {
                        isAlreadyHaveWindow = true;
                        incomingCall(session);
                    }
                }
            }
        });
    }

    /**
     * Clears the current session and alert flag on the handler thread, then broadcasts "stopcall"
     * so the call screens can close.
     */
    private void callEnded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DataHolder.setCurrentSession(null);
                isAlreadyHaveWindow = false;
                Intent intent = new Intent();
                intent.setAction("stopcall");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Broadcasts "startIncomingCallTimer"; triggered only by the first connected user of a
     * connection.
     */
    private void onCallStarted() {
        Intent intent = new Intent();
        intent.setAction(START_CALL_TIMER);
        sendBroadcast(intent);
    }

    private void callLocalVideoTrackBroadCastReceiver() {
        Intent intent = new Intent();
        intent.setAction(INITIALIZE_LOCAL_QB_VIDEO_VIEW);
        sendBroadcast(intent);
    }

    private void callRemoteVideoTrackBroadCastReceiver() {
        Intent intent = new Intent();
        intent.setAction(INITIALIZE_REMOTE_QB_VIDEO_VIEW);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallBackListeners();
    }

    /**
     * Undoes the registrations made in initQBRTCClient so the destroyed service gets no further
     * callbacks.
     */
    private void removeCallBackListeners() {
        QBRTCClient.getInstance().removeSessionsCallbacksListener(this);
        QBRTCClient.getInstance().removeConnectionCallbacksListener(this);
        QBRTCClient.getInstance().removeVideoTrackCallbacksListener(this);
    }
}
