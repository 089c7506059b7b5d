/*
 * Runs a bottom-tab home screen that keeps its fragments in one container and switches tabs by
 * hiding the fragments and showing one in a single transaction. onCreate registers local broadcast
 * receivers and runs the init request, whose InitRequest.goodId chooses between commodity mode and
 * task mode in the static MODE. onPostCreate binds the tab views, builds the fragments, starts the
 * square data task and starts the advert loading. Square page data comes back through
 * squareListener, which moves the tabs of type 9 and 20 into static fields before passing the rest
 * to the timeline fragment. The advert tasks split server adverts into installed and not installed
 * apps and publish them to app-wide lists. onDestroy unregisters the receivers registered in
 * onCreate and registerPageReceiver.
 */
package com.solralix.x89;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.service.NewsService;
import com.solralix.x89.entity.AdvertInfo;
import com.solralix.x89.entity.FtuanNewsConversation;
import com.solralix.x89.entity.Page;
import com.solralix.x89.entity.StartAd;
import com.solralix.x89.entity.WebTab;
import com.solralix.x89.fragments.BbbuyFragment;
import com.solralix.x89.fragments.CommodityDetialFragment;
import com.solralix.x89.fragments.CommodityFragment;
import com.solralix.x89.fragments.ExchangeTaskFragment;
import com.solralix.x89.fragments.GroupListFragment;
import com.solralix.x89.fragments.MainFtangFragment;
import com.solralix.x89.fragments.MainTimeLineFragment;
import com.solralix.x89.fragments.OnFragmentInteractionListener;
import com.solralix.x89.fragments.SquareMineFragment;
import com.solralix.x89.fragments.message.SquareMessageFragment;
import com.solralix.x89.http.AsyncTask;
import com.solralix.x89.http.Constants;
import com.solralix.x89.http.ServerStub;
import com.solralix.x89.http.task.InitSquareTask;
import com.solralix.x89.utils.AdSort;
import com.solralix.x89.utils.dLog;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动区home页面
 *
 */
public class SquareActivity extends LeftNaviActivity implements OnFragmentInteractionListener {
	/**
	 * Local broadcast action. dataChangedReceiver sends it with PURCHASE "zero_purchase_tab" when
	 * goodId is positive, and percentViewChangeReceiver handles it but takes no action for that
	 * value.
	 */
	public static final String PERCENT_VIEW_CHANGE = "com.solralix.x89.view.changed";
	/**
	 * Adverts whose package is not installed on the device. AddAdvertTask sets this from
	 * getDiffAdverts and hands it to the AdaCallBack.
	 */
	public List<AdvertInfo> mTotalDiffAds = new ArrayList<>();
	/**
	 * Adverts whose package name matched an installed app. getDiffAdverts fills it, and
	 * UploadAppAdTask reads it to build the advertIds parameter.
	 */
	public List<AdvertInfo> mInstalled = new ArrayList<>();
	/**
	 * Action handled by percentClickChange, which brings the commodity fragment to the front.
	 */
	public static final String PERCENT_CLICK_CHANG="com.solralix.x89.percentclick";
	private View menu;

	public View getMenu() {
		return menu;
	}

	public void setMenu(View menu) {
		this.menu = menu;
	}

	/**
	 * Saves the app id and the shared user object under "appid" and "userinfo". The restore path
	 * below does not read these keys.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dLog.i("crash","squareActivity.onSaveInstanceState");
		outState.putString("appid", Constants.PID);
		outState.putSerializable("userinfo", SolraLixDragonApp.user);
	};
	/**
	 * Called only when the activity is rebuilt from saved state. Instead of restoring its
	 * fragments, it starts QuitActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes itself.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dLog.i("crash", "squareActivity.onRestoreInstanceState");
        Intent intent = new Intent(this, QuitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
	/**
	 * Listens for "com.solralix.loginin" and re-runs the init request after login. The bottom tab
	 * then switches between commodity mode (goodId is 0) and task mode (any other goodId).
	 */
	BroadcastReceiver updateMiddle=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs after the init request completes and reads the static InitRequest.goodId that
			// the request set.
			SolraLixDragonApp.initRequest(new SolraLixDragonApp.InitCallback() {
				
				@Override
				public void callback() {
					if (InitRequest.goodId==0) {
						MODE = MODE_COMMODITY;
						discoveryView.setVisibility(View.VISIBLE);
						ll_task_percent.setVisibility(View.GONE);
					}else {
						MODE = MODE_TASK;
						discoveryView.setVisibility(View.GONE);
						ll_task_percent.setVisibility(View.VISIBLE);
						// getPercent is concatenated with "%", so a percent of 40.0 shows as
						// "40.0%".
						task_percent_text.setText(InitRequest.getPercent()+"%");
						Bundle bundle = new Bundle();
						// The id travels as a string, so goodId 1234 becomes "1234".
						// showExchangePage uses it either to create the exchange fragment or to
						// retarget the existing one.
						bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));
						showExchangePage(bundle);
					}

				}
			});
		}
	};

	public static final String LOCATE_ACTION = "locate_action";
	public static final String METHOD_SHOW_COMMODITY = "show_commodity";
	public static final String METHOD_SHOW_EXCHANGE = "show_exchange";
	public static final String EXCHANGE_FRAGMENT = "exchangeFragment";
	public static final String COMMODITY_FRAGMENT = "commodityFragment";
	public static final String REFRESH_ACTION = "refreshAction";

	public static final String USERINFO_FRAGMENT = "userInfoFragment";
	public static final String TYPE_KEY = "type_key";
	public static final int TYPE_PERCENT = 0;
	public static final int TYPE_GOTO_COMMODITY = 1;
	public static final String FTANG_TITLE = "com.solralix.ftangweb";
	public static final String FTUAN_TITLE = "com.solralix.ftuanweb";

	/**
	 * Values of MODE. Commodity mode pairs with the discovery view and groupFragment, and task
	 * mode pairs with the percent bar and mExchangeTaskFragment.
	 */
	public static final int MODE_COMMODITY = 0;
	public static final int MODE_TASK = 1;

	/**
	 * Static, so it outlives this instance. validateStatus and updateMiddle derive it from goodId
	 * (0 gives commodity, any other value gives task). onCreate's init callback, setChange and
	 * onActivityResult also write it, and the mZeroView click branches on it.
	 */
	public static int MODE = MODE_COMMODITY;

	/**
	 * Tabs that squareListener removes from the page: tag type 9 goes here and tag type 20 goes to
	 * mFtuanWeb. A broadcast of FTANG_TITLE or FTUAN_TITLE follows each assignment.
	 */
	public static WebTab mFtangWeb;
	public static WebTab mFtuanWeb;
	private TextView mFtanText;
	private TextView mFtuanText;
	private ImageView mSquareImage;
	private ImageView mFtangImage;
	private ImageView mFtuanImage;
	public static List mAdsTypeList = new ArrayList<>();
	private ImageView mMessageImage;
	private ImageView mMoreImage;
	private ImageView mOrderImage;
	/**
	 * Slot id that getFeed registers with FeedsManager and then reads the product for.
	 */
	public static final String SLOT1 = "65758";
	/**
	 * One-shot flag consumed in onResume. When it is set, the screen switches to commodity mode
	 * and the flag is cleared.
	 */
	public static boolean isChang =false;
	/**
	 * Reused list. getFeed clears it and adds at most one Feed.
	 */
	public List<Feed> mFeedList = new ArrayList<>();
	/**
	 * When true, type 9 tabs stay in the page, and the fantang tab shows BbbuyFragment and
	 * mOrderToBuy instead of ftangFragment and ftangView.
	 */
	public static boolean mShowOrderToBuy = false;
	private TextView unreadFantangCount;

	float lp1 = 0.0f;
	float lp2 = 0.0f;
	float lastlp1 = 0.0f;
	float vWidth = 0.0f;

	InitSquareTask squareTask;
	public static final String PERCENT_DATA_CHANGED = "com.solralix.moneytree.data.changed";
	public static final String UPDATE_USER_ACTION = "com.solralix.moneytree.loginaction";
	/**
	 * Created in onPostCreate before AddAdvertTask starts. getFeed, which runs in that task's
	 * onPostExecute, depends on it being set.
	 */
	FeedsManager mFeedsManager;
	/**
	 * Registered with the context itself, not LocalBroadcastManager, on the action
	 * "newnum.refresh" plus the package name, which ties the action to this app. onDestroy
	 * releases it with unregisterReceiver.
	 */
	private BroadcastReceiver newnumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (timelineFragment != null) {
				timelineFragment.refreshIcon();

			}
			// A missing "饭堂" entry in the unread map counts as 0.
			Integer unreadFtangCount = SolraLixDragonApp.unreadNewsCount.get("饭堂");
			if (unreadFtangCount == null) {
				unreadFtangCount = 0;
			}
			Integer unreadFtuanCount = 0;

			// Sums the unread counts over every group conversation. For example, conversations
			// with 2 and 5 unread messages give 7.
			Iterator<String> iterator = GroupListFragment.ftuanMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				FtuanNewsConversation fc = GroupListFragment.ftuanMap.get(key);
				unreadFtuanCount += fc.getUnreadCount();
			}

			// The badge is shown only for a positive count, and any count above 99 shows "N". For
			// example, 42 shows "42" and 120 shows "N". This receiver does not hide the badge; the
			// fantang tab click does.
			if (unreadFantangCount != null && unreadFtangCount > 0) {
				unreadFantangCount.setVisibility(View.VISIBLE);
				if (unreadFtangCount>99) {
					unreadFantangCount.setText("N");
				}else {
					unreadFantangCount.setText(String.valueOf(unreadFtangCount));
				}
			}
			if (unreadFtuanCount > 0) {
			    if (unreadFtuanCount > 99) {
			    }
			}
			setupBubble();
			dLog.i("notifation", "recivce message!");
		}

	};
	/**
	 * Receives InitSquareTask results. The server and local callbacks both strip special tabs from
	 * the page before the timeline sees it.
	 */
	InitSquareTask.OnGetInitSquareListener squareListener = new InitSquareTask.OnGetInitSquareListener() {
		@Override
		public void onGetServerData(Page page) {
			if (page != null) {
				// An explicit iterator is used so matching tabs can be removed in place, which
				// keeps them out of the timeline fragment. If several tabs share a type, the last
				// one wins, because each match overwrites the static field.
				Iterator<WebTab> iter = page.getTimeline().getTabs().iterator();
				while (iter.hasNext()) {
					WebTab wb = iter.next();
					if (wb.getTagtype() == 9 && !mShowOrderToBuy) {
						mFtangWeb = wb;
						mFtanText.setText(mFtangWeb.getShowName());
						// Only the fantang name view is set directly here. The broadcast tells
						// other listeners the tab changed.
						LocalBroadcastManager.getInstance(SquareActivity.this).sendBroadcast(new Intent(FTANG_TITLE));
						iter.remove();
					}
					if (wb.getTagtype() == 20) {
						mFtuanWeb = wb;
						LocalBroadcastManager.getInstance(SquareActivity.this).sendBroadcast(new Intent(FTUAN_TITLE));
						iter.remove();
					}
					if (wb.getTagtype() == 7) {
						continue;
					}
				}
				timelineFragment.onGetServerData(page);
				// The ftang fragment is asked to load here, after server data, but not in
				// onGetLocalData.
				ftangFragment.request(false, "0", 0, true);
				
				// If no tabs remain after the removals, the ftang fragment is shown in the
				// timeline's place. For example, a page holding only a type 9 and a type 20 tab
				// ends up with size 0.
				if (page.getTimeline().getTabs().size()==0) {
	              hiddenTimelineFragment();
				}
			}

			// Runs even for a null page, so the order view and the ftang view always follow
			// mShowOrderToBuy after a server response.
			if (mShowOrderToBuy) {
				mOrderToBuy.setVisibility(View.VISIBLE);
				ftangView.setVisibility(View.GONE);
			}else {
				mOrderToBuy.setVisibility(View.GONE);
				ftangView.setVisibility(View.VISIBLE);
			}

			timelineFragment.setRefresh();

			resetAnalyticsOnResume();

		}

		@Override
		public void onGetLocalData(Page page) {
			if (page != null) {
				Iterator<WebTab> iter = page.getTimeline().getTabs().iterator();
				while (iter.hasNext()) {
					WebTab wb = iter.next();
					if (wb.getTagtype() == 9 && !mShowOrderToBuy) {
						mFtangWeb = wb;
						mFtanText.setText(mFtangWeb.getShowName());
						LocalBroadcastManager.getInstance(SquareActivity.this).sendBroadcast(new Intent(FTANG_TITLE));
						iter.remove();
					}
					if (wb.getTagtype() == 20) {
						mFtuanWeb = wb;
						LocalBroadcastManager.getInstance(SquareActivity.this).sendBroadcast(new Intent(FTUAN_TITLE));
						iter.remove();
					}
					if (wb.getTagtype() == 7) {
						continue;
					}
				}
				timelineFragment.onGetLocalData(page);
				
				if (page.getTimeline().getTabs().size()==0) {
				  hiddenTimelineFragment();
				}
			}
		}

		// A failed request leaves the current views and fragments unchanged.
		@Override
		public void onGetDataError() {

		}
	};

	/**
	 * Handles PERCENT_DATA_CHANGED. When goodId is positive, it re-broadcasts PERCENT_VIEW_CHANGE
	 * with "zero_purchase_tab", which the receiving side ignores. The percent text is written
	 * without "%", so 40.0 shows as "40.0".
	 */
	BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (InitRequest.goodId > 0) {
				Intent viewChangeIntent = new Intent(PERCENT_VIEW_CHANGE);
				viewChangeIntent.putExtra("PURCHASE", "zero_purchase_tab");
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(viewChangeIntent);
			}
			if (task_percent_text != null) {
				task_percent_text.setText(Double.toString(InitRequest.getPercent()));
			}
		}
	};

	/**
	 * Branches on the PURCHASE extra. "zero_purchase_tab" does nothing. "zero_orderList" shows the
	 * commodity fragment and the discovery view. Any other value, including a missing extra
	 * (getStringExtra returns null), only swaps the percent bar for the discovery view.
	 */
	BroadcastReceiver percentViewChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("PURCHASE");
			if (!"zero_purchase_tab".equals(type)) {
				if ("zero_orderList".equals(type)) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.hide(groupFragment);
					ft.hide(ftangFragment);
					ft.hide(timelineFragment);
					ft.hide(mMessageFragment);
					ft.hide(mMineFragment);
					ft.hide(mExchangeTaskFragment);
					ft.hide(mBuyFragment);
					ft.show(groupFragment);
					ft.commitAllowingStateLoss();
					discoveryView.setVisibility(View.VISIBLE);
					ll_task_percent.setVisibility(View.GONE);
				} else {
					ll_task_percent.setVisibility(View.GONE);
					discoveryView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Brings the commodity fragment to the front. MODE and the bottom tab images are left as they
	 * are.
	 */
	BroadcastReceiver percentClickChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(groupFragment);
			ft.hide(ftangFragment);
			ft.hide(timelineFragment);
			ft.hide(mMessageFragment);
			ft.hide(mMineFragment);
			ft.hide(mExchangeTaskFragment);
			ft.hide(mBuyFragment);
			ft.show(groupFragment);
			ft.commitAllowingStateLoss();
		}
	};

	/**
	 * Re-runs validateStatus with the current goodId. Unlike updateMiddle, it does not issue a new
	 * init request first.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			validateStatus();
		}
	};

	private MainTimeLineFragment timelineFragment;

	private TextView task_percent_text;
	private LinearLayout ll_task_percent;
	private ImageView task_percentimage;
	private CommodityFragment groupFragment;
	private ExchangeTaskFragment mExchangeTaskFragment;
	private static String commodityId;
	private BbbuyFragment mBuyFragment;
	private View mOrderToBuy;
	private MainFtangFragment ftangFragment;
	private View ftangView;
	private View mOrderFtang;

	private View discoveryView,squareView,mMessageView,mMoreView,mZeroView;
	private SquareMessageFragment mMessageFragment;
	private SquareMineFragment mMineFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect if it is called before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		IntentFilter dataChangedFilter = new IntentFilter(PERCENT_DATA_CHANGED);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(dataChangedReceiver, dataChangedFilter);

		IntentFilter percentViewChangeFilter = new IntentFilter(PERCENT_VIEW_CHANGE);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(percentViewChangeReceiver, percentViewChangeFilter);
		
		IntentFilter percentClickFilter=new IntentFilter(PERCENT_CLICK_CHANG);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(percentClickChange, percentClickFilter);

		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateMiddle, new IntentFilter("com.solralix.loginin"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter(UPDATE_USER_ACTION));

		dLog.d("crash", "SquareActivity.oncreate");
		registerPageReceiver();

		// The callback uses ll_task_percent, discoveryView and the percent views, which are
		// assigned in initNaviViews during onPostCreate. It must therefore not run before that.
		SolraLixDragonApp.initRequest(new SolraLixDragonApp.InitCallback() {

			@Override
			public void callback() {
				// Only a positive goodId lights the percent bar here. validateStatus then derives
				// MODE again and, in task mode, prepares the exchange fragment.
				if (InitRequest.goodId > 0) {
					ll_task_percent.setVisibility(View.VISIBLE);
					discoveryView.setVisibility(View.GONE);
					task_percentimage.setImageResource(R.drawable.tab_percent_off);
					MODE = MODE_TASK;
					task_percent_text.setText(""+InitRequest.getPercent());
				}
				validateStatus();
			}
		});

		// Copies the ORDER_TO_BUY manifest meta-data into Constants.BAICHANGCODE only when it is
		// non-empty. A missing meta-data bundle or any other exception is caught and printed, so
		// startup continues.
		try {
			ApplicationInfo appInfo = SolraLixDragonApp.app.getPackageManager().getApplicationInfo(SolraLixDragonApp.app.getPackageName(),PackageManager.GET_META_DATA);
			String baiChangCode = appInfo.metaData.getString("ORDER_TO_BUY");
			if (!TextUtils.isEmpty(baiChangCode)) {
				Constants.BAICHANGCODE = baiChangCode;
			}
			if (!TextUtils.isEmpty(baiChangCode)) {
				dLog.e("baichangcode", baiChangCode);
			}else{
				dLog.e("null", "baichangcode is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fetches the start advert settings; onPostExecute may open ADDialogActivity.
		new GetAdTask().executeA();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		dLog.i("test_during", System.currentTimeMillis()+"");

		// Views and listeners must exist before setupFragments and startRequest, because the
		// listeners and squareListener touch them.
		initNaviView();
		initNaviViews();
		setupFragments();


		// The bottom images are looked up before setSquareOn, and mFtanText before startRequest,
		// because both use these fields.
		mFtanText = (TextView) findViewById(R.id.fantang_name);
		mFtuanText = (TextView) findViewById(R.id.fantuan_name);
		mSquareImage = (ImageView) findViewById(R.id.square_bottom_square_image);
		mFtangImage = (ImageView) findViewById(R.id.square_bottom_fantang_image);
		mFtuanImage = (ImageView) findViewById(R.id.square_bottom_fantuan_image);
		mMessageImage = (ImageView) findViewById(R.id.square_bottom_message_image);
		mMoreImage = (ImageView) findViewById(R.id.square_bottom_more_image);
		mOrderImage = (ImageView) findViewById(R.id.order_to_buy_image);

		// The user-info broadcast and NewsService start only for a user whose getHasRegist is
		// non-zero.
		if (SolraLixDragonApp.user.getHasRegist() != 0) {
			sendUpateUserInfoBrocast();
			startNewsService();
		}

		//开始请求数据
		startRequest();

		//设置方寸为默认选中的地步tab
		setSquareOn();

		// initFind and startInitAboutUserInfos run on the handler 200 ms after onPostCreate rather
		// than inline.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				initFind();
				SolraLixDragonApp.startInitAboutUserInfos();

			}},200);
		dLog.i("test_during", System.currentTimeMillis()+"");

		mFeedsManager = new FeedsManager(this);
		mFeedsManager.setIncubatedListener(new FeedsManager.IncubatedListener() {

			@Override
			public void onComplete(int status, String msg) {

			}

			@Override
			public void onClick() {

			}
		});
		// Clears mTotalAds, puts the adverts at index 0, and adds feeds at index 1 only when there
		// are any. For example, 3 adverts and no feed leave one list in mTotalAds. splitAds and
		// AdSort.adSort then run over it.
		AddAdvertTask addAdvertTask = new AddAdvertTask(new AdaCallBack() {
			@Override
			public void callBack(List<AdvertInfo> ads, List<Feed> feeds) {

				SolraLixDragonApp.mTotalAds.clear();

				SolraLixDragonApp.mTotalAds.add(0,ads);

				if (feeds.size() > 0) {
					SolraLixDragonApp.mTotalAds.add(1,feeds);
				}
				dLog.i("mtotalads",SolraLixDragonApp.mTotalAds+"");
				SolraLixDragonApp.splitAds();
				AdSort.adSort();

				// Only a non-empty type list is published. In that case the installed advert ids
				// are uploaded and the three ad indexes restart at 0.
				if (AdSort.typeList.size() > 0) {
					SolraLixDragonApp.mAdsTypeList = AdSort.typeList;
					new UploadAppAdTask().executeA(null,null);
					SolraLixDragonApp.adIndex_starTrip = 0;
					SolraLixDragonApp.adIndex_content = 0;
					SolraLixDragonApp.adIndex_picture = 0;
				}

			}
		});
		addAdvertTask.executeA(null, null);


	}

	/**
	 * Binds the bottom-bar views and their click handlers. Each handler lights one tab image, then
	 * hides the fragments and shows one in a single transaction. commitAllowingStateLoss lets the
	 * commit go through even after the state is saved.
	 */
	private void initNaviViews() {
		discoveryView = findViewById(R.id.discovery);
		squareView = findViewById(R.id.square);
		mMessageView = findViewById(R.id.message);
		mMoreView = findViewById(R.id.more);
		mZeroView = findViewById(R.id.discovery_ll_task_percent);
		ll_task_percent = (LinearLayout) findViewById(R.id.ll_task_percent);
		task_percentimage = (ImageView) findViewById(R.id.task_percentimage);
		task_percent_text = (TextView) findViewById(R.id.task_percent_text);
		ftangView = findViewById(R.id.ftang);
		mOrderToBuy = findViewById(R.id.order_to_buy);
		mOrderFtang = findViewById(R.id.ftang_and_order);
		unreadFantangCount = (TextView) findViewById(R.id.new_fantang_count);

		// In commodity mode this lights the fantuan image and shows groupFragment; in task mode it
		// lights the percent tab and shows mExchangeTaskFragment. The exchange fragment is
		// null-checked before hiding because it is created lazily in showExchangePage or
		// onActivityResult.
		mZeroView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MODE == MODE_COMMODITY) {
					setFtuanOn();
				}else if (MODE == MODE_TASK) {
					setTaskOn();
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(ftangFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);

				if (mExchangeTaskFragment != null) {
					ft.hide(mExchangeTaskFragment);
				}

				if (MODE == MODE_COMMODITY) {
					ft.show(groupFragment);
				} else {
					ft.show(mExchangeTaskFragment);
				}
				ft.commitAllowingStateLoss();
			}
		});

		squareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSquareOn();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(ftangFragment);
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);

				if (mExchangeTaskFragment != null) {
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(timelineFragment);
				ft.commitAllowingStateLoss();
			}
		});

		mOrderFtang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFtangOn();
				// Hides the badge and resets the "饭堂" unread count to 0, so the next
				// newnumReceiver call starts from zero for this key.
				unreadFantangCount.setVisibility(View.GONE);
				SolraLixDragonApp.unreadNewsCount.put("饭堂",0);
				ftangFragment.request(false, "0", 0, false);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(ftangFragment);
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);

				if (mExchangeTaskFragment != null) {
					ft.hide(mExchangeTaskFragment);
				}
				// The same tab shows BbbuyFragment when mShowOrderToBuy is set and ftangFragment
				// otherwise.
				if (mShowOrderToBuy) {
					ft.show(mBuyFragment);
				}else {
					ft.show(ftangFragment);
				}
				ft.commitAllowingStateLoss();
			}
		});

		mMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMessageOn();
				mMessageFragment.setTask();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(groupFragment);
				ft.hide(ftangFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);

				if (mExchangeTaskFragment != null)
				{
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(mMessageFragment);
				ft.commitAllowingStateLoss();
			}
		});

		mMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreOn();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(groupFragment);
				ft.hide(ftangFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if (mExchangeTaskFragment != null)
				{
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(mMineFragment);
				ft.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * First removes any fragments still held in the fields; on the first call all of them are null
	 * and the clearing transaction is empty. It then creates fresh instances and passes the launch
	 * intent's "dining_hall" and "forward" extras (forward defaults to 0) to the timeline and
	 * ftang fragments.
	 */
	private void setupFragments() {
		dLog.d("crash","setupFragments");
		FragmentTransaction clearFt = getSupportFragmentManager().beginTransaction();
		if (timelineFragment != null) {
			dLog.d("crash","remove.timelineFragment");
			clearFt.remove(timelineFragment);
		}

		if (groupFragment != null) {
			dLog.d("crash","remove.groupFragment");
			clearFt.remove(groupFragment);
		}
		if (mExchangeTaskFragment != null) {
			clearFt.remove(mExchangeTaskFragment);
		}
		if (ftangFragment != null) {
			dLog.d("crash", "remove.ftangFragment");
			clearFt.remove(ftangFragment);
		}
		if (mMessageFragment != null) {
			dLog.d("crash", "remove.mMessageFragment");
			clearFt.remove(mMessageFragment);
		}
		if (mMineFragment != null) {
			dLog.d("crash", "remove.mMineFragment");
			clearFt.remove(mMineFragment);
		}
		if (mBuyFragment != null) {
			dLog.d("crash", "remove.mMineFragment");
			clearFt.remove(mBuyFragment);
		}
		clearFt.commit();

		Bundle bundle = new Bundle();
		bundle.putString("dining_hall", getIntent().getStringExtra("dining_hall"));
		bundle.putInt("forward", getIntent().getIntExtra("forward", 0));

		timelineFragment = MainTimeLineFragment.newInstance(bundle);

		ftangFragment = MainFtangFragment.newInstance(bundle);

		Bundle messageBundle = new Bundle();
		mMessageFragment = SquareMessageFragment.getInstance(messageBundle);

		mMineFragment = SquareMineFragment.getIntance(menus);

		groupFragment = CommodityFragment.newInstance(new Bundle());

		mBuyFragment = new BbbuyFragment();

		// Adds the six fragments to the same container and hides them. Only the timeline is shown
		// again, so it is the visible tab at start. The exchange fragment is not created here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.container, timelineFragment);
		ft.add(R.id.container, ftangFragment);
		ft.add(R.id.container, groupFragment);
		ft.add(R.id.container, mMessageFragment);
		ft.add(R.id.container, mMineFragment);
		ft.add(R.id.container, mBuyFragment);
		ft.hide(timelineFragment);
		ft.hide(groupFragment);
		ft.hide(ftangFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		ft.hide(mBuyFragment);
		ft.show(timelineFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commitAllowingStateLoss();

	}

	/**
	 * Unregisters the context receiver and the five local receivers from onCreate, and clears the
	 * shared user's loved flag.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(newnumReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateMiddle);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(dataChangedReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(percentViewChangeReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(percentClickChange);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
		SolraLixDragonApp.user.setLoved(false);
		System.gc();
	}

	/**
	 * 发送用户信息广播
	 */
	private void sendUpateUserInfoBrocast() {
		Intent updateInfoIntent = new Intent("com.solralix.update.userinfo.action");
		updateInfoIntent.putExtra("sign", 1);
		updateInfoIntent.putExtra("save_vistor_count", true);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(updateInfoIntent);
	}

	/**
	 * 启动消息service
	 */
	private void startNewsService() {
		Intent intent = new Intent(this, NewsService.class);
		startService(intent);
	}

	/**
	 * 动态注册广播
	 */
	private void registerPageReceiver() {
		// The action includes the package name, matching what newnumReceiver expects.
		registerReceiver(newnumReceiver, new IntentFilter("newnum.refresh" + SolraLixDragonApp.app.getPackageName()));
	}

	private void initFind() {
		FindModule.startFind();
	}

	/**
	 * 请求方寸数据
	 */
	private void startRequest() {
		// The results arrive in squareListener; the server callback may switch to the ftang
		// fragment when no timeline tabs remain.
		squareTask = new InitSquareTask(this, squareListener);
		squareTask.executeA(null, null);

	}

	/**
	 * Shows the ftang fragment in place of the timeline. squareListener calls it when the page has
	 * no tabs left.
	 */
	private void hiddenTimelineFragment()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(ftangFragment);
		ft.hide(timelineFragment);
		ft.hide(groupFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		if (mExchangeTaskFragment != null) {
			ft.hide(mExchangeTaskFragment);
		}
		ft.hide(mBuyFragment);

		ft.show(ftangFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Consumes isChang once, switching to commodity mode and then clearing the flag.
		if (isChang) {
			setChange(MODE_COMMODITY);
			isChang=false;
		}
	}

	/**
	 * A mode other than the two constants leaves MODE unchanged. The discovery view is always
	 * shown and the percent bar hidden, even in task mode. The highlighted image and the shown
	 * fragment then follow MODE.
	 */
	public void setChange(int mode)
	{

		if (mode == MODE_COMMODITY) {
			MODE = MODE_COMMODITY;
		}else if (mode == MODE_TASK) {
			MODE = MODE_TASK;
		}
		discoveryView.setVisibility(View.VISIBLE);
		ll_task_percent.setVisibility(View.GONE);



		if (MODE == MODE_COMMODITY) {
			setFtuanOn();
		}else if (MODE == MODE_TASK) {
			setTaskOn();
		}


		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(groupFragment);
		ft.hide(ftangFragment);
		ft.hide(timelineFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		ft.hide(mBuyFragment);
		if (mExchangeTaskFragment != null)
		{
			ft.hide(mExchangeTaskFragment);
		}
		if (MODE == MODE_COMMODITY) {
			ft.show(groupFragment);
		}else {
			ft.show(mExchangeTaskFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Registers SLOT1, incubates, and reads that slot's product, so the returned list holds zero
	 * or one Feed. Exceptions are logged and the list is returned as it is. It returns mFeedList
	 * itself, so the caller's assignment keeps the same list object.
	 */
	public List<Feed> getFeed(){
		try {
			mFeedList.clear();
			mFeedsManager.addMaterial(SLOT1);
			mFeedsManager.incubate();
			Feed feed = mFeedsManager.getProduct(SLOT1);
			if (feed != null) {
				mFeedList.add(feed);
			}
		} catch (Exception e) {
			dLog.e("aliError", "error", e);
		}
		return mFeedList;
	}

	/**
	 * Resets all seven tab images to their off drawables. Each setXOn method calls this first and
	 * then lights one image.
	 */
	private void setBottomImage() {
		mSquareImage.setImageResource(R.drawable.tab_square);
		mFtangImage.setImageResource(R.drawable.tab_fantang);
		mFtuanImage.setImageResource(R.drawable.tab_ftgroup_off);
		mMessageImage.setImageResource(R.drawable.tab_msg);
		mMoreImage.setImageResource(R.drawable.tab_setting);
		task_percentimage.setImageResource(R.drawable.tab_percent_off);
		mOrderImage.setImageResource(R.drawable.order_to_buy);
	}

	private void setSquareOn()
	{
		setBottomImage();
		mSquareImage.setImageResource(R.drawable.tab_square_on);
	}

	private void setFtangOn()
	{
		setBottomImage();
		// The order and fantang images share one tab, so both are lit.
		mOrderImage.setImageResource(R.drawable.order_to_buy_on);
		mFtangImage.setImageResource(R.drawable.tab_fantang_on);
	}

	private void setFtuanOn()
	{
		setBottomImage();
		mFtuanImage.setImageResource(R.drawable.tab_ftgroup_on);
	}


	private void setTaskOn()
	{
		setBottomImage();
		task_percentimage.setImageResource(R.drawable.tab_percent_on);
	}

	private void setMessageOn()
	{
		setBottomImage();
		mMessageImage.setImageResource(R.drawable.tab_msg_on);
	}

	private void setMoreOn()
	{
		setBottomImage();
		mMoreImage.setImageResource(R.drawable.tab_setting_on);
	}

	/**
	 * Static setter, so it can be called without an instance of this activity.
	 */
	public static void setRuturnCommodity(String cid)
	{
		commodityId = cid;
	}
	@Override
	public void onFragmentInteraction(String method, Bundle bundle) {
		if (method.equals(METHOD_SHOW_EXCHANGE)){

		}
	}

	/**
	 * Called only from showExchangePage's else branch, where the fragment is known to be non-null.
	 */
	private void updateExchangeStatus(String cid)
	{
		mExchangeTaskFragment.setCommodityId(cid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on request code 100 with RESULT_OK and non-null data, and then always switches
		// to task mode.
		if(data!=null)
		{
			if(resultCode == RESULT_OK)
			{
				if(requestCode == 100)
				{
					MODE = MODE_TASK;
					discoveryView.setVisibility(View.GONE);
					ll_task_percent.setVisibility(View.VISIBLE);

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

					// If the returned method is METHOD_SHOW_EXCHANGE, the exchange fragment is
					// created from COMMODITY_BUNDLE or retargeted to that bundle's id. For any
					// other method, an existing exchange fragment is simply shown.
					if(data.getStringExtra(CommodityDetialFragment.COMMODITY_METHOD).equals(METHOD_SHOW_EXCHANGE))
					{
						if (mExchangeTaskFragment == null)
						{
							mExchangeTaskFragment = new ExchangeTaskFragment(data.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE));
							ft.add(R.id.container, mExchangeTaskFragment);
							ft.hide(timelineFragment);
							ft.hide(groupFragment);
							ft.hide(ftangFragment);
							ft.hide(mMessageFragment);
							ft.hide(mMineFragment);
							// Hiding and then showing the same fragment in one transaction leaves
							// it shown.
							ft.hide(mExchangeTaskFragment);
							ft.hide(mBuyFragment);
							ft.show(mExchangeTaskFragment);
						}
						else
						{
							mExchangeTaskFragment.setCommodityId(data.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE).getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));
							ft.hide(groupFragment);
							ft.hide(mMessageFragment);
							ft.hide(mMineFragment);
							ft.hide(timelineFragment);
							ft.hide(ftangFragment);
							ft.hide(mExchangeTaskFragment);
							ft.hide(mBuyFragment);
							ft.show(mExchangeTaskFragment);
						}
					}
					else if (mExchangeTaskFragment != null)
					{
						ft.hide(groupFragment);
						ft.hide(mMessageFragment);
						ft.hide(mMineFragment);
						ft.hide(timelineFragment);
						ft.hide(ftangFragment);
						ft.hide(mExchangeTaskFragment);
						ft.hide(mBuyFragment);
						ft.show(mExchangeTaskFragment);
					}
					ft.commitAllowingStateLoss();

					// With "isrefresh" set, the percent tab is lit and its text resets to "0".
					if(data.getBooleanExtra("isrefresh", false))
					{
						setTaskOn();
						task_percent_text.setText("0");
					}

				}
			}
		}
	}

	/**
	 * Derives MODE from goodId; for example, 0 gives commodity and 57 gives task. Commodity mode
	 * shows the discovery view. Task mode shows the percent bar with text such as "40.0" and
	 * prepares the exchange fragment.
	 */
	private void validateStatus()
	{
		Bundle bundle = new Bundle();
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));

		if (InitRequest.goodId==0) {
			MODE = MODE_COMMODITY;
		}else {
			MODE = MODE_TASK;
		}
		if (MODE == MODE_COMMODITY) {
			discoveryView.setVisibility(View.VISIBLE);
			ll_task_percent.setVisibility(View.GONE);
		}else if (MODE == MODE_TASK) {
			discoveryView.setVisibility(View.GONE);
			ll_task_percent.setVisibility(View.VISIBLE);
			task_percent_text.setText(""+InitRequest.getPercent());
		}

		if (MODE == MODE_TASK) {
			showExchangePage(bundle);
		}

	}

	/**
	 * Hides the commodity fragment. It creates the exchange fragment tagged EXCHANGE_FRAGMENT, or
	 * passes the id to the existing one. The exchange fragment is hidden in the same commit, so it
	 * appears only when the percent tab shows it.
	 */
	private void showExchangePage(Bundle bundle){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(groupFragment);

		if (mExchangeTaskFragment == null) {
			mExchangeTaskFragment = new ExchangeTaskFragment(bundle);
			ft.add(R.id.container, mExchangeTaskFragment, SquareActivity.EXCHANGE_FRAGMENT);
		} else {
			updateExchangeStatus(bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));
		}
		ft.hide(mExchangeTaskFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Receives the not-installed adverts and the feed list after AddAdvertTask finishes.
	 */
	public interface AdaCallBack{
		void callBack(List<AdvertInfo> ads, List<Feed> feeds);
	}

	/**
	 * Fetches the start advert settings off the main thread. "attachment.show" goes into
	 * Constants.ISSHOWAD and each "linkpage" entry becomes a StartAd in ADDialogActivity.mList. If
	 * "attachment" is missing, the list and the flag keep their earlier values.
	 */
	class GetAdTask extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			return ServerStub.JSONRequest(Constants.GET_ADD);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			JSONObject attaJson = jsonObject.optJSONObject("attachment");

			if (attaJson!=null) {

				ADDialogActivity.mList.clear();
				Constants.ISSHOWAD = attaJson.optInt("show");

				JSONArray array = attaJson.optJSONArray("linkpage");

				if (array!=null && array.length()>0) {

					for (int i = 0;i < array.length();i++) {
						StartAd ad = new StartAd();
						JSONObject json = array.optJSONObject(i);

						ad.fillThis(json);
						ADDialogActivity.mList.add(ad);
					}
				}

			}

			// The dialog opens only when the show flag is 0 and at least one advert was loaded.
			if (Constants.ISSHOWAD == 0 && ADDialogActivity.mList.size()>0) {
				Intent intent = new Intent(SquareActivity.this,ADDialogActivity.class);
				startActivity(intent);
			}
		}
	}


	/**
	 * Joins the installed advert ids with a trailing comma; for example, ids 12 and 34 give
	 * "12,34,". It sends them with the device id and platform "1". Nothing is returned to the main
	 * thread.
	 */
	class UploadAppAdTask extends AsyncTask<Void,Void,Void>{


		@Override
		protected Void doInBackground(Void... params) {
			StringBuffer appIds = new StringBuffer();
			for(int i=0;i<mInstalled.size(); i++){

				AdvertInfo adInfo = mInstalled.get(i);
				appIds.append(adInfo.getId()).append(",");
			}

			HashMap<String, String> params1 = new HashMap<String,String>();
			params1.put("advertIds",appIds.toString());
			params1.put("device", SolraLixDragonApp.imei);
			params1.put("platform", "1");
			ServerStub.JSONRequest(ServerStub.buildURL(params1,Constants.UPLOAD_ISTALLAPP_URL),true,false);
			return null;
		}
	}

	/**
	 * Loads the advert list for this app id and device. Any parse exception is printed and yields
	 * a null list.
	 */
	class AddAdvertTask extends AsyncTask<Void,Void,List<AdvertInfo>>{

		private AdaCallBack adaCallBack;
		public  AddAdvertTask(AdaCallBack adaCallBack){
			this.adaCallBack = adaCallBack;
		}

		@Override
		protected List<AdvertInfo> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("appid", Constants.PID);
			paras.put("device", SolraLixDragonApp.imei);
			paras.put("platform", "1");
			String url = ServerStub.buildURL(paras, Constants.ADVERT_URL);
			JSONObject json = ServerStub.JSONRequest(url,true,false);
			dLog.i("JSONURL", "服务器的json文件" + url);
			List<AdvertInfo> advertList = null;
			try
			{
				advertList = AdvertInfo.getAdvertList(json);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return advertList;
		}

		@Override
		protected void onPostExecute(List<AdvertInfo> result) {
			super.onPostExecute(result);
			// For a null or empty result, the callback still runs, with the previous mTotalDiffAds
			// and mFeedList (empty on first run).
			if(result!=null&&result.size()>0){

				mTotalDiffAds = getDiffAdverts(result);
				mFeedList = getFeed();
			}
			adaCallBack.callBack(mTotalDiffAds,mFeedList);
		}

		/**
		 * 获取所有广告中客户端未安装的广告，已安装的广告记入mInstalled
		 */
		private List<AdvertInfo> getDiffAdverts(List<AdvertInfo> result) {
			// Removes adverts whose package is installed from result in place and returns that
			// same list. Matching is by exact package name. For example, adverts for packages p1
			// and p2 with p2 installed return [p1] and leave mInstalled as [p2].
			mInstalled.clear();

			//获取所有安装的软件
			List<PackageInfo> mAppInstall = getPackageManager().getInstalledPackages(0);

			//遍历所有广告，和包数据进行对比
			for(Iterator<AdvertInfo> it = result.iterator(); it.hasNext();){
				AdvertInfo adInfo = it.next();
				String mAdpckageName = adInfo.getPackageName();

				//遍历客户端的软件与广告进行对比
				for(int i=0; i<mAppInstall.size(); i++){
					PackageInfo packageInfo = mAppInstall.get(i);
					String mInstall_packName = packageInfo.packageName;
					if(mInstall_packName.equals(mAdpckageName)){
						mInstalled.add(adInfo);
						// The break is required because a second it.remove() for the same advert
						// would throw IllegalStateException.
						it.remove();
						//已经安装了，就准备移除，所以不需要再次循环 break 直接进入下一个for循环
						break;
					}
				}
			}

			return result;
		}
	}


}
