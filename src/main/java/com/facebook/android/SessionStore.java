/*
 * Saves and wipes the Facebook session; both methods open the same private preferences file
 * through KEY.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook access token and its expiry in the preferences file "facebook-session".
 */
public class SessionStore {

	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(Facebook.TOKEN, session.getAccessToken());
		editor.putLong(Facebook.EXPIRES, session.getAccessExpires());
		// commit writes synchronously, and false means the token and expiry were not stored.
		return editor.commit();
	}

	public static void clear(Context context) {
		// Empties the whole file, not only the two keys save wrote.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
