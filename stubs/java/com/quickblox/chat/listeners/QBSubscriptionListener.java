package com.quickblox.chat.listeners;

/** Stand-in for the QuickBlox chat SDK's listener to requests to see the user's presence. */
public interface QBSubscriptionListener {

    void subscriptionRequested(int userId);
}
