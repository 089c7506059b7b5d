package com.solralix.x89;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.StandInServer;
import com.solralix.service.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part and no more. It starts the server stand-in, gives the device its
 * id, launches SquareActivity through the manifest's Application, lets the requests finish (and
 * runs the service that the app starts), prints what the home screen shows and writes a picture
 * of it to target/home.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "dev-x89");
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent service = shadowOf(SolraLixDragonApp.app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(NewsService.class, service).create().startCommand(0, 1);
			}
			Thread.sleep(20);
		}
		int[] images = { R.id.square_bottom_square_image, R.id.square_bottom_fantang_image, R.id.square_bottom_fantuan_image,
				R.id.task_percentimage, R.id.square_bottom_message_image, R.id.square_bottom_more_image };
		int[] lit = { R.drawable.tab_square_on, R.drawable.tab_fantang_on, R.drawable.tab_ftgroup_on, R.drawable.tab_percent_on,
				R.drawable.tab_msg_on, R.drawable.tab_setting_on };
		for (int i = 0; i < images.length; i++) {
			ImageView image = (ImageView) activity.findViewById(images[i]);
			if (image.getDrawable().getConstantState().equals(activity.getDrawable(lit[i]).getConstantState())) {
				System.out.println("lit tab: " + activity.getResources().getResourceEntryName(images[i]));
			}
		}
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		if (dialog != null && dialog.getComponent().getClassName().equals(ADDialogActivity.class.getName())) {
			System.out.println("start-up ad dialog opened: " + ADDialogActivity.mList.get(0).getImage());
		}
		System.out.println("canteen tab: " + text(activity.findViewById(R.id.fantang_name)));
		if (activity.findViewById(R.id.new_fantang_count).isShown()) {
			System.out.println("canteen badge: " + text(activity.findViewById(R.id.new_fantang_count)));
		}
		boolean percent = activity.findViewById(R.id.ll_task_percent).getVisibility() == View.VISIBLE;
		System.out.println(percent ? "percent slot: " + text(activity.findViewById(R.id.task_percent_text)) : "discovery slot");
		View timeline = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		ListView list = (ListView) timeline.findViewById(R.id.list);
		ViewGroup tabs = (ViewGroup) timeline.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("timeline tab: " + text(tabs.getChildAt(i)));
		}
		ListAdapter adapter = list.getAdapter();
		System.out.println("timeline rows: " + adapter.getCount());
		for (int i = 0; i < 6; i++) {
			View row = adapter.getView(i, null, list);
			View title = row.findViewById(R.id.timeline_item_title);
			System.out.println("row " + i + ": " + text(title != null ? title : row.findViewById(R.id.action_text)));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the screen: target/home.png");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
