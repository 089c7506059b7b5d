package com.solralix.x89.entity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 视频：its details are the pictures that stand for it.
 */
public class MediaEntity implements Serializable {
	private List<XFile> mediaDetails;

	public MediaEntity fillThis(JSONObject json) {
		mediaDetails = XFile.getXFileList(json.optJSONArray("details"));
		return this;
	}

	public List<XFile> getMediaDetails() {
		return mediaDetails;
	}
}
