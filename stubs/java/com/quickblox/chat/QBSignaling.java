package com.quickblox.chat;

/**
 * Stand-in for the QuickBlox chat SDK's signalling channel with another user. Its one kind here is
 * QBWebRTCSignaling.
 */
public interface QBSignaling {
}
