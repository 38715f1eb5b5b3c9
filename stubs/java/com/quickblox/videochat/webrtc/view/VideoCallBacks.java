/*
 * Stand-in for the QuickBlox WebRTC SDK's renderer callbacks: they show each frame in a view.
 */
package com.quickblox.videochat.webrtc.view;

import android.graphics.Bitmap;

import org.webrtc.VideoRenderer;

public class VideoCallBacks implements VideoRenderer.Callbacks {

    private final QBGLVideoView view;
    private final QBGLVideoView.Endpoint endpoint;

    public VideoCallBacks(QBGLVideoView view, QBGLVideoView.Endpoint endpoint) {
        this.view = view;
        this.endpoint = endpoint;
    }

    @Override
    public void renderFrame(Bitmap frame) {
        view.showFrame(frame, endpoint);
    }
}
