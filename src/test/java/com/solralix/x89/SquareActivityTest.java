/*
 * Tests SquareActivity's home screen under Robolectric, against the server that AppTestBase
 * starts: the fragment each bottom tab shows, how server data fills titles, tabs and lists, how
 * local broadcasts change the task slot, how the start-up ad and commodity detail hand off to
 * other activities, and that destroy removes the receivers. Requests run on pool threads while the
 * main looper is advanced by hand, so most tests launch and then poll with idleUntil. Static
 * fields of SquareActivity, SolraLixDragonApp, FindModule and ADDialogActivity keep their values
 * between launches, so several tests reset them first.
 */
package com.solralix.x89;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.service.NewsService;
import com.solralix.x89.fragments.BbbuyFragment;
import com.solralix.x89.fragments.CommodityDetialFragment;
import com.solralix.x89.fragments.CommodityFragment;
import com.solralix.x89.fragments.ExchangeTaskFragment;
import com.solralix.x89.fragments.GroupListFragment;
import com.solralix.x89.fragments.MainFtangFragment;
import com.solralix.x89.fragments.MainTimeLineFragment;
import com.solralix.x89.fragments.SquareMineFragment;
import com.solralix.x89.fragments.message.SquareMessageFragment;
import com.solralix.x89.http.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** The home screen's jobs. */
public class SquareActivityTest extends AppTestBase {

	/**
	 * Looks up R.id.list in the shown fragment's view, which works for the fragments built on the
	 * list_page layout.
	 */
	private ListView list() {
		return (ListView) shown().getView().findViewById(R.id.list);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// 300 ms of idling lets the fragment transaction and quick requests settle before the next
		// assertion.
		idle(300);
	}

	@Test
	public void homeScreenShowsTheSquarePageKeptCopyFirst() throws Exception {
		launch();
		// The canteen name appears only after the square page has been read, so this wait orders
		// the checks below.
		idleUntil(() -> text(R.id.fantang_name).equals("小龙饭堂"));
		assertTrue(lit(R.id.square_bottom_square_image, R.drawable.tab_square_on));
		// An exact class check, because MainFtangFragment is a subclass and instanceof would
		// accept it too.
		assertTrue(shown().getClass() == MainTimeLineFragment.class);
		assertEquals("饭团", SquareActivity.mFtuanWeb.getShowName());
		ViewGroup tabs = (ViewGroup) shown().getView().findViewById(R.id.tabs);
		assertEquals(2, tabs.getChildCount());
		assertEquals("视频", ((TextView) tabs.getChildAt(1)).getText().toString());

		// the server fails: the kept copy still fills the next start
		server.data.put("square", new JSONObject());
		// Cleared so that the second launch must find the canteen tab again, this time from the
		// kept copy, since the server now answers with an empty page.
		SquareActivity.mFtangWeb = null;
		launch();
		idleUntil(() -> text(R.id.fantang_name).equals("小龙饭堂"));
		// Passes only if InitSquareTask's local copy, stored on the first launch, fills the tab
		// row.
		assertEquals(2, ((ViewGroup) shown().getView().findViewById(R.id.tabs)).getChildCount());
	}

	@Test
	public void squarePageWithOnlyCanteenAndGroupShowsTheCanteen() throws Exception {
		JSONArray tabs = server.data.getJSONObject("square").getJSONObject("timeline").getJSONArray("tabs");
		// Index 3 is removed before index 0, so the first removal does not shift the second index.
		tabs.remove(3);
		tabs.remove(0);
		launch();
		idleUntil(() -> text(R.id.fantang_name).equals("小龙饭堂"));
		// With only the canteen and group tabs left, the home screen opens on MainFtangFragment.
		assertTrue(shown() instanceof MainFtangFragment);
		idleUntil(() -> list().getCount() == 3);
	}

	@Test
	public void bottomTabsSwitchScreens() throws Exception {
		// An empty "tasks" object puts the activity in commodity mode, which shows the discovery
		// button (as goodsTaskModeFollowsGoodId checks), so the click on discovery_ll_task_percent
		// below reaches it.
		server.data.put("tasks", new JSONObject());
		launch();
		// Waits for the user, whose id the message tab sends.
		idleUntil(() -> "u1".equals(SolraLixDragonApp.user.getId()));
		// Sets the badge by hand, so the canteen click can be seen to hide it and zero the count.
		SolraLixDragonApp.unreadNewsCount.put("饭堂", 5);
		activity.findViewById(R.id.new_fantang_count).setVisibility(View.VISIBLE);
		click(R.id.ftang_and_order);
		assertTrue(shown() instanceof MainFtangFragment);
		assertFalse(shows(R.id.new_fantang_count));
		assertEquals(0, (int) SolraLixDragonApp.unreadNewsCount.get("饭堂"));
		idleUntil(() -> list().getCount() == 3);
		assertTrue(lit(R.id.square_bottom_fantang_image, R.drawable.tab_fantang_on));
		assertFalse(lit(R.id.square_bottom_square_image, R.drawable.tab_square_on));

		click(R.id.discovery_ll_task_percent);
		assertTrue(shown() instanceof CommodityFragment);
		assertTrue(lit(R.id.square_bottom_fantuan_image, R.drawable.tab_ftgroup_on));

		click(R.id.message);
		assertTrue(shown() instanceof SquareMessageFragment);
		// Messages load after the tab is shown, so the count is polled; shownView unwraps the
		// frame around the ListView.
		idleUntil(() -> ((ListView) shownView()).getCount() == 2);
		assertEquals("小梅：给你送了一朵花", ((ListView) shownView()).getAdapter().getItem(0));

		click(R.id.more);
		assertTrue(shown() instanceof SquareMineFragment);
		// The activity gives the more tab three menu entries.
		assertEquals(3, ((ListView) shownView()).getCount());
		assertTrue(lit(R.id.square_bottom_more_image, R.drawable.tab_setting_on));
		assertFalse(lit(R.id.square_bottom_message_image, R.drawable.tab_msg_on));

		click(R.id.square);
		assertTrue(shown().getClass() == MainTimeLineFragment.class);

		// The flag is static and read during the click, so it is reset right away for later steps
		// and tests.
		SquareActivity.mShowOrderToBuy = true;
		click(R.id.ftang_and_order);
		SquareActivity.mShowOrderToBuy = false;
		assertTrue(shown() instanceof BbbuyFragment);
	}

	@Test
	public void goodsTaskModeFollowsGoodId() throws Exception {
		launch();
		// The default server data has tasks, so the task slot shows and discovery stays hidden.
		idleUntil(() -> shows(R.id.ll_task_percent));
		assertFalse(shows(R.id.discovery));
		// At launch the slot shows the percent without "%"; after the login broadcast below it
		// shows "%".
		assertEquals("37.5", text(R.id.task_percent_text));
		assertEquals(SquareActivity.MODE_TASK, SquareActivity.MODE);
		// The exchange fragment is already added at launch but kept hidden.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SquareActivity.EXCHANGE_FRAGMENT).isHidden());

		sendLocal(new Intent("com.solralix.loginin"));
		idleUntil(() -> text(R.id.task_percent_text).equals("37.5%"));

		// With tasks emptied, the next login broadcast switches the slot to discovery and the mode
		// to MODE_COMMODITY.
		server.data.put("tasks", new JSONObject());
		sendLocal(new Intent("com.solralix.loginin"));
		idleUntil(() -> shows(R.id.discovery));
		assertFalse(shows(R.id.ll_task_percent));
		assertEquals(SquareActivity.MODE_COMMODITY, SquareActivity.MODE);
	}

	@Test
	public void percentBroadcastsUpdateTheSlot() throws Exception {
		launch();
		idleUntil(() -> shows(R.id.ll_task_percent) && activity.getSupportFragmentManager().findFragmentByTag(SquareActivity.EXCHANGE_FRAGMENT) != null);
		((TextView) activity.findViewById(R.id.task_percent_text)).setText("");
		// sendLocal idles 100 ms, enough for the receiver to rewrite the text that was just
		// cleared.
		sendLocal(new Intent(SquareActivity.PERCENT_DATA_CHANGED));
		assertEquals("37.5", text(R.id.task_percent_text));
		// its "zero_purchase_tab" changes nothing
		assertTrue(shows(R.id.ll_task_percent));
		assertTrue(shown().getClass() == MainTimeLineFragment.class);

		// "zero_orderList" opens the commodity list and shows discovery.
		sendLocal(new Intent(SquareActivity.PERCENT_VIEW_CHANGE).putExtra("PURCHASE", "zero_orderList"));
		assertTrue(shown() instanceof CommodityFragment);
		assertTrue(shows(R.id.discovery));

		click(R.id.square);
		// The slot is set by hand to the task layout, so the "other" broadcast can be seen to
		// switch it back to discovery while the timeline stays shown.
		activity.findViewById(R.id.ll_task_percent).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.discovery).setVisibility(View.GONE);
		sendLocal(new Intent(SquareActivity.PERCENT_VIEW_CHANGE).putExtra("PURCHASE", "other"));
		assertTrue(shows(R.id.discovery));
		assertFalse(shows(R.id.ll_task_percent));
		assertTrue(shown().getClass() == MainTimeLineFragment.class);

		sendLocal(new Intent(SquareActivity.PERCENT_CLICK_CHANG));
		// PERCENT_CLICK_CHANG also opens the commodity list.
		assertTrue(shown() instanceof CommodityFragment);
	}

	@Test
	public void newsServiceFillsTheCanteenBadge() throws Exception {
		// With LazyApplication on, this call creates the Application before its static start-up
		// method runs.
		RuntimeEnvironment.getApplication();
		SolraLixDragonApp.startInitAboutUserInfos();
		// Launching after registration finishes lets the activity ask for NewsService, which the
		// next lines check.
		idleUntil(() -> SolraLixDragonApp.user.getHasRegist() == 1);
		launch();
		Intent service = shadowOf(SolraLixDragonApp.app).getNextStartedService();
		assertEquals(NewsService.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services without running them, so the test creates
		// NewsService and runs its command itself.
		Robolectric.buildService(NewsService.class, service).create().startCommand(0, 1);
		idleUntil(() -> shows(R.id.new_fantang_count));
		// The badge 42 and group g1's unread count 2 come from the server's unread answer.
		assertEquals("42", text(R.id.new_fantang_count));
		assertEquals(2, GroupListFragment.ftuanMap.get("g1").getUnreadCount());
		assertTrue(shown().getView().findViewById(R.id.unread_mark).isShown());

		String action = "newnum.refresh" + activity.getPackageName();
		SolraLixDragonApp.unreadNewsCount.put("饭堂", 150);
		// A system broadcast, not a local one; its action ends with the package name.
		activity.sendBroadcast(new Intent(action));
		idle(100);
		// A count of 150 shows "N"; a count of 0 afterwards is expected to leave "N" and the badge
		// in place.
		assertEquals("N", text(R.id.new_fantang_count));
		SolraLixDragonApp.unreadNewsCount.put("饭堂", 0);
		activity.sendBroadcast(new Intent(action));
		idle(100);
		assertEquals("N", text(R.id.new_fantang_count));
		assertTrue(shows(R.id.new_fantang_count));
	}

	@Test
	public void startAdOpensTheDialogAndItsLink() throws Exception {
		// "show" 0 is the server's value for showing the ad; AppTestBase sets 1 for every other
		// test.
		server.data.getJSONObject("startAds").put("show", 0);
		launch();
		// The dialog starts only after the start-ad answer, so the test polls for it.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(ADDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(0, Constants.ISSHOWAD);
		ADDialogActivity ad = Robolectric.buildActivity(ADDialogActivity.class, dialog).setup().get();
		ad.findViewById(R.id.ad_image).performClick();
		Intent page = shadowOf(ad).getNextStartedActivity();
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, page).setup().get();
		// The link opens RecommendActivity, whose first content child is the WebView.
		WebView web = (WebView) ((ViewGroup) recommend.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Constants.SERVER + "/order?code=start", shadowOf(web).getLastLoadedUrl());
		// The dialog finishes itself after opening the link.
		assertTrue(ad.isFinishing());
	}

	@Test
	public void startAdWithShowOneOpensNoDialog() throws Exception {
		// mList is static; it is cleared so that the size check counts only this launch's ad.
		ADDialogActivity.mList.clear();
		launch();
		idleUntil(() -> ADDialogActivity.mList.size() == 1);
		assertEquals(1, Constants.ISSHOWAD);
		// With show 1, ISSHOWAD becomes 1 and no activity is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void commodityDetailComesBackAsTheExchangeTask() throws Exception {
		server.data.put("tasks", new JSONObject());
		launch();
		// Empty tasks make discovery reachable; the two commodities must load before the list can
		// be tapped.
		idleUntil(() -> FindModule.commodities.size() == 2);
		click(R.id.discovery_ll_task_percent);
		// Taps the first row, which CommodityFragment turns into a StubActivity start for result.
		list().performItemClick(list(), 0, 0);
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, forResult.requestCode);
		StubActivity detail = Robolectric.buildActivity(StubActivity.class, forResult.intent).setup().get();
		assertEquals("龙纹水杯  39", ((TextView) detail.findViewById(R.id.commodity_name)).getText().toString());
		detail.findViewById(R.id.exchange).performClick();
		assertTrue(detail.isFinishing());
		// Robolectric does not route the detail's result by itself; receiveResult hands it, with
		// the original intent, to the home activity.
		shadowOf(activity).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		idle(200);
		assertTrue(shown() instanceof ExchangeTaskFragment);
		assertTrue(((TextView) shownView()).getText().toString().startsWith("龙纹水杯 #7"));
		assertTrue(shows(R.id.ll_task_percent));
		// After an exchange starts, the slot shows "0" and the lit percent image.
		assertEquals("0", text(R.id.task_percent_text));
		assertTrue(lit(R.id.task_percentimage, R.drawable.tab_percent_on));
		// another method shows the exchange task that is there
		click(R.id.square);
		// Calls onActivityResult directly with METHOD_SHOW_COMMODITY to check that this method
		// also brings back the exchange fragment.
		activity.onActivityResult(100, Activity.RESULT_OK,
				new Intent().putExtra(CommodityDetialFragment.COMMODITY_METHOD, SquareActivity.METHOD_SHOW_COMMODITY));
		idle(200);
		assertTrue(shown() instanceof ExchangeTaskFragment);
	}

	@Test
	public void restoreStartsQuitActivity() throws Exception {
		launch();
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Saved state carries the app id and the very same user object.
		assertEquals(Constants.PID, state.getString("appid"));
		assertSame(SolraLixDragonApp.user, state.getSerializable("userinfo"));
		// Recreating from that state is expected to start QuitActivity and finish at once.
		ActivityController<SquareActivity> restored = Robolectric.buildActivity(SquareActivity.class).setup(state);
		Intent quit = shadowOf(restored.get()).getNextStartedActivity();
		assertEquals(QuitActivity.class.getName(), quit.getComponent().getClassName());
		assertTrue(restored.get().isFinishing());
		// Destroyed here because this controller is not in AppTestBase's launched list.
		restored.destroy();
	}

	@Test
	public void resumeAfterAChangeShowsTheCommodityList() throws Exception {
		launch();
		// isChang is static; onResume is expected to act on it and then clear it.
		SquareActivity.isChang = true;
		controller.pause().resume();
		idle(100);
		assertTrue(shown() instanceof CommodityFragment);
		assertEquals(SquareActivity.MODE_COMMODITY, SquareActivity.MODE);
		assertFalse(SquareActivity.isChang);
	}

	@Test
	public void orderCodeComesFromTheManifest() throws Exception {
		launch();
		// Launch replaces BAICHANGCODE with the code from the manifest.
		assertEquals("bc-x89", Constants.BAICHANGCODE);
		SquareActivity.mShowOrderToBuy = true;
		click(R.id.ftang_and_order);
		SquareActivity.mShowOrderToBuy = false;
		assertEquals(Constants.ORDER_URL + "bc-x89", shadowOf((WebView) shownView()).getLastLoadedUrl());
	}

	@Test
	public void deferredStartUpLoadsDiscoveryAndUser() throws Exception {
		// Emptied so that the wait below proves this launch loaded the commodities again.
		FindModule.commodities = new ArrayList<>();
		launch();
		idleUntil(() -> FindModule.commodities.size() == 2 && "u1".equals(SolraLixDragonApp.user.getId()));
		((TextView) activity.findViewById(R.id.task_percent_text)).setText("");
		Intent update = new Intent("com.solralix.update.userinfo.action").putExtra("sign", 1).putExtra("save_vistor_count", true);
		sendLocal(update);
		// One visit for u1 on the server shows that the update broadcast reached it.
		idleUntil(() -> server.data.optJSONObject("users").optJSONObject("u1").optInt("visits") == 1);
		// the user's answer reaches SquareActivity's updateReceiver, which validates the mode again
		idleUntil(() -> text(R.id.task_percent_text).equals("" + InitRequest.getPercent()));
	}

	@Test
	public void destroyUnregistersEveryReceiver() throws Exception {
		launch();
		// Destroyed here; AppTestBase's @After then skips it, because isDestroyed is true.
		controller.destroy();
		String action = "newnum.refresh" + activity.getPackageName();
		// The unread-count receiver is registered with the system, so the application's shadow is
		// checked for it.
		assertTrue(shadowOf(SolraLixDragonApp.app).getReceiversForIntent(new Intent(action)).isEmpty());
		LocalBroadcastManager local = LocalBroadcastManager.getInstance(SolraLixDragonApp.app);
		// LocalBroadcastManager keeps its receivers in a private map, which is read by reflection.
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receivers.setAccessible(true);
		Map<?, ?> registered = (Map<?, ?>) receivers.get(local);
		// Each of the five local receivers that the activity registers must be gone after destroy.
		for (Object receiver : new Object[] { activity.updateMiddle, activity.dataChangedReceiver, activity.percentViewChangeReceiver,
				activity.percentClickChange, activity.updateReceiver }) {
			assertFalse(registered.containsKey(receiver));
		}
	}
}
