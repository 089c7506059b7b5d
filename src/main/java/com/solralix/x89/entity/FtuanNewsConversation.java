package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 饭团会话的未读数
 */
public class FtuanNewsConversation implements Serializable {
	private String id;
	private int unreadCount;

	public FtuanNewsConversation fillThis(JSONObject json) {
		id = json.optString("id");
		unreadCount = json.optInt("unreadCount");
		return this;
	}

	public String getId() {
		return id;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
