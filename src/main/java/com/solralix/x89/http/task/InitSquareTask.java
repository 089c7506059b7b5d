/*
 * Gives its listener the square page twice: first, as progress, the copy kept from the last
 * successful request, then the server's fresh answer. When that answer has no "timeline",
 * onGetDataError is called instead. Both reads use one address, built from the app id and device
 * id, so the key matches the one ServerStub stored. Listener calls run on the main thread.
 */
package com.solralix.x89.http.task;

import android.content.Context;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.entity.Page;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;
import com.solralix.x89.utils.dLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 方寸页面数据：先给本地保存的一份，再给服务器的。
 */
public class InitSquareTask extends AsyncTask<Void, Page, Page> {

	public interface OnGetInitSquareListener {
		void onGetServerData(Page page);

		void onGetLocalData(Page page);

		void onGetDataError();
	}

	private Context context;
	private OnGetInitSquareListener listener;

	public InitSquareTask(Context context, OnGetInitSquareListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Page doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("appid", Constants.PID);
		paras.put("device", SolraLixDragonApp.imei);
		String url = ServerStub.buildURL(paras, Constants.SQUARE_URL);
		// The key includes SolraLixDragonApp.imei, so a different device id finds no kept copy.
		String local = context.getSharedPreferences(ServerStub.CACHE, 0).getString(url, null);
		try {
			if (local != null) {
				publishProgress(new Page().fillThis(new JSONObject(local)));
			}
		} catch (Exception e) {
			// A damaged copy is logged and skipped; the server request still runs.
			dLog.e("InitSquareTask", "local data", e);
		}
		// cache true stores this answer for the next start. A failed request gives an empty
		// object, which lacks "timeline" and so leads to onGetDataError.
		JSONObject json = ServerStub.JSONRequest(url, true, true);
		return json.has("timeline") ? new Page().fillThis(json) : null;
	}

	@Override
	protected void onProgressUpdate(Page... values) {
		listener.onGetLocalData(values[0]);
	}

	@Override
	protected void onPostExecute(Page page) {
		if (page != null) {
			listener.onGetServerData(page);
		} else {
			listener.onGetDataError();
		}
	}
}
