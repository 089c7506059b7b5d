package com.solralix.x89.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间线的一条：showType 1/2 single picture, 3 pictures, 4 follow, 5 apply, others text.
 */
public class StarPoint implements Serializable {
	private int showType;
	private String title;
	private int genre;
	private String genreName;
	private int commentCount;
	private int upCount;
	private List<XFile> photos;
	private List<MediaEntity> videos = new ArrayList<MediaEntity>();
	private List<UserInfo> lastSupportUsers = new ArrayList<UserInfo>();
	private int lastSupportCount;
	private String spDate;

	public StarPoint fillThis(JSONObject json) {
		showType = json.optInt("showType");
		title = json.optString("title");
		genre = json.optInt("genre");
		genreName = json.optString("genreName");
		commentCount = json.optInt("commentCount");
		upCount = json.optInt("upCount");
		photos = XFile.getXFileList(json.optJSONArray("photos"));
		JSONArray array = json.optJSONArray("videos");
		for (int i = 0; array != null && i < array.length(); i++) {
			videos.add(new MediaEntity().fillThis(array.optJSONObject(i)));
		}
		array = json.optJSONArray("lastSupportUsers");
		for (int i = 0; array != null && i < array.length(); i++) {
			lastSupportUsers.add(new UserInfo().fillThis(array.optJSONObject(i)));
		}
		lastSupportCount = json.optInt("lastSupportCount");
		spDate = json.optString("spDate", "0");
		return this;
	}

	public static ArrayList<StarPoint> getStarPointList(JSONObject json) {
		ArrayList<StarPoint> list = new ArrayList<StarPoint>();
		JSONArray array = json.optJSONArray("items");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new StarPoint().fillThis(array.optJSONObject(i)));
		}
		return list;
	}

	public int getShowType() {
		return showType;
	}

	public String getTitle() {
		return title;
	}

	public int getGenre() {
		return genre;
	}

	public String getGenreName() {
		return genreName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getUpCount() {
		return upCount;
	}

	public List<XFile> getPhotos() {
		return photos;
	}

	public List<MediaEntity> getVideos() {
		return videos;
	}

	public List<UserInfo> getLastSupportUsers() {
		return lastSupportUsers;
	}

	public int getLastSupportCount() {
		return lastSupportCount;
	}

	public String getSpDate() {
		return spDate;
	}
}
