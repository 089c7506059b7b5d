package com.solralix.x89.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告：banner "0" is an app advert shown by its icon, any other a banner advert.
 */
public class AdvertInfo implements Serializable {
	private String id;
	private String packageName;
	private String banner;
	private String bannerUrl;
	private String androidUrl;
	private String iconUrl;
	private String name;

	public AdvertInfo fillThis(JSONObject json) throws JSONException {
		id = json.getString("id");
		packageName = json.optString("packageName");
		banner = json.optString("banner", "0");
		bannerUrl = json.optString("bannerUrl");
		androidUrl = json.optString("androidUrl");
		iconUrl = json.optString("iconUrl");
		name = json.optString("name");
		return this;
	}

	public static List<AdvertInfo> getAdvertList(JSONObject json) throws JSONException {
		List<AdvertInfo> list = new ArrayList<AdvertInfo>();
		JSONArray array = json.getJSONArray("adverts");
		for (int i = 0; i < array.length(); i++) {
			list.add(new AdvertInfo().fillThis(array.getJSONObject(i)));
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getBanner() {
		return banner;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}
}
