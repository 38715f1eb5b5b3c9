/*
 * Stand-in for the QuickBlox chat roster of one login. Subscriptions last for the process: a user
 * asks to see another user's presence (subscribe), the other confirms (confirmSubscription) and, in
 * mutual mode, sees the asker's presence too. An ask reaches the other user's subscription listeners
 * once it has some. A login or logout reaches the roster listeners of the users who may see it.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.chat.model.QBRosterEntry;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class QBRoster {

    public enum SubscriptionMode {
        mutual
    }

    /** For each user, the users in its roster: true where they confirmed, false while asked. */
    private static final Map<Integer, Map<Integer, Boolean>> CONTACTS =
            new ConcurrentHashMap<Integer, Map<Integer, Boolean>>();

    private final QBChatService chat;
    private final Integer userId;
    private volatile SubscriptionMode subscriptionMode;
    private final Set<QBRosterListener> rosterListeners = new CopyOnWriteArraySet<QBRosterListener>();
    private final Set<QBSubscriptionListener> subscriptionListeners =
            new CopyOnWriteArraySet<QBSubscriptionListener>();

    QBRoster(QBChatService chat, Integer userId) {
        this.chat = chat;
        this.userId = userId;
    }

    public void setSubscriptionMode(SubscriptionMode subscriptionMode) {
        this.subscriptionMode = subscriptionMode;
    }

    public void addRosterListener(QBRosterListener listener) {
        rosterListeners.add(listener);
    }

    public void removeRosterListener(QBRosterListener listener) {
        rosterListeners.remove(listener);
    }

    /** The listener also hears the asks that wait for this user. */
    public void addSubscriptionListener(QBSubscriptionListener listener) {
        subscriptionListeners.add(listener);
        for (Map.Entry<Integer, Map<Integer, Boolean>> asker : CONTACTS.entrySet()) {
            if (Boolean.FALSE.equals(asker.getValue().get(userId))) {
                ask(listener, asker.getKey());
            }
        }
    }

    public Collection<QBRosterEntry> getEntries() {
        List<QBRosterEntry> entries = new ArrayList<QBRosterEntry>();
        for (Integer contact : contactsOf(userId).keySet()) {
            entries.add(new QBRosterEntry(contact));
        }
        return entries;
    }

    /** Online when the user confirmed and is logged in; offline otherwise. */
    public QBPresence getPresence(Integer contact) {
        return presence(userId, contact);
    }

    /** Asks to see the user's presence; the ask goes to it now if it is logged in. */
    public void subscribe(Integer contact) throws SmackException.NotConnectedException {
        checkConnected();
        if (contactsOf(userId).putIfAbsent(contact, false) == null) {
            QBChatService other = QBChatService.online(contact);
            QBRoster otherRoster = other == null ? null : other.getRoster();
            if (otherRoster != null) {
                for (QBSubscriptionListener listener : otherRoster.subscriptionListeners) {
                    ask(listener, userId);
                }
            }
        }
    }

    /** Lets the asker see this user's presence and, in mutual mode, this user see the asker's. */
    public void confirmSubscription(int asker) throws SmackException.NotConnectedException,
            SmackException.NotLoggedInException, SmackException.NoResponseException, XMPPException {
        checkConnected();
        if (contactsOf(asker).replace(userId, false, true)) {
            tell(asker, userId);
            if (subscriptionMode == SubscriptionMode.mutual) {
                contactsOf(userId).put(asker, true);
                tell(userId, asker);
            }
        }
    }

    /** Tells the users who may see the given user's presence that it changed. */
    static void presenceChanged(Integer contact) {
        for (Map.Entry<Integer, Map<Integer, Boolean>> watcher : CONTACTS.entrySet()) {
            if (Boolean.TRUE.equals(watcher.getValue().get(contact))) {
                tell(watcher.getKey(), contact);
            }
        }
    }

    /** Passes the contact's presence to the watcher's roster listeners, if the watcher is logged in. */
    private static void tell(Integer watcher, Integer contact) {
        QBChatService chat = QBChatService.online(watcher);
        final QBRoster roster = chat == null ? null : chat.getRoster();
        if (roster != null) {
            final QBPresence presence = presence(watcher, contact);
            QBChatService.post(() -> {
                for (QBRosterListener listener : roster.rosterListeners) {
                    listener.presenceChanged(presence);
                }
            });
        }
    }

    private static QBPresence presence(Integer watcher, Integer contact) {
        boolean online = Boolean.TRUE.equals(contactsOf(watcher).get(contact))
                && QBChatService.online(contact) != null;
        return new QBPresence(contact, online ? QBPresence.Type.online : QBPresence.Type.offline);
    }

    private static void ask(final QBSubscriptionListener listener, final Integer asker) {
        QBChatService.post(() -> listener.subscriptionRequested(asker));
    }

    private static Map<Integer, Boolean> contactsOf(Integer user) {
        return CONTACTS.computeIfAbsent(user, key -> new ConcurrentHashMap<Integer, Boolean>());
    }

    /** A roster serves only while its login lasts. */
    private void checkConnected() throws SmackException.NotConnectedException {
        if (chat.getRoster() != this) {
            throw new SmackException.NotConnectedException();
        }
    }
}
