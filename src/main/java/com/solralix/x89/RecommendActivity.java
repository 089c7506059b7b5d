package com.solralix.x89;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 推荐页：loads the extra "url".
 */
public class RecommendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
