/*
 * Stand-in for the QuickBlox chat SDK's WebRTC signalling manager of one login. It opens one channel
 * per calling user, on that user's first call, and tells its listeners of it (created remotely).
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class QBVideoChatWebRTCSignalingManager {

    private final Set<QBVideoChatSignalingManagerListener> listeners =
            new CopyOnWriteArraySet<QBVideoChatSignalingManagerListener>();
    private final Map<Integer, QBWebRTCSignaling> signalings =
            new ConcurrentHashMap<Integer, QBWebRTCSignaling>();

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.add(listener);
    }

    /** The channel that calls from the given user come through (used by QBRTCSession). */
    public synchronized QBWebRTCSignaling signalingFrom(Integer callerId) {
        QBWebRTCSignaling signaling = signalings.get(callerId);
        if (signaling == null) {
            final QBWebRTCSignaling created = new QBWebRTCSignaling();
            signalings.put(callerId, created);
            QBChatService.post(() -> {
                for (QBVideoChatSignalingManagerListener listener : listeners) {
                    listener.signalingCreated(created, false);
                }
            });
            signaling = created;
        }
        return signaling;
    }
}
