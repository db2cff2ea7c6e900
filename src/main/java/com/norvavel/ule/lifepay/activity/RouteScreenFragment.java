/*
 * Shows a paged list of the user's scenic-spot bookings: a ListView and an empty-state view share
 * this RelativeLayout, and visibility decides which one shows. The first getData() call requests
 * page 1, and each 0000 response appends sceneryOrderInfo to ScreenRouteAdapter, increments
 * pageIndex and takes totalPage from the response. Idle scrolling at the last row keeps fetching
 * pages while pageIndex is below totalPage. A row's index-1 action starts Baidu navigation from
 * the position stored on the application object to the spot.
 */
package com.norvavel.ule.lifepay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncMyScreenRouteService;
import com.norvavel.ule.common.life.domain.ScreenItemInfo;
import com.norvavel.ule.common.life.domain.ScreenRouteModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.adapter.ClickListener;
import com.norvavel.ule.lifepay.activity.adapter.ScreenRouteAdapter;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

public class RouteScreenFragment extends RelativeLayout implements AbsListView.OnScrollListener,ClickListener{
	
	private ScreenRouteAdapter adapter;
	/**
	 * Flipped only by a successful page, after which the public getData() no longer requests
	 * anything.
	 */
	private boolean hasShowData = false;
	private Context context;
	/**
	 * Number of pages already appended; the next request asks for this value plus one.
	 */
	private int pageIndex;
	/**
	 * Copied from each successful response and 0 before any, which keeps onScrollStateChanged from
	 * paging early.
	 */
	private int totalPage;
	private View emptyView;
	private ListView listView;
	private PostLifeApplication app;
	
	public RouteScreenFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RouteScreenFragment(Context context, BaseWgt container) {
		super(context);
		initView();
	}

	public void initView() {
		context = getContext();
		adapter = new ScreenRouteAdapter(context);
		adapter.setOnClickListener(this);
		app = PostLifeApplication.getApp(context);
		
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// An empty drawable as selector gives rows no visible press highlight, and the transparent
		// cache hint avoids a dark background while scrolling.
		listView.setSelector(new BitmapDrawable(getResources()));
		emptyView = View.inflate(context, R.layout.ulife_route_no_item, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(lp);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		addView(listView);
		addView(emptyView);
	}
	
	/**
	 * 添加空视图
	 */
	private void addEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	/**
	 * 添加有数据视图
	 */
	private void addView() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	public void getData(){
		if(!hasShowData)
		getData(true);
	}
	/**
	 * 
	 * @param isFrist 是否是第一次加载，如果为true且错误则显示空视图否则不改变页面
	 */
	private void getData(final boolean isFrist) {
		// The page number is 1-based and each page holds at most 10 bookings.
		AsyncMyScreenRouteService async = new AsyncMyScreenRouteService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "MyScreenRouteService" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, (pageIndex + 1) + "", "10");
		async.setMyScreenRouteLinstener(new AsyncMyScreenRouteService.MyScreenRouteLinstener() {
			@Override
			public void Success(httptaskresult result, final ScreenRouteModel item) {
				app.endLoading();
				if (item == null) {
					if(isFrist)
						addEmptyView();
				} else if ("0000".equals(item.returnCode)) {
					addView();
					pageIndex++;
					// Used as reported, with no rounding, unlike the hotel list, which computes it
					// from a count.
					totalPage = item.totalpage;
					adapter.addData(item.sceneryOrderInfo);
					adapter.notifyDataSetChanged();
					hasShowData = true;
				} else {
					Toast.makeText(context, "暂无行程信息，尽快开启您的旅程", Toast.LENGTH_SHORT).show();
					if(isFrist)
						addEmptyView();
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(context);
			}

			@Override
			public void Failure(httptaskresult result) {
				// Only the loading indicator is cleared, so a later scroll requests the same page
				// again.
				app.endLoading();
			}
		});
		try {
			async.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requires all three: pages remaining, the last row visible, and the list at rest. With
		// totalpage 2 and one page loaded, this fetches page 2, then stops.
		if(pageIndex<totalPage&&view.getLastVisiblePosition() == view.getCount()-1&&scrollState==SCROLL_STATE_IDLE){
			getData(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void click(View v, int index, int position) {
		ScreenItemInfo item = adapter.getItem(position);
		// Other indexes are ignored, and rows missing either scenery coordinate do nothing.
		if(index==1){
			//导航
			if(item.sceneryLatitude!=null&&item.sceneryLongitude!=null){
				launchNavigator(item.sceneryLatitude, item.sceneryLongitude);
			}
		}
	}
	
	/**
	 * BNaviPoint expects longitude first, so the arguments are swapped when building both points;
	 * both are Baidu degrees (bd09ll), handed over as GCJ-02 degrees.
	 */
	private void launchNavigator(double hotelLatitude, double hotelLongitude) {
		double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
		double[] end = NearPostActivity.toGcj02(hotelLatitude, hotelLongitude);
		BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null",
				BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ",
				BNaviPoint.CoordinateType.GCJ02);
		// The context must be an Activity for this cast to succeed; otherwise it throws
		// ClassCastException.
		BaiduNaviManager.getInstance().launchNavigator((Activity)context, startPoint,
				endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					/**
					 * 导航SDK调起之前调用此回调函数
					 */
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// Passes the configuration bundle supplied by the SDK on to
						// BNavigatorActivity as its extras.
						Intent intent = new Intent(context, BNavigatorActivity.class);
						intent.putExtras(configParams);
						context.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
				}
		});
	}
}
