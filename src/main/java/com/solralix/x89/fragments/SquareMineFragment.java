/*
 * Shows the string array given to getIntance as a plain one-line list. The array is kept in the
 * arguments under "menus", so it survives when the fragment is recreated from its arguments.
 */
package com.solralix.x89.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 更多：the navigation menu's entries.
 */
public class SquareMineFragment extends Fragment {

	public SquareMineFragment() {
	}

	public static SquareMineFragment getIntance(String[] menus) {
		SquareMineFragment fragment = new SquareMineFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("menus", menus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getArguments().getStringArray("menus")));
		return listView;
	}
}
