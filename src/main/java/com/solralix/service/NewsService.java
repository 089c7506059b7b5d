package com.solralix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.entity.FtuanNewsConversation;
import com.solralix.x89.fragments.GroupListFragment;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 未读消息：asks the server for this device's unread counts, keeps them and broadcasts
 * "newnum.refresh" + package name.
 */
public class NewsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("device", SolraLixDragonApp.imei);
				return ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.UNREAD_URL));
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				JSONObject news = json.optJSONObject("news");
				for (Iterator<String> it = news == null ? null : news.keys(); it != null && it.hasNext();) {
					String key = it.next();
					SolraLixDragonApp.unreadNewsCount.put(key, news.optInt(key));
				}
				JSONArray groups = json.optJSONArray("groups");
				for (int i = 0; groups != null && i < groups.length(); i++) {
					FtuanNewsConversation fc = new FtuanNewsConversation().fillThis(groups.optJSONObject(i));
					GroupListFragment.ftuanMap.put(fc.getId(), fc);
				}
				sendBroadcast(new Intent("newnum.refresh" + getPackageName()));
				stopSelf(startId);
			}
		}.executeA();
		return START_NOT_STICKY;
	}
}
