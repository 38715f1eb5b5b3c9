package com.mimenix.celeb.utils;

import android.content.Context;

/**
 * Connectivity check for NetworkConnectionReceiver. Despite the name it returns whether a
 * connection is available.
 */
public class NetworkUtility {

	public static boolean getConnectivityStatusString(Context context) {
		return Utils.checkisInterNetConnectionAvailable(context);
	}

}
