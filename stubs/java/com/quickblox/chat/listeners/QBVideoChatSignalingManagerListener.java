/*
 * Stand-in for the QuickBlox chat SDK's listener to new call signalling channels.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

public interface QBVideoChatSignalingManagerListener {

    void signalingCreated(QBSignaling signaling, boolean createdLocally);
}
