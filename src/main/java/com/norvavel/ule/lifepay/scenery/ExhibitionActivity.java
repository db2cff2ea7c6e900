/*
 * Screen for one ticketed attraction: it fetches the attraction's details for a fixed code and
 * shows two ticket prices, the title, the address, a picture and an optional night-ticket row.
 * Taps lead to booking, introduction, notice and in-app navigation screens. onCreate builds the
 * layout and title bar, wires the listeners in findViews, then starts the request. The Success
 * callback passes the result to bindData, which fills the views and stores the ticket types, the
 * description URLs and the coordinates in fields that the click handlers read later. Until
 * bindData runs, the booking buttons do nothing because the ticket fields are null, and address
 * taps do nothing because hasLocation is false.
 */
package com.norvavel.ule.lifepay.scenery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetYBHTicketService;
import com.norvavel.ule.common.travel.domain.YBHTicketModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.flightbooking.BNavigatorActivity;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;

public class ExhibitionActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titlebar;

	/**
	 * Sent with every request in getData, so this screen only ever loads the attraction matching
	 * this code.
	 */
	static final String YBH_TICKET_CODE = "wh_1000";
	private TextView policy_before_price1;
	private TextView policy_before_price2;
	// 夜票
	private LinearLayout layout_night_ticket;

	private TextView scenery_address;
	private TextView scenery_distance;
	private ImageViewEx scenery_pic;

	private double longitude;
	private double latitude;
	/**
	 * Set to true only after both coordinate strings parse in bindData, and checked before
	 * launchNavigator is called.
	 */
	private boolean hasLocation = false;

	private YBHTicketModle.YBHTicketTypeInfo ticketType1;
	private YBHTicketModle.YBHTicketTypeInfo ticketType2;

	private DisplayImageOptions options = null;
	private String sceneryDistance = "";

	private String url_ybh_introduction = "";// 景点信息
	/**
	 * The same URL goes to both booking screens and to the notice screen.
	 */
	private String ybhTicketDescription = "";// 购票须知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDisplayOption(this);
		setContentView(R.layout.ulife_activity_ehibition);
		titlebar = requestTitleBar();

		findViews();
		// Runs after findViews because bindData writes into the views that findViews looks up.
		getData();
	}

	private void findViews() {
		layout_night_ticket = (LinearLayout) findViewById(R.id.layout_ticket_type_night);
		policy_before_price1 = (TextView) findViewById(R.id.policy_before_price1);
		policy_before_price2 = (TextView) findViewById(R.id.policy_before_price2);
		TextView book1 = (TextView) findViewById(R.id.policy_book1);
		TextView book2 = (TextView) findViewById(R.id.policy_book2);
		// The two booking buttons differ only in the ticket type they send, and both pass the same
		// description URL under the key "ybh_ticket_type_url".
		book1.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (ticketType1 != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ybh_policy_info", ticketType1);
							bundle.putString("ybh_ticket_type_url", ybhTicketDescription);
							goActy(SceneryOrderActivity.class, bundle);
						}
					}
				});

		book2.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (ticketType2 != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ybh_policy_info", ticketType2);
							bundle.putString("ybh_ticket_type_url", ybhTicketDescription);
							goActy(SceneryOrderActivity.class, bundle);
						}
					}
				});
		scenery_address = (TextView) findViewById(R.id.scenery_address);

		scenery_distance = (TextView) findViewById(R.id.scenery_distance);
		findViewById(R.id.scenery_instruction_layout).setOnClickListener(this);
		findViewById(R.id.policy_detail1).setOnClickListener(this);
		findViewById(R.id.policy_detail2).setOnClickListener(this);
		scenery_address.setOnClickListener(this);
		findViewById(R.id.scenery_address_layout).setOnClickListener(this);
		scenery_pic = (ImageViewEx) findViewById(R.id.scenery_pic);
	}

	@Override
	public void onClick(View v) {
		// A tap on the picture area is accepted and deliberately ignored.
		if (v.getId() == R.id.scenery_pic_layout) {
			// 图片区域点击不做处理
		} else if (v.getId() == R.id.scenery_instruction_layout) {
			Bundle bundle = new Bundle();
			bundle.putString("url_ybh_introduction", url_ybh_introduction);
			goActy(SceneryInstructionActivity.class, bundle);
			return;
		} else if (v.getId() == R.id.scenery_address_layout || v.getId() == R.id.scenery_address) {
			// Without parsed coordinates the address tap is ignored, not reported.
			if (hasLocation) {
				launchNavigator(latitude, longitude);
			}
		} else if (v.getId() == R.id.policy_detail1 || v.getId() == R.id.policy_detail2) {
			// Both detail links open the same notice page with the shared description URL.
			Bundle noticeBundle = new Bundle();
			noticeBundle.putString("url_ybh_ticket_description", ybhTicketDescription);
			goActy(SceneryNoticeActivity.class, noticeBundle);
		}

	}

	private void getData() {

		// The request carries app-wide server, user and device settings, the fixed ticket code and
		// the application's current latitude and longitude.
		AsyncGetYBHTicketService detailService = new AsyncGetYBHTicketService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), YBH_TICKET_CODE, app.latitude, app.longitude);

		detailService.setBHTicketServiceLinstener(
				new AsyncGetYBHTicketService.GetBHTicketServiceLinstener() {
					@Override
					public void Start(httptaskresult result) {
						app.startLoading(ExhibitionActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}

					@Override
					public void Success(httptaskresult result, YBHTicketModle item) {
						app.endLoading();
						// Only a non-null item with return code "0000" is bound. Any other code
						// leaves the layout as inflated, with the loading indicator already
						// dismissed.
						if (item == null || !item.returnCode.equals("0000")) {
							return;
						} else {
							bindData(item);
						}
					}
				});
		// An exception thrown while starting the request is only printed, so no Failure callback
		// ends the loading state for that case.
		try {
			detailService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(YBHTicketModle item) {
		ticketType1 = item.ticketType1;
		ticketType2 = item.ticketType2;
		// 1表示夜票
		if (item.reservedField1.equals("0")) {
			layout_night_ticket.setVisibility(View.GONE);
		} else if (item.reservedField1.equals("1")) {
			layout_night_ticket.setVisibility(View.VISIBLE);
		}
		policy_before_price1.setText("￥" + ticketType1.ticketPrice);
		policy_before_price2.setText("￥" + ticketType2.ticketPrice);
		// Longitude is parsed before latitude. If lon is "116.4" but lat is empty, the
		// NumberFormatException leaves hasLocation false, and the already overwritten longitude is
		// never used. A null string throws NullPointerException, which this catch also covers.
		try {
			longitude = Double.parseDouble(item.lon);
			latitude = Double.parseDouble(item.lat);
			hasLocation = true;
		} catch (RuntimeException e) {
			hasLocation = false;
		}
		titlebar.setTitle("" + item.ybhName);
		url_ybh_introduction = item.ybhIntroduction;
		ybhTicketDescription = item.ybhTicketDescription;
		scenery_pic.SetRemoteImgUrl(item.ybhImage, imagataskbase.ImageType.O);
		scenery_address.setText("" + item.ybhAddree);

		sceneryDistance = item.distance;
		System.out.println("sceneryDistance==" + sceneryDistance);
		System.out.println("item.distance==" + item.distance);

	}

	private void launchNavigator(double sceneryLatitude, double sceneryLongitude) {
		// The device position and the attraction are both converted with toGcj02. Each BNaviPoint
		// is built from index 1 and then index 0, the reverse of the latitude-then-longitude order
		// passed into toGcj02.
		double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
		double[] end = NearPostActivity.toGcj02(sceneryLatitude, sceneryLongitude);
		BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null", BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ", BNaviPoint.CoordinateType.GCJ02);
		// When the SDK is ready, onJumpToNavigator forwards its configuration bundle unchanged to
		// BNavigatorActivity; the downloader callback does nothing.
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(ExhibitionActivity.this, BNavigatorActivity.class);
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
	 * One default drawable covers loading, an empty URI and failure. The builder keeps the last
	 * value set, so considerExifParams ends up false.
	 */
	private void initDisplayOption(Context context) {

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ulife_default_back).
				showImageForEmptyUri(R.drawable.ulife_default_back).showImageOnFail(R.drawable.ulife_default_back).
				bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false).delayBeforeLoading(1000).
				cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.EXACTLY).build();
	}

}
