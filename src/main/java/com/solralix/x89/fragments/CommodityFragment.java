/*
 * Lists the commodities held in FindModule.commodities as "name  price" rows under a title taken
 * from SquareActivity.mFtuanWeb. A tap starts StubActivity hosting CommodityDetialFragment with
 * the tapped commodity's id, for a result with request code 100 that the hosting activity
 * receives. The title is drawn when the view is made and again on each local
 * SquareActivity.FTUAN_TITLE broadcast, which the fragment hears from onCreate to onDestroy. The
 * rows are rebuilt when the view is made and each time the fragment is unhidden, so they follow
 * whatever list FindModule holds at that moment.
 */
package com.solralix.x89.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x89.FindModule;
import com.solralix.x89.R;
import com.solralix.x89.SquareActivity;
import com.solralix.x89.StubActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现：FindModule's commodities; a tap opens the commodity's detail for a result.
 */
public class CommodityFragment extends Fragment {
	private TextView title;
	private ListView listView;
	/**
	 * Row positions index this list, so it must be the same list the adapter's names were built
	 * from; showList sets both together.
	 */
	private List<JSONObject> shown = new ArrayList<JSONObject>();

	private BroadcastReceiver titleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTitle();
		}
	};

	public CommodityFragment() {
	}

	public static CommodityFragment newInstance(Bundle bundle) {
		CommodityFragment fragment = new CommodityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life rather than its view's, so a broadcast can
		// arrive while no view exists; showTitle's null check on title covers that case. onDestroy
		// removes it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(titleReceiver, new IntentFilter(SquareActivity.FTUAN_TITLE));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_page, container, false);
		title = (TextView) view.findViewById(R.id.title);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// optString gives "" when the commodity has no "id", so the detail still opens,
				// with an empty id.
				bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, shown.get(position).optString("id"));
				Intent intent = new Intent(getActivity(), StubActivity.class);
				intent.putExtra("fragmentclass", CommodityDetialFragment.class);
				intent.putExtra("bundle", bundle);
				// Started through the activity, not the fragment, so the result with code 100
				// arrives in the activity's onActivityResult, where
				// commodityDetailComesBackAsTheExchangeTask reads it.
				getActivity().startActivityForResult(intent, 100);
			}
		});
		showTitle();
		showList();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again after being hidden keeps its old view, so the rows are rebuilt
		// here to pick up changes made to FindModule.commodities in the meantime.
		if (!hidden) {
			showList();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(titleReceiver);
	}

	private void showTitle() {
		if (title != null && SquareActivity.mFtuanWeb != null) {
			title.setText(SquareActivity.mFtuanWeb.getShowName());
		}
	}

	private void showList() {
		// onHiddenChanged can come before any view exists; nothing is built then, and onCreateView
		// builds the rows later.
		if (listView == null) {
			return;
		}
		shown = FindModule.commodities;
		List<String> names = new ArrayList<String>();
		for (JSONObject commodity : shown) {
			// For example, {"name":"龙纹水杯","price":39} gives the row "龙纹水杯  39", with two spaces
			// between name and price.
			names.add(commodity.optString("name") + "  " + commodity.optString("price"));
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
