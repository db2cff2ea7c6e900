/*
 * Shows a paged list of the user's hotel bookings as a ListView with an empty-state view stacked
 * in this RelativeLayout. getData() starts the first request; each successful page is appended to
 * HotelRouteAdapter, pageIndex counts loaded pages, and totalPage is derived from the reported
 * total. Scrolling to the end while idle fetches the next page until pageIndex reaches totalPage.
 * Row actions come back through click(): one launches Baidu navigation from the position stored on
 * the application object to the hotel, and another opens the dialer with the hotel's phone number.
 */
package com.norvavel.ule.lifepay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.norvavel.ule.api.life.service.AsyncMyHotelRouteService;
import com.norvavel.ule.common.life.domain.HotelItemInfo;
import com.norvavel.ule.common.life.domain.HotelRouteModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.adapter.ClickListener;
import com.norvavel.ule.lifepay.activity.adapter.HotelRouteAdapter;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

public class RouteHotelFragment extends RelativeLayout implements AbsListView.OnScrollListener,ClickListener{

	private ListView listView;
	private HotelRouteAdapter adapter;
	/**
	 * Becomes true only on a 0000 response, so the public getData() keeps retrying the first page
	 * until then.
	 */
	private boolean hasShowData = false;
	private Context context;
	/**
	 * pageIndex is the number of pages loaded; totalPage is 0 until a page arrives, so scrolling
	 * cannot trigger a load before the first success.
	 */
	private int pageIndex,totalPage;
	private View emptyView;
	private PostLifeApplication app;
	public RouteHotelFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RouteHotelFragment(Context context, BaseWgt container) {
		super(context);
		initView();
	}

	public void initView() {
		context = getContext();
		adapter = new HotelRouteAdapter(context);
		adapter.setOnClickListener(this);
		app = PostLifeApplication.getApp(context);
		
		context = getContext();
		listView = new ListView(context);
		// A transparent cache color hint and an empty selector remove the scroll background tint
		// and the row press highlight.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setSelector(new BitmapDrawable(getResources()));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		emptyView = View.inflate(context, R.layout.ulife_route_no_item, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(lp);
		// Both views are added, and from then on only their visibility changes.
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
		// The page number is 1-based (pageIndex+1) and the page size is fixed at "10", the same
		// size used for the totalPage calculation below.
		AsyncMyHotelRouteService async = new AsyncMyHotelRouteService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "MyHotelRouteService"+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,(pageIndex+1)+"","10");
		async.setMyHotelRouteLinstener(new AsyncMyHotelRouteService.MyHotelRouteLinstener() {
			
			@Override
			public void Success(httptaskresult result, final HotelRouteModel item) {
				app.endLoading();
				if(item==null){
					if(isFrist)
						addEmptyView();
				}else if("0000".equals(item.returnCode)){
					addView();
					pageIndex++;
					// Ceiling of total/10: a total of 25 gives 2+1 = 3 pages, 20 gives 2, and 0
					// gives 0.
					totalPage = item.total%10==0?item.total/10:item.total/10+1;
					adapter.addData(item.hotelOrderInfo);
					adapter.notifyDataSetChanged();
					hasShowData = true; 
				}else{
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
				// A failed request leaves pageIndex and the visible views as they were.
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
		// There is no header here, so getCount()-1 is the last booking row.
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
		HotelItemInfo item = adapter.getItem(position);
		if(index==1){
			//导航
			if(item.lat!=null&&item.lon!=null){
				launchNavigator(item.lat, item.lon);
			}
		}else if(index==2){
			//打电话
			Uri uri = Uri.parse("tel:" + item.hotelPhone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		}
	}
	
	/**
	 * BNaviPoint takes longitude before latitude, in GCJ-02 degrees, so both Baidu (bd09ll) points
	 * are turned back into them. The start point is the position stored on the application object.
	 */
	private void launchNavigator(double hotelLatitude, double hotelLongitude) {
		double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
		double[] end = NearPostActivity.toGcj02(hotelLatitude, hotelLongitude);
		BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null",
				BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ",
				BNaviPoint.CoordinateType.GCJ02);
		// The cast requires this view to be built with an Activity context; any other Context
		// throws ClassCastException.
		BaiduNaviManager.getInstance().launchNavigator((Activity)context, startPoint,
				endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					/**
					 * 导航SDK调起之前调用此回调函数
					 */
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The SDK's configuration bundle is forwarded unchanged as extras to
						// BNavigatorActivity.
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
