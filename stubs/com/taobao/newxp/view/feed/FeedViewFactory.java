package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the ad service's feed views (the real ad SDK cannot be had here): a plain text
 * that says it is an ad.
 */
public class FeedViewFactory {
	public static Context context;
	private static ExchangeDataService.ClickErrorListener clickErrorListener;

	public static void setmClickErrorListener(ExchangeDataService.ClickErrorListener listener) {
		clickErrorListener = listener;
	}

	public static View getFeedView(Activity activity, Feed feed) {
		TextView view = new TextView(activity);
		view.setText("广告 " + feed.getSlot());
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
