package com.quickblox.videochat.webrtc;

/** Stand-in for the QuickBlox WebRTC SDK's error of a session. */
public class QBRTCException extends Exception {
}
