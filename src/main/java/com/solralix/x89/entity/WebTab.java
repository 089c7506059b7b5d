package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 标签：tagtype 9 is the canteen, 20 the group; id names its items on the server.
 */
public class WebTab implements Serializable {
	private String id;
	private int tagtype;
	private String showName;

	public WebTab fillThis(JSONObject json) {
		id = json.optString("id");
		tagtype = json.optInt("tagtype");
		showName = json.optString("showName");
		return this;
	}

	public String getId() {
		return id;
	}

	public int getTagtype() {
		return tagtype;
	}

	public String getShowName() {
		return showName;
	}
}
