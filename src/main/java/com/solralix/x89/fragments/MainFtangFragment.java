/*
 * The timeline page for the canteen tab. It reuses MainTimeLineFragment's layout and loading but
 * takes its title and items from SquareActivity.mFtangWeb, not from the page's tab row. The title
 * is set when the view is made and on each local SquareActivity.FTANG_TITLE broadcast. request
 * loads the canteen tab only once mFtangWeb is known.
 */
package com.solralix.x89.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.x89.SquareActivity;

/**
 * 饭堂：the items of the canteen tab (SquareActivity.mFtangWeb) under its name.
 */
public class MainFtangFragment extends MainTimeLineFragment {

	private BroadcastReceiver titleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTitle();
		}
	};

	public MainFtangFragment() {
	}

	public static MainFtangFragment newInstance(Bundle bundle) {
		MainFtangFragment fragment = new MainFtangFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life and removed in onDestroy; showTitle skips the
		// update while title is still null.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(titleReceiver, new IntentFilter(SquareActivity.FTANG_TITLE));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent inflates the layout and sets the protected title field that showTitle needs,
		// so this call must come first.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		showTitle();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(titleReceiver);
	}

	private void showTitle() {
		if (title != null && SquareActivity.mFtangWeb != null) {
			title.setText(SquareActivity.mFtangWeb.getShowName());
		}
	}

	/**
	 * Does nothing while mFtangWeb is null; more, lastId, page and silent go to load unchanged.
	 */
	public void request(boolean more, String lastId, int page, boolean silent) {
		if (SquareActivity.mFtangWeb != null) {
			load(SquareActivity.mFtangWeb, more, lastId, page, silent);
		}
	}
}
