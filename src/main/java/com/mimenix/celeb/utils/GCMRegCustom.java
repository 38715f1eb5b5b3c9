package com.mimenix.celeb.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.modeldata.UserLoginDetailsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device for push messages and tells the backend its registration id for the
 * signed-in subscriber.
 */
public class GCMRegCustom {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Called on the UI thread. A known id is sent to the backend in the background. Otherwise the
	 * device registers, and GCMIntentService.onRegistered saves the new id and sends it.
	 */
	public static void sendDeviceIDToGCM(final Context context) {
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
		} catch (UnsupportedOperationException e) {
			// No push service on this device.
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		}

		final String regId = GCMRegistrar.getRegistrationId(context);
		if (regId == null || regId.equals("")) {
			GCMRegistrar.register(context, SENDER_ID);
		} else {
			// Sign-out clears the saved id with the other preferences, so it is saved again here.
			SharedPreferencesData.setGCMRegId(context, regId);
			new Thread(new Runnable() {
				@Override
				public void run() {
					registerDeviceOnServer(context);
				}
			}).start();
		}
	}

	/**
	 * Sends the saved registration id with the login's email and token. Runs off the UI thread;
	 * without an id or a login nothing is sent.
	 */
	public static void registerDeviceOnServer(Context context) {
		String regId = SharedPreferencesData.getGCMRegId(context);
		UserLoginDetailsBean loginData = SharedPreferencesData.getloginObjectData(context);
		if (regId == null || regId.equals("") || loginData == null) {
			return;
		}
		String url = Uri.parse("https://api.example/api/v1/users/register_device").buildUpon()
				.appendQueryParameter("device_id", regId).build().toString();
		String response = HttpPostConnection.httpPostQueryParamService(url, loginData.getEmail(), loginData.getUserToken());
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				if (json.optString("success").equals("1")) {
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
