/*
 * Stand-in for the Facebook Android SDK's legacy com.facebook.android.DialogError: a failure of the
 * sign-in dialog. The stand-in Facebook never shows a dialog, so it never raises one; the app's
 * DialogListener only names the type.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
