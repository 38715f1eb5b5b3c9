/*
 * Stand-in for the QuickBlox WebRTC SDK's video view: draws the last frame of its track over its
 * whole area, this side's own camera (LOCAL) as a mirror.
 */
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.webrtc.VideoRenderer;

public class QBGLVideoView extends View {

    public enum Endpoint {
        LOCAL, REMOTE
    }

    private volatile Bitmap frame;
    private volatile Endpoint endpoint;

    public QBGLVideoView(Context context) {
        super(context);
    }

    public QBGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoTrack(QBRTCVideoTrack videoTrack, Endpoint endpoint) {
        videoTrack.addRenderer(new VideoRenderer(new VideoCallBacks(this, endpoint)));
    }

    /** Shows the frame, or nothing for null; safe from any thread (used by VideoCallBacks). */
    public void showFrame(Bitmap frame, Endpoint endpoint) {
        this.frame = frame;
        this.endpoint = endpoint;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = frame;
        if (shown == null) {
            return;
        }
        canvas.save();
        if (endpoint == Endpoint.LOCAL) {
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.restore();
    }
}
