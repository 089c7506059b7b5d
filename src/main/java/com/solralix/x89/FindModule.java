package com.solralix.x89;

import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现：the commodities that CommodityFragment lists.
 */
public class FindModule {
	public static List<JSONObject> commodities = new ArrayList<JSONObject>();

	public static void startFind() {
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("device", SolraLixDragonApp.imei);
				return ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.COMMODITY_URL)).optJSONArray("commodities");
			}

			@Override
			protected void onPostExecute(JSONArray array) {
				if (array == null) {
					return;
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.optJSONObject(i));
				}
				commodities = list;
			}
		}.executeA();
	}

	/**
	 * The commodity with that id, or null.
	 */
	public static JSONObject getCommodity(String id) {
		for (JSONObject commodity : commodities) {
			if (commodity.optString("id").equals(id)) {
				return commodity;
			}
		}
		return null;
	}
}
