/*
 * Shows a transparent screen that can hold a loading dialog while it waits for an online or
 * offline result broadcast. The dialog appears only when the KEYPROGRESS extra is true. The
 * receiver is registered between onStart and onStop with the INTERNAL_BROADCAST permission; it
 * dismisses the dialog and shows the matching message dialog. An offline result also broadcasts
 * the radiobuttonoffline action to other listeners.
 */
package com.mimenix.videocallmodule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.Utils;
import com.obvodor.celeb.Manifest;
import com.obvodor.celeb.R;

public class ProgressDialogActivity extends Activity {

	private ProgressDialog pd;
	String online="online";
	String offline="offline";
	String SET_RADIO_BUTTON_OFFLINE="radiobuttonoffline";
	String SET_RADIO_BUTTON_ONLINE="radiobuttononline";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background leaves only the dialog visible over the previous screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			boolean progress=extras.getBoolean("KEYPROGRESS");
			if(progress)
			{

				// pd stays null when the extra is missing or false, which is why onReceive checks
				// it before dismissing.
				pd=Utils.showLoadingDialog(ProgressDialogActivity.this);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver();
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	ProgressReceiver receiver;
	private void registerReceiver()
	{
		receiver=new ProgressReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(online);
		filter.addAction(offline);
		registerReceiver(receiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	private class ProgressReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(online))
			{
				if(pd!=null)
					pd.dismiss();
				CustomAlerts.displayDialogFinishActivity(ProgressDialogActivity.this, getResources().getString(R.string.onlinemsg));

			}
			else if(action.equals(offline))
			{
				if(pd!=null)
					pd.dismiss();
				// Notifies other receivers with the radiobuttonoffline action before the offline
				// message dialog opens.
				Intent setOffline=new Intent();
				setOffline.setAction(SET_RADIO_BUTTON_OFFLINE);
				sendBroadcast(setOffline);
				CustomAlerts.displayDialogFinishActivity(ProgressDialogActivity.this, getResources().getString(R.string.offlinemsg));

			}
		}

	}

}
