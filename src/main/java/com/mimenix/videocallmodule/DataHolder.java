/*
 * Process-wide static holder for the logged-in QBUser, the single current QBRTCSession and its
 * local and remote video tracks. The service writes these and checks the current session to decide
 * whether to reject new calls; other screens can read tracks from it after the broadcasts.
 */
package com.mimenix.videocallmodule;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.HashMap;

public class DataHolder {

    private static QBUser qbUser;

    private static QBRTCSession currentSession;

    private static QBRTCVideoTrack localVideoTrack;
    private static QBRTCVideoTrack remoteVideoTrack;

    public static void setUser(QBUser qbUser) {
        DataHolder.qbUser = qbUser;
    }

    public static QBUser getQbUser() {
        return qbUser;
    }

    public static QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public static void setCurrentSession(QBRTCSession currentSession) {
        DataHolder.currentSession = currentSession;

    }

    /**
     * Does nothing when no session is current; rejects with an empty user-info map but leaves the
     * session stored, so callers clear it themselves.
     */
    public static void rejectCurrentSession() {
        if (getCurrentSession() != null) {
            getCurrentSession().rejectCall(new HashMap<String, String>());
        }
    }

    /**
     * Same null guard as rejectCurrentSession; hangs up with empty user info and keeps the stored
     * session.
     */
    public static void hangUpCurrentSession() {
        if (getCurrentSession() != null) {
            getCurrentSession().hangUp(new HashMap<String, String>());
        }
    }

    public static QBRTCVideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }

    public static void setLocalVideoTrack(QBRTCVideoTrack localVideoTrack) {
        DataHolder.localVideoTrack = localVideoTrack;
    }

    public static QBRTCVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }

    public static void setRemoteVideoTrack(QBRTCVideoTrack remoteVideoTrack) {
        DataHolder.remoteVideoTrack = remoteVideoTrack;
    }
}
