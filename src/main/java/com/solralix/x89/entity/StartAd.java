package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 启动广告：a picture and the page it links to.
 */
public class StartAd implements Serializable {
	private String image;
	private String link;

	public void fillThis(JSONObject json) {
		image = json.optString("image");
		link = json.optString("link");
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
