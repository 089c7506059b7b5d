package com.solralix.x89.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 图片文件：mid on the picture server and its sizes ("300-150" → RPicture).
 */
public class XFile implements Serializable {
	private String mid;
	private HashMap<String, RPicture> mediaInfoHashMap = new HashMap<String, RPicture>();

	public XFile fillThis(JSONObject json) {
		mid = json.optString("mid", "0");
		JSONObject sizes = json.optJSONObject("sizes");
		for (Iterator<String> it = sizes == null ? null : sizes.keys(); it != null && it.hasNext();) {
			String size = it.next();
			mediaInfoHashMap.put(size, new RPicture().fillThis(sizes.optJSONObject(size)));
		}
		return this;
	}

	public static List<XFile> getXFileList(JSONArray array) {
		List<XFile> list = new ArrayList<XFile>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new XFile().fillThis(array.optJSONObject(i)));
		}
		return list;
	}

	public String getMid() {
		return mid;
	}

	public HashMap<String, RPicture> getMediaInfoHashMap() {
		return mediaInfoHashMap;
	}

	public RPicture getRPicture(String size) {
		return mediaInfoHashMap.get(size);
	}
}
