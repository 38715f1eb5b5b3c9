/*
 * Turns each broadcast it receives into one of two app broadcasts, chosen by
 * NetworkUtility.isConnectionAvailable: NETWORK_CONNECTION_RECONNECTED when a connection is
 * available, NETWORK_CONNECTION_FAILED otherwise.
 */
package com.mimenix.sqlitedb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimenix.celeb.utils.NetworkUtility;

public class NetworkConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean status = NetworkUtility.isConnectionAvailable(context);

		if (status == true) {
			// Both intents carry only an action and no extras, so listeners learn the state from
			// the action name alone.
			Intent updateCredits = new Intent();
			updateCredits.setAction("NETWORK_CONNECTION_RECONNECTED");
			context.sendBroadcast(updateCredits);

		} else {
			Intent updateCredits = new Intent();
			updateCredits.setAction("NETWORK_CONNECTION_FAILED");
			context.sendBroadcast(updateCredits);
		}
	}

}
