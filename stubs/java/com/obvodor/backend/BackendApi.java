/*
 * Stand-in for the app's REST backend: the state (accounts, tokens, SMS codes, profiles, favourites,
 * credits, gallery items, purchases, gifts, messages, news, blocks, usage) and every /api/v1 call,
 * plus the Twitter sign-in's OAuth 1.0a endpoints. Served by BackendServer.
 */
package com.obvodor.backend;

import java.awt.Color;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obvodor.backend.BackendServer.Reply;
import com.obvodor.backend.BackendServer.Req;

final class BackendApi {

	/** The error text the app compares with R.string.mobilenotverfiedcode. */
	static final String NOT_VERIFIED = "Mobile number not verified";
	private static final String DEFAULT_AVATAR = "default_avatar.png";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'")
			.withZone(ZoneOffset.UTC);
	private static final String[] CELEB_FIELDS = { "phone", "gender", "display_name", "dob", "about_me",
			"celebrity_name", "website", "twitter_name", "spouse", "kids", "anniversary", "career_date", "home_town",
			"hobbies", "place", "food", "color", "car", "pets", "perfume", "chat_room_name", "facebook_fun_page", "active" };
	private static final String[] SUB_FIELDS = { "name", "phone", "gender", "display_name", "dob", "about_me" };
	private static final String[] PUSH_KINDS = { "imagepush", "videopush", "newspush", "birthpush", "careerpush",
			"thankspush" };
	private static final Set<String> DATE_FIELDS = Set.of("dob", "anniversary", "career_date");

	private final SecureRandom random = new SecureRandom();
	private final BackendServer server;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, User> byToken = new HashMap<>();
	private final List<Item> items = new ArrayList<>();
	private final List<News> news = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
	private final List<Sent> sentGifts = new ArrayList<>();
	private final List<Usage> usage = new ArrayList<>();
	private final List<Txn> txns = new ArrayList<>();
	private final Set<String> redeemed = new HashSet<>();
	private final Map<String, String> sms = new HashMap<>();
	private final Map<String, String> issued = new HashMap<>();
	private final Map<String, OAuthToken> requestTokens = new HashMap<>();
	private final Map<String, OAuthToken> accessTokens = new HashMap<>();
	private final JsonArray plans, twitterUsers, facebookUsers;
	private final JsonObject agreements;
	private final double earningPerCredit;
	private final int signupCredits;
	private int nextUser = 1, nextItem = 1, nextNews = 1, nextMessage = 1;

	static final class User {
		int id;
		String type, username, email, password, avatar, smsCode, social, category = "";
		boolean verified = true;
		/** Whether each push kind is sent to this user; all are on at first. */
		final Map<String, Boolean> push = new LinkedHashMap<>();
		int credits;
		final Map<String, String> fields = new LinkedHashMap<>();
		final Set<String> emails = new HashSet<>();
		final Set<Integer> favorites = new LinkedHashSet<>();
		final Set<Integer> blocked = new LinkedHashSet<>();
		final List<String> devices = new ArrayList<>();
		JsonArray pricing = new JsonArray(), tweets = new JsonArray();
	}

	static final class Item {
		int id, celebId;
		boolean video, active = true, deleted;
		String url;
		final Set<Integer> buyers = new LinkedHashSet<>();
	}

	static final class News {
		int id, celebId;
		String title, content;
		Instant at;
	}

	static final class Message {
		int id, subscriberId, celebId;
		boolean fromCeleb, read;
		String title, body;
		Integer parentId;
		Instant at;
		final Set<Integer> hiddenFor = new HashSet<>();

		int recipient() {
			return fromCeleb ? subscriberId : celebId;
		}
	}

	static final class Gift {
		int id, price;
		String thumb;
	}

	static final class Sent {
		int giftId, subscriberId, celebId;
		Instant at;
	}

	/** One spending: chat, message, call, purchase or gift. */
	static final class Usage {
		Instant at;
		int subscriberId, celebId, credits, balance;
		String feature, timeorqty;
	}

	/** One credit purchase. */
	static final class Txn {
		Instant at;
		int subscriberId, previous, awarded, available;
		String plan;
	}

	static final class OAuthToken {
		String token, secret, callback, verifier, userId, screenName;
	}

	/** Thrown by who() when the caller's email and token do not name an account of the right type. */
	private static final class Denied extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Denied() {
			super("Unauthorized", null, false, false);
		}
	}

	BackendApi(JsonObject seed, BackendServer server) {
		this.server = server;
		earningPerCredit = seed.has("earning_per_credit") ? seed.get("earning_per_credit").getAsDouble() : 1.0;
		signupCredits = seed.has("signup_credits") ? seed.get("signup_credits").getAsInt() : 0;
		plans = array(seed, "credit_plans");
		twitterUsers = array(seed, "twitter_users");
		facebookUsers = array(seed, "facebook_users");
		agreements = seed.has("agreements") ? seed.getAsJsonObject("agreements") : new JsonObject();
		for (JsonElement e : array(seed, "celebrities")) {
			JsonObject s = e.getAsJsonObject();
			User c = seedUser(s, "celebrity");
			c.category = str(s, "category");
			c.pricing = array(s, "pricing");
			c.tweets = array(s, "tweets");
			for (JsonElement i : array(s, "images")) {
				seedItem(c, i.getAsJsonObject(), false);
			}
			for (JsonElement v : array(s, "videos")) {
				seedItem(c, v.getAsJsonObject(), true);
			}
			for (JsonElement n : array(s, "news")) {
				addNews(c, str(n.getAsJsonObject(), "title"), str(n.getAsJsonObject(), "content"));
			}
		}
		for (JsonElement e : array(seed, "subscribers")) {
			JsonObject s = e.getAsJsonObject();
			User u = seedUser(s, "subscriber");
			u.verified = !s.has("verified") || s.get("verified").getAsBoolean();
			u.credits = s.has("credits") ? s.get("credits").getAsInt() : 0;
		}
		for (JsonElement e : array(seed, "gifts")) {
			JsonObject s = e.getAsJsonObject();
			Gift g = new Gift();
			g.id = s.get("id").getAsInt();
			g.price = s.get("price").getAsInt();
			g.thumb = "/" + BackendServer.BUCKET + "/" + str(s, "key");
			server.media.put(str(s, "key"), new BackendServer.Media(BackendServer.png(Color.decode(str(s, "color"))),
					"image/png"));
			gifts.put(g.id, g);
		}
		BackendServer.log("seeded " + users.size() + " accounts, " + items.size() + " gallery items, " + gifts.size()
				+ " gifts");
	}

	private User seedUser(JsonObject s, String type) {
		User u = newUser(type, str(s, "username"), str(s, "email"), str(s, "password"), s.get("id").getAsInt());
		JsonObject profile = s.has("profile") ? s.getAsJsonObject("profile") : new JsonObject();
		for (String k : profile.keySet()) {
			u.fields.put(k, profile.get(k).isJsonNull() ? null : profile.get(k).getAsString());
		}
		if (s.has("avatar")) {
			u.avatar = str(s, "avatar");
		}
		return u;
	}

	/** A seeded gallery item; its file is drawn (images) or a placeholder (videos) in the S3 stand-in. */
	private void seedItem(User c, JsonObject s, boolean video) {
		String key = str(s, "key");
		Item it = addItem(c, "/" + BackendServer.BUCKET + "/" + key, video);
		it.active = !s.has("active") || s.get("active").getAsBoolean();
		if (video) {
			// Not a playable video: only an ISO-BMFF "ftyp" box, so GET of the URL has something to serve.
			byte[] ftyp = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p',
					'4', '1' };
			server.media.put(key, new BackendServer.Media(ftyp, "video/mp4"));
		} else {
			server.media.put(key, new BackendServer.Media(BackendServer.png(Color.decode(str(s, "color"))),
					"image/png"));
		}
	}

	synchronized String smsCode(String email) {
		return sms.get(email.toLowerCase(Locale.ROOT));
	}

	synchronized String issuedPassword(String email) {
		return issued.get(email.toLowerCase(Locale.ROOT));
	}

	synchronized List<String> devices(String email) {
		return new ArrayList<>(byEmail(email).devices);
	}

	// ---- routing ----

	/**
	 * Routes /api/v1/... by method and path; numeric segments match "#" and empty segments (the
	 * double slash in "/api/v1//celebrities/{id}") are dropped, so literal names win over ids.
	 */
	synchronized Reply handle(Req r) {
		List<String> seg = new ArrayList<>();
		List<Integer> ids = new ArrayList<>();
		for (String s : r.path.substring("/api/v1/".length()).split("/")) {
			if (s.isEmpty()) {
				continue;
			}
			if (s.matches("\\d{1,9}")) {
				ids.add(Integer.parseInt(s));
				seg.add("#");
			} else {
				seg.add(s);
			}
		}
		String key = r.method + " " + String.join("/", seg);
		if (seg.size() == 3 && seg.get(0).equals("agreement")) {
			key = r.method + " agreement";
		}
		JsonElement out;
		try {
			out = route(r, key, ids, seg);
		} catch (Denied d) {
			out = error("Unauthorized");
		}
		if (out == null) {
			return new Reply(404, "application/json; charset=utf-8", error("Not found").toString().getBytes(
					StandardCharsets.UTF_8));
		}
		return Reply.json(out);
	}

	private JsonElement route(Req r, String key, List<Integer> ids, List<String> seg) {
		int id = ids.isEmpty() ? 0 : ids.get(0);
		switch (key) {
		// users
		case "POST users/login":
			return login(r.json());
		case "POST users/social_login":
			return socialLogin(r.json());
		case "POST users/change_passwd":
			return changePassword(r.json());
		case "POST users/forgot_password":
			return forgotPassword(r.json());
		case "POST users/contact_us":
			return contactUs(r.json());
		case "POST users/register_device":
			return registerDevice(who(r, null), r.q("device_id"));
		// subscribers
		case "POST subscribers/register":
			return register(r.json());
		case "POST subscribers/verify":
			return verify(r.json());
		case "POST subscribers/resend_smscode":
			return resend(r.json());
		case "GET subscribers/#":
			who(r, null);
			return subscriber(id) == null ? error("Subscriber not found") : subscriberJson(subscriber(id), r);
		case "PUT subscribers/#":
			return updateSubscriber(who(r, "subscriber"), id, r);
		case "GET subscribers/show_celebrity/#":
			who(r, null);
			return celeb(id) == null ? error("Celebrity not found") : celebJson(celeb(id), r);
		case "POST subscribers/celebrity_pricing":
			return pricing(who(r, null), r.q("id"));
		case "POST subscribers/celebrity_tweets":
			who(r, null);
			return tweets(celeb(number(r.q("id"))));
		case "POST subscribers/add_favorite":
			return favorite(who(r, "subscriber"), r.q("id"), true);
		case "POST subscribers/remove_favorite":
			return favorite(who(r, "subscriber"), r.q("id"), false);
		case "POST subscribers/search_celebrity":
			return celebrities(who(r, null), r.q("name"), r);
		case "GET subscribers/blocked_by":
			return blockedBy(who(r, "subscriber"));
		case "GET subscribers/credits":
			return obj("availablecredits", who(r, "subscriber").credits);
		case "POST subscribers/spent":
			return spent(who(r, "subscriber"), r.json());
		case "POST subscribers/send_gifts":
			return sendGifts(who(r, "subscriber"), r.json());
		case "GET subscribers/usage_history":
			return usageHistory(who(r, "subscriber"));
		case "GET subscribers/usage_history_per_day":
			return usageDay(who(r, "subscriber"), r.q("date"));
		case "GET subscribers/gallery":
			return subscriberGallery(who(r, "subscriber"), r);
		case "GET subscribers/credit_plans":
			who(r, "subscriber");
			return obj("plans", plans.deepCopy());
		case "POST subscribers/buy_credits":
			return buyCredits(who(r, "subscriber"), r.q("plan_id"), r.q("purchase_token"));
		case "GET subscribers/transactions":
			return transactions(who(r, "subscriber"));
		case "GET subscribers/push_settings":
			return pushSettings(who(r, "subscriber"));
		case "POST subscribers/push_settings":
			return pushSetting(who(r, "subscriber"), r.q("kind"), r.q("enabled"));
		// celebrities
		case "GET celebrities":
			return celebrities(who(r, null), null, r);
		case "GET celebrities/#":
			who(r, null);
			return celeb(id) == null ? error("Celebrity not found") : celebJson(celeb(id), r);
		case "PUT celebrities/#":
			return updateCeleb(who(r, "celebrity"), id, r);
		case "GET celebrities/#/tweets":
			who(r, null);
			return tweets(celeb(id));
		case "POST celebrities/block_list":
			return blockList(who(r, "celebrity"));
		case "POST celebrities/block":
			return block(who(r, "celebrity"), r.q("subscriber_id"), true);
		case "POST celebrities/unblock":
			return block(who(r, "celebrity"), r.q("subscriber_id"), false);
		case "GET celebrities/gallery":
			return celebGallery(who(r, "celebrity"), r);
		case "POST celebrities/images":
			return addContent(who(r, "celebrity"), r.q("image_url"), false);
		case "POST celebrities/videos":
			return addContent(who(r, "celebrity"), r.q("video_url"), true);
		case "POST celebrities/toggle_content":
			return toggle(who(r, "celebrity"), r.q("content_type"), r.q("content_id"), r.q("attribute"));
		case "GET celebrities/news":
			return newsList(who(r, "celebrity"));
		case "POST celebrities/news":
			return postNews(who(r, "celebrity"), r.q("news_title"), r.q("news_content"));
		case "DELETE celebrities/news/#":
			return deleteNews(who(r, "celebrity"), id);
		case "GET celebrities/#/news":
			who(r, null);
			return celeb(id) == null ? error("Celebrity not found") : newsList(celeb(id));
		case "GET celebrities/#/news/#":
			who(r, null);
			return newsDetail(id, ids.get(1));
		case "GET celebrities/#/images":
			return content(who(r, null), id, false, r);
		case "GET celebrities/#/images/#":
			return purchase(who(r, "subscriber"), id, ids.get(1), false);
		case "GET celebrities/#/videos":
			return content(who(r, null), id, true, r);
		case "GET celebrities/#/videos/#":
			return purchase(who(r, "subscriber"), id, ids.get(1), true);
		case "GET celebrities/received_gifts":
			return receivedGifts(who(r, "celebrity"), r);
		case "POST celebrities/say_thanks":
			return sayThanks(who(r, "celebrity"), r.json());
		case "GET celebrities/usage_history_per_day":
			return earnings(who(r, "celebrity"));
		case "GET celebrities/usage_history_per_day_detailed":
			return earningsDay(who(r, "celebrity"), r.q("date"));
		// private messages
		case "GET private_messages":
			return inbox(who(r, null));
		case "GET private_messages/#":
			return readMessage(who(r, null), id);
		case "POST private_messages":
			return sendMessage(who(r, null), r.json());
		case "DELETE private_messages/destroy":
			return deleteMessages(who(r, null), r.q("ids"));
		// gifts, agreements
		case "GET gifts":
			who(r, null);
			return giftCatalogue(r);
		case "GET agreement":
			who(r, null);
			String text = str(agreements, seg.get(1).toUpperCase(Locale.ROOT) + "/" + seg.get(2).toLowerCase(Locale.ROOT));
			return text.isEmpty() ? error("Agreement not found") : obj("agreementContent", text);
		default:
			return null;
		}
	}

	/**
	 * The account named by the X-User-Email/X-User-Token headers (or the email/user_token query keys
	 * when no token header is sent); with a type, it must be of that type.
	 */
	private User who(Req r, String type) {
		String token = r.header("X-User-Token");
		String email = r.header("X-User-Email");
		if (token == null) {
			token = r.q("user_token");
			email = r.q("email");
		}
		User u = token == null ? null : byToken.get(token);
		if (u == null || (email != null && !email.isEmpty() && !u.emails.contains(email.toLowerCase(Locale.ROOT)))
				|| (type != null && !type.equals(u.type))) {
			throw new Denied();
		}
		return u;
	}

	// ---- accounts ----

	private JsonElement login(JsonObject b) {
		String name = str(b, "username").trim();
		User u = name.isEmpty() ? byEmail(str(b, "email").trim()) : byUsername(name);
		if (u == null || !u.password.equals(str(b, "password"))) {
			return error("Invalid username or password");
		}
		if (!u.verified) {
			return error(NOT_VERIFIED);
		}
		return session(u);
	}

	private JsonElement socialLogin(JsonObject b) {
		String provider = str(b, "provider").toLowerCase(Locale.ROOT);
		String token = str(b, "token");
		String socialId, name, email = "";
		if (provider.equals("twitter")) {
			OAuthToken a = accessTokens.get(token);
			if (a == null || !a.secret.equals(str(b, "secret"))) {
				return error("Invalid Twitter credentials");
			}
			socialId = a.userId;
			name = a.screenName;
		} else if (provider.equals("facebook")) {
			// Only a token listed in the seed's facebook_users is a Facebook user.
			JsonObject fb = find(facebookUsers, "token", token);
			if (fb == null) {
				return error("Invalid Facebook credentials");
			}
			socialId = str(fb, "id");
			name = str(fb, "name");
			email = str(fb, "email");
		} else {
			return error("Invalid social login");
		}
		String key = provider + ":" + socialId;
		User u = users.values().stream().filter(x -> key.equals(x.social)).findFirst().orElse(null);
		if (u == null && !email.isEmpty() && byEmail(email) != null) {
			u = byEmail(email);
		}
		if (u == null) {
			String base = name.replaceAll("[^A-Za-z0-9_]", "").toLowerCase(Locale.ROOT);
			String username = base.isEmpty() ? provider + "user" : base;
			for (int n = 2; byUsername(username) != null; n++) {
				username = (base.isEmpty() ? provider + "user" : base) + n;
			}
			u = newUser("subscriber", username, email.isEmpty() ? provider + "." + socialId.replaceAll("[^A-Za-z0-9]", "")
					+ "@social.example" : email, hex(8), 0);
			u.credits = signupCredits;
			u.fields.put("name", name);
			u.fields.put("display_name", name);
			BackendServer.log("social account " + key + " -> user " + u.id + " (" + u.username + ")");
		}
		u.social = key;
		return session(u);
	}

	/** Issues a new token, makes the chat account for it, and answers as users/login does. */
	private JsonObject session(User u) {
		String token = hex(20);
		byToken.put(token, u);
		chatAccount(u, token);
		return obj("success", "1", "user_id", u.id, "username", u.username, "usertype", u.type, "email", u.email,
				"user_token", token);
	}

	/** Runs "<celeb.prosodyctl> register <user_id>-1 <chat host> <token>" when that property is set. */
	private void chatAccount(User u, String token) {
		String command = System.getProperty("celeb.prosodyctl");
		if (command == null || command.isBlank()) {
			return;
		}
		List<String> argv = BackendServer.words(command);
		argv.addAll(List.of("register", u.id + "-1", System.getProperty("celeb.chathost", "chat.example"), token));
		try {
			Process p = new ProcessBuilder(argv).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			BackendServer.log("chat account " + u.id + "-1: exit " + p.waitFor() + (out.isEmpty() ? "" : ", " + out));
		} catch (IOException | InterruptedException e) {
			BackendServer.log("chat account " + u.id + "-1 failed: " + e);
		}
	}

	private JsonElement changePassword(JsonObject b) {
		User u = byEmail(str(b, "email"));
		if (u == null || !u.password.equals(str(b, "password"))) {
			return error("Old password is incorrect");
		}
		if (str(b, "new_password").length() < 6) {
			return error("New password is too short (minimum is 6 characters)");
		}
		u.password = str(b, "new_password");
		BackendServer.log("password changed for " + u.email);
		return ok("Password changed");
	}

	private JsonElement forgotPassword(JsonObject b) {
		User u = byEmail(str(b, "email").trim());
		if (u == null) {
			return error("No account with this email address");
		}
		u.password = hex(5);
		issued.put(u.email.toLowerCase(Locale.ROOT), u.password);
		BackendServer.log("mail to " + u.email + ": your new password is " + u.password);
		return ok("A new password has been sent to " + u.email);
	}

	private JsonElement contactUs(JsonObject b) {
		if (str(b, "email").isEmpty() || str(b, "message").isEmpty()) {
			return error("Email and message are required");
		}
		BackendServer.log("contact from " + str(b, "email") + ": " + str(b, "subject") + " / " + str(b, "message"));
		return ok("Thank you. Your message has been sent.");
	}

	private JsonElement registerDevice(User me, String deviceId) {
		if (deviceId == null || deviceId.isEmpty()) {
			return error("device_id is required");
		}
		if (!me.devices.contains(deviceId)) {
			me.devices.add(deviceId);
		}
		return obj("success", "1");
	}

	private JsonElement register(JsonObject b) {
		String username = str(b, "username").trim(), email = str(b, "email").trim(), phone = str(b, "phone").trim();
		if (username.isEmpty() || email.isEmpty() || phone.isEmpty() || str(b, "password").isEmpty()) {
			return error("Username, email, password and phone are required");
		}
		if (!email.contains("@")) {
			return error("Email is invalid");
		}
		if (str(b, "password").length() < 6) {
			return error("Password is too short (minimum is 6 characters)");
		}
		if (!phone.matches("\\d{6,15}")) {
			return error("Phone number is invalid");
		}
		if (byUsername(username) != null) {
			return error("Username has already been taken");
		}
		if (byEmail(email) != null) {
			return error("Email has already been taken");
		}
		User u = newUser("subscriber", username, email, str(b, "password"), 0);
		u.verified = false;
		u.credits = signupCredits;
		for (String k : new String[] { "name", "phone", "display_name", "about_me" }) {
			u.fields.put(k, str(b, k).trim());
		}
		sendSms(u);
		return obj("success", "1", "message", "Registered. Enter the code sent to your mobile number.", "user_id", u.id);
	}

	private JsonElement verify(JsonObject b) {
		User u = byEmail(str(b, "email").trim());
		if (u == null || !u.type.equals("subscriber")) {
			return error("No account with this email address");
		}
		if (u.verified) {
			return error("Mobile number already verified");
		}
		if (!str(b, "smscode").trim().equals(u.smsCode)) {
			return error("Invalid SMS code");
		}
		u.verified = true;
		u.smsCode = null;
		BackendServer.log("verified " + u.email);
		return ok("Mobile number verified");
	}

	private JsonElement resend(JsonObject b) {
		String login = str(b, "login").trim();
		User u = login.contains("@") ? byEmail(login) : byUsername(login);
		if (u == null || !u.type.equals("subscriber")) {
			return error("No account with this email address");
		}
		if (u.verified) {
			return error("Mobile number already verified");
		}
		sendSms(u);
		return ok("A new SMS code has been sent");
	}

	private void sendSms(User u) {
		u.smsCode = String.format("%06d", random.nextInt(1000000));
		sms.put(u.email.toLowerCase(Locale.ROOT), u.smsCode);
		BackendServer.log("SMS to +" + u.fields.get("phone") + " (" + u.email + "): your verification code is " + u.smsCode);
	}

	// ---- profiles ----

	private JsonObject subscriberJson(User s, Req r) {
		JsonObject o = obj("id", s.id, "username", s.username, "email", s.email);
		for (String k : SUB_FIELDS) {
			o.add(k, el(s.fields.get(k)));
		}
		o.add("avatar", avatar(s, r));
		return o;
	}

	private JsonObject celebJson(User c, Req r) {
		JsonObject o = obj("id", c.id, "username", c.username, "email", c.email);
		for (String k : CELEB_FIELDS) {
			o.add(k, el(c.fields.get(k)));
		}
		o.add("avatar", avatar(c, r));
		return o;
	}

	private JsonObject avatar(User u, Req r) {
		String a = u.avatar == null ? DEFAULT_AVATAR : abs(u.avatar, r);
		return obj("original", a, "large", a, "medium", a, "thumb", a);
	}

	private JsonElement updateSubscriber(User me, int id, Req r) {
		if (id != me.id) {
			return error("Unauthorized");
		}
		JsonObject problem = updateCommon(me, r);
		if (problem != null) {
			return problem;
		}
		for (String k : new String[] { "name", "phone", "display_name", "about_me" }) {
			if (r.q(k) != null) {
				me.fields.put(k, r.q(k));
			}
		}
		return ok("Profile updated");
	}

	private JsonElement updateCeleb(User me, int id, Req r) {
		if (id != me.id) {
			return error("Unauthorized");
		}
		Map<String, String> dates = new HashMap<>();
		for (String k : DATE_FIELDS) {
			String v = r.q(k);
			if (v != null && !v.trim().isEmpty()) {
				String d = day(v);
				if (d == null) {
					return error("Invalid date: " + k);
				}
				dates.put(k, d);
			} else if (v != null && !k.equals("dob")) {
				dates.put(k, null);
			}
		}
		JsonObject problem = updateCommon(me, r);
		if (problem != null) {
			return problem;
		}
		for (String k : CELEB_FIELDS) {
			if (r.q(k) != null && !DATE_FIELDS.contains(k)) {
				me.fields.put(k, r.q(k));
			}
		}
		me.fields.putAll(dates);
		return ok("Profile updated");
	}

	/** The email and avatar_url keys of both profile updates; a reply if the email is taken. */
	private JsonObject updateCommon(User me, Req r) {
		String email = r.q("email") == null ? "" : r.q("email").trim();
		if (!email.isEmpty() && !email.equalsIgnoreCase(me.email)) {
			if (byEmail(email) != null) {
				return error("Email has already been taken");
			}
			me.email = email;
			me.emails.add(email.toLowerCase(Locale.ROOT));
		}
		if (r.q("avatar_url") != null && !r.q("avatar_url").isEmpty()) {
			me.avatar = r.q("avatar_url");
		}
		return null;
	}

	// ---- celebrities, favourites, blocks ----

	private JsonElement celebrities(User me, String name, Req r) {
		JsonArray list = new JsonArray();
		String needle = name == null ? null : name.trim().toLowerCase(Locale.ROOT);
		for (User c : users.values()) {
			if (!c.type.equals("celebrity") || (needle != null && !(c.username + " " + c.fields.get("celebrity_name")
					+ " " + c.fields.get("display_name")).toLowerCase(Locale.ROOT).contains(needle))) {
				continue;
			}
			list.add(obj("id", c.id, "celebrity_name", c.fields.get("celebrity_name"), "is_favorite",
					me.favorites.contains(c.id) ? "Yes" : "No", "avatar", avatar(c, r)));
		}
		return obj("celebrities", list);
	}

	private JsonElement pricing(User me, String id) {
		User c = celeb(number(id));
		return c == null ? error("Celebrity not found") : obj("category", c.category, "price_per_feature", c.pricing.deepCopy());
	}

	/** The tweets as a top-level array; an object when there are none. */
	private JsonElement tweets(User c) {
		if (c == null) {
			return error("Celebrity not found");
		}
		return c.tweets.size() == 0 ? error("No tweets available") : c.tweets.deepCopy();
	}

	private JsonElement favorite(User me, String id, boolean add) {
		User c = celeb(number(id));
		if (c == null) {
			return error("Celebrity not found");
		}
		if (add) {
			me.favorites.add(c.id);
		} else {
			me.favorites.remove(c.id);
		}
		return ok(c.fields.get("celebrity_name") + (add ? " added to favourites" : " removed from favourites"));
	}

	private JsonElement blockedBy(User me) {
		JsonArray ids = new JsonArray();
		for (User c : users.values()) {
			if (c.blocked.contains(me.id)) {
				ids.add(String.valueOf(c.id));
			}
		}
		return obj("celebrityprofileids", ids);
	}

	private JsonElement blockList(User me) {
		JsonArray list = new JsonArray();
		for (int sid : me.blocked) {
			User s = users.get(sid);
			String display = s.fields.get("display_name");
			list.add(obj("Subscriberprofileid", s.id, "displayname", display == null || display.isEmpty() ? s.username
					: display, "username", s.username));
		}
		return obj("blockedsubscribers", list);
	}

	/** Blocks or unblocks; the id may carry the chat account's "-1" suffix. */
	private JsonElement block(User me, String sid, boolean add) {
		User s = subscriber(number(sid == null ? null : sid.split("-")[0]));
		if (s == null) {
			return error("Subscriber not found");
		}
		if (add) {
			me.blocked.add(s.id);
		} else if (!me.blocked.remove(s.id)) {
			return error("This user is not blocked");
		}
		return ok(s.username + (add ? " blocked" : " unblocked"));
	}

	// ---- gallery and purchases ----

	private Item addItem(User c, String url, boolean video) {
		Item it = new Item();
		it.id = nextItem++;
		it.celebId = c.id;
		it.url = url;
		it.video = video;
		items.add(it);
		return it;
	}

	private JsonElement addContent(User me, String url, boolean video) {
		if (url == null || url.trim().isEmpty()) {
			return error((video ? "video_url" : "image_url") + " is required");
		}
		addItem(me, url.trim(), video);
		return ok(video ? "Video added to your gallery" : "Image added to your gallery");
	}

	private JsonElement toggle(User me, String type, String contentId, String attribute) {
		Item it = item(number(contentId));
		if (it == null || it.celebId != me.id || it.video != "video".equals(type) || it.deleted) {
			return error("Content not found");
		}
		if ("active".equals(attribute)) {
			it.active = !it.active;
		} else if ("is_deleted".equals(attribute)) {
			it.deleted = true;
		} else {
			return error("Unknown attribute");
		}
		return obj("success", "1", "content_id", it.id, "active", String.valueOf(it.active), "is_deleted",
				String.valueOf(it.deleted));
	}

	private JsonObject itemJson(Item it, Req r, boolean withCelebrity) {
		String url = abs(it.url, r);
		JsonObject o = it.video ? obj("videoid", it.id) : obj("imageid", it.id);
		if (withCelebrity) {
			o.addProperty("celebrity", users.get(it.celebId).fields.get("celebrity_name"));
			o.addProperty("purchased", "true");
		}
		o.addProperty("active", String.valueOf(it.active));
		o.addProperty("deleted", String.valueOf(it.deleted));
		if (it.video) {
			o.addProperty("videothumbnail", r.base + "/thumbs/video.png");
			o.addProperty("videoURL", url);
			o.addProperty("fullVideoURL", url);
		} else {
			o.addProperty("imagethumbnail", url);
			o.addProperty("fullImageURL", url);
		}
		return o;
	}

	private JsonElement celebGallery(User me, Req r) {
		JsonArray videos = new JsonArray(), images = new JsonArray();
		for (Item it : items) {
			if (it.celebId == me.id) {
				(it.video ? videos : images).add(itemJson(it, r, false));
			}
		}
		return obj("videos", videos, "images", images);
	}

	private JsonElement subscriberGallery(User me, Req r) {
		JsonArray videos = new JsonArray(), images = new JsonArray();
		for (Item it : items) {
			if (it.buyers.contains(me.id)) {
				(it.video ? videos : images).add(itemJson(it, r, true));
			}
		}
		return obj("videos", videos, "images", images);
	}

	/** A celebrity's shown images or videos, with price and whether the caller bought each. */
	private JsonElement content(User me, int celebId, boolean video, Req r) {
		User c = celeb(celebId);
		if (c == null) {
			return error("Celebrity not found");
		}
		JsonObject price = price(c, video ? "Video" : "Image");
		String credits = price == null ? "0" : str(price, "credits");
		JsonArray list = new JsonArray();
		for (Item it : items) {
			if (it.celebId != c.id || it.video != video || !it.active || it.deleted) {
				continue;
			}
			String purchased = String.valueOf(it.buyers.contains(me.id));
			String url = abs(it.url, r);
			list.add(video ? obj("videoid", it.id, "videoprice", credits, "purchased", purchased, "videothumbnail",
					r.base + "/thumbs/video.png", "videoURL", url) : obj("imageid", it.id, "imageprice", credits,
					"purchased", purchased, "imageThumbnailURL", url));
		}
		return obj(video ? "videos" : "images", list);
	}

	private JsonElement purchase(User me, int celebId, int itemId, boolean video) {
		User c = celeb(celebId);
		Item it = item(itemId);
		String what = video ? "Video" : "Image";
		if (c == null || it == null || it.celebId != c.id || it.video != video || !it.active || it.deleted) {
			return error(what + " not found");
		}
		if (!it.buyers.contains(me.id)) {
			JsonObject price = price(c, what);
			if (!spend(me, c, what, "1", price == null ? 0 : Integer.parseInt(str(price, "credits")))) {
				return error("Not enough credits. Please buy credits.");
			}
			it.buyers.add(me.id);
		}
		return obj("success", "1", "message", what + " purchased", "purchased", "true", "availablecredits", me.credits);
	}

	// ---- credits and spending ----

	/** The celebrity's price entry for a feature (ignoring case), or null. */
	private static JsonObject price(User c, String feature) {
		JsonObject found = null;
		for (JsonElement e : c.pricing) {
			if (str(e.getAsJsonObject(), "feature").equalsIgnoreCase(feature)) {
				found = e.getAsJsonObject();
			}
		}
		return found;
	}

	/** Takes the credits and records the usage; false (and nothing changed) if they do not suffice. */
	private boolean spend(User s, User c, String feature, String timeorqty, int credits) {
		if (credits > s.credits) {
			return false;
		}
		s.credits -= credits;
		Usage u = new Usage();
		u.at = Instant.now();
		u.subscriberId = s.id;
		u.celebId = c.id;
		u.feature = feature;
		u.timeorqty = timeorqty;
		u.credits = credits;
		u.balance = s.credits;
		usage.add(u);
		BackendServer.log("user " + s.id + " spent " + credits + " on " + feature + " x" + timeorqty + " of " + c.id
				+ ", left " + s.credits);
		return true;
	}

	/**
	 * Chat messages and call time. The cost is the feature's credits per started "quantity" of
	 * timeorqty (seconds for calls, messages for chat); timeorqty may also be written h:mm:ss.
	 */
	private JsonElement spent(User me, JsonObject b) {
		User c = celeb(number(str(b, "celebrity_id")));
		if (c == null) {
			return error("Celebrity not found");
		}
		JsonObject price = price(c, str(b, "feature"));
		if (price == null) {
			return error("Unknown feature: " + str(b, "feature"));
		}
		long amount = 0;
		try {
			for (String part : str(b, "timeorqty").trim().split(":")) {
				amount = amount * 60 + Long.parseLong(part.trim());
			}
		} catch (NumberFormatException e) {
			return error("Invalid timeorqty");
		}
		long per = Math.max(1, Integer.parseInt(str(price, "quantity")));
		int cost = (int) (Integer.parseInt(str(price, "credits")) * ((Math.max(amount, 1) + per - 1) / per));
		if (!spend(me, c, str(price, "feature"), str(b, "timeorqty"), cost)) {
			return obj("success", "0", "error", "Not enough credits", "availablecredits", me.credits);
		}
		return obj("success", "1", "creditsspent", cost, "availablecredits", me.credits);
	}

	private JsonElement sendGifts(User me, JsonObject b) {
		User c = celeb(number(str(b, "celebrity_id")));
		List<Gift> chosen = new ArrayList<>();
		int total = 0;
		for (JsonElement e : array(b, "gift_ids")) {
			Gift g = gifts.get(number(e.getAsString()));
			if (g == null) {
				return fail("Unknown gift " + e.getAsString());
			}
			chosen.add(g);
			total += g.price;
		}
		if (c == null || chosen.isEmpty()) {
			return fail(c == null ? "Celebrity not found" : "Select a gift");
		}
		if (total > me.credits) {
			return fail("Not enough credits. Available Credits: " + me.credits);
		}
		for (Gift g : chosen) {
			spend(me, c, "Virtual gift", "1", g.price);
			Sent s = new Sent();
			s.giftId = g.id;
			s.subscriberId = me.id;
			s.celebId = c.id;
			s.at = Instant.now();
			sentGifts.add(s);
		}
		return obj("success", "1", "availablecredits", me.credits);
	}

	private JsonElement buyCredits(User me, String planId, String purchaseToken) {
		JsonObject plan = find(plans, "plan_id", planId == null ? "" : planId);
		if (plan == null) {
			return error("Unknown plan");
		}
		if (purchaseToken == null || purchaseToken.isEmpty() || !redeemed.add(purchaseToken)) {
			return error("Invalid purchase");
		}
		Txn t = new Txn();
		t.at = Instant.now();
		t.subscriberId = me.id;
		t.plan = str(plan, "plan_name");
		t.previous = me.credits;
		t.awarded = Integer.parseInt(str(plan, "credits"));
		me.credits += t.awarded;
		t.available = me.credits;
		txns.add(t);
		BackendServer.log("user " + me.id + " bought " + t.plan + ", now " + me.credits + " credits");
		return obj("success", "1", "message", "Credits added", "availablecredits", me.credits);
	}

	private JsonElement transactions(User me) {
		JsonArray list = new JsonArray();
		for (Txn t : txns) {
			if (t.subscriberId == me.id) {
				list.add(obj("dateandtime", STAMP.format(t.at), "planbought", t.plan, "previousbalance", t.previous,
						"creditsawarded", t.awarded, "availablecredits", t.available));
			}
		}
		return obj("transactions", list);
	}

	/** Each push kind that GCMIntentService handles, with "true" or "false". */
	private JsonElement pushSettings(User me) {
		JsonObject o = new JsonObject();
		for (String kind : PUSH_KINDS) {
			o.addProperty(kind, String.valueOf(me.push.getOrDefault(kind, true)));
		}
		return o;
	}

	private JsonElement pushSetting(User me, String kind, String enabled) {
		if (kind == null || !List.of(PUSH_KINDS).contains(kind)) {
			return error("Unknown push kind");
		}
		if (!"true".equals(enabled) && !"false".equals(enabled)) {
			return error("enabled must be true or false");
		}
		me.push.put(kind, Boolean.parseBoolean(enabled));
		return obj("success", "1");
	}

	/** Per day: credits spent, and the balance after that day's last spending or purchase. */
	private JsonElement usageHistory(User me) {
		Map<String, Object[]> days = new LinkedHashMap<>();
		for (Usage u : usage) {
			if (u.subscriberId == me.id) {
				Object[] d = days.computeIfAbsent(DAY.format(u.at), k -> new Object[] { 0, 0, u.at });
				d[0] = (Integer) d[0] + u.credits;
				d[1] = u.balance;
				d[2] = u.at;
			}
		}
		for (Txn t : txns) {
			Object[] d = days.get(DAY.format(t.at));
			if (t.subscriberId == me.id && d != null && !t.at.isBefore((Instant) d[2])) {
				d[1] = t.available;
			}
		}
		JsonObject map = new JsonObject();
		days.forEach((day, d) -> map.add(day, obj("credits_deducted", d[0], "credits_available", d[1])));
		return obj("usagehistory", days.isEmpty() ? null : map);
	}

	private JsonElement usageDay(User me, String day) {
		JsonArray list = new JsonArray();
		for (Usage u : usage) {
			if (u.subscriberId == me.id && DAY.format(u.at).equals(day)) {
				list.add(obj("dateandtime", STAMP.format(u.at), "celebrity", users.get(u.celebId).fields.get(
						"celebrity_name"), "feature", u.feature, "timeorqty", u.timeorqty, "creditsspent", u.credits));
			}
		}
		return obj("usagehistory", list);
	}

	private JsonElement earnings(User me) {
		Map<String, Integer> days = new LinkedHashMap<>();
		for (Usage u : usage) {
			if (u.celebId == me.id) {
				days.merge(DAY.format(u.at), u.credits, Integer::sum);
			}
		}
		JsonObject map = new JsonObject();
		days.forEach((day, credits) -> map.addProperty(day, money(credits)));
		return obj("earningsummary", days.isEmpty() ? null : map);
	}

	private JsonElement earningsDay(User me, String day) {
		JsonArray list = new JsonArray();
		for (Usage u : usage) {
			if (u.celebId == me.id && DAY.format(u.at).equals(day)) {
				list.add(obj("dateandtime", STAMP.format(u.at), "subscriber", users.get(u.subscriberId).username,
						"feature", u.feature, "timeorqty", u.timeorqty, "totalamount", money(u.credits)));
			}
		}
		return obj("usagehistory", list);
	}

	private String money(int credits) {
		return String.format(Locale.ROOT, "%.2f", credits * earningPerCredit);
	}

	// ---- gifts ----

	private JsonElement giftCatalogue(Req r) {
		JsonArray list = new JsonArray();
		for (Gift g : gifts.values()) {
			list.add(obj("vGiftId", g.id, "vGiftPrice", g.price, "vGiftThumbURL", abs(g.thumb, r)));
		}
		return obj("gifts", list);
	}

	/** One inner array of gifts received, each with the distinct subscribers who sent it. */
	private JsonElement receivedGifts(User me, Req r) {
		Map<Integer, Set<Integer>> senders = new LinkedHashMap<>();
		for (Sent s : sentGifts) {
			if (s.celebId == me.id) {
				senders.computeIfAbsent(s.giftId, k -> new LinkedHashSet<>()).add(s.subscriberId);
			}
		}
		JsonArray inner = new JsonArray();
		senders.forEach((giftId, subs) -> {
			JsonArray ids = new JsonArray();
			subs.forEach(id -> ids.add(String.valueOf(id)));
			inner.add(obj("vGiftId", giftId, "vGiftThumbURL", abs(gifts.get(giftId).thumb, r), "Subscribercount",
					subs.size(), "Subscribersids", ids));
		});
		JsonArray outer = new JsonArray();
		outer.add(inner);
		return obj("virtualgifts", outer);
	}

	/** Thanks go to each subscriber as a private message from the celebrity. */
	private JsonElement sayThanks(User me, JsonObject b) {
		if (str(b, "title").trim().isEmpty() || str(b, "body").trim().isEmpty()) {
			return error("Title and message are required");
		}
		int n = 0;
		for (JsonElement e : array(b, "subscriber_ids")) {
			User s = subscriber(number(e.getAsString()));
			if (s != null) {
				addMessage(s.id, me.id, true, str(b, "title"), str(b, "body"), null);
				n++;
			}
		}
		return n == 0 ? error("No subscribers to thank") : ok("Thanks sent to " + n + " subscriber(s)");
	}

	// ---- news ----

	private News addNews(User c, String title, String content) {
		News n = new News();
		n.id = nextNews++;
		n.celebId = c.id;
		n.title = title;
		n.content = content;
		n.at = Instant.now();
		news.add(n);
		return n;
	}

	private JsonElement newsList(User c) {
		JsonArray list = new JsonArray();
		for (News n : news) {
			if (n.celebId == c.id) {
				list.add(obj("news_id", n.id, "news_title", n.title, "created_at", STAMP.format(n.at)));
			}
		}
		return obj("news", list);
	}

	private JsonElement postNews(User me, String title, String content) {
		if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
			return error("Title and content are required");
		}
		return obj("success", "1", "message", "News posted", "news_id", addNews(me, title.trim(), content.trim()).id);
	}

	private JsonElement deleteNews(User me, int newsId) {
		News n = news.stream().filter(x -> x.id == newsId && x.celebId == me.id).findFirst().orElse(null);
		if (n == null) {
			return error("News not found");
		}
		news.remove(n);
		return ok("News removed");
	}

	private JsonElement newsDetail(int celebId, int newsId) {
		for (News n : news) {
			if (n.id == newsId && n.celebId == celebId) {
				return obj("news_id", n.id, "news_title", n.title, "news_content", n.content, "created_at", STAMP.format(
						n.at));
			}
		}
		return error("News not found");
	}

	// ---- private messages ----

	private Message addMessage(int subscriberId, int celebId, boolean fromCeleb, String title, String body,
			Integer parentId) {
		Message m = new Message();
		m.id = nextMessage++;
		m.subscriberId = subscriberId;
		m.celebId = celebId;
		m.fromCeleb = fromCeleb;
		m.title = title;
		m.body = body;
		m.parentId = parentId;
		m.at = Instant.now();
		messages.add(m);
		return m;
	}

	private boolean visible(Message m, User me) {
		return (m.subscriberId == me.id || m.celebId == me.id) && !m.hiddenFor.contains(me.id);
	}

	/** Messages received by the caller, oldest first, with both parties' keys. */
	private JsonElement inbox(User me) {
		JsonArray list = new JsonArray();
		for (Message m : messages) {
			if (m.recipient() == me.id && visible(m, me)) {
				list.add(obj("id", m.id, "username", users.get(m.subscriberId).username, "subscriber_id", m.subscriberId,
						"celebrity_name", users.get(m.celebId).fields.get("celebrity_name"), "celebrity_id", m.celebId,
						"title", m.title, "read", String.valueOf(m.read), "created_at", STAMP.format(m.at)));
			}
		}
		return obj("private_messages", list);
	}

	private JsonElement readMessage(User me, int id) {
		Message m = messages.stream().filter(x -> x.id == id && visible(x, me)).findFirst().orElse(null);
		if (m == null) {
			return error("Message not found");
		}
		if (m.recipient() == me.id) {
			m.read = true;
		}
		return obj("id", m.id, "title", m.title, "content", m.body, "read", String.valueOf(m.read), "parent_id",
				m.parentId == null ? "" : m.parentId, "created_at", STAMP.format(m.at));
	}

	/** A subscriber writes to a celebrity (paid, "Private message"); a celebrity replies for free. */
	private JsonElement sendMessage(User me, JsonObject b) {
		String title = str(b, "title").trim(), body = str(b, "body").trim();
		if (title.isEmpty() || body.isEmpty()) {
			return fail("Title and message are required");
		}
		if (me.type.equals("celebrity")) {
			User s = subscriber(number(str(b, "id")));
			if (s == null) {
				return fail("Subscriber not found");
			}
			Integer parent = str(b, "parent_id").isEmpty() ? null : number(str(b, "parent_id"));
			addMessage(s.id, me.id, true, title, body, parent);
			return ok("Message sent");
		}
		User c = celeb(number(str(b, "id")));
		if (c == null) {
			return fail("Celebrity not found");
		}
		if (c.blocked.contains(me.id)) {
			return fail("You are blocked by this celebrity");
		}
		JsonObject price = price(c, "Private message");
		if (price != null && body.length() > Integer.parseInt(str(price, "quantity"))) {
			return fail("Message is too long (maximum " + str(price, "quantity") + " characters)");
		}
		if (!spend(me, c, "Private message", "1", price == null ? 0 : Integer.parseInt(str(price, "credits")))) {
			return fail("Not enough credits. Please buy credits.");
		}
		addMessage(me.id, c.id, false, title, body, null);
		return obj("success", "1", "availablecredits", me.credits);
	}

	/** Hides the messages from the caller's lists; the other party still has them. */
	private JsonElement deleteMessages(User me, String idList) {
		int n = 0;
		for (String s : (idList == null ? "" : idList).split(",")) {
			for (Message m : messages) {
				if (String.valueOf(m.id).equals(s.trim()) && visible(m, me)) {
					m.hiddenFor.add(me.id);
					n++;
				}
			}
		}
		return n == 0 ? error("Message not found") : obj("success", "1", "message", n + " message(s) deleted");
	}

	// ---- Twitter OAuth 1.0a ----

	/**
	 * request_token, authenticate/authorize (an approve page), approve/deny (redirect to the
	 * callback) and access_token. Parameters come from the query, a form body and the OAuth
	 * Authorization header; signatures are not checked, tokens and verifiers are.
	 */
	synchronized Reply oauth(Req r) {
		Map<String, String> p = new LinkedHashMap<>(r.query);
		String type = String.valueOf(r.header("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			BackendServer.parseForm(new String(r.body, StandardCharsets.UTF_8), p);
		}
		String auth = r.header("Authorization");
		if (auth != null && auth.startsWith("OAuth ")) {
			BackendServer.parseForm(auth.substring(6).replaceAll("\"", "").replaceAll(",\\s*", "&"), p);
		}
		OAuthToken t = requestTokens.get(String.valueOf(p.get("oauth_token")));
		switch (r.path) {
		case "/oauth/request_token":
			// Any caller is given a request token: no consumer key is read or checked here,
			// whereas Twitter answers a request_token call from an unknown consumer key with 401.
			t = new OAuthToken();
			t.token = hex(12);
			t.secret = hex(16);
			t.callback = p.getOrDefault("oauth_callback", "oob");
			// Request tokens stay in this map until access_token or deny removes them. They never
			// expire in this stub, while Twitter's unused request tokens lapse after a short time.
			requestTokens.put(t.token, t);
			return Reply.text(200, "text/plain", "oauth_token=" + t.token + "&oauth_token_secret=" + t.secret
					+ "&oauth_callback_confirmed=true");
		case "/oauth/authenticate":
		case "/oauth/authorize":
			if (t == null) {
				return Reply.text(401, "text/html", "<html><body><p>Invalid or expired request token.</p></body></html>");
			}
			// Twitter's authorize page asks the user to sign in with their own account. This stub
			// instead lists one link per seeded twitter_users entry, and following a link approves
			// the token as that user without any password.
			StringBuilder page = new StringBuilder("<html><head><title>Sign in</title></head><body>"
					+ "<h3>Authorize this app to use your account?</h3>");
			for (JsonElement e : twitterUsers) {
				JsonObject u = e.getAsJsonObject();
				page.append("<p><a id=\"allow\" href=\"/oauth/approve?oauth_token=").append(t.token).append("&amp;user_id=")
						.append(str(u, "user_id")).append("\">Authorize app as @").append(str(u, "screen_name"))
						.append("</a></p>");
			}
			page.append("<p><a id=\"deny\" href=\"/oauth/deny?oauth_token=").append(t.token)
					.append("\">Cancel</a></p></body></html>");
			return Reply.text(200, "text/html; charset=utf-8", page.toString());
		case "/oauth/approve":
			JsonObject u = find(twitterUsers, "user_id", String.valueOf(p.get("user_id")));
			if (t == null || u == null) {
				return Reply.text(401, "text/html", "<html><body><p>Invalid request.</p></body></html>");
			}
			t.verifier = hex(10);
			t.userId = str(u, "user_id");
			t.screenName = str(u, "screen_name");
			if (t.callback.equals("oob")) {
				return Reply.text(200, "text/html", "<html><body><p>PIN: <code>" + t.verifier + "</code></p></body></html>");
			}
			return redirect(t.callback, "oauth_token=" + t.token + "&oauth_verifier=" + t.verifier);
		case "/oauth/deny":
			if (t == null) {
				return Reply.text(401, "text/html", "<html><body><p>Invalid request token.</p></body></html>");
			}
			requestTokens.remove(t.token);
			return redirect(t.callback, "denied=" + t.token);
		case "/oauth/access_token":
			if (t == null || t.verifier == null || !t.verifier.equals(p.get("oauth_verifier"))) {
				return Reply.text(401, "text/plain", "Invalid request token or verifier");
			}
			requestTokens.remove(t.token);
			OAuthToken a = new OAuthToken();
			a.token = t.userId + "-" + hex(16);
			a.secret = hex(20);
			a.userId = t.userId;
			a.screenName = t.screenName;
			accessTokens.put(a.token, a);
			BackendServer.log("twitter access token for @" + a.screenName);
			return Reply.text(200, "text/plain", "oauth_token=" + a.token + "&oauth_token_secret=" + a.secret
					+ "&user_id=" + a.userId + "&screen_name=" + URLEncoder.encode(a.screenName, StandardCharsets.UTF_8));
		default:
			return Reply.text(404, "text/plain", "Not found");
		}
	}

	private static Reply redirect(String callback, String params) {
		Reply reply = Reply.text(302, "text/html", "<html><body><a href=\"" + callback + "\">Continue</a></body></html>");
		reply.headers.put("Location", callback + (callback.contains("?") ? "&" : "?") + params);
		return reply;
	}

	// ---- helpers ----

	private User newUser(String type, String username, String email, String password, int id) {
		User u = new User();
		u.id = id > 0 ? id : nextUser;
		nextUser = Math.max(nextUser, u.id + 1);
		u.type = type;
		u.username = username;
		u.email = email;
		u.password = password;
		u.emails.add(email.toLowerCase(Locale.ROOT));
		for (String k : type.equals("celebrity") ? CELEB_FIELDS : SUB_FIELDS) {
			// Unset dates (and a subscriber's gender) are JSON null, which the app reads as "null".
			boolean unset = k.equals("anniversary") || k.equals("career_date") || type.equals("subscriber")
					&& (k.equals("gender") || k.equals("dob"));
			u.fields.put(k, unset ? null : k.equals("active") ? "true" : "");
		}
		users.put(u.id, u);
		return u;
	}

	private User byEmail(String email) {
		return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
	}

	private User byUsername(String name) {
		return users.values().stream().filter(u -> u.username.equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	private User celeb(int id) {
		User u = users.get(id);
		return u != null && u.type.equals("celebrity") ? u : null;
	}

	private User subscriber(int id) {
		User u = users.get(id);
		return u != null && u.type.equals("subscriber") ? u : null;
	}

	private Item item(int id) {
		return items.stream().filter(i -> i.id == id).findFirst().orElse(null);
	}

	/** A numeric id from a query or body value; -1 if it is not one. */
	private static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** yyyyMMdd (date dialog), ddMMyyyy or dd-MM-yyyy (stored text without or with dashes) to dd-MM-yyyy. */
	static String day(String value) {
		String d = value.replace("-", "").trim();
		for (String pattern : new String[] { "uuuuMMdd", "ddMMuuuu" }) {
			try {
				LocalDate date = LocalDate.parse(d, DateTimeFormatter.ofPattern(pattern).withResolverStyle(
						ResolverStyle.STRICT));
				if (date.getYear() >= 1900 && date.getYear() <= 2100) {
					return date.format(DateTimeFormatter.ofPattern("dd-MM-uuuu"));
				}
			} catch (DateTimeParseException e) {
				// try the other order
			}
		}
		return null;
	}

	/** Seeded URLs are paths on this server; uploaded ones are kept as the app sent them. */
	private static String abs(String url, Req r) {
		return url.startsWith("/") ? r.base + url : url;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A string value of a JSON object; "" if missing or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A JSON object from key/value pairs; scalars become strings, null becomes JSON null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	private static JsonElement el(Object v) {
		return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String
				.valueOf(v));
	}

	static JsonObject error(String text) {
		return obj("success", "0", "error", text);
	}

	/** An error for callers that show "message" (compose, gifts) as well as those that show "error". */
	private static JsonObject fail(String text) {
		return obj("success", "0", "error", text, "message", text);
	}

	private static JsonObject ok(String text) {
		return obj("success", "1", "message", text);
	}
}
