/*
 * Reports one advert event to the server. executeA takes the advert id and the event type as its
 * two parameters, and these are POSTed with the device id to the ad report address. The answer is
 * ignored.
 */
package com.solralix.x89.http.task;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import java.util.HashMap;

/**
 * 广告统计：executeA(advertId, type), type "1" is an impression and "2" a click.
 */
public class LoadAdInfoTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// Needs both parameters; with fewer than two, the pool thread throws
		// ArrayIndexOutOfBoundsException.
		paras.put("advertId", params[0]);
		paras.put("type", params[1]);
		paras.put("device", SolraLixDragonApp.imei);
		ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.AD_REPORT_URL), false, false);
		return null;
	}
}
