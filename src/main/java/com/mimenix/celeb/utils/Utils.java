package com.mimenix.celeb.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.facebook.android.Facebook;

/**
 * Static helpers shared by all screens, and the sign-in settings for Facebook and Twitter.
 */
public class Utils {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static Facebook mFacebook = new Facebook(APP_ID);

	public static String[] PERMISSIONS = { "public_profile", "email" };

	/**
	 * Twitter application keys, left as empty placeholders. They must not be null:
	 * Twitter.setOAuthConsumer throws on a null key.
	 */
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";

	/**
	 * True while the subscriber is in a chat room, so the landing page does not show presence
	 * notifications then.
	 */
	public static boolean isChatRoomEnter = false;

	/**
	 * The last name handed out by getCurrentTimeStampOfImage. InternalStorageContentProvider
	 * writes the camera picture into the file of that name.
	 */
	private static String lastImageName = null;
	private static long lastImageTime = 0;

	/**
	 * Returns the dialog already shown.
	 */
	public static ProgressDialog showLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static boolean checkisInterNetConnectionAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void displayToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns a round copy of the bitmap, cut from its centre square. The source is left as it is.
	 */
	public static Bitmap displayBitmapImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-x, -y);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}

	/**
	 * A new image file name from the current time, e.g. "IMG_1700000000000.jpg". Two calls never
	 * give the same name, even in the same millisecond.
	 */
	public static synchronized String getCurrentTimeStampOfImage() {
		long time = Math.max(System.currentTimeMillis(), lastImageTime + 1);
		lastImageTime = time;
		lastImageName = "IMG_" + time + ".jpg";
		return lastImageName;
	}

	static synchronized String getLastTimeStampOfImage() {
		return lastImageName;
	}

	/**
	 * Latitude at index 0 and longitude at index 1 of the last known location, or 0,0 when none
	 * is known or the location permission is missing.
	 */
	public static double[] getlocation(Context context) {
		double[] latlng = new double[] { 0, 0 };
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return latlng;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latlng[0] = location.getLatitude();
					latlng[1] = location.getLongitude();
					break;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return latlng;
	}

}
