/*
 * Stand-in for the QuickBlox chat SDK's WebRTC signalling channel: the calls that one other user
 * makes to this login come through it (see QBRTCClient).
 */
package com.quickblox.chat;

public class QBWebRTCSignaling implements QBSignaling {
}
