package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 图片的一个尺寸
 */
public class RPicture implements Serializable {
	private int width;
	private int height;

	public RPicture fillThis(JSONObject json) {
		width = json.optInt("width");
		height = json.optInt("height");
		return this;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
