package com.solralix.x89;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.request.impl.InitRequest;
import com.solralix.x89.entity.AdvertInfo;
import com.solralix.x89.entity.UserInfo;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;
import com.solralix.x89.utils.AdSort;
import com.solralix.x89.utils.dLog;
import com.taobao.newxp.view.feed.Feed;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SolraLixDragonApp extends Application {
	public static final String USER_INFO_ACTION = "com.solralix.update.userinfo.action";

	public static SolraLixDragonApp app;
	public static UserInfo user = new UserInfo();
	public static String imei;
	public static int screenwidth;
	public static HashMap<String, Integer> unreadNewsCount = new HashMap<String, Integer>();
	/** index 0: the adverts not installed, index 1 (when there are any): the ad feeds. */
	public static List<List> mTotalAds = new ArrayList<List>();
	/** the ad kinds of AdSort, one for each ad row in turn */
	public static List mAdsTypeList = new ArrayList();
	public static List<AdvertInfo> mBannerAds = new ArrayList<AdvertInfo>();
	public static List<AdvertInfo> mAppAds = new ArrayList<AdvertInfo>();
	public static List<Feed> mFeeds = new ArrayList<Feed>();
	public static int adIndex_starTrip = 0;
	public static int adIndex_content = 0;
	public static int adIndex_picture = 0;

	public interface InitCallback {
		void callback();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		String saved = getSharedPreferences("user", 0).getString("user", null);
		try {
			user = saved == null ? new UserInfo() : new UserInfo().fillThis(new JSONObject(saved));
		} catch (Exception e) {
			dLog.e("app", "saved user", e);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sign", String.valueOf(intent.getIntExtra("sign", 0)));
				params.put("save_vistor_count", String.valueOf(intent.getBooleanExtra("save_vistor_count", false)));
				requestUserInfo(params);
			}
		}, new IntentFilter(USER_INFO_ACTION));
	}

	/**
	 * Runs InitRequest off the main thread, then the callback on it.
	 */
	public static void initRequest(final InitCallback callback) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				InitRequest.request();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				callback.callback();
			}
		}.executeA();
	}

	public static void startInitAboutUserInfos() {
		requestUserInfo(new HashMap<String, String>());
	}

	/**
	 * Asks the server for this device's user, keeps and saves it, then tells SquareActivity.
	 */
	private static void requestUserInfo(final HashMap<String, String> params) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... p) {
				params.put("device", imei);
				return ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.USER_URL)).optJSONObject("user");
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				if (json == null) {
					return;
				}
				user = new UserInfo().fillThis(json);
				app.getSharedPreferences("user", 0).edit().putString("user", json.toString()).commit();
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SquareActivity.UPDATE_USER_ACTION));
			}
		}.executeA();
	}

	/**
	 * Sorts mTotalAds into banner adverts, app adverts and feeds. When it holds none, the lists stay
	 * for the kinds that mAdsTypeList keeps.
	 */
	public static void splitAds() {
		if (adCount() == 0) {
			return;
		}
		mBannerAds = new ArrayList<AdvertInfo>();
		mAppAds = new ArrayList<AdvertInfo>();
		mFeeds = new ArrayList<Feed>();
		for (int i = 0; i < mTotalAds.size(); i++) {
			for (Object ad : mTotalAds.get(i)) {
				if (ad instanceof Feed) {
					mFeeds.add((Feed) ad);
				} else if ("0".equals(((AdvertInfo) ad).getBanner())) {
					mAppAds.add((AdvertInfo) ad);
				} else {
					mBannerAds.add((AdvertInfo) ad);
				}
			}
		}
	}

	/** the number of adverts and feeds in mTotalAds */
	public static int adCount() {
		int count = 0;
		for (List ads : mTotalAds) {
			count += ads.size();
		}
		return count;
	}

	/**
	 * The ad for the kind at mAdsTypeList.get(index): one banner AdvertInfo, a list of one to four
	 * app AdvertInfo, or the feeds. adIndex_starTrip moves on to the next banner or apps.
	 */
	public static Object showAd(int index) {
		Object type = mAdsTypeList.get(index);
		if (AdSort.BANNER.equals(type)) {
			return mBannerAds.get(adIndex_starTrip++ % mBannerAds.size());
		}
		if (AdSort.APP.equals(type)) {
			List<AdvertInfo> apps = new ArrayList<AdvertInfo>();
			for (int i = 0; i < 4 && i < mAppAds.size(); i++) {
				apps.add(mAppAds.get((adIndex_starTrip + i) % mAppAds.size()));
			}
			adIndex_starTrip += apps.size();
			return apps;
		}
		return mFeeds;
	}
}
