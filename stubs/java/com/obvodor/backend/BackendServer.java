/*
 * Stand-in for the app's outside servers on one loopback HTTP port: the REST backend (/api/v1/...),
 * the S3 bucket "celeb-media" (PUT/GET /celeb-media/<key>) and the OAuth 1.0a endpoints of the
 * Twitter sign-in (/oauth/...). Built on the JDK's com.sun.net.httpserver; state is in memory,
 * seeded from a JSON data file (stubs/backend-seed.json). Everything is logged to System.out.
 *
 * Usage: java -cp <classpath> com.obvodor.backend.BackendServer <port> <data file>
 */
package com.obvodor.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

	/** Bucket name of the S3 stand-in; objects live under /celeb-media/<key>. */
	static final String BUCKET = "celeb-media";

	private final HttpServer http;
	private final ExecutorService pool;
	private final BackendApi api;
	/** Stored S3 objects by key. */
	final Map<String, Media> media = new ConcurrentHashMap<>();

	/** One stored S3 object. */
	static final class Media {
		final byte[] data;
		final String type;

		Media(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private BackendServer(int port, String dataFile) throws IOException {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		api = new BackendApi(seed, this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) with the state seeded from dataFile. */
	public static BackendServer start(int port, String dataFile) throws IOException {
		BackendServer server = new BackendServer(port, dataFile);
		server.http.start();
		log("listening on http://127.0.0.1:" + server.port() + " (seed " + dataFile + ")");
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		log("stopped");
	}

	/** The last SMS code sent for the subscriber with this email, or null. */
	public String smsCode(String email) {
		return api.smsCode(email);
	}

	/** The password that forgot_password last set for this email, or null. */
	public String issuedPassword(String email) {
		return api.issuedPassword(email);
	}

	/** The push registration ids that users/register_device stored for this email. */
	public List<String> devices(String email) {
		return api.devices(email);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: BackendServer <port> <data file>");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), args[1]);
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	// ---- HTTP plumbing ----

	/** A parsed request: method, decoded path, query, headers and body. */
	static final class Req {
		String method, path, base;
		final Map<String, String> query = new LinkedHashMap<>();
		HttpExchange ex;
		byte[] body;

		String q(String key) {
			return query.get(key);
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		/** The body as a JSON object; an empty object if there is none or it is not JSON. */
		JsonObject json() {
			try {
				JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	/** A reply: status, content type, extra headers and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(JsonElement e) {
			return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(int status, String type, String text) {
			return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		Req r = new Req();
		try {
			r.ex = ex;
			r.method = ex.getRequestMethod().toUpperCase();
			r.path = ex.getRequestURI().getPath();
			r.base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
					? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
			parseForm(ex.getRequestURI().getRawQuery(), r.query);
			try (InputStream in = ex.getRequestBody()) {
				r.body = in.readAllBytes();
			}
			if (r.path.startsWith("/" + BUCKET + "/")) {
				reply = s3(r);
			} else if (r.path.equals("/thumbs/video.png")) {
				reply = new Reply(200, "image/png", png(new Color(0x333333)));
			} else if (r.path.startsWith("/oauth/")) {
				reply = api.oauth(r);
			} else if (r.path.startsWith("/api/v1/")) {
				reply = api.handle(r);
			} else {
				reply = Reply.text(404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
			reply = Reply.json(BackendApi.error("Server error: " + e));
		}
		log(r.method + " " + ex.getRequestURI() + " -> " + reply.status
				+ (reply.type.startsWith("application/json") && reply.body.length < 400
						? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
		reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.getResponseHeaders().set("Content-Type", reply.type);
		boolean noBody = r.method.equals("HEAD") || reply.body.length == 0;
		ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
		if (!noBody) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
		ex.close();
	}

	/** Adds the pairs of an x-www-form-urlencoded string (query or body) to the map. */
	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---- S3 stand-in ----

	/** PUT, GET and HEAD of /celeb-media/<key>, in the form the AWS SDK sends (path style). */
	private Reply s3(Req r) {
		String key = mediaKey(r.path.substring(BUCKET.length() + 2));
		Media m = media.get(key);
		switch (r.method) {
		case "PUT":
			byte[] data = r.body;
			String encoding = String.valueOf(r.header("Content-Encoding"));
			String sha = String.valueOf(r.header("x-amz-content-sha256"));
			if (encoding.contains("aws-chunked") || sha.startsWith("STREAMING-")) {
				data = unchunk(data);
			}
			String type = r.header("Content-Type");
			media.put(key, new Media(data, type == null ? "application/octet-stream" : type));
			log("s3 stored " + key + " (" + data.length + " bytes)");
			Reply put = new Reply(200, "application/xml", new byte[0]);
			put.headers.put("ETag", "\"" + md5(data) + "\"");
			return put;
		case "GET":
		case "HEAD":
			if (m == null) {
				return Reply.text(404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey"
						+ "</Code><Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>");
			}
			Reply get = new Reply(200, m.type, m.data);
			get.headers.put("ETag", "\"" + md5(m.data) + "\"");
			return get;
		default:
			return Reply.text(405, "text/plain", "Method not allowed");
		}
	}

	/** Object keys are stored without empty path segments, so "/1//a" and "1/a" name one object. */
	static String mediaKey(String key) {
		return String.join("/", Arrays.stream(key.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new));
	}

	/** Decodes an aws-chunked body: "<hex size>[;chunk-signature=..]\r\n<data>\r\n" until size 0. */
	static byte[] unchunk(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < in.length) {
			int eol = i;
			while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) {
				eol++;
			}
			String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
			int size = Integer.parseInt(head.split(";")[0].trim(), 16);
			if (size == 0) {
				break;
			}
			out.write(in, eol + 2, size);
			i = eol + 2 + size + 2;
		}
		return out.toByteArray();
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A plain 160x120 PNG in the given colour (seeded gallery images, gift pictures and video
	 * thumbnails).
	 */
	static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Splits a command line on blanks, for the celeb.prosodyctl setting. */
	static List<String> words(String command) {
		List<String> list = new ArrayList<>();
		for (String w : command.trim().split("\\s+")) {
			if (!w.isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}
}
