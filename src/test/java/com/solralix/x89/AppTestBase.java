package com.solralix.x89;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: the server stand-in, the device's id, then SquareActivity
 * through the manifest's Application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
	protected StandInServer server;
	protected ActivityController<SquareActivity> controller;
	protected SquareActivity activity;
	private List<ActivityController<SquareActivity>> launched = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// A fresh server for each test, so data changed by one test does not reach the next.
		server = StandInServer.start();
		// a new process has a new LocalBroadcastManager: none of an earlier test's receivers
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// A null static instance makes getInstance build a new manager.
		instance.set(null, null);
		// Set before launch(), so the activity started in a test sees this id.
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "dev-x89");
		// only the start-up ad test wants the ad dialog
		server.data.getJSONObject("startAds").put("show", 1);
	}

	protected SquareActivity launch() {
		controller = Robolectric.buildActivity(SquareActivity.class).setup();
		launched.add(controller);
		activity = controller.get();
		// Lets the activity's start-up tasks finish before the test looks at it.
		idle(1000);
		return activity;
	}

	/** ends what the test left open, as the system would, so that no receiver outlives its test */
	@After
	public void destroy() {
		for (ActivityController<SquareActivity> open : launched) {
			// Skips controllers the test already destroyed itself.
			if (!open.get().isDestroyed()) {
				open.destroy();
			}
		}
	}

	protected void idle(int millis) {
		// millis/50 steps of 50 ms. For example, 1000 gives 20 steps, and less than 50 gives none.
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The real sleep gives AsyncTask threads time to finish. Idling the looper only runs
			// main-thread work.
			sleep();
		}
	}

	protected void idleUntil(BooleanSupplier done) {
		// Gives up after 200 steps, about 10 s of looper time, and the assert below then fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void sleep() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void sendLocal(Intent intent) {
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
		// Local broadcasts are delivered through the main looper, so it must idle before the test
		// checks.
		idle(100);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean shows(int id) {
		return activity.findViewById(id).isShown();
	}

	protected boolean lit(int imageId, int drawableId) {
		return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId() == drawableId;
	}

	/** the view of the shown fragment, inside the frame that the support library puts around it */
	protected View shownView() {
		return ((ViewGroup) shown().getView()).getChildAt(0);
	}

	/** the one fragment on the home screen that is not hidden */
	@SuppressWarnings("unchecked")
	protected Fragment shown() {
		Fragment shown = null;
		try {
			Object manager = activity.getSupportFragmentManager();
			// Reads the fragment manager's private mAdded list.
			Field added = manager.getClass().getDeclaredField("mAdded");
			added.setAccessible(true);
			for (Fragment fragment : (List<Fragment>) added.get(manager)) {
				if (!fragment.isHidden()) {
					// More than one visible fragment fails the test.
					assertTrue(shown == null);
					shown = fragment;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return shown;
	}
}
