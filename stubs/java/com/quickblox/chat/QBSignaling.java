/*
 * Stand-in for the QuickBlox chat SDK's signalling channel with another user. Its one kind here is
 * QBWebRTCSignaling.
 */
package com.quickblox.chat;

public interface QBSignaling {
}
