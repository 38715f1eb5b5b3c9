package com.mimenix.celeb.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that makes a loaded image round, for avatars and celebrity logos.
 */
public class RoundedTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = Utils.displayBitmapImage(source);
		if (output != source) {
			source.recycle();
		}
		return output;
	}

	@Override
	public String key() {
		return "rounded";
	}

}
