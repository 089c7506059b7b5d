/*
 * Runs a small HTTP server on a free loopback port. start() creates it once per class loader,
 * points the "solralix.server" property at it, and reloads data from server-data.json with
 * "@server" replaced by its own address. handle(), synchronized so that requests run one at a
 * time, merges query and form parameters. It serves the picture file for /img/ paths and a small
 * page for /order, and answers other paths from data through answer(), or with 404 for unknown
 * ones. Follows, applies, reports, installed ids and user visits are written back into data, where
 * tests read them.
 */
package com.solralix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on a free local port that answers the paths the app calls from the data
 * in server-data.json beside it ("@server" there stands for its own address) and records what the app
 * reports. start() points the app's server setting, the system property "solralix.server", at it.
 */
public class StandInServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/com/solralix/server/server-data.json";
	public static final String PICTURE_FILE = "src/main/res/drawable/loadingimage.png";
	public static final int PAGE_SIZE = 60;

	private static StandInServer running;
	private String base;
	/** the data it answers from and records into; reloaded from the file by start() */
	public JSONObject data;

	/**
	 * Starts the server once (per class loader) and reloads its data.
	 */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			running = new StandInServer();
			running.base = "http://localhost:" + server.getAddress().getPort();
			server.createContext("/", running);
			server.start();
		}
		System.setProperty("solralix.server", running.base);
		running.load();
		return running;
	}

	private synchronized void load() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), "UTF-8");
		data = new JSONObject(text.replace("@server", base));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) {
		try {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			query.putAll(parse(read(exchange.getRequestBody())));
			String path = exchange.getRequestURI().getPath();
			String type = "application/json; charset=utf-8";
			byte[] body;
			if (path.startsWith("/img/")) {
				type = "image/png";
				body = Files.readAllBytes(Paths.get(PICTURE_FILE));
			} else if (path.equals("/order")) {
				type = "text/html; charset=utf-8";
				body = ("<html><body>订购 " + query.get("code") + "</body></html>").getBytes("UTF-8");
			} else {
				JSONObject answer = answer(path, query);
				body = answer == null ? null : answer.toString().getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (Exception e) {
			System.err.println("stand-in server: " + exchange.getRequestURI() + ": " + e);
		} finally {
			exchange.close();
		}
	}

	private JSONObject answer(String path, Map<String, String> query) throws JSONException {
		String device = query.get("device");
		JSONObject answer = new JSONObject();
		switch (path) {
		case "/ad/start":
			return answer.put("attachment", data.getJSONObject("startAds"));
		case "/ad/list":
			JSONArray adverts = data.getJSONObject("adverts").optJSONArray(query.get("appid"));
			return answer.put("adverts", adverts == null ? new JSONArray() : adverts);
		case "/ad/installed":
			data.getJSONObject("installed").put(device, query.get("advertIds"));
			return answer.put("installed", query.get("advertIds"));
		case "/ad/report":
			JSONObject reports = data.getJSONObject("reports");
			JSONObject counts = reports.optJSONObject(query.get("advertId"));
			if (counts == null) {
				counts = new JSONObject().put("impressions", 0).put("clicks", 0);
				reports.put(query.get("advertId"), counts);
			}
			String kind = "1".equals(query.get("type")) ? "impressions" : "clicks";
			return counts.put(kind, counts.getInt(kind) + 1);
		case "/init":
			JSONObject task = data.getJSONObject("tasks").optJSONObject(String.valueOf(device));
			return task != null ? task : answer.put("goodId", 0).put("percent", 0);
		case "/user":
			JSONObject user = findUser(query.get("guid"), device);
			if (user != null && "true".equals(query.get("save_vistor_count"))) {
				user.put("visits", user.optInt("visits") + 1);
			}
			return answer.put("user", user);
		case "/square":
			return data.getJSONObject("square");
		case "/tab":
			return answer.put("items", page(data.getJSONObject("items").optJSONArray(query.get("tab")), query));
		case "/star/follow":
		case "/star/apply":
			JSONObject done = data.getJSONObject(path.endsWith("follow") ? "follows" : "applies");
			int count = done.optInt(query.get("star")) + 1;
			done.put(query.get("star"), count);
			String what = path.endsWith("follow") ? "关注" : "申请";
			return answer.put("msg", what + query.get("star") + "成功（" + count + "）").put("count", count);
		case "/commodity":
			return answer.put("commodities", data.getJSONArray("commodities"));
		case "/message":
			JSONArray messages = data.getJSONObject("messages").optJSONArray(String.valueOf(query.get("guid")));
			return answer.put("messages", messages == null ? new JSONArray() : messages);
		case "/unread":
			JSONObject unread = data.getJSONObject("unread").optJSONObject(String.valueOf(device));
			return unread == null ? answer : unread;
		default:
			return null;
		}
	}

	/** the user with that guid, else the one of that device, else null */
	private JSONObject findUser(String guid, String device) {
		JSONObject users = data.optJSONObject("users");
		if (guid != null) {
			return users.optJSONObject(guid);
		}
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONObject user = users.optJSONObject(it.next());
			if (user.optString("device").equals(device)) {
				return user;
			}
		}
		return null;
	}

	/** the items after lastId, or else those of page number "page", PAGE_SIZE at most */
	private JSONArray page(JSONArray items, Map<String, String> query) throws JSONException {
		JSONArray result = new JSONArray();
		if (items == null) {
			return result;
		}
		String lastId = query.get("lastId");
		int start = query.containsKey("page") ? Integer.parseInt(query.get("page")) * PAGE_SIZE : 0;
		if (lastId != null && !"0".equals(lastId)) {
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).optString("id").equals(lastId)) {
					start = i + 1;
				}
			}
		}
		for (int i = start; i < items.length() && i < start + PAGE_SIZE; i++) {
			result.put(items.get(i));
		}
		return result;
	}

	private static Map<String, String> parse(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
