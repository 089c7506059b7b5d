package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private String id;
	private String name;
	private String headimage;
	private int hasRegist;
	private boolean loved;

	public UserInfo fillThis(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		headimage = json.optString("headimage");
		hasRegist = json.optInt("hasRegist");
		return this;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getHasRegist() {
		return hasRegist;
	}

	public void setLoved(boolean loved) {
		this.loved = loved;
	}
}
