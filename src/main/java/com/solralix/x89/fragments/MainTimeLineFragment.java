/*
 * Shows the square page's timeline: a row of tab names from the Page given to onGetLocalData or
 * onGetServerData, and a list of StarPoint items for the chosen tab. showPage and each tab tap
 * call load, which fetches the tab's items on a pool thread, replaces or extends points, rebuilds
 * the adapter and hides the refreshing text. Data can arrive before the views exist, so page,
 * points and loading hold the state, and onCreateView redraws the tabs, list, unread mark and
 * refreshing text from them. Recommend rows send messages 6 and 7 to handler, which posts a follow
 * or apply request for the star.
 */
package com.solralix.x89.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x89.R;
import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.adapter.TimeLineAdapter;
import com.solralix.x89.entity.Page;
import com.solralix.x89.entity.StarPoint;
import com.solralix.x89.entity.WebTab;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 方寸时间线：a row of the page's tabs and the chosen tab's items.
 */
public class MainTimeLineFragment extends Fragment {
	/** the key of the timeline's unread count in SolraLixDragonApp.unreadNewsCount */
	public static final String UNREAD_KEY = "方寸";

	protected TextView title;
	private LinearLayout tabs;
	private TextView refreshing;
	private TextView unreadMark;
	private ListView listView;
	/**
	 * Replaced rather than cleared on a fresh load; the current adapter keeps the old list until
	 * showList builds a new adapter.
	 */
	private ArrayList<StarPoint> points = new ArrayList<StarPoint>();
	private Page page;
	/**
	 * Lets a view made during a load show the refreshing text; only setRefresh clears it.
	 */
	private boolean loading = false;

	/** 6: follow the star, 7: apply; both sent by the recommend rows of TimeLineAdapter */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				star(Constants.FOLLOW_URL);
			} else if (msg.what == 7) {
				star(Constants.APPLY_URL);
			}
		}
	};

	public MainTimeLineFragment() {
	}

	public static MainTimeLineFragment newInstance(Bundle bundle) {
		MainTimeLineFragment fragment = new MainTimeLineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_page, container, false);
		title = (TextView) view.findViewById(R.id.title);
		tabs = (LinearLayout) view.findViewById(R.id.tabs);
		refreshing = (TextView) view.findViewById(R.id.refreshing);
		unreadMark = (TextView) view.findViewById(R.id.unread_mark);
		listView = (ListView) view.findViewById(R.id.list);
		showTabs();
		showList();
		refreshIcon();
		refreshing.setVisibility(loading ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * Local and server pages are handled alike; a server page that arrives after the kept copy
	 * replaces it and loads its first tab again.
	 */
	public void onGetLocalData(Page page) {
		showPage(page);
	}

	public void onGetServerData(Page page) {
		showPage(page);
	}

	private void showPage(Page page) {
		this.page = page;
		showTabs();
		// A page with no tabs gets an empty row and loads nothing, so the current items stay.
		if (page.getTimeline().getTabs().size() > 0) {
			// A fresh load of the first tab: lastId "0", page 0, not appending, and with the
			// refreshing text.
			load(page.getTimeline().getTabs().get(0), false, "0", 0, false);
		}
	}

	private void showTabs() {
		if (tabs == null || page == null) {
			return;
		}
		// Cleared first, so a second page's tabs replace the first page's instead of being added
		// after them.
		tabs.removeAllViews();
		for (final WebTab tab : page.getTimeline().getTabs()) {
			TextView name = new TextView(getActivity());
			name.setText(tab.getShowName());
			name.setPadding(16, 16, 16, 16);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap always starts the tab over from the top and replaces the items.
					load(tab, false, "0", 0, false);
				}
			});
			tabs.addView(name);
		}
	}

	private void showList() {
		if (listView != null) {
			// A new adapter each time. handler is passed so that rows can send messages 6 and 7
			// back to this fragment.
			listView.setAdapter(new TimeLineAdapter(points, getActivity(), false, handler, SolraLixDragonApp.mAdsTypeList, getActivity()));
		}
	}

	/**
	 * Loads a tab's items: more appends them, silent shows no refreshing text.
	 */
	protected void load(WebTab tab, final boolean more, String lastId, int pageNo, boolean silent) {
		// A silent load leaves loading and the refreshing text as they are; setRefresh still hides
		// the text when the load ends.
		if (!silent) {
			loading = true;
			if (refreshing != null) {
				refreshing.setVisibility(View.VISIBLE);
			}
		}
		final HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("tab", tab.getId());
		paras.put("lastId", lastId);
		paras.put("page", String.valueOf(pageNo));
		paras.put("device", SolraLixDragonApp.imei);
		new AsyncTask<Void, Void, ArrayList<StarPoint>>() {
			@Override
			protected ArrayList<StarPoint> doInBackground(Void... params) {
				return StarPoint.getStarPointList(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.TAB_URL)));
			}

			@Override
			protected void onPostExecute(ArrayList<StarPoint> result) {
				// An answer that arrives after the fragment has left its activity is dropped, and
				// points stays as it was.
				if (getActivity() == null) {
					return;
				}
				if (!more) {
					// For example, with 10 items shown, a tab tap (more false) leaves only the new
					// items, while a more load puts the new items after the 10.
					points = new ArrayList<StarPoint>();
				}
				points.addAll(result);
				showList();
				setRefresh();
			}
		}.executeA();
	}

	public void setRefresh() {
		loading = false;
		if (refreshing != null) {
			refreshing.setVisibility(View.GONE);
		}
	}

	public void refreshIcon() {
		// A missing key and a count of 0 both hide the mark; a count of 3 shows it.
		Integer count = SolraLixDragonApp.unreadNewsCount.get(UNREAD_KEY);
		if (unreadMark != null) {
			unreadMark.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void star(String url) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("device", SolraLixDragonApp.imei);
		paras.put("star", Constants.STARNAME);
		final String address = ServerStub.buildURL(paras, url);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// get false makes JSONRequest POST the query as the body; cache false keeps the
				// answer out of the stored copies.
				return ServerStub.JSONRequest(address, false, false);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// JSONRequest never returns null, so json can be read here; a failed request shows
				// an empty message.
				Toast.makeText(SolraLixDragonApp.app, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}.executeA();
	}
}
