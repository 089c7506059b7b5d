/*
 * Shows one line for the commodity being exchanged: its name when FindModule knows the id, then
 * "#" and the id, then InitRequest's percent with "%". The id comes from the constructor's bundle
 * or from setCommodityId, and either path redraws once a view exists.
 */
package com.solralix.x89.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.x89.FindModule;

import org.json.JSONObject;

/**
 * 兑换任务：the commodity being exchanged and the task's percent.
 */
public class ExchangeTaskFragment extends Fragment {
	private String commodityId;
	private TextView text;

	public ExchangeTaskFragment() {
	}

	public ExchangeTaskFragment(Bundle bundle) {
		setArguments(bundle);
		// Read at construction, so the id is already set when onCreateView calls show.
		commodityId = bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(getActivity());
		text.setPadding(32, 32, 32, 32);
		show();
		return text;
	}

	public void setCommodityId(String id) {
		commodityId = id;
		show();
	}

	private void show() {
		if (text != null) {
			JSONObject commodity = FindModule.getCommodity(commodityId);
			// For example, id "7" for a commodity named 龙纹水杯 gives "龙纹水杯 #7  " plus the percent;
			// an id FindModule does not know gives just "#7  " plus the percent.
			text.setText((commodity == null ? "" : commodity.optString("name") + " ") + "#" + commodityId
					+ "  " + InitRequest.getPercent() + "%");
		}
	}
}
