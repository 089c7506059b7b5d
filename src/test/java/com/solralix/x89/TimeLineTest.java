/*
 * Tests the home screen's timeline list and the adverts mixed into it, each test first editing
 * server.data and then calling launch(). item() builds news entries that cycle through six show
 * types, and timeline() puts n of them under the news tab. It then waits until both tabs and three
 * advert types are loaded and clicks tab 0 again, so the list is rebuilt with ad rows. row()
 * builds any row straight from the adapter. Other tests check the adapter's counting directly, the
 * intents rows send, the calls that reach the server, and which advert lists survive a failed or
 * empty load.
 */
package com.solralix.x89;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x89.adapter.TimeLineAdapter;
import com.solralix.x89.entity.AdvertInfo;
import com.solralix.x89.entity.StarPoint;
import com.solralix.x89.fragments.HomepageFragment;
import com.solralix.x89.http.Constants;
import com.taobao.newxp.view.feed.Feed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timeline's rows and the adverts behind them. */
public class TimeLineTest extends AppTestBase {
	/** show types in turn: text, single picture, pictures, follow, apply, single picture */
	private static final int[] SHOW_TYPES = { 0, 1, 3, 4, 5, 2 };

	/**
	 * Item i takes SHOW_TYPES[i % 6], so the pattern repeats every six items. For example, item 19
	 * gives 19 % 6 = 1, a single picture, and item 20 gives 2, so type 3 (pictures). Only type 3
	 * gets three photos, with mids i*10+p, so item 2 has 20, 21 and 22. Every item has the same
	 * supporter, u2.
	 */
	private static JSONObject item(int i) throws Exception {
		int showType = SHOW_TYPES[i % SHOW_TYPES.length];
		JSONArray photos = new JSONArray();
		for (int p = 0; p < (showType == 3 ? 3 : 1); p++) {
			photos.put(new JSONObject().put("mid", "" + (i * 10 + p)));
		}
		JSONArray supporters = new JSONArray().put(new JSONObject().put("id", "u2").put("headimage", Constants.SERVER + "/img/u2.png"));
		return new JSONObject().put("id", "t" + i).put("showType", showType).put("title", "item " + i).put("spDate", "0")
				.put("photos", photos).put("lastSupportUsers", supporters);
	}

	/** the home screen with a news tab of n items, reloaded once the adverts are in */
	private ListView timeline(int items) throws Exception {
		JSONArray news = new JSONArray();
		for (int i = 0; i < items; i++) {
			news.put(item(i));
		}
		// The news array replaces the tab's items before launch, so the first tab request already
		// answers with them.
		server.data.getJSONObject("items").put("news", news);
		launch();
		// The condition waits for both tabs and all three advert types, so the click below reloads
		// the news list only after the adverts are in.
		idleUntil(() -> shown().getView().findViewById(R.id.tabs) != null
				&& ((ViewGroup) shown().getView().findViewById(R.id.tabs)).getChildCount() == 2
				&& SolraLixDragonApp.mAdsTypeList.size() == 3);
		((ViewGroup) shown().getView().findViewById(R.id.tabs)).getChildAt(0).performClick();
		ListView list = (ListView) shown().getView().findViewById(R.id.list);
		// items + items/20 matches the adapter for the sizes used here (6 → 6, 45 → 47, 60 → 63),
		// but not for every size: the adapter test gets 41 rows from 39 items.
		idleUntil(() -> list.getCount() == items + items / 20);
		return list;
	}

	private View row(ListView list, int position) {
		// The view is built with no convertView, so rows far below the screen can be checked and
		// no two calls share a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void rowsFollowTheItemsWithAdRowsEveryTwenty() throws Exception {
		ListView list = timeline(45);
		assertEquals(47, list.getCount());
		assertEquals("item 0", ((TextView) row(list, 0).findViewById(R.id.timeline_item_title)).getText().toString());
		assertTrue(row(list, 1).findViewById(R.id.timeline_single_pic) != null);
		assertEquals(3, ((ViewGroup) row(list, 2).findViewById(R.id.hlistview)).getChildCount());
		String follow = ((TextView) row(list, 3).findViewById(R.id.action_text)).getText().toString();
		assertTrue(follow.contains(Constants.STARNAME));
		// Ad slots take the advert types in order: row 19 gets the banner, row 39 the app layout,
		// and row 59 the feed, which needs at least 60 items.
		assertTrue(row(list, 19).findViewById(R.id.image_banner) != null);
		assertTrue(row(list, 39).findViewById(R.id.app_layout) != null);
		// row 20 shows item 19 (a single picture), in that item's layout
		View row20 = row(list, 20);
		assertTrue(row20.findViewById(R.id.timeline_single_pic) != null);
		assertEquals("item 19", ((TextView) row20.findViewById(R.id.timeline_item_title)).getText().toString().trim());
	}

	@Test
	public void adapterCountsTypesAndShiftsAroundAdSlots() throws Exception {
		RuntimeEnvironment.getApplication();
		ArrayList<StarPoint> points = new ArrayList<>();
		for (int i = 0; i < 45; i++) {
			points.add(new StarPoint().fillThis(item(i)));
		}
		List<String> ads = Arrays.asList("banner");
		// Ad rows need a non-empty ad type list: one type still turns 45 items into 47 rows, while
		// an empty or null list gives one row per item.
		assertEquals(47, new TimeLineAdapter(points, SolraLixDragonApp.app, false, null, ads, null).getCount());
		assertEquals(45, new TimeLineAdapter(points, SolraLixDragonApp.app, false, null, new ArrayList<>(), null).getCount());
		assertEquals(45, new TimeLineAdapter(points, SolraLixDragonApp.app, false, null, null, null).getCount());
		// 21 items gain one ad row. Exactly 20 get none, so item 19 stays at row 19, and 39 items
		// gain two, at rows 19 and 39, with item 38 at row 40.
		assertEquals(22, new TimeLineAdapter(new ArrayList<>(points.subList(0, 21)), SolraLixDragonApp.app, false, null, ads, null).getCount());
		TimeLineAdapter twenty = new TimeLineAdapter(new ArrayList<>(points.subList(0, 20)), SolraLixDragonApp.app, false, null, ads, null);
		assertEquals(20, twenty.getCount());
		assertEquals(1, twenty.getItemViewType(19)); // item 19, no ad
		assertEquals(41, new TimeLineAdapter(new ArrayList<>(points.subList(0, 39)), SolraLixDragonApp.app, false, null, ads, null).getCount());
		TimeLineAdapter adapter = new TimeLineAdapter(points, SolraLixDragonApp.app, false, null, ads, null);
		// 0 text, 1 single picture, 2 pictures, 3 recommend, 4 ad
		assertEquals(Arrays.asList(0, 1, 2, 3, 3, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
				adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4), adapter.getItemViewType(5)));
		// With the single type "banner", both slots still report view type 4, so that code does
		// not depend on which advert fills the slot.
		assertEquals(4, adapter.getItemViewType(19));
		assertEquals(4, adapter.getItemViewType(39));
		assertEquals(1, adapter.getItemViewType(20)); // item 19
		assertEquals(2, adapter.getItemViewType(21)); // item 20
		assertEquals(2, adapter.getItemViewType(40)); // item 38
		// a picture strip bound before any single picture has its height
		assertTrue(adapter.getView(2, null, null).findViewById(R.id.hlistview).getLayoutParams().height > 0);
	}

	@Test
	public void rowAndPictureStripOpenTheItem() throws Exception {
		ListView list = timeline(6);
		// Row 5 is item 5, since no ad comes before row 19. Its intent carries type news and index
		// 4, and a ContentActivity built from that same intent must show item 5's title.
		row(list, 5).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("news", open.getStringExtra("type"));
		assertEquals(4, open.getIntExtra("index", -1));
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
		assertEquals("item 5", ((TextView) content.findViewById(R.id.content_title)).getText().toString());

		// A click on the picture strip itself opens the item too, carrying its StarPoint under
		// "slm".
		row(list, 2).findViewById(R.id.hlistview).performClick();
		open = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("index", -1));
		assertEquals("item 2", ((StarPoint) open.getSerializableExtra("slm")).getTitle());
	}

	@Test
	public void supporterHeadOpensTheHomepage() throws Exception {
		ListView list = timeline(6);
		row(list, 1).findViewById(R.id.recent_flower).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomepageFragment.class, open.getSerializableExtra("fragmentclass"));
		StubActivity stub = Robolectric.buildActivity(StubActivity.class, open).setup().get();
		// The name is filled in only after the activity is set up, so the test waits for it rather
		// than reading it at once.
		idleUntil(() -> "小梅".equals(((TextView) stub.findViewById(R.id.user_name)).getText().toString()));
	}

	@Test
	public void followAndApplyReachTheServer() throws Exception {
		ListView list = timeline(6);
		// Row 3 holds the follow item and row 4 the apply item, and each click must raise the
		// server's count for the star to 1.
		row(list, 3).findViewById(R.id.action_btn).performClick();
		idleUntil(() -> server.data.optJSONObject("follows").optInt(Constants.STARNAME) == 1);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast repeats the msg the server builds from the verb, the star name and the new
		// count.
		assertEquals("关注小龙成功（1）", ShadowToast.getTextOfLatestToast());
		row(list, 4).findViewById(R.id.action_btn).performClick();
		idleUntil(() -> server.data.optJSONObject("applies").optInt(Constants.STARNAME) == 1);
	}

	@Test
	public void adRowsShowReportAndOpenTheAdverts() throws Exception {
		ListView list = timeline(60);
		View banner = row(list, 19);
		assertTrue(banner.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE);
		// Building the banner row must report advert 1 before any click; the click then raises
		// that advert's clicks count to 1.
		idleUntil(() -> server.data.optJSONObject("reports").optJSONObject("1") != null);
		banner.findViewById(R.id.image_banner).performClick();
		assertEquals(Constants.SERVER + "/order?code=banner1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		idleUntil(() -> server.data.optJSONObject("reports").optJSONObject("1").optInt("clicks") == 1);

		View apps = row(list, 39);
		assertEquals(View.VISIBLE, apps.findViewById(R.id.app2).getVisibility());
		assertEquals(View.GONE, apps.findViewById(R.id.app3).getVisibility());
		// the cursor turns which app comes first; both that are not installed show
		String names = ((TextView) apps.findViewById(R.id.ad_app1_name)).getText() + "," + ((TextView) apps.findViewById(R.id.ad_app2_name)).getText();
		assertTrue(names.equals("小游戏,地图") || names.equals("地图,小游戏"));

		ViewGroup feed = (ViewGroup) row(list, 59).findViewById(R.id.ali_layout);
		assertEquals(View.VISIBLE, feed.getVisibility());
		assertEquals("广告 " + SquareActivity.SLOT1, ((TextView) feed.getChildAt(0)).getText().toString());
		// a later home screen's timeline leaves this one's activity in place
		SquareActivity first = activity;
		timeline(60);
		assertSame(first, ((ViewGroup) row(list, 59).findViewById(R.id.ali_layout)).getChildAt(0).getContext());
	}

	@Test
	public void advertsLeaveOutAndUploadTheInstalledOnes() throws Exception {
		PackageInfo map = new PackageInfo();
		map.packageName = "com.example.map";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
		launch();
		// The upload arrives under the device key as advert ids, each followed by a comma.
		idleUntil(() -> server.data.optJSONObject("installed").has("dev-x89"));
		assertEquals("3,4,", server.data.getJSONObject("installed").getString("dev-x89"));
		assertEquals(Arrays.asList("banner", "app", "feed"), SolraLixDragonApp.mAdsTypeList);
		List<String> ids = new ArrayList<>();
		for (Object ad : SolraLixDragonApp.mTotalAds.get(0)) {
			ids.add(((AdvertInfo) ad).getId());
		}
		assertEquals(Arrays.asList("1", "2"), ids);
		assertEquals(2, activity.mInstalled.size());
		assertTrue(SolraLixDragonApp.mTotalAds.get(1).get(0) instanceof Feed);
		assertEquals(0, SolraLixDragonApp.adIndex_starTrip);
	}

	@Test
	public void advertParseFailureKeepsThePreviousLists() throws Exception {
		List<String> before = new ArrayList<>(Arrays.asList("banner"));
		SolraLixDragonApp.mAdsTypeList = before;
		// The advert without an id makes parsing fail. The app must then keep the very same
		// mAdsTypeList object, hold one empty advert list and upload no installed ids.
		server.data.getJSONObject("adverts").put("x89", new JSONArray().put(new JSONObject().put("name", "no id")));
		launch();
		idleUntil(() -> SolraLixDragonApp.mTotalAds.size() == 1 && SolraLixDragonApp.mTotalAds.get(0).isEmpty());
		assertSame(before, SolraLixDragonApp.mAdsTypeList);
		assertFalse(server.data.getJSONObject("installed").has("dev-x89"));
	}

	@Test
	public void aLaterStartWithoutAdvertsKeepsThePreviousOnes() throws Exception {
		timeline(45);
		controller.destroy();
		server.data.getJSONObject("adverts").put("x89", new JSONArray());
		ListView list = timeline(45);
		idleUntil(() -> SolraLixDragonApp.mTotalAds.size() == 1 && SolraLixDragonApp.mTotalAds.get(0).isEmpty());
		// mAdsTypeList from the first start still has three types, so timeline's wait passes. Row
		// 19 still gets the banner layout, although mTotalAds now holds one empty list.
		assertTrue(row(list, 19).findViewById(R.id.image_banner) != null);
	}

	/** a tab's answer that comes after the home screen has closed throws nothing on the main looper */
	@Test
	public void anAnswerAfterTheHomeScreenClosedIsDropped() throws Exception {
		launch();
		idleUntil(() -> shown().getView().findViewById(R.id.tabs) != null
				&& ((ViewGroup) shown().getView().findViewById(R.id.tabs)).getChildCount() == 2);
		((ViewGroup) shown().getView().findViewById(R.id.tabs)).getChildAt(1).performClick();
		// Tab 1's request is still unanswered when the activity is destroyed; idle(500) then lets
		// its answer reach the main looper.
		controller.pause().stop().destroy();
		idle(500);
	}

	@Test
	public void failedRequestsLeaveTheScreenAsItWas() throws Exception {
		// With empty data, every JSON path of the server throws on its first lookup, so no request
		// gets an answer. The screen keeps its defaults: the name text, the discovery view and an
		// empty list.
		server.data = new JSONObject();
		launch();
		idle(500);
		assertEquals("饭堂", text(R.id.fantang_name));
		assertTrue(shows(R.id.discovery));
		assertEquals(0, ((ListView) shown().getView().findViewById(R.id.list)).getCount());
	}
}
