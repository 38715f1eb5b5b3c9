package com.obvodor.celeb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tests' own calls to the backend replacement over HTTP, for setting up and checking a job: an account is
 * its login reply (user_id, username, email, user_token). A failed call fails the test.
 */
public class Backend {

	/**
	 * The body of the reply to a call at /api/v1/ + path, as the account (none when null); a POST or PUT
	 * sends the JSON body, or an empty one when it is null.
	 */
	static String call(JSONObject who, String method, String path, JSONObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.backend().port()
					+ "/api/v1/" + path).openConnection();
			c.setRequestMethod(method);
			if (who != null) {
				c.setRequestProperty("X-User-Email", who.getString("email"));
				c.setRequestProperty("X-User-Token", who.getString("user_token"));
			}
			if (body != null || method.equals("POST") || method.equals("PUT")) {
				c.setDoOutput(true);
				if (body != null) {
					c.setRequestProperty("Content-Type", "application/json");
				}
				try (OutputStream out = c.getOutputStream()) {
					out.write(body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException | JSONException e) {
			throw new AssertionError(method + " " + path, e);
		}
	}

	/** The body of the reply to a GET as the account. */
	static String get(JSONObject who, String path) {
		return call(who, "GET", path, null);
	}

	/** The reply to a GET as the account, as JSON. */
	static JSONObject json(JSONObject who, String path) {
		try {
			return new JSONObject(get(who, path));
		} catch (JSONException e) {
			throw new AssertionError(path, e);
		}
	}

	/** Signs in through the backend: the login reply (success; user_id, username, email, user_token). */
	static JSONObject login(String user, String password) {
		try {
			return new JSONObject(call(null, "POST", "users/login", new JSONObject().put("username", user)
					.put("email", "").put("password", password)));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The registration fields of a subscriber whose email is name@fans.example; a test adds the others it wants. */
	static JSONObject registration(String name, String password, String phone) {
		try {
			return new JSONObject().put("username", name).put("email", name + "@fans.example").put("password", password)
					.put("phone", phone);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a subscriber with these fields, verified with its SMS code unless told not to; returns its email. */
	static String register(JSONObject fields, boolean verified) {
		try {
			String email = fields.getString("email");
			call(null, "POST", "subscribers/register", fields);
			if (verified) {
				call(null, "POST", "subscribers/verify", new JSONObject().put("email", email)
						.put("smscode", AppDriver.backend().smsCode(email)));
			}
			return email;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A new verified subscriber with these fields, signed in through the backend, with plan 1's 100 credits
	 * when asked and none otherwise: its login reply.
	 */
	static JSONObject newSubscriber(JSONObject fields, boolean withCredits) {
		try {
			register(fields, true);
			JSONObject me = login(fields.getString("username"), fields.getString("password"));
			if (withCredits) {
				buyCredits(me);
			}
			return me;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Buys plan 1 (100 credits) as the subscriber, with its username as the purchase token. */
	static void buyCredits(JSONObject me) {
		try {
			call(me, "POST", "subscribers/buy_credits?plan_id=1&purchase_token=" + me.getString("username"), null);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The subscriber's balance. */
	static int credits(JSONObject me) {
		try {
			return json(me, "subscribers/credits").getInt("availablecredits");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The bytes at a URL (e.g. a file of the bucket). */
	static byte[] fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(url, e);
		}
	}
}
