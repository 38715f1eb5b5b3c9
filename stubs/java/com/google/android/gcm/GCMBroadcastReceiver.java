/*
 * Stand-in for the GCM client library (gcm.jar, com.google.android.gcm.GCMBroadcastReceiver),
 * which is not served from Maven Central. A com.google.android.c2dm.intent.RECEIVE broadcast with
 * the push extras, as the push service would send it, reaches the app's GCMIntentService.onMessage
 * through this receiver.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every push-service broadcast on to the app's intent service, <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMRegistrar.startIntentService(context, new Intent(intent));
	}
}
