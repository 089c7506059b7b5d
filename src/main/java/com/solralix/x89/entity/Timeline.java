package com.solralix.x89.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间线的标签
 */
public class Timeline implements Serializable {
	private List<WebTab> tabs = new ArrayList<WebTab>();

	public void fillThis(JSONObject json) {
		JSONArray array = json == null ? null : json.optJSONArray("tabs");
		for (int i = 0; array != null && i < array.length(); i++) {
			tabs.add(new WebTab().fillThis(array.optJSONObject(i)));
		}
	}

	public List<WebTab> getTabs() {
		return tabs;
	}
}
