package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Graph API answers.
 */
public final class FbUtil {

	private FbUtil() {
	}

	/**
	 * Parses a Graph API answer. An error answer, either the "error" object or the older
	 * "error_code"/"error_msg" form, or the bare "false", throws FacebookError with its message.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if (response == null || response.equals("false")) {
			throw new FacebookError("request failed");
		}
		if (response.equals("true")) {
			response = "{\"value\" : true}";
		}
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("message"));
		}
		if (json.has("error_code") || json.has("error_msg")) {
			throw new FacebookError(json.has("error_msg") ? json.getString("error_msg") : "error " + json.getString("error_code"));
		}
		return json;
	}
}
