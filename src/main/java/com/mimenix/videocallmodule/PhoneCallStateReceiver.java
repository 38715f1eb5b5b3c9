package com.mimenix.videocallmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mimenix.celeb.utils.CommonStaticData;

/**
 * Follows the phone's own calls. While the phone rings or is in a call, CelebVideoCallBgService
 * rejects incoming calls, and the call in progress is stopped through "callstoprejectothercall".
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		CommonStaticData.isPersonalPhoneCallActive = !TelephonyManager.EXTRA_STATE_IDLE.equals(state);

		if (CommonStaticData.isPersonalPhoneCallActive) {
			Intent stopCall = new Intent();
			stopCall.setAction("callstoprejectothercall");
			context.sendBroadcast(stopCall);
		}
	}

}
