package com.obvodor.celeb;

import static org.junit.Assert.assertEquals;

import com.mimenix.celeb.webservices.HttpPostConnection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the backend replacement that every signed-in job rests on, through HttpPostConnection as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

	static final String API = "https://api.example/api/v1/";

	@Before
	public void setUp() {
		AppDriver.backend();
	}

	@Test
	public void callsNeedTheTokenOfTheirOwnAccount() throws Exception {
		JSONObject login = new JSONObject(HttpPostConnection.jsonPostServiceCall(API + "users/login",
				new JSONObject().put("username", "fanone").put("email", "").put("password", "fan12345")));
		String email = login.getString("email");
		String token = login.getString("user_token");

		JSONObject credits = new JSONObject(HttpPostConnection.httpNormalGetMethodCall(API + "subscribers/credits", email, token));
		Integer.parseInt(credits.getString("availablecredits"));

		JSONObject stale = new JSONObject(HttpPostConnection.httpNormalGetMethodCall(API + "subscribers/credits", email, token + "x"));
		assertEquals("0", stale.getString("success"));
		assertEquals("Unauthorized", stale.getString("error"));

		JSONObject none = new JSONObject(HttpPostConnection.httpNormalGetMethodCall(API + "subscribers/credits", "", ""));
		assertEquals("0", none.getString("success"));

		// A subscriber's token opens no celebrity's calls.
		JSONObject other = new JSONObject(HttpPostConnection.httpNormalGetMethodCall(API + "celebrities/received_gifts", email, token));
		assertEquals("Unauthorized", other.getString("error"));
	}
}
