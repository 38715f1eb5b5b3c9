/*
 * Stand-in for the Facebook Android SDK's legacy com.facebook.android.FacebookError: an error
 * answered by the (stand-in) Facebook service. Only the members the app uses.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
