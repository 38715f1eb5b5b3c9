/*
 * Stand-in for the QuickBlox WebRTC client of one device, in process. A session started to a user
 * (createNewSession, then QBRTCSession.startCall) reaches the client prepared for that user's login,
 * once that client holds the signalling channel of the caller, which the callee's chat service
 * announces. Callbacks come on the main looper. getInstance() serves this device's chat service; a
 * test may create another client to play a second device.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.media.AudioManager;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;

import org.webrtc.VideoCapturerAndroid;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class QBRTCClient {

    private static QBRTCClient instance;
    /** The clients prepared to take calls, by the id of the user logged in where they were prepared. */
    private static final Map<Integer, QBRTCClient> PREPARED =
            new ConcurrentHashMap<Integer, QBRTCClient>();

    final QBChatService chat;
    private final Set<QBWebRTCSignaling> signalings = new CopyOnWriteArraySet<QBWebRTCSignaling>();
    final Set<QBRTCClientSessionCallbacks> sessionCallbacks =
            new CopyOnWriteArraySet<QBRTCClientSessionCallbacks>();
    final Set<QBRTCClientConnectionCallbacks> connectionCallbacks =
            new CopyOnWriteArraySet<QBRTCClientConnectionCallbacks>();
    final Set<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks =
            new CopyOnWriteArraySet<QBRTCClientVideoTracksCallbacks>();
    volatile VideoCapturerAndroid.CameraErrorHandler cameraErrorHandler;
    volatile AudioManager audioManager;

    public QBRTCClient(QBChatService chat) {
        this.chat = chat;
    }

    public static synchronized QBRTCClient getInstance() {
        if (instance == null) {
            instance = new QBRTCClient(QBChatService.getInstance());
        }
        return instance;
    }

    public void addSignaling(QBWebRTCSignaling signaling) {
        signalings.add(signaling);
    }

    public void setCameraErrorHendler(VideoCapturerAndroid.CameraErrorHandler cameraErrorHandler) {
        this.cameraErrorHandler = cameraErrorHandler;
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks callbacks) {
        sessionCallbacks.add(callbacks);
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks callbacks) {
        sessionCallbacks.remove(callbacks);
    }

    public void addConnectionCallbacksListener(QBRTCClientConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void removeConnectionCallbacksListener(QBRTCClientConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.add(callbacks);
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.remove(callbacks);
    }

    /**
     * Takes calls for the user now logged in to the chat service; the context gives the device's
     * audio (speaker and microphone) to the sessions.
     */
    public void prepareToProcessCalls(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        QBUser user = chat.getUser();
        if (user != null) {
            PREPARED.put(user.getId(), this);
        }
    }

    /** A one-to-one session with the given user, to start with QBRTCSession.startCall. */
    public QBRTCSession createNewSession(Integer opponentId,
            QBRTCTypes.QBConferenceType conferenceType) {
        return new QBRTCSession(this, UUID.randomUUID().toString(), opponentId, conferenceType, null,
                false);
    }

    /** The client that takes calls for the given user while it is logged in, or null. */
    static QBRTCClient prepared(Integer userId) {
        QBRTCClient client = PREPARED.get(userId);
        QBUser user = client == null ? null : client.chat.getUser();
        return user != null && userId.equals(user.getId()) ? client : null;
    }

    /** Whether calls through the given channel reach this client. */
    boolean holds(QBWebRTCSignaling signaling) {
        return signalings.contains(signaling);
    }
}
