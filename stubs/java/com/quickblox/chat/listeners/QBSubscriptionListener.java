/*
 * Stand-in for the QuickBlox chat SDK's listener to requests to see the user's presence.
 */
package com.quickblox.chat.listeners;

public interface QBSubscriptionListener {

    void subscriptionRequested(int userId);
}
