/*
 * Each bean setter turns its object into JSON with toJson and stores it through putString; each
 * getter reads the string back and lets fromJson rebuild the given class. The push id skips Gson
 * and is kept as a plain string. All five keys live in the one default preferences file, and the
 * key names are the storage names, so renaming one leaves the value saved under the old name
 * unread.
 */
package com.mimenix.celeb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.SubscriberProfileDetailsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;

/**
 * Keeps the login, the profiles, the selected celebrity and the push registration id as Gson JSON
 * in the default shared preferences, so clearing those on sign-out removes them all. Each getter
 * returns null when nothing is stored.
 */
public class SharedPreferencesData {

	private static final String LOGIN_DATA = "loginObjectData";
	private static final String SUBSCRIBER_PROFILE_DATA = "subscriberProfileData";
	private static final String CELEB_PROFILE_DATA = "celebProfileData";
	private static final String SELECTED_CELEB_DATA = "selectedCelebObjectData";
	private static final String GCM_REG_ID = "gcmRegId";

	/**
	 * One Gson instance serves every call; Gson instances are thread-safe.
	 */
	private static final Gson gson = new Gson();

	public static void setLoginObjectData(Context context, UserLoginDetailsBean loginData) {
		putString(context, LOGIN_DATA, toJson(loginData));
	}

	/**
	 * GCMRegCustom.registerDeviceOnServer sends nothing when this returns null.
	 */
	public static UserLoginDetailsBean getloginObjectData(Context context) {
		return fromJson(context, LOGIN_DATA, UserLoginDetailsBean.class);
	}

	public static void setSubscriberProfileObjectData(Context context, SubscriberProfileDetailsBean profileData) {
		putString(context, SUBSCRIBER_PROFILE_DATA, toJson(profileData));
	}

	public static SubscriberProfileDetailsBean getSubscriberProfileData(Context context) {
		return fromJson(context, SUBSCRIBER_PROFILE_DATA, SubscriberProfileDetailsBean.class);
	}

	public static void setCelebProfileObjectData(Context context, SubCelebProfileDataBean profileData) {
		putString(context, CELEB_PROFILE_DATA, toJson(profileData));
	}

	public static SubCelebProfileDataBean getCelebProfileData(Context context) {
		return fromJson(context, CELEB_PROFILE_DATA, SubCelebProfileDataBean.class);
	}

	public static void setSelectedCelebObjectData(Context context, SubCelebListDataBean celebData) {
		putString(context, SELECTED_CELEB_DATA, toJson(celebData));
	}

	public static SubCelebListDataBean getSelectedCelebObjectData(Context context) {
		return fromJson(context, SELECTED_CELEB_DATA, SubCelebListDataBean.class);
	}

	public static void setGCMRegId(Context context, String regId) {
		// Stored as is, without toJson; a null id removes the key.
		putString(context, GCM_REG_ID, regId);
	}

	/**
	 * Null when nothing was saved or the id was cleared.
	 */
	public static String getGCMRegId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(GCM_REG_ID, null);
	}

	private static String toJson(Object bean) {
		// A null bean becomes a null string, which putString turns into removing the key.
		return bean == null ? null : gson.toJson(bean);
	}

	// A null value removes the key, so the getter returns null again.
	private static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes to disk before returning; its result is not checked.
		editor.commit();
	}

	private static <T> T fromJson(Context context, String key, Class<T> type) {
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
		if (json == null) {
			return null;
		}
		// Stored text that Gson cannot map to type makes it throw JsonSyntaxException to the
		// caller.
		return gson.fromJson(json, type);
	}

}
