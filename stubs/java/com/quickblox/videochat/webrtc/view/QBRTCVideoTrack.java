/*
 * Stand-in for a WebRTC video track: the picture of one side's camera, handed to every renderer
 * added to it, on either side of the call.
 */
package com.quickblox.videochat.webrtc.view;

import android.graphics.Bitmap;

import org.webrtc.VideoRenderer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class QBRTCVideoTrack {

    private final Set<VideoRenderer> renderers = new CopyOnWriteArraySet<VideoRenderer>();
    private volatile Bitmap frame;

    /** The renderer gets the present frame at once, then every new one. */
    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
        if (frame != null) {
            renderer.renderFrame(frame);
        }
    }

    /** A new frame of the camera, null when it is off (used by QBRTCSession). */
    public void renderFrame(Bitmap frame) {
        this.frame = frame;
        for (VideoRenderer renderer : renderers) {
            renderer.renderFrame(frame);
        }
    }
}
