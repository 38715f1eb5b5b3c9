/*
 * Stand-in for the QuickBlox WebRTC SDK's error of a session.
 */
package com.quickblox.videochat.webrtc;

public class QBRTCException extends Exception {
}
