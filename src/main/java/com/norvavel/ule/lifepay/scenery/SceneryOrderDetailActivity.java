/*
 * Shows the details of one ticket order passed in through the launching intent, in one of two
 * modes. If the extras hold "ybh_order_list_info", the order is a 园博会 order: the screen fetches
 * its detail from the server, and setData fills the views when the reply arrives. Otherwise the
 * "scenery_order_list_info" object fills the views straight away through fillDataToViews. Both
 * paths store the spot's coordinates and hasLocation. onClick reads these to start Baidu
 * navigation, or opens SceneryInstructionActivity with either an introduction URL or a scenery id.
 * isYBHType must be set before findViews runs, because findViews reads it.
 */
package com.norvavel.ule.lifepay.scenery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetYBHOrderDetailService;
import com.norvavel.ule.common.travel.domain.SceneryOrderListInfo;
import com.norvavel.ule.common.travel.domain.YBHDetailModle;
import com.norvavel.ule.common.travel.domain.YBHOrderInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

/**
 * 景点订单详情
 * 
 */
public class SceneryOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private SceneryOrderListInfo info;
	private TextView order_detail_policyname,order_detail_ticketnum,order_detail_orderamount,order_detail_confirmnum,order_detail_tcordermnum,order_detail_traveldate,order_detail_sceneryname,order_detail_address,order_detail_tname,order_detail_tmobile,order_detail_idcard;
	private RelativeLayout order_detail_sceneryname_layout,order_detail_address_layout;
	private double longitude,latitude;//景点地址
	private boolean hasLocation = false;
	private LinearLayout order_detail_idcard_layout;
	private boolean isYBHType =false;//是否是园博会类型的订单
	private LinearLayout layout_tc;
	private String url_ybh_introduction = "";
	private YBHOrderInfo.YBHOrderListInfo ybhInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_order_detail);
		TitleBar titlebar = requestTitleBar();
		Bundle bundle = getIntent().getExtras();
		info = (SceneryOrderListInfo) bundle.getSerializable("scenery_order_list_info");
		// Both keys are read. A non-null YBH entry decides the mode even if a scenery entry is
		// also present.
		ybhInfo = (YBHOrderInfo.YBHOrderListInfo) bundle.getSerializable("ybh_order_list_info");
		if(ybhInfo!=null){//园博会订单
			// Set before findViews so that findViews hides layout_tc for this order type.
			isYBHType =true;
			titlebar.setTitle("园博会订单");
			findViews();
			// The views stay empty until the asynchronous reply reaches setData.
			getYBHOrderDetail(ybhInfo.escOrderId);
		}else{
			isYBHType =false;
			titlebar.setTitle("景点订单");
			findViews();
			fillDataToViews();
		}
		
	}
	
	/**
	 * Binds every view and makes this activity the click listener for the scenery-name and address
	 * rows. It hides the layout_tc block when isYBHType is already true.
	 */
	private void findViews(){
		order_detail_policyname = (TextView) findViewById(R.id.order_detail_policyname);
		order_detail_ticketnum = (TextView) findViewById(R.id.order_detail_ticketnum);
		order_detail_orderamount = (TextView) findViewById(R.id.order_detail_orderamount);
		order_detail_confirmnum = (TextView) findViewById(R.id.order_detail_confirmnum);
		order_detail_tcordermnum = (TextView) findViewById(R.id.order_detail_tcordermnum);
		order_detail_traveldate = (TextView) findViewById(R.id.order_detail_traveldate);
		order_detail_sceneryname = (TextView) findViewById(R.id.order_detail_sceneryname);
		order_detail_sceneryname_layout = (RelativeLayout) findViewById(R.id.order_detail_sceneryname_layout);
		order_detail_address_layout = (RelativeLayout) findViewById(R.id.order_detail_address_layout);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		order_detail_tname = (TextView) findViewById(R.id.order_detail_tname);
		order_detail_tmobile = (TextView) findViewById(R.id.order_detail_tmobile);
		order_detail_idcard = (TextView) findViewById(R.id.order_detail_idcard);
		order_detail_idcard_layout = (LinearLayout) findViewById(R.id.order_detail_idcard_layout);
		order_detail_sceneryname_layout.setOnClickListener(this);
		order_detail_address_layout.setOnClickListener(this);
		layout_tc = (LinearLayout) findViewById(R.id.layout_tc);
		if(isYBHType){
			layout_tc.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the views from the list entry passed in the intent. If ValueUtils.isNotEmpty(info) is
	 * false, nothing is filled and hasLocation keeps its false default. Fields are joined to "",
	 * so a null field such as tName shows as the text "null".
	 */
	private void fillDataToViews(){
		if (ValueUtils.isNotEmpty(info)) {
			order_detail_policyname.setText("" + info.productInfo);
			// The ticket count gets a unit suffix. For example, 2 shows as "2张".
			order_detail_ticketnum.setText(info.tickets + "张");
			order_detail_orderamount.setText("￥" + info.orderAmount);
			order_detail_confirmnum.setText("" + info.escOrderid);
			order_detail_tcordermnum.setText("" + info.merchantOrder);
			order_detail_traveldate.setText("" + info.travelDate);
			order_detail_sceneryname.setText("" + info.sceneryName);
			order_detail_address.setText("" + info.sceneryAddress);
			order_detail_tname.setText("" + info.tName);
			order_detail_tmobile.setText("" + info.tMobile);
			if (ValueUtils.isStrEmpty(info.idCard)) {
				order_detail_idcard_layout.setVisibility(View.GONE);
			} else {
				order_detail_idcard_layout.setVisibility(View.VISIBLE);
				order_detail_idcard.setText("" + info.idCard);
			}
			// A null or non-numeric coordinate string leaves the location unset.
			// The id-card and text fields above are already set by then.
			try {
				longitude = Double.parseDouble(info.sceneryLongitude);
				latitude = Double.parseDouble(info.sceneryLatitude);
				hasLocation = true;
			} catch (RuntimeException e) {
				hasLocation = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Chooses the action by the id of the tapped row.
		if (v.getId() == R.id.order_detail_sceneryname_layout) {// 景点详细信息
			if(isYBHType){
				// url_ybh_introduction stays "" until setData runs, so taps before the detail
				// arrives do nothing. If the detail has a null ybhIntroduction, setData stores
				// null and taps are likewise ignored.
				if (url_ybh_introduction != null && !url_ybh_introduction.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("url_ybh_introduction", url_ybh_introduction);
					goActy(SceneryInstructionActivity.class, bundle);
				}
			}else{
				// Scenery orders pass the scenery id under "scenery_id", while 园博会 orders pass a
				// URL under "url_ybh_introduction". SceneryInstructionActivity receives only one
				// of the two keys.
				Bundle bundle = new Bundle();
				bundle.putString("scenery_id", info.sceneryId);
				goActy(SceneryInstructionActivity.class, bundle);
			}
		} else if (v.getId() == R.id.order_detail_address_layout) {
			// If no coordinates were parsed, navigation is not launched.
			if (hasLocation) {
				// The fields are passed in the (latitude, longitude) order that launchNavigator
				// declares.
				launchNavigator(latitude, longitude);
			}
		}
	}

	/**
	 * Builds the start point from the app's lati/longi fields and the end point from the scenery
	 * coordinates. Each pair is converted by NearPostActivity.toGcj02, which takes latitude first.
	 */
	private void launchNavigator(double sceneryLatitude, double sceneryLongitude) {
		// Both Baidu (bd09ll) points are given as GCJ-02 degrees, with longitude passed first, unlike
		// this method's own parameter order.
		double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
		double[] end = NearPostActivity.toGcj02(sceneryLatitude, sceneryLongitude);
		final BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null", BNaviPoint.CoordinateType.GCJ02);
		final BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ", BNaviPoint.CoordinateType.GCJ02);
		BaiduNaviManager.getInstance().launchNavigator(SceneryOrderDetailActivity.this, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				Intent intent = new Intent(SceneryOrderDetailActivity.this, BNavigatorActivity.class);
				intent.putExtras(configParams);
				startActivity(intent);

			}

			@Override
			public void onJumpToDownloader() {

			}
		});
	}

	@Override
	public String getName() {
		return null;
	}

	
	
	/**
	 * Takes the order fields from ybhInfo, the list entry, but the address, introduction URL and
	 * coordinates from item, the server detail. It is called only from Success after a null check,
	 * so item is not null here.
	 */
	private void setData(YBHDetailModle item) {
		if (ValueUtils.isNotEmpty(ybhInfo)) {
			// The product text gets a fixed prefix. For example, a productInfo of "成人票" shows as
			// "武汉园博会成人票".
			order_detail_policyname.setText("武汉园博会" + ybhInfo.productInfo);
			order_detail_ticketnum.setText(ybhInfo.productNum + "张");
			order_detail_orderamount.setText("￥" + ybhInfo.orderAmount);
			order_detail_confirmnum.setText("" +ybhInfo. escOrderId);
			order_detail_tcordermnum.setText("" +ybhInfo. merchantOrder);
			order_detail_traveldate.setText("" + ybhInfo.userDate);
			order_detail_sceneryname.setText("武汉园博会");
			order_detail_address.setText("" + item.ybhAddree);
			order_detail_tname.setText("" + ybhInfo.contactsName);
			order_detail_tmobile.setText("" + ybhInfo.contactsMobile);
			// This can be null. onClick checks for null and empty before using it.
			url_ybh_introduction = item.ybhIntroduction;
			try {
				longitude = Double.parseDouble(item.lon);
				latitude = Double.parseDouble(item.lat);
				hasLocation = true;
			} catch (RuntimeException e) {
				hasLocation = false;
			}
			// The id-card row is always hidden for 园博会 orders, whatever the reply contains.
			order_detail_idcard_layout.setVisibility(View.GONE);
			
		}
	}
	
	
	/**
	 * Builds the request from the shared PostLifeApplication config, user and device data, plus
	 * the order id. It then attaches a listener that shows and ends the loading indicator around
	 * the call.
	 */
	private void getYBHOrderDetail(String escOrderid) {
		AsyncGetYBHOrderDetailService cancleService
		= new AsyncGetYBHOrderDetailService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,escOrderid);
		
		cancleService.setYBHTicketServiceLinstener(new AsyncGetYBHOrderDetailService.GetYBHOrderDetailServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(SceneryOrderDetailActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				// On failure the loading indicator ends, but no message is shown and the views
				// stay empty.
				app.endLoading();
			}

			@Override
			public void Success(httptaskresult result, YBHDetailModle item) {
				app.endLoading();
				// A null detail shows a "系统异常" toast. A non-null detail with a return code other
				// than "0000" is ignored with no message.
				if (item == null) {
					Toast.makeText(SceneryOrderDetailActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
				} else {
					if (item.returnCode.equals("0000")) {
						setData(item);
					}
				}
			}
		});
		try {
			// Any exception thrown while starting the request is only printed, so the screen keeps
			// its empty views.
			cancleService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
