package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

/** Stand-in for the QuickBlox chat SDK's listener to new call signalling channels. */
public interface QBVideoChatSignalingManagerListener {

    void signalingCreated(QBSignaling signaling, boolean createdLocally);
}
