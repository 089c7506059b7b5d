package com.solralix.x89;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.solralix.x89.utils.dLog;

/**
 * 带导航菜单的页面
 */
public class LeftNaviActivity extends FragmentActivity {
	protected Handler handler = new Handler();
	/** the navigation menu's entries */
	protected String[] menus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menus = getResources().getStringArray(R.array.navi_menus);
	}

	/**
	 * Sets the home screen as the content view.
	 */
	protected void initNaviView() {
		setContentView(R.layout.square_home);
	}

	/**
	 * The navigation menu's unread bubble: the total of SolraLixDragonApp.unreadNewsCount. This
	 * screen has no menu bubble view, so it is logged.
	 */
	protected void setupBubble() {
		int total = 0;
		for (Integer count : SolraLixDragonApp.unreadNewsCount.values()) {
			total += count;
		}
		dLog.i("bubble", "unread: " + total);
	}

	protected void resetAnalyticsOnResume() {
		dLog.i("analytics", "page view: " + getClass().getSimpleName());
	}
}
