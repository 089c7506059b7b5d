package com.solralix.x89.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solralix.x89.http.Constants;

/**
 * 订购：the order page for Constants.BAICHANGCODE.
 */
public class BbbuyFragment extends Fragment {

	public BbbuyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.loadUrl(Constants.ORDER_URL + Constants.BAICHANGCODE);
		return webView;
	}
}
