/*
 * Receives push messages and turns them into status-bar notifications for users whose stored login
 * has the type "subscriber". onRegistered stores the registration id and asks the server to
 * register the device. onMessage picks the first present extra in a fixed order and sends its
 * comma-separated payload to a parse method. Image, video and news pushes open
 * SplashScreenActivity with the celebrity id and a type code. Birthday, anniversary and thanks
 * pushes only show text. Two static counters supply notification ids, so each push gets a new id
 * until the process restarts.
 */
package com.obvodor.celeb;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.mimenix.celeb.utils.GCMRegCustom;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.modeldata.UserLoginDetailsBean;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * This is the next id for notifications that open the app. It starts at 0 and grows by one per
	 * notification.
	 */
	private static int SUBMID=0;
	/**
	 * This is the next id for text-only notifications, kept apart from SUBMID.
	 */
	private static int DUMMID=0;
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is saved to preferences before the server registration call.
		SharedPreferencesData.setGCMRegId(context, registrationId);
		GCMRegCustom.registerDeviceOnServer(context);
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		//checking if the user is a subscriber
		UserLoginDetailsBean userLoginData=SharedPreferencesData.getloginObjectData(context);
		// Messages are dropped when no login is stored or the user type differs, ignoring case,
		// from "subscriber".
		if(userLoginData!=null && userLoginData.getUserType().equalsIgnoreCase("subscriber")){
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String imagePush = extras.getString("imagepush");
			String videopush = extras.getString("videopush");
			String newspush = extras.getString("newspush");
			String birthpush=extras.getString("birthpush");
			String careerpush=extras.getString("careerpush");
			String thankspush=extras.getString("thankspush");
			
			// Only one notification is shown per message, even if several extras are present:
			// image first, then video, news, birthday, anniversary and thanks.
			if (imagePush != null) {
				parseImagesNotification(imagePush, context);
			} else if (videopush != null) {
				parseVideosNotification(videopush, context);
			} else if (newspush != null) {
				parseNewsNotification(newspush, context);
			}else if(birthpush!=null){
				parseBirthDayNotification(birthpush,context);
			}else if(careerpush!=null){
				parseAnniversaryNotification(careerpush, context);
			}else if(thankspush!=null){
				parseSayThanksNotification(thankspush, context);
			}
		}
		}
	}
	
	private void parseBirthDayNotification(String result,Context context) {
		// Only field 0, the celebrity name, is used. For a payload "X,a" the text becomes "Today
		// is X's " followed by the birthday string.
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String title="Today is "+celebName+"'s "+context.getResources().getString(R.string.birthdaynotificationmsg);
		generateAnnivBirthSayThanksNotification(context, "Birthday", title);
		
	}
	
	private void parseAnniversaryNotification(String result, Context context) {
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String title="Today is the day "+celebName+" "+context.getResources().getString(R.string.anniversarynotificationmsg);
		// The content title is the fixed word "Carrier", and the celebrity name goes into the
		// text.
		generateAnnivBirthSayThanksNotification(context, "Carrier", title);
	}
	
	private void parseSayThanksNotification(String result, Context context) {
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String title=context.getResources().getString(R.string.saythanksnotificationmsg);
		// Here the celebrity name becomes the content title and the text is a fixed string.
		generateAnnivBirthSayThanksNotification(context, celebName, title);
	}
	
	private void parseImagesNotification(String result, Context context) {
		// The payload needs at least three comma-separated fields, because index 2 is read as the
		// celebrity id. With fewer fields the read throws.
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String celebId = mainResult[2].trim();
		String title=context.getResources().getString(R.string.imagenotificationmsg);
		// Type "1" marks images, "2" videos and "3" news in the intent sent to
		// SplashScreenActivity.
		generateNotification(context, celebId, celebName, "1", title);
	}
	
	private void parseVideosNotification(String result, Context context) {
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String celebId = mainResult[2].trim();
		String title=context.getResources().getString(R.string.videonotificationmsg);
		generateNotification(context, celebId, celebName, "2", title);
	}
	
	private void parseNewsNotification(String result, Context context) {
		String[] mainResult = result.split(",");
		String celebName = mainResult[0].trim();
		String celebId = mainResult[2].trim();
		String title=context.getResources().getString(R.string.newsnotificationmsg);
		generateNotification(context, celebId, celebName, "3", title);
	}
	
	@Override
	protected void onDeletedMessages(Context context, int total) {
	}
	
	@Override
	public void onError(Context context, String errorId) {
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
	
	private static void generateNotification(Context context, String celebId,String celebName, String pushType,String title) {

		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The current time gives each PendingIntent its own request code, so FLAG_UPDATE_CURRENT
		// does not overwrite an earlier notification's celebId and pushType.
		int requestID = (int) System.currentTimeMillis();

		Intent notificationIntent = new Intent(context,
				SplashScreenActivity.class);
		
		notificationIntent.putExtra("celebId", celebId);
		notificationIntent.putExtra("pushType", pushType);
		// If SplashScreenActivity is already in the task, the activities above it are cleared.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, requestID,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mNotifyBuilder;
		
		// The vibration pattern is in milliseconds: wait 1000, vibrate 1000, pause 1000, vibrate
		// 1000, pause 1000. Auto-cancel removes the notification when tapped.
		mNotifyBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification_icon)
				.setContentTitle(celebName)
				.setContentText(title)
				.setSound(alarmSound).setAutoCancel(true).setWhen(when)
				.setContentIntent(intent)
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		
		// Pass the Notification to the NotificationManager:
		notificationManager.notify(SUBMID, mNotifyBuilder.build());
		// Incrementing after notify keeps each id distinct, so new notifications stack instead of
		// replacing earlier ones.
		SUBMID = SUBMID + 1;
		
	}
	
	private void generateAnnivBirthSayThanksNotification(Context context,String celebName, String title) {

		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mNotifyBuilder;
		
		// There is no content intent, so tapping only dismisses the notification through
		// auto-cancel.
		mNotifyBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification_icon)
				.setContentTitle(celebName)
				.setContentText(title)
				.setSound(alarmSound).setAutoCancel(true).setWhen(when)
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		
		// Pass the Notification to the NotificationManager:
		notificationManager.notify(DUMMID, mNotifyBuilder.build());
		DUMMID = DUMMID + 1;
		
	}
}
