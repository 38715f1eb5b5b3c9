package com.mimenix.celeb.utils;

import android.content.Context;

/**
 * Connectivity check for NetworkConnectionReceiver: whether a connection is available.
 */
public class NetworkUtility {

	public static boolean isConnectionAvailable(Context context) {
		return Utils.checkisInterNetConnectionAvailable(context);
	}

}
