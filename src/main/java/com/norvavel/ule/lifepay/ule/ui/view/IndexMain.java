/*
 * A home-screen view: a pull-to-refresh list whose header holds a swipeable banner pager with a
 * slide indicator and a shortcut bar, and whose rows are product listings loaded page by page.
 * Construction inflates the layouts, sizes the pager, covers everything with a loading overlay and
 * calls getData, which fills the banners from a one-hour SharedPreferences cache or the network
 * and always requests the first listing page. Reaching the list's end requests the next page. A
 * pull refresh resets paging and the row adapter and re-requests both feeds, with finishCount
 * tracking when the refresh is complete. Banner and row clicks become Action objects handed to the
 * listener from setOnChildViewAction, and a logged-in user's pending order count is shown on the
 * fast bar.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingListingIndexGetService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderNumersInfoService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;
import com.norvavel.ule.common.ule.domain.OrderNumbersModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexScrollAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.SmallIndexAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.FastBar;
import com.norvavel.ule.lifepay.ule.ui.component.LoadingView;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;
import com.norvavel.ule.lifepay.ule.ui.wgt.PrdDetail;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ViewCacher;
import com.norvavel.ule.log.UleMobileLog;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexMain extends RelativeLayout implements IndexScrollAdapter.OnChildClickLinstener,
		ViewPager.OnPageChangeListener, PullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "IndexMain";
	private ListView listView;
	private Context context;
	private Index.OnChildViewAction listener;
	private FastBar fastBar;
	private PostLifeApplication app;
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Sits in the list header; its height starts as a 480:320 ratio of the screen width and is
	 * replaced once by the first loaded bitmap's ratio (see reSize).
	 */
	private ChildViewPager bigPager;
	private IndexScrollAdapter bigAdapter;
	private SmallIndexAdapter adapter;
	private LoadingView loading;
	private Page mPage;

	/**
	 * Built once on the first banner request and reused by every later one, including pull
	 * refreshes; the listing service is instead rebuilt on each request.
	 */
	private AsyncIndexFeaturedGetService bigIndexService = null;
	private AsyncShoppingListingIndexGetService smallIndexService = null;

	/**
	 * Banner data last bound; onChildClick indexes into its indexInfo, and getData skips the
	 * banner request while it is non-null.
	 */
	private IndexFeatureInfo bigData = null;

	private SlideIndicator indicator;
	private View header;
	/**
	 * -1 means no pull refresh is pending; onHeaderRefresh sets 0, the banner callback counts it
	 * up, and reaching freshNum (1) calls referenceComplete, which sets it back to -1. Only the
	 * banner request counts, so a refresh completes when banners return, whatever the listing
	 * request does.
	 */
	private int finishCount = -1;
	private final int freshNum = 1;
	/**
	 * Called on detach so the cached FastBar has no parent when initFastBar adds it to the header
	 * again on the next attach; addView rejects a child that already has a parent.
	 */
	private void removeFastBar() {
		if (header != null && fastBar != null)
			((ViewGroup) header).removeView(fastBar);

	}

	private void initFastBar(Context context) {
		// The bar is shared through ViewCacher, so it is built and styled only when the cache has
		// none.
		fastBar = (FastBar) ViewCacher.INSTANCE.getView(FastBar.class.getName());
		if (fastBar == null) {
			fastBar = new FastBar(context);
			fastBar.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams fastLayoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			fastBar.setLayoutParams(fastLayoutParams);
			ViewCacher.INSTANCE.cacheView(fastBar);
		}

		if (header instanceof ViewGroup)
			((ViewGroup) header).addView(fastBar);
		fastBar.setOnChildViewAction(new Index.OnChildViewAction() {

			@Override
			public void onAction(Action action) {
				if (listener != null)
					listener.onAction(action);
			}
		});
		fastBar.setOnLoadDataFinishListener(new FastBar.OnLoadDataFinishListener() {

			@Override
			public void onDataLoadFinish() {
				taskFinish();
			}
		});
		// Order counts need a logged-in user; otherwise the bar keeps whatever number it already
		// shows.
		if(app.islogin())
		getOrderNumber();
	}

	private boolean _reSized = false;
	private String type="1";

	/**
	 * Needs adapter to exist, so it runs only from bindSmallData right after the first listing
	 * adapter is created.
	 */
	private void setHandle() {
		adapter.setOnSingleItemClickLinstener(new SmallIndexAdapter.OnSingleItemClickLinstener() {

			@Override
			public void onItemClick(View v, ListingIndexViewModle.ListingIndexItem item) {
				// The tracking tag is a prefix plus the listing id, e.g. id 1234 gives
				// INDEX_SMALL_BANNER#1234.
				PostLifeApplication.ITEM_TRACK = "INDEX_SMALL_BANNER#"
						+ item.listingId;

				UleMobileLog.onClick(getContext(), "", "小banner",
						item.listingId,
						PostLifeApplication.domainUser.userID);

				try {
					Action a = new Action();
					a.actyName = ProductActivity.class.getName();
					a.wgtClass = PrdDetail.class.getName();
					a.parameters.put("listId", item.listingId);
					if (listener != null)
						listener.onAction(a);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires once the last row is visible: with 21 rows (header included),
				// firstVisibleItem 15 and 6 visible, 21 - 21 = 0 < 1. isScroll then blocks further
				// triggers until the request callback or NextPage clears it.
				if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 1
						&& !isScroll) {
					isScroll = true;
					NextPage(mPage);
				}
			}
		});
	}

	public IndexMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public IndexMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IndexMain(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		app = PostLifeApplication.getApp(context);
		mPage = new Page();
		isScroll = false;
		inflate(context, R.layout.ulife_view_index_small, this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.index_pullrefresh);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.index_small_list);
		listView.setVerticalFadingEdgeEnabled(false);

		header = inflate(context, R.layout.ulife_view_index_header, null);
		bigPager = (ChildViewPager) header.findViewById(R.id.index_big_pager);

		// Initial pager height is width * 320 / 480, e.g. 1080 px wide gives 720 px.
		ViewGroup.LayoutParams params = bigPager.getLayoutParams();
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = w * 320 / 480;
		params.height = h;
		bigPager.setLayoutParams(params);

		bigPager.setOnPageChangeListener(this);

		indicator = (SlideIndicator) header
				.findViewById(R.id.index_big_indicator);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		bigAdapter = new IndexScrollAdapter(context);

		bigAdapter
				.setOnImageBitmapLoadedLinstener(new IndexScrollAdapter.OnImageBitmapLoadedLinstener() {

					@Override
					public void onBitmapLoaded(Bitmap bmp) {
						int bW = bmp.getWidth();
						int bH = bmp.getHeight();
						int sW = getResources().getDisplayMetrics().widthPixels;
						// Scales the bitmap's aspect ratio to screen width with integer division,
						// e.g. a 640x300 image on a 1080 px screen gives 1080 * 300 / 640 = 506.
						int h = sW * bH / bW;
						reSize(h);
					}
				});

		bigAdapter.setOnChildClickLinstener(this);

		bigPager.setAdapter(bigAdapter);

		// The overlay fills the whole view and stays until dismissLoading runs, from the cache
		// path, taskFinish or backKeyDown.
		loading = new LoadingView(context);
		LayoutParams loadingLayoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addView(loading, loadingLayoutParams);
		UleLog.debug(TAG, "init before getData");
		getData();
	}

	/**
	 * Banners come from the cache first and hit the network only when the cache is missing,
	 * expired or unparseable; listings are always requested.
	 */
	public void getData() {
		if (bigData == null)
			if (!getCacheData(PostLifeApplication.config.INDEX_KEY))
				getBigIndexData();
		getSmallIndexData();
	}

	public void setOnChildViewAction(Index.OnChildViewAction l) {
		this.listener = l;
	}

	/**
	 * Replaces the pager's images with the new list in order, so pager position i matches
	 * item.indexInfo.get(i) in onChildClick, and then resets the indicator count and jumps to the
	 * first page.
	 */
	private void bindBigData(IndexFeatureInfo item) {

		bigData = item;
		bigAdapter.release();
		int total = item.indexInfo.size();

		for (int i = 0; i < total; i++) {
			UleLog.error(TAG, item.indexInfo.get(i).imgUrl);
			bigAdapter.addData(item.indexInfo.get(i).imgUrl);
		}
		bigPager.setAdapter(bigAdapter);
		indicator.setTotalCount(total);
		if (total >= 0)
			bigPager.setCurrentItem(0);
	}

	/**
	 * The first response after construction or a pull refresh builds a new adapter, replacing all
	 * rows; later responses append rows for the next page.
	 */
	private void bindSmallData(ListingIndexViewModle item) {
		if (adapter == null) {
			adapter = new SmallIndexAdapter(context,
					R.layout.ulife_item_small_index, item.listingIndexInfos);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			setHandle();
		}else
		adapter.addData(item.listingIndexInfos);
	}

	/**
	 * Stores the response and its save time under key + "_time"; getCacheData reads that time to
	 * judge expiry.
	 */
	private void saveCache(String key, String ret) {
		app.setSharedPreferences(key, ret);
		app.setSharedPreferences(key + "_time",
				String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Returns false when the time entry is missing or not a number (the exception path) or older
	 * than an hour, and also when the JSON fails to parse; a true result also hides the loading
	 * overlay.
	 */
	private boolean getCacheData(String INDEX_KEY) {
		boolean result = false;
		try {
			long initTime = Long.valueOf(app
					.getSharedPreferences(INDEX_KEY + "_time"));
			long nowTime = System.currentTimeMillis();
			if (nowTime - initTime > 3600000) {// 缓存超过1小时删除
				app.removeSharedPreferences(INDEX_KEY);
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		String data = app.getSharedPreferences(INDEX_KEY);
		if (data != null)
			try {
				JSONObject jsn = new JSONObject(data);
				// Only the banner key binds data here; a cached banner response without return
				// code 0000 is still reported as a cache hit.
				if (INDEX_KEY.equals(PostLifeApplication.config.INDEX_KEY)) {
					IndexFeatureInfo info = new IndexFeatureInfo(jsn);
					if (info.returnCode.equals("0000"))
						bindBigData(info);
				} else if (INDEX_KEY
						.equals(PostLifeApplication.config.INDEX_KEY2)) {

					ListingIndexViewModle info = new ListingIndexViewModle(jsn,
							PostLifeApplication.config.INDEX_PROD_LIST);
					if (info.returnCode.equals("0000")) {
					}
				}
				result = true;
				dismissLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}
		return result;
	}

	private void getBigIndexData() {
		if (bigIndexService == null) {

			String latitude = "";
			String longitude = "";

			// Coordinates are sent as empty strings when no location is available.
			Location l = app.getLocation();

			if (l != null) {
				latitude = String.valueOf(l.getLatitude());
				longitude = String.valueOf(l.getLongitude());
			}
			bigIndexService = new AsyncIndexFeaturedGetService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.config.INDEX_KEY, "1", latitude,
					longitude);
			bigIndexService
					.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
						@Override
						public void Success(
								httptaskresult result,
								com.norvavel.ule.common.base.domain.IndexFeatureInfo item) {
							// Only successful responses are cached, so a failed call never
							// overwrites good cached banners.
							if (item.returnCode.equals("0000")) {
								String ret = (String) result.Response;
								saveCache(
										PostLifeApplication.config.INDEX_KEY,
										ret);
								bindBigData(item);
							} else {
								app.openToast(getContext(), item.returnMessage);
							}
							taskFinish();

							// Counting happens only during a pull refresh (finishCount >= 0); on
							// the initial load finishCount stays -1 and no refresh result is
							// shown.
							if (finishCount >= 0)
								finishCount++;
							if (finishCount >= freshNum)
								referenceComplete(item.returnCode.equals("0000") ? 0 : -1);
						}

						@Override
						public void Start(httptaskresult result) {

						}

						@Override
						public void Failure(httptaskresult result) {
							app.openToast(getContext(), getResources()
									.getString(R.string.net_error));
							taskFinish();

							if (finishCount >= 0)
								finishCount++;
							if (finishCount >= freshNum)
								referenceComplete(-1);
						}
					});
		}
		try {
			bigIndexService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下一页
	 * 
	 * @param page
	 */
	private void NextPage(Page page) {
		mPage = page;
		if ((int) mPage.PageIndex < (int) mPage.PageCount()) {

			mPage.increase();
			getSmallIndexData();
		} else {
			isScroll = false;
		}
	}

	/**
	 * 是否滚动
	 */
	private boolean isScroll;

	private void getSmallIndexData() {
		// The offset sent is mPage.start - 1, with mPage.PageSize as the page length; mPage must
		// already point at the wanted page.
		smallIndexService = new AsyncShoppingListingIndexGetService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, "",
				PostLifeApplication.config.INDEX_PROD_LIST,
				type, String.valueOf(mPage.start - 1),
				String.valueOf(mPage.PageSize));
		smallIndexService
				.setListingIndexGetServiceLinstener(new AsyncShoppingListingIndexGetService.ListingIndexGetServiceLinstener() {
					@Override
					public void Success(
							httptaskresult result,
							ListingIndexViewModle item) {
						isScroll = false;
						if (item.returnCode.equals("0000")) {
							// Stores the server total on mPage, which the paging check in NextPage
							// then relies on.
							mPage.total = item.total;
							bindSmallData(item);
						} else {
							app.openToast(getContext(), item.returnMessage);
						}
					}

					@Override
					public void Start(httptaskresult result) {

					}

					@Override
					public void Failure(httptaskresult result) {
						isScroll = false;
						// Steps the page back so the next end-of-list scroll asks for the same
						// page again.
						mPage.decrease();
						app.openToast(getContext(), getResources().getString(
								R.string.net_error));
					}
				});
		try {
			smallIndexService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initFastBar(getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeFastBar();
	}

	private boolean isShowLoading() {
		return loading.getVisibility() == VISIBLE;
	}

	/**
	 * Returns true when the back press was used to hide a visible loading overlay, and false when
	 * the caller should handle it.
	 */
	public boolean backKeyDown() {
		boolean result = false;
		if (isShowLoading()) {
			UleLog.debug(TAG, "backKeyDown true");
			dismissLoading();
			result = true;
		}
		return result;
	}

	private void dismissLoading() {
		UleLog.debug(TAG, "dismissLoading");
		if (loading != null)
			loading.setVisibility(View.GONE);
	}

	/**
	 * The overlay is hidden one second after a request finishes, not at once.
	 */
	private void taskFinish() {

		postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
			}
		}, 1000);

	}

	/**
	 * Posted to run on the UI thread after the current message; _reSized keeps only the first
	 * bitmap's height, so later images do not change the pager size.
	 */
	private void reSize(final int height) {

		post(new Runnable() {

			@Override
			public void run() {
				if (!_reSized) {
					ViewGroup.LayoutParams mLayoutParams = bigPager
							.getLayoutParams();
					mLayoutParams.width = LayoutParams.MATCH_PARENT;
					mLayoutParams.height = height;

					bigPager.setLayoutParams(mLayoutParams);
					_reSized = true;
				}
			}
		});
	}

	/**
	 * Builds the Action from the banner item; a failure while building it is logged and no action
	 * is sent.
	 */
	private void dispatchIndex(IndexItemInfo item) {

		try {
			Action a = new Action(getContext(), item);
			if (listener != null)
				listener.onAction(a);
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * position is the pager index; it is valid against bigData because bindBigData adds the images
	 * in indexInfo order.
	 */
	@Override
	public void onChildClick(View v, int position, int length) {
		UleMobileLog.onClick(getContext(), "", "大banner",
				bigData.indexInfo.get(position).title,
				PostLifeApplication.domainUser.userID);
		PostLifeApplication.ITEM_TRACK = "INDEX_BIG_BANNER#"
				+ bigData.indexInfo.get(position).title;
		dispatchIndex(bigData.indexInfo.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		indicator.setCurrent(arg0);

	}

	/**
	 * Clears the stored FAST_BAR entries, starts refresh counting at 0 and resets paging; clearing
	 * adapter makes the next listing response rebuild the list from scratch.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		removeCache();
		finishCount = 0;
		mPage = new Page();
		adapter = null;
		getBigIndexData();
		getSmallIndexData();
	}

	@SuppressLint("SimpleDateFormat")
	public void referenceComplete(int new_count) {
		String now = UtilTools.getCurrentTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(
				R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix + now);
		if (new_count == 0) {
			app.openToast(getContext(), "刷新成功");
		} else if (new_count < 0) {
			app.openToast(getContext(), "刷新失败，请再试一次~");
		}
		finishCount = -1;
	}

	/**
	 * Sums the two counts for the bar, e.g. toPayNum "2" and toSignOrderNum "3" show 5; a count
	 * that fails to parse is logged and the bar is left unchanged. Return code 0023 logs the user
	 * out.
	 */
	private void getOrderNumber() {

		AsyncShoppingOrderNumersInfoService orderNumersService = new AsyncShoppingOrderNumersInfoService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"PERSONAL_CENTER",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				"ysh");

		orderNumersService
				.setonListOrderNumbersInfoServiceLinstener(new AsyncShoppingOrderNumersInfoService.ListOrderNumbersInfoServiceLinstener() {

					@Override
					public void Success(
							httptaskresult result,
							OrderNumbersModle item) {
						if (item.returnCode.equals("0000")) {
							try {
								int toPay = Integer
										.valueOf(item.numbersInfo.toPayNum);
								int toSign = Integer
										.valueOf(item.numbersInfo.toSignOrderNum);

								if (fastBar != null)
									fastBar.setOrderNumber(toPay + toSign);
							} catch (Exception e) {
								UleLog.excaption(e);

							}

						} else if (item.returnCode.equals("0023")) {
							PostLifeApplication.getApp(context).LogOut();
							PostLifeApplication.getApp(context).openToast(
									getContext(),
									"USER_TOKEN验证失败,重新登陆");
						}
					}

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
					}
				});
		try {
			orderNumersService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void removeCache() {
		app.removeSharedPreferences(PostLifeApplication.config.FAST_BAR);
		app.removeSharedPreferences(PostLifeApplication.config.FAST_BAR
				+ "_time");
	}

	/**
	 * Called from outside, like onLogin, to refresh the order count for a logged-in user.
	 */
	public void onResume() {
		if(app.islogin()){
			getOrderNumber();
		}
	}
	
	public void onLogin() {

		if(app.islogin()){
			getOrderNumber();
		}
	}
}
