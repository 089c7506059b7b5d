package com.solralix.x89.utils;

import com.solralix.x89.SolraLixDragonApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告排序：one entry for each ad kind that splitAds found, none when mTotalAds holds no adverts.
 */
public class AdSort {
	public static final String BANNER = "banner";
	public static final String APP = "app";
	public static final String FEED = "feed";

	public static List<String> typeList = new ArrayList<String>();

	public static void adSort() {
		// A new list, not clear(), so anyone holding the old list keeps it unchanged.
		typeList = new ArrayList<String>();
		if (SolraLixDragonApp.adCount() == 0) {
			return;
		}
		// The order is always banner, app, feed, for whichever kinds have ads.
		if (SolraLixDragonApp.mBannerAds.size() > 0) {
			typeList.add(BANNER);
		}
		if (SolraLixDragonApp.mAppAds.size() > 0) {
			typeList.add(APP);
		}
		if (SolraLixDragonApp.mFeeds.size() > 0) {
			typeList.add(FEED);
		}
	}
}
