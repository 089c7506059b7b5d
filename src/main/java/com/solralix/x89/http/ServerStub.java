/*
 * Builds request addresses and sends them. buildURL appends URL-encoded parameters to a base
 * address. JSONRequest fetches that address over HttpURLConnection, reads the whole body as UTF-8
 * and parses it as one JSON object. With cache set, the answer's text is stored in a
 * SharedPreferences file keyed by the full address, and InitSquareTask reads it back. Any
 * exception, from connecting to parsing, is logged and becomes an empty JSONObject, so callers
 * always get an object and test it for keys.
 */
package com.solralix.x89.http;

import android.content.SharedPreferences;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.utils.dLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务器请求。Every answer is a JSON object; a failed request gives an empty one.
 */
public class ServerStub {
	/** SharedPreferences file that keeps the answers asked for with cache = true, by url. */
	public static final String CACHE = "json_cache";

	public static String buildURL(Map<String, String> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		// For example, {a=1, b=x y} on ".../tab" gives ".../tab?a=1&b=x+y", and on an address that
		// already holds "?" it gives "&a=1&b=x+y"; parameters follow the map's iteration order.
		char sep = url.contains("?") ? '&' : '?';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				sep = '&';
			}
		} catch (Exception e) {
			// If encoding fails, the address built so far is returned.
			dLog.e("ServerStub", "buildURL", e);
		}
		return sb.toString();
	}

	public static JSONObject JSONRequest(String url) {
		return JSONRequest(url, true, false);
	}

	/**
	 * GET the url, or POST its query when get is false. cache keeps the answer's text for
	 * InitSquareTask's local data.
	 */
	public static JSONObject JSONRequest(String url, boolean get, boolean cache) {
		try {
			int q = url.indexOf('?');
			// For POST, the query is cut off the address and sent as the body:
			// ".../star/follow?device=d&star=s" posts "device=d&star=s" to ".../star/follow".
			String address = get || q < 0 ? url : url.substring(0, q);
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (!get) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write((q < 0 ? "" : url.substring(q + 1)).getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until the stream ends, 4096 bytes at a time.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String text = bytes.toString("UTF-8");
			// Parsed before caching, so text that is not a JSON object is never stored.
			JSONObject json = new JSONObject(text);
			if (cache) {
				SharedPreferences sp = SolraLixDragonApp.app.getSharedPreferences(CACHE, 0);
				// The key is the full url including its query, so the same address with other
				// parameters is a separate entry; commit writes synchronously on this background
				// thread.
				sp.edit().putString(url, text).commit();
			}
			return json;
		} catch (Exception e) {
			dLog.e("ServerStub", "request failed: " + url, e);
			return new JSONObject();
		}
	}
}
