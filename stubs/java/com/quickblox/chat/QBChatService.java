/*
 * Stand-in for the QuickBlox chat service, in process. A login succeeds for the user the app names
 * (by its id) and makes that user present to the users who may see it (QBRoster); a logout makes it
 * absent. Results and events come on the main looper, as the SDK calls back on the UI thread.
 * getInstance() is this device's service; a test may create another one to play a second device.
 */
package com.quickblox.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QBChatService {

    private static final String TAG = "QBChatService";
    private static final QBChatService INSTANCE = new QBChatService();
    /** The services with a user logged in, in this process, by user id. */
    private static final Map<Integer, QBChatService> ONLINE =
            new ConcurrentHashMap<Integer, QBChatService>();
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;

    private volatile QBUser user;
    private volatile QBRoster roster;
    private volatile QBVideoChatWebRTCSignalingManager signalingManager;

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Logs the user in, ending an earlier login of this service; the callback hears onSuccess(), or
     * onError() when the user has no id.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        post(() -> {
            if (user.getId() == null) {
                callback.onError(Collections.singletonList("The user has no id"));
                return;
            }
            synchronized (QBChatService.this) {
                disconnect();
                roster = new QBRoster(this, user.getId());
                signalingManager = new QBVideoChatWebRTCSignalingManager();
                this.user = user;
                ONLINE.put(user.getId(), this);
            }
            log("logged in " + user + " to " + QBSettings.getInstance());
            QBRoster.presenceChanged(user.getId());
            callback.onSuccess();
        });
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public void logout() throws SmackException.NotConnectedException {
        if (!disconnect()) {
            throw new SmackException.NotConnectedException();
        }
    }

    /** Ends the login, if any, and the initialisation. */
    public void destroy() {
        disconnect();
        initialized = false;
    }

    /** The roster of the present login, or null when nobody is logged in. */
    public QBRoster getRoster() {
        return roster;
    }

    /** The signalling manager of the present login, or null when nobody is logged in. */
    public QBVideoChatWebRTCSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }

    /** The user logged in, or null. */
    public QBUser getUser() {
        return user;
    }

    /** Ends the login, if any: the user's watchers see it go offline. False when there was none. */
    private synchronized boolean disconnect() {
        QBUser loggedIn = user;
        if (loggedIn == null) {
            return false;
        }
        user = null;
        roster = null;
        signalingManager = null;
        ONLINE.remove(loggedIn.getId(), this);
        log("logged out " + loggedIn);
        QBRoster.presenceChanged(loggedIn.getId());
        return true;
    }

    /** The service where the given user is logged in, or null. */
    static QBChatService online(Integer userId) {
        return ONLINE.get(userId);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
