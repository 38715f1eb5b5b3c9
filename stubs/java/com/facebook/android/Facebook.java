/*
 * Stand-in for the Facebook Android SDK's legacy com.facebook.android.Facebook class (a sign-in
 * service that needs the Facebook app or network). It signs in one configured account: the
 * system property celeb.facebook.account (an email). authorize() then completes at once with an
 * access token made from that account, and request("me") answers that account's id, name and
 * email as JSON. Without the property, authorize() reports a FacebookError.
 * Only the members the app calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * One Facebook session: an access token and its expiry time (0 means it never expires).
 */
public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";

	/** Sessions last 60 days, as long-lived Facebook tokens do. */
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private String accessToken = null;
	private long accessExpires = 0;

	/**
	 * The app id names the app to the real service; the stand-in needs none.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Signs in the account named by celeb.facebook.account and calls the listener's onComplete
	 * with the new token; without that account, onFacebookError.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		String account = configuredAccount();
		if (account == null) {
			listener.onFacebookError(new FacebookError("No Facebook account is signed in on this device"));
			return;
		}
		setAccessToken(tokenFor(account));
		setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
		Bundle values = new Bundle();
		values.putString(TOKEN, accessToken);
		values.putString(EXPIRES, String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	/**
	 * Nothing to finish here: authorize() never starts an activity.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers a Graph API path. "me" gives {"id","name","email"} of the signed-in account; without
	 * a valid session, or for another path, a Graph API error object.
	 */
	public String request(String graphPath) throws MalformedURLException, IOException {
		try {
			String account = configuredAccount();
			if (!isSessionValid() || account == null || !accessToken.equals(tokenFor(account))) {
				return error("OAuthException", "An active access token must be used to query information about the current user.", 2500);
			}
			if (!"me".equals(graphPath)) {
				return error("GraphMethodException", "Unsupported get request: " + graphPath, 100);
			}
			JSONObject me = new JSONObject();
			me.put("id", String.valueOf(account.hashCode() & 0x7fffffff));
			me.put("name", account.substring(0, account.indexOf('@') > 0 ? account.indexOf('@') : account.length()));
			me.put("email", account);
			return me.toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Ends the session; returns "true" as the Graph API's logout does.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		setAccessToken(null);
		setAccessExpires(0);
		return "true";
	}

	private static String configuredAccount() {
		String account = System.getProperty("celeb.facebook.account");
		return account == null || account.trim().length() == 0 ? null : account.trim();
	}

	/**
	 * The token of an account is "fb-token-" and the part of its email before '@', letters and
	 * digits only, so the same account always gets the same token.
	 */
	private static String tokenFor(String account) {
		String name = account.indexOf('@') > 0 ? account.substring(0, account.indexOf('@')) : account;
		return "fb-token-" + name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
	}

	private static String error(String type, String message, int code) throws JSONException {
		JSONObject error = new JSONObject();
		error.put("message", message);
		error.put("type", type);
		error.put("code", code);
		return new JSONObject().put("error", error).toString();
	}

	/**
	 * Callbacks of authorize().
	 */
	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
