package com.mimenix.celeb.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets the app font, loaded once from assets, on whole view trees and as a default Typeface. A
 * font that cannot be loaded leaves the system font in place.
 */
public class FontHelper {

	private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	/**
	 * Replaces a static Typeface field, e.g. "DEFAULT", by the font from assets.
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		Typeface typeface = getTypeface(context, fontAssetName);
		if (typeface == null) {
			return;
		}
		try {
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the font on every TextView under root, keeping each view's bold or italic style. A
	 * null root does nothing.
	 */
	public static void applyFont(Context context, View root, String fontAssetName) {
		if (root == null || context == null) {
			return;
		}
		Typeface typeface = getTypeface(context, fontAssetName);
		if (typeface != null) {
			applyTypeface(root, typeface);
		}
	}

	private static void applyTypeface(View view, Typeface typeface) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(group.getChildAt(i), typeface);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface old = textView.getTypeface();
			textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
		}
	}

	private static synchronized Typeface getTypeface(Context context, String fontAssetName) {
		Typeface typeface = typefaceCache.get(fontAssetName);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
				typefaceCache.put(fontAssetName, typeface);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return typeface;
	}

}
