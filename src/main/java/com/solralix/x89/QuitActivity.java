package com.solralix.x89;

import android.app.Activity;
import android.os.Bundle;

/**
 * 退出：started after a restore, ends the app.
 */
public class QuitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
