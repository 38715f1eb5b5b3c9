package com.mimenix.celeb.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays an animated GIF from a stream, stretched over the whole view. With a
 * null or undecodable stream it is a plain ImageView.
 */
public class GifDecoderView extends ImageView {

	private Movie mMovie;
	private long mMovieStart = 0;

	public GifDecoderView(Context context, InputStream stream) {
		super(context);
		if (stream != null) {
			mMovie = decodeMovie(stream);
		}
		if (mMovie != null) {
			// Movie cannot draw on a hardware canvas.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private static Movie decodeMovie(InputStream stream) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			byte[] data = bytes.toByteArray();
			return Movie.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		if (duration <= 0) {
			duration = 1000;
		}
		mMovie.setTime((int) ((now - mMovieStart) % duration));

		canvas.save();
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// Draws the next frame as soon as possible.
		invalidate();
	}

}
