package com.solralix.x89.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.x89.FindModule;
import com.solralix.x89.R;
import com.solralix.x89.SquareActivity;

import org.json.JSONObject;

/**
 * 商品详情：exchanging it returns METHOD_SHOW_EXCHANGE with the commodity's id.
 */
public class CommodityDetialFragment extends Fragment {
	public static final String COMMODITY_DETIAL_ID = "commodity_detial_id";
	public static final String COMMODITY_METHOD = "commodity_method";
	public static final String COMMODITY_BUNDLE = "commodity_bundle";

	public CommodityDetialFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commodity_detail, container, false);
		final String id = getArguments().getString(COMMODITY_DETIAL_ID);
		JSONObject commodity = FindModule.getCommodity(id);
		((TextView) view.findViewById(R.id.commodity_name)).setText(commodity == null ? id
				: commodity.optString("name") + "  " + commodity.optString("price"));
		view.findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(COMMODITY_DETIAL_ID, id);
				Intent data = new Intent();
				data.putExtra(COMMODITY_METHOD, SquareActivity.METHOD_SHOW_EXCHANGE);
				data.putExtra(COMMODITY_BUNDLE, bundle);
				data.putExtra("isrefresh", true);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		return view;
	}
}
