/*
 * Shows one user's name and head image. onCreateView asks the server's user address, on a pool
 * thread, for the user whose guid is in the fragment's arguments. Back on the main thread it fills
 * the two views from the answer's "user" object.
 */
package com.solralix.x89.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x89.R;
import com.solralix.x89.entity.UserInfo;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 个人主页：the user of the argument "guid".
 */
public class HomepageFragment extends Fragment {

	public HomepageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage, container, false);
		final ImageView head = (ImageView) view.findViewById(R.id.head_image);
		final TextView name = (TextView) view.findViewById(R.id.user_name);
		final HashMap<String, String> paras = new HashMap<String, String>();
		// The fragment needs arguments that carry "guid"; getArguments() is read here without a
		// null check.
		paras.put("guid", getArguments().getString("guid"));
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// JSONRequest returns an empty object on failure, so a failed request gives null
				// here rather than an exception.
				return ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.USER_URL)).optJSONObject("user");
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// getActivity() is null once the fragment is detached, so a late answer is dropped
				// instead of reaching Picasso without a context.
				if (json != null && getActivity() != null) {
					UserInfo user = new UserInfo().fillThis(json);
					name.setText(user.getName());
					Picasso.with(getActivity()).load(user.getHeadimage()).placeholder(R.drawable.loadingimage).into(head);
				}
			}
		}.executeA();
		return view;
	}
}
