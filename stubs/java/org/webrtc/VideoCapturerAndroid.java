/*
 * Stand-in for the WebRTC Android camera capturer: a front and a back camera, each of which films a
 * plain picture in a colour of its own.
 */
package org.webrtc;

import android.graphics.Bitmap;

public class VideoCapturerAndroid {

    public interface CameraErrorHandler {
        void onCameraError(String errorDescription);
    }

    private final CameraErrorHandler errorHandler;
    private boolean frontCamera = true;

    public VideoCapturerAndroid(CameraErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * One frame of the current camera, or null when it cannot be taken; the error handler, if any,
     * hears why.
     */
    public Bitmap takeFrame() {
        try {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(frontCamera ? 0xFF2F5D8A : 0xFF3C7A3C);
            return frame;
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.onCameraError(String.valueOf(e.getMessage()));
            }
            return null;
        }
    }
}
