/*
 * Stand-in for a QuickBlox WebRTC call session, one object on each side, the two linked in process.
 * A started call rings on the other side until it is accepted, rejected or hung up, or for a minute,
 * after which the caller hears onUserNotAnswer. Once accepted, both sides connect and, in a video
 * call, each side's camera feeds its local track, which is the other side's remote track. Each side
 * hears of the other's steps through its client's callbacks, on the main looper. Its methods are
 * called on the main thread, as the app and the callbacks do.
 */
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import org.webrtc.VideoCapturerAndroid;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class QBRTCSession {

    private static final long ANSWER_TIME_MS = 60000;

    private enum State {
        NEW, RINGING, ACTIVE, CLOSED
    }

    private final QBRTCClient client;
    private final String sessionID;
    private final Integer opponentId;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private final boolean incoming;
    private Map<String, String> userInfo;
    private State state;
    private QBRTCSession peer;
    private VideoCapturerAndroid capturer;
    private QBRTCVideoTrack localVideoTrack;
    private boolean videoEnabled = true;

    QBRTCSession(QBRTCClient client, String sessionID, Integer opponentId,
            QBRTCTypes.QBConferenceType conferenceType, Map<String, String> userInfo, boolean incoming) {
        this.client = client;
        this.sessionID = sessionID;
        this.opponentId = opponentId;
        this.conferenceType = conferenceType;
        this.userInfo = userInfo;
        this.incoming = incoming;
        state = incoming ? State.RINGING : State.NEW;
    }

    /** The user info the caller started the call with. */
    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public String getSessionID() {
        return sessionID;
    }

    /** Calls the opponent, whose side gets a session with this user info. */
    public void startCall(Map<String, String> userInfo) {
        QBUser caller = client.chat.getUser();
        if (caller == null) {
            throw new IllegalStateException("Log in to chat before calling");
        }
        if (state != State.NEW) {
            return;
        }
        this.userInfo = userInfo;
        state = State.RINGING;
        final Integer callerId = caller.getId();
        final QBRTCClient callee = QBRTCClient.prepared(opponentId);
        if (callee != null) {
            final QBWebRTCSignaling signaling =
                    callee.chat.getVideoChatWebRTCSignalingManager().signalingFrom(callerId);
            // Posted after the channel's announcement, so the callee's client holds it by then.
            post(() -> ring(callee, signaling, callerId));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (state == State.RINGING) {
                tell(client.sessionCallbacks, callbacks -> callbacks.onUserNotAnswer(this, opponentId));
                hangUp(null);
            }
        }, ANSWER_TIME_MS);
    }

    private void ring(QBRTCClient callee, QBWebRTCSignaling signaling, Integer callerId) {
        if (state == State.RINGING && callee.holds(signaling)) {
            final QBRTCSession session =
                    new QBRTCSession(callee, sessionID, callerId, conferenceType, userInfo, true);
            session.peer = this;
            peer = session;
            tell(callee.sessionCallbacks, callbacks -> callbacks.onReceiveNewSession(session));
        }
    }

    /** Takes the incoming call: both sides connect. No callback here passes the user info on. */
    public void acceptCall(Map<String, String> userInfo) {
        if (!incoming || state != State.RINGING) {
            return;
        }
        QBRTCSession caller = peer;
        state = State.ACTIVE;
        caller.state = State.ACTIVE;
        startCamera();
        caller.startCamera();
        connect();
        caller.connect();
    }

    /** Refuses the incoming call: the caller hears onCallRejectByUser with this user info. */
    public void rejectCall(final Map<String, String> userInfo) {
        if (!incoming || state != State.RINGING) {
            return;
        }
        final QBRTCSession caller = peer;
        tell(caller.client.sessionCallbacks,
                callbacks -> callbacks.onCallRejectByUser(caller, caller.opponentId, userInfo));
        caller.close();
        close();
    }

    /**
     * Ends the call on both sides: the other side hears onReceiveHangUpFromUser, which takes no
     * user info.
     */
    public void hangUp(Map<String, String> userInfo) {
        final QBRTCSession other = peer;
        if (state == State.CLOSED) {
            return;
        }
        if (other != null && other.state != State.CLOSED) {
            tell(other.client.sessionCallbacks,
                    callbacks -> callbacks.onReceiveHangUpFromUser(other, other.opponentId));
            other.close();
        }
        close();
    }

    /** Switches between the front and the back camera, then runs the runnable on the main looper. */
    public void switchCapturePosition(Runnable runnable) {
        if (capturer != null) {
            capturer.switchCamera();
            showCamera();
        }
        if (runnable != null) {
            post(runnable);
        }
    }

    /** Switches the sound between the speaker and the earpiece. */
    public void switchAudioOutput() {
        if (client.audioManager != null) {
            client.audioManager.setSpeakerphoneOn(!client.audioManager.isSpeakerphoneOn());
        }
    }

    public void setAudioEnabled(boolean audioEnabled) {
        if (client.audioManager != null) {
            client.audioManager.setMicrophoneMute(!audioEnabled);
        }
    }

    /** Turns this side's camera on or off; while off the local track shows nothing. */
    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        if (capturer != null) {
            showCamera();
        }
    }

    private void startCamera() {
        if (conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO) {
            capturer = new VideoCapturerAndroid(client.cameraErrorHandler);
            localVideoTrack = new QBRTCVideoTrack();
            showCamera();
        }
    }

    private void showCamera() {
        localVideoTrack.renderFrame(videoEnabled ? capturer.takeFrame() : null);
    }

    private void connect() {
        final QBRTCVideoTrack remoteVideoTrack = peer.localVideoTrack;
        tell(client.connectionCallbacks, callbacks -> callbacks.onStartConnectToUser(this, opponentId));
        if (localVideoTrack != null) {
            tell(client.videoTrackCallbacks,
                    callbacks -> callbacks.onLocalVideoTrackReceive(this, localVideoTrack));
            tell(client.videoTrackCallbacks,
                    callbacks -> callbacks.onRemoteVideoTrackReceive(this, remoteVideoTrack,
                            opponentId));
        }
        tell(client.connectionCallbacks, callbacks -> callbacks.onConnectedToUser(this, opponentId));
    }

    private void close() {
        if (state == State.CLOSED) {
            return;
        }
        boolean connected = state == State.ACTIVE;
        state = State.CLOSED;
        if (connected) {
            tell(client.connectionCallbacks,
                    callbacks -> callbacks.onConnectionClosedForUser(this, opponentId));
        }
        tell(client.sessionCallbacks, callbacks -> callbacks.onSessionStartClose(this));
        if (capturer != null) {
            capturer = null;
            localVideoTrack.renderFrame(null);
        }
        tell(client.sessionCallbacks, callbacks -> callbacks.onSessionClosed(this));
    }

    private static <T> void tell(final Set<T> listeners, final Consumer<T> event) {
        post(() -> {
            for (T listener : listeners) {
                event.accept(listener);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
