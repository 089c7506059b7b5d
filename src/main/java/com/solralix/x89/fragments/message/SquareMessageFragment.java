/*
 * Lists the user's messages as "from：text" rows. The adapter wraps the messages list itself, so
 * setTask fetches on a pool thread, refills that list in place and notifies the adapter. Messages
 * loaded before the view exists appear when onCreateView binds the list. setTask reads
 * SolraLixDragonApp.user, so the user must be set first.
 */
package com.solralix.x89.fragments.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息：the user's messages.
 */
public class SquareMessageFragment extends Fragment {
	private ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public SquareMessageFragment() {
	}

	public static SquareMessageFragment getInstance(Bundle bundle) {
		SquareMessageFragment fragment = new SquareMessageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// Must wrap messages itself, not a copy, so that setTask's in-place refill reaches the
		// screen.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		return listView;
	}

	/**
	 * Loads the user's messages from the server into the list.
	 */
	public void setTask() {
		final HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("guid", SolraLixDragonApp.user.getId());
		paras.put("device", SolraLixDragonApp.imei);
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				return ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.MESSAGE_URL)).optJSONArray("messages");
			}

			@Override
			protected void onPostExecute(JSONArray array) {
				// Cleared even when the answer has no "messages", so a failed request leaves the
				// list empty.
				messages.clear();
				// array is null when the request failed or the answer has no "messages" array; the
				// loop then adds nothing.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject message = array.optJSONObject(i);
					// For example, from 小梅 and text 给你送了一朵花 give "小梅：给你送了一朵花", joined by a
					// full-width colon.
					messages.add(message.optString("from") + "：" + message.optString("text"));
				}
				// Null until onCreateView runs; the filled list still shows then, because the
				// adapter wraps it.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}.executeA();
	}
}
