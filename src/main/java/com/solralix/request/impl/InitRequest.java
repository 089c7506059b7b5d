package com.solralix.request.impl;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 初始化请求：this device's goods task. goodId 0 means there is none.
 */
public class InitRequest {
	public static long goodId = 0;
	private static double percent = 0;

	public static double getPercent() {
		return percent;
	}

	public static void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device", SolraLixDragonApp.imei);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.INIT_URL));
		goodId = json.optLong("goodId");
		percent = json.optDouble("percent", 0);
	}
}
