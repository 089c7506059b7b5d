package com.solralix.x89;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * Hosts the fragment of the extra "fragmentclass" with the extra "bundle" as its arguments.
 */
public class StubActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			Class<?> cls = (Class<?>) getIntent().getSerializableExtra("fragmentclass");
			Fragment fragment = Fragment.instantiate(this, cls.getName(), getIntent().getBundleExtra("bundle"));
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
