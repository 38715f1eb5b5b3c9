/*
 * Stand-in for the WebRTC video renderer: passes each frame of the video track it is added to on to
 * its callbacks.
 */
package org.webrtc;

import android.graphics.Bitmap;

public class VideoRenderer {

    /** Receives the frames of a track; a null frame means no picture (the camera is off). */
    public interface Callbacks {
        void renderFrame(Bitmap frame);
    }

    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void renderFrame(Bitmap frame) {
        callbacks.renderFrame(frame);
    }
}
