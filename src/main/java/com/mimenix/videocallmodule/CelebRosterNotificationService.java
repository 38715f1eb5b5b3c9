package com.mimenix.videocallmodule;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.obvodor.celeb.R;

/**
 * Posts a local notification "<celebname> is <celebstatus>" for a celebrity whose presence
 * changed, then stops. No content intent is set, so tapping it only dismisses it.
 */
public class CelebRosterNotificationService extends IntentService {
	/**
	 * Each notification gets a new id, so a later one doesn't replace an earlier one.
	 */
	private static int ROSTERID = 0;

	public CelebRosterNotificationService() {
		super("CelebRosterNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String celebName = intent.getStringExtra("celebname");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notification_icon)
				.setContentTitle(celebName)
				.setContentText(celebName + " is " + intent.getStringExtra("celebstatus"))
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		notificationManager.notify(ROSTERID, mNotifyBuilder.build());
		ROSTERID = ROSTERID + 1;
		// IntentService stops itself once this returns.
	}
}
