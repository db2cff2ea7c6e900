/*
 * Shows a paged list of the user's flight trips under a header of totals, built in code as a
 * ListView plus an empty-state view stacked in this RelativeLayout. The public getData() starts
 * the first request, and each successful response fills the header, appends orders to
 * FlightRouteAdapter and advances pageIndex. Scrolling to the bottom while idle asks for the next
 * page until pageIndex reaches totalPage. addView() and addEmptyView() switch between the list and
 * the empty view, and row clicks return through click() to open the flight detail screen.
 */
package com.norvavel.ule.lifepay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncMyFlightRouteService;
import com.norvavel.ule.common.life.domain.FlightRouteModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.adapter.ClickListener;
import com.norvavel.ule.lifepay.activity.adapter.FlightRouteAdapter;
import com.norvavel.ule.lifepay.flightbooking.FlightDynamicDetailActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

public class RouteFlightFragment extends RelativeLayout implements ClickListener,AbsListView.OnScrollListener{
	private ListView listFlight;
	private View listHeader,empty;
	private FlightRouteAdapter adapter;
	private TextView rf_distance,rf_times_h,rf_times_m,rf_count,rf_not_go;
	/**
	 * Set only after a response with code 0000, so getData() retries the first page until one
	 * succeeds and does nothing after that.
	 */
	private boolean hasShowData = false;
	private Context context;
	/**
	 * pageIndex counts pages loaded so far, and the next request asks for pageIndex+1; totalPage
	 * stays 0 until a response arrives, which blocks scroll paging.
	 */
	private int pageIndex , totalPage;
	private PostLifeApplication app;
	public RouteFlightFragment(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RouteFlightFragment(Context context, BaseWgt container) {
		super(context);
		initView();
	}

	public void initView() {
		context = getContext();
		adapter = new FlightRouteAdapter(context);
		adapter.setOnClickListener(this);
		app = PostLifeApplication.getApp(context);
		// Runs after the adapter is created, because onCreateView attaches it to the list.
		onCreateView();
	}

	public void onCreateView() {
		listFlight = new ListView(context);
		// A transparent cache color hint and an empty selector drawable give the rows no dark
		// scroll background and no press highlight.
		listFlight.setCacheColorHint(0);
		listFlight.setSelector(new BitmapDrawable(getResources()));
		listFlight.setDivider(null);
		// The header is added before setAdapter, which older Android versions require; the same
		// call also inflates the empty view added two lines below.
		addListHeader();
		listFlight.setAdapter(adapter);
		listFlight.setOnScrollListener(this);
		addView(listFlight);
		addView(empty);
		// The view starts in the empty state until the first page arrives.
		addEmptyView();
	}

	/**
	 * 添加列表头
	 */
	private void addListHeader() {
		empty = View.inflate(context, R.layout.ulife_route_no_item, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		empty.setLayoutParams(lp);
		listHeader = View.inflate(context, R.layout.ulife_route_flight_header, null);
		rf_distance = (TextView) listHeader.findViewById(R.id.rf_distance);
		rf_times_h = (TextView) listHeader.findViewById(R.id.rf_times_h);
		rf_times_m = (TextView) listHeader.findViewById(R.id.rf_times_m);
		rf_count = (TextView) listHeader.findViewById(R.id.rf_count);
		rf_not_go = (TextView) listHeader.findViewById(R.id.rf_not_go);
		listFlight.addHeaderView(listHeader);
	}

	/**
	 * 添加空视图
	 */
	private void addEmptyView() {
		listFlight.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
	}
	/**
	 * 添加有数据视图
	 */
	private void addView() {
		listFlight.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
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
		// Pages are requested 1-based with a fixed size of 10, so the first call asks for page 1.
		AsyncMyFlightRouteService async = new AsyncMyFlightRouteService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "MyFlightRouteService"+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,(pageIndex+1)+"","10");
		async.setMyRouteServiceLinstener(new AsyncMyFlightRouteService.MyRouteServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, final FlightRouteModel item) {
				app.endLoading();
				if(item==null){
					if(isFrist)
						addEmptyView();
				}else if("0000".equals(item.returnCode)){
					addView();
					fillView(item);
					hasShowData = true;
				}else if("9999".equals(item.returnCode)){
					Toast.makeText(context, item.returnMessage, Toast.LENGTH_SHORT).show();
					if(isFrist)
						addEmptyView();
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
				app.endLoading();
			}
		});
		try {
			async.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void fillView(FlightRouteModel item) {
		pageIndex++;
		// totalPage arrives as a string, and a non-numeric value makes parseInt throw.
		totalPage = Integer.parseInt(item.totalPage);
		rf_distance.setText(item.mileageTotal);
		// Expects "hours,minutes": for example "5,30" puts 5 in the hours field and 30 in the
		// minutes field.
		String[] time =item.durationTotal.split(",");
		rf_times_h.setText(time[0]);
		rf_times_m.setText(time[1]);
		rf_count.setText(item.count);
		rf_not_go.setText(item.planCount);
		adapter.addData(item.orders);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the list comes to rest with its last row visible and pages remain.
		// After page 1 of 3, pageIndex is 1, so page 2 is fetched. getCount() includes the header
		// row.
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
		// Only index 1 is handled; it hands the row's flight number to the detail screen under
		// dynamic_flight_no.
		if(index==1){
			Intent intent = new Intent(context, FlightDynamicDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dynamic_flight_no", adapter.getItem(position).flightNo);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
