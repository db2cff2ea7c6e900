/*
 * Shows the user's favourite goods in a pull-to-refresh grid, loads them page by page from a
 * favourites query service, and deletes single entries through a delete service. A first load, a
 * pull-down and a successful delete each call getData with a fresh Page. A "0000" reply reveals
 * the grid, and binddata either builds a new adapter or feeds the existing one. The adapter calls
 * NextPage when it needs more items, and NextPage advances the shared page object before fetching.
 * The item field is set by a click or a long-press and later read by delData.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingDelFavoriteService;
import com.norvavel.ule.api.ule.service.AsyncShoppingFavoriteQueryService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.FavoriteItem;
import com.norvavel.ule.common.ule.domain.FavoriteQueryModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.HeartGoodsDialog;
import com.norvavel.ule.lifepay.ule.ui.adapter.HeartGoodsAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.component.PullToRefreshView;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;

public class HeartGoods extends RelativeLayout implements onNextPagerListener {
	// 常量定义..
	public final String DES = "HeartGoods";
	public final int ID = 901037;

	// 业务常量
	public int Status = 1;

	// 上下文对象--------------------------------------------------------------
	/**
	 * PostLife Application
	 */
	private PostLifeApplication uleappcontext;
	/**
	 * 当前Content对象
	 */
	private Context mContext;

	// 事件对象----------------------------------------------------------------
	/**
	 * 子活动事件Linstener对象
	 */
	private HeartGoodsEventListener listener;

	// 控件对象----------------------------------------------------------------
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Despite its name, this is a GridView. layout_2 is the empty or error panel shown in place of
	 * the pull-to-refresh view, and goIndex is the button inside that panel.
	 */
	private GridView listView;
	private ScrollView layout_2;
	private Button goIndex;

	// 功能对象----------------------------------------------------------------
	/**
	 * 分页对象
	 */
	private Page page = null;

	/**
	 * 当前商品
	 */
	private FavoriteItem item = null;

	/**
	 * 心动商品适配器对象
	 */
	private HeartGoodsAdapter adapter = null;

	/**
	 * 是否删除状态
	 */
	private boolean isDelStatus = false;

	/**
	 * 是否第一次加载
	 */
	private boolean isFirstLoad = true;

	/**
	 * 当前频道ID
	 */
	private String clmId = "heartgoods";

	// 常量定义
	private final String TAG = "HeartGoods";

	// 构造函数------------------------------------------------------------------
	public HeartGoods(Context context, AttributeSet attrs, int defStyle) {
		// Every constructor routes through initView, so the layout and handlers exist however the
		// view is created.
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeartGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeartGoods(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Fetches only on the first call or when the caller forces a reload. Clearing the adapter
	 * leaves setDelStatus and the grid handlers without an adapter until the reply arrives.
	 */
	public void initData(boolean isChangeData) {
		if (isChangeData || isFirstLoad) {
			// 初始化分页对象
			page = new Page();
			// 初始化心动商品GridView
			adapter = null;
			getData(page, false, false);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		mContext = context;
		// Clearing the children first keeps a repeated initView from stacking a second copy of the
		// layout.
		removeAllViews();
		inflate(context, R.layout.ulife_heartgoods_layout, this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.heartgoods_pulltorefresh);
		listView = (GridView) findViewById(R.id.heartgoods_list);
		layout_2 = (ScrollView) findViewById(R.id.heartgoods_empty_layout);
		goIndex = (Button) findViewById(R.id.mycollection_empty_button);

		// Must run after the findViewById calls, because the listeners attach to those views.
		setHandler();
	}

	/**
	 * 设置删除状态
	 * 
	 * @param setDelStatus
	 */
	public void setDelStatus(boolean setDelStatus) {
		// The adapter is redrawn only when the flag actually changes.
		if (setDelStatus != isDelStatus) {
			isDelStatus = setDelStatus;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 数据绑定
	 */
	private void binddata(FavoriteQueryModle modle, boolean nextpage) {
		UleLog.debug(TAG, "binddata");
		listView.setVisibility(View.VISIBLE);
		// Appends only while paging with a live adapter. Otherwise the page is reset, so
		// pagination restarts from this reply's totalCount, and that same Page is handed to the
		// adapter so later NextPage calls receive it.
		if (nextpage && adapter != null) {
			UleLog.debug(TAG, "binddata adapter != null");
			page.total = Integer.parseInt(modle.totalCount);
			adapter.setData(modle.favoriteInfo);
		} else {
			isFirstLoad = false;
			page = new Page();
			page.total = Integer.parseInt(modle.totalCount);
			UleLog.debug(TAG, "binddata adapter == null");
			adapter = new HeartGoodsAdapter(getContext(), modle.favoriteInfo,
					R.layout.ulife_list_heartgoods_item);
			adapter.setOnNextPageListener(this, page);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 绑定事件
	 */
	private void setHandler() {

		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A pull-down always starts from a new first page. isRefresh is true so
						// that the header is closed through referenceComplete.
						Page page = new Page();
						getData(page, true, false);
					}
				});
		// 设置心动商品(GridView)处理
		listView.setOnItemClickListener(mOnItemClickListener);
		// 设置心动商品(GridView)长按处理
		listView.setOnItemLongClickListener(mOnItemLongClickListener);
		// 设置购物按钮处理
		goIndex.setOnClickListener(mOnClickListener);
	}

	// 查询数据--------------------------------------------------------
	private void getData(Page mPage, final boolean isRefresh,
			final boolean nextpage) {
		// The message id is clmId followed by MSGID, and mPage.start and mPage.end bound the
		// requested range.
		AsyncShoppingFavoriteQueryService aiservice = new AsyncShoppingFavoriteQueryService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				new StringBuilder(String.valueOf(clmId))
						.append(PostLifeApplication.MSGID).toString(),
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				uleappcontext.getSessionID(), mPage.start, mPage.end);
		aiservice.setHttps(true);
		aiservice
				.setFavoriteQueryServiceLinstener(new AsyncShoppingFavoriteQueryService.FavoriteQueryServiceLinstener() {

					@Override
					public void Success(httptaskresult result, FavoriteQueryModle item) {
						uleappcontext.endLoading();
						// A null reply counts as failure. PageIndex is rolled back because
						// NextPage raised it before the request: 2 becomes 3, the request fails,
						// and it returns to 2, so the next scroll retries page 3.
						if (item == null) {
							if (nextpage) {
								page.PageIndex--;
							}
							if (isRefresh){
								referenceComplete(-1);
							}
						} else if (item.returnCode.equals("0000")) {
							if (isRefresh){
								referenceComplete(0);
							}
							mPullToRefreshView.setVisibility(View.VISIBLE);
							layout_2.setVisibility(View.GONE);
							UleLog.debug(TAG,
									"心动商品总数：" + item.totalCount);
							UleLog.debug(TAG,
									"心动商品总数：" + item.favoriteInfo.size());
							binddata(item, nextpage);
						} else {
							// Any other code reaches the listener, and the grid is replaced by the
							// empty panel.
							if (listener != null) {
								listener.handlerError(item);
							}
							if (nextpage) {
								page.PageIndex--;
							}
							mPullToRefreshView.setVisibility(View.GONE);
							layout_2.setVisibility(View.VISIBLE);
							if (isRefresh){
								referenceComplete(-1);
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {
						// Shows the loading indicator, which every Success and Failure path ends
						// with endLoading.
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext
								.openToast(getContext(),
										getResources().getString(
												R.string.net_error));
						uleappcontext.endLoading();
						if (nextpage) {
							page.PageIndex--;
						}
						if (isRefresh){
							referenceComplete(-1);
						}
					}
				});
		// Exceptions thrown while starting the request are only logged.
		try {
			aiservice.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	// 删除当前商品
	public void delData() {
		// Reads listId and itemId from item, so item must already be set by a click, a long-press
		// or the dialog.
		AsyncShoppingDelFavoriteService aiservice = new AsyncShoppingDelFavoriteService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				new StringBuilder(String.valueOf(clmId))
						.append(PostLifeApplication.MSGID).toString(),
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,String.valueOf(item.listId), String.valueOf(item.itemId),
				uleappcontext.getSessionID());
		aiservice.setHttps(true);
		aiservice
				.setDelFavoriteServiceLinstener(new AsyncShoppingDelFavoriteService.DelFavoriteServiceLinstener() {

					@Override
					public void Success(httptaskresult result, ResultViewModle item) {
						uleappcontext.endLoading();
						// On "0000" the list is reloaded. Any other code notifies the listener and
						// toasts the server's returnMessage. A network failure leaves the list as
						// it is.
						if (item.returnCode.equals("0000")) {
							deleteSuccess();
						} else {
							if (listener != null) {
								listener.handlerError(item);
							}
							uleappcontext.openToast(getContext(),
									item.returnMessage);
						}
					}

					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext
								.openToast(getContext(),
										getResources().getString(
												R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			aiservice.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * 删除成功处理
	 */
	private void deleteSuccess() {

		uleappcontext.openToast(getContext(), "删除成功!");
		// Reloads from the first page instead of removing the row locally, so binddata recomputes
		// the total and the paging.
		Page page = new Page();
		getData(page, false, false);
	}

	// 事件处理----------------------------------------------------------
	/**
	 * 处理当前刷新事件
	 */
	@SuppressLint("SimpleDateFormat")
	public void referenceComplete(int new_count) {
		// Stamps the header with the current time as "yyyy-MM-dd HH:mm". A new_count of 0 toasts
		// success, a negative value toasts failure, and a positive value shows no toast.
		String now = UtilTools.getCurrentTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(
				R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix + now);

		if (new_count == 0)
			uleappcontext.openToast(getContext(), "刷新成功");
		else if (new_count < 0)
			uleappcontext.openToast(getContext(), "刷新失败，请再试一次~");

	}

	@Override
	public void NextPage(Page tempPage) {
		// Adopts the adapter's page object and fetches only while PageIndex is below PageCount().
		// For example, at 1 of 3 it increases to 2, toasts "2/3" and fetches with nextpage true;
		// at 3 of 3 it toasts that there is no more data.
		page = tempPage;

		if (page.PageIndex < page.PageCount()) {
			page.increase();
			uleappcontext.openToast(getContext(), page.PageIndex + "/"
					+ page.PageCount());
			getData(page, false, true);
		} else {
			uleappcontext.openToast(getContext(), "没有更多数据");
		}
	}

	// 事件声明---------------------------------------------------------
	public interface HeartGoodsEventListener {
		/**
		 * handlerError receives non-"0000" results from both services, GoIndex is fired by the
		 * empty-panel button, and gotoPrdInfo receives a listId.
		 */
		void handlerError(ResultViewModle result);

		void GoIndex();

		void gotoPrdInfo(String prdid);
	}

	public void setHeartGoodsEventListener(HeartGoodsEventListener eventListener) {
		this.listener = eventListener;
	}

	// 内部类
	// 去首页按钮
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing until a listener is registered.
			if (listener != null) {
				listener.GoIndex();
			}
		}

	};

	// 心动商品处理
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the tapped entry in item before opening its detail by listId.
			if (listener != null && adapter != null
					&& position <= adapter.getCount()) {
				item = adapter.getItem(position);
				listener.gotoPrdInfo(String.valueOf(item.listId));
			}
		}
	};

	// 心动商品长按处理
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returns true only when the dialog is shown, consuming the long-press; otherwise it
			// returns false.
			boolean flag = false;
			if (adapter != null
					&& position <= adapter.getCount()) {
				item = adapter.getItem(position);
				final HeartGoodsDialog aHDialog = new HeartGoodsDialog(mContext,
						item);
				aHDialog.setHeartGoodsDialogLisenter(new HeartGoodsDialog.HeartGoodsDialogLisenter() {

					@Override
					public void HeartGoodsDelete(FavoriteItem gooditem) {
						aHDialog.dismiss();
						// The dialog's item replaces the field so that delData deletes exactly the
						// entry the dialog showed.
						item = gooditem;
						delData();
					}

					@Override
					public void HeartGoodsDetail(String listId) {
						// The dialog is dismissed before navigating, whether or not a listener
						// exists.
						aHDialog.dismiss();
						if (listener != null) {
							listener.gotoPrdInfo(listId);
						}
					}
				});
				aHDialog.show();
				flag = true;
			}
			return flag;
		}

	};
}
