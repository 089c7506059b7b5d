package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 方寸页面
 */
public class Page implements Serializable {
	private Timeline timeline = new Timeline();

	public Page fillThis(JSONObject json) {
		timeline.fillThis(json.optJSONObject("timeline"));
		return this;
	}

	public Timeline getTimeline() {
		return timeline;
	}
}
