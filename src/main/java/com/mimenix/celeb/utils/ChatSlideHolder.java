package com.mimenix.celeb.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat room's sliding panel: a SlideHolder whose caller sets the direction to the right.
 */
public class ChatSlideHolder extends SlideHolder {

	public ChatSlideHolder(Context context) {
		super(context);
	}

	public ChatSlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatSlideHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
