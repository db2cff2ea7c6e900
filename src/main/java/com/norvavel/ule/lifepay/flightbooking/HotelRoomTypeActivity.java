/*
 * Shows the bookable room types of one hotel for a check-in/check-out pair, and sends taps on the
 * header and rows to detail, photo, navigation, date-picker and order screens. onCreate runs
 * initData to read the intent, then initViews and buildHeader to inflate the header and compute
 * the date labels and night count, then getHotelDetail. That request's Success callback calls
 * bindData, which fills the header and installs the room adapter. When isFromOrder is set, every
 * screen handoff picks between the intent dates and the newCheckinDate/newCheckoutDate pair by
 * comparing today with checkinDate again. Picking new dates returns through request code 48 and
 * triggers a fresh request.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelDetailService;
import com.norvavel.ule.common.travel.domain.GuaranteeDataInfo;
import com.norvavel.ule.common.travel.domain.HotelDetailInfo;
import com.norvavel.ule.common.travel.domain.HotelImageInfo;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.PersistInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelDetailModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelRoomAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HotelRoomTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private String clm_id = "";
	private TitleBar titlebar;
	private RelativeLayout hotel_name_layout;

	private TextView hotel_name;
	private TextView hotel_star;
	private LinearLayout hotel_star_layout;
	private ImageView hotel_star_1, hotel_star_2, hotel_star_3, hotel_star_4,
			hotel_star_5;
	private RelativeLayout hotel_pic_layout;
	private ImageViewEx hotel_room_pic;
	private TextView hotel_room_pic_num;
	private TextView hotel_praise;

	private TextView hotel_traffic;
	private ImageView hotel_swimming_icon, hotel_parking_icon,
			hotel_exercise_icon, hotel_wifi_icon;

	private RelativeLayout hotel_address_layout;
	private TextView hotel_address;
	private TextView hotel_distance;

	private RelativeLayout hotel_date_layout;
	private TextView hotel_check_in_date;
	private TextView hotel_leave_date;
	private TextView hotel_day_num;

	private ListView hotel_room_listview;
	// 数据
	private HotelDetailInfo detailInfo;
	/**
	 * Replaced by bindData with the server's list before the adapter is built from it, so the row
	 * listener, which reads this field, indexes the same list the adapter shows.
	 */
	private List<HotelRoomInfo> roomList = new ArrayList<HotelRoomInfo>();
	/**
	 * Starts as an empty list rather than null, so onClick's non-empty check ignores photo taps
	 * made before the first response.
	 */
	private List<HotelImageInfo> imageList = new ArrayList<HotelImageInfo>();

	private GuaranteeDataInfo guaranteeData;
	/**
	 * Comes from guaranteeData in bindData and is handed unchanged to HotelRoomAdapter.
	 */
	private boolean persistShow;
	private List<PersistInfo> persist = new ArrayList<PersistInfo>();
	private String thumbNailUrl = "";
	private HotelRoomAdapter adapter;
	private String hotelIds = "";

	/**
	 * Dates travel as yyyy/MM/dd strings, first from the intent and later from nextFormat after
	 * the picker returns.
	 */
	private String checkinDate = "";
	private String checkoutDate = "";
	/**
	 * Filled only by initData, and only when isFromOrder is set and compareDate(today,
	 * checkinDate) returns 1; otherwise both stay empty strings.
	 */
	private String newCheckinDate = "";
	private String newCheckoutDate = "";
	/**
	 * Header labels in M月d日 form, such as 3月5日, built in buildHeader and rebuilt in
	 * onActivityResult.
	 */
	private String indate, outdate;
	private String praise = "";
	/**
	 * Night count shown in the header; it stays 0 if daysBetween throws ParseException.
	 */
	private int dayNum = 0;
	private boolean isFromOrder = false;
	private boolean isAgain = false;

	/**
	 * goFormat has no explicit locale, unlike yyyyMMdd; it only renders the picker's calendars
	 * into header labels.
	 */
	private SimpleDateFormat goFormat = new SimpleDateFormat("M月d日");
	private SimpleDateFormat nextFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);

	/**
	 * Calendars returned by HotelCalendarActivity under depart_calendar and return_calendar; they
	 * are only read inside the request-code-48 branch.
	 */
	private Calendar mInCalendar;
	private Calendar mLeaveCalendar;

	/**
	 * Comma-separated facility codes from the detail response; passed to setHotelServiceIcon and
	 * forwarded to the room detail screen.
	 */
	private String facilities = "";// 详情
	public String usrId = "";// 详情
	public String cityId = "";// 详情
	public String cityName = "";// 详情
	public String hotelName = "";// 详情
	public int starRate = 0;// 详情
	/**
	 * The praise string minus its last character, so a praise of 96% gives a score of 96; it stays
	 * empty when praise has one character or fewer.
	 */
	public String score = "";// 详情
	public int lowRate = 0;// 详情：最低 价格
	public double latitude;// 详情
	public double longitude;// 详情
	public String districtId = "";// 详情：区域id
	public String businessZoneId = "";// 详情：商业圈 代码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_hotel_room_type);
		titlebar = requestTitleBar();
		titlebar.setTitle("酒店房型");
		// initData must run first because buildHeader, called from initViews, reads the dates and
		// isFromOrder it sets, and the request comes last because bindData writes into header
		// views that only exist after buildHeader.
		initData();
		initViews();
		// The same today-versus-checkinDate test as initData decides which date pair is requested.
		// Only when it returns 1 are the replacement dates, set in initData, non-empty.
		if(isFromOrder){
            String nowDate = DateUtils.getNowDate()[5];
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                getHotelDetail(hotelIds,newCheckinDate,newCheckoutDate);
            }else{
                getHotelDetail(hotelIds, checkinDate, checkoutDate);
            }

		}else{
			getHotelDetail(hotelIds, checkinDate, checkoutDate);
		}
	}

	private void initData() {
		// Each extra is read without a null check; a missing date extra leaves checkinDate null,
		// and the later compareDate and getFormatDate calls receive that null.
		isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
		isAgain = getIntent().getBooleanExtra("isAgain", false);
		checkinDate = getIntent().getStringExtra("checkinTime");
		checkoutDate = getIntent().getStringExtra("checkoutTime");
		praise = getIntent().getStringExtra("hotel_praise");
		hotelIds = getIntent().getStringExtra("hotelId");
		if(isFromOrder){//从订单页过来
            String nowDate = DateUtils.getNowDate()[5];
            // When the comparison returns 1, today (index 5 of getNowDate) becomes the new
            // check-in, and index 2 of getDayAfter applied to it becomes the new check-out; the
            // original intent dates are kept in checkinDate/checkoutDate.
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                newCheckinDate = nowDate;
                newCheckoutDate = DateUtils.getDayAfter(newCheckinDate,"yyyy/MM/dd")[2];
            }else{
                checkinDate = getIntent().getStringExtra("checkinTime");
                checkoutDate = getIntent().getStringExtra("checkoutTime");
            }
		}
	}

	private void initViews() {
		hotel_room_listview = (ListView) findViewById(R.id.hotel_room_listview);
		// The header is added as non-selectable, and the three setText calls below work only
		// because buildHeader has already assigned the TextView fields and indate, outdate and
		// dayNum.
		hotel_room_listview.addHeaderView(buildHeader(), null, false);// 添加头布局
		hotel_check_in_date.setText("" + indate);
		hotel_leave_date.setText("" + outdate);
		hotel_day_num.setText("" + dayNum);

	}

	private View buildHeader() {
		View view = LayoutInflater.from(HotelRoomTypeActivity.this).inflate(
				R.layout.ulife_activity_hotel_room_type_top, null);
		hotel_name_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_name_layout);
		hotel_name_layout.setOnClickListener(this);
		hotel_name = (TextView) view.findViewById(R.id.hotel_name);
		hotel_star = (TextView) view.findViewById(R.id.hotel_star);
		hotel_star_layout = (LinearLayout) view
				.findViewById(R.id.hotel_star_layout);
		hotel_star_1 = (ImageView) view.findViewById(R.id.hotel_star_1);
		hotel_star_2 = (ImageView) view.findViewById(R.id.hotel_star_2);
		hotel_star_3 = (ImageView) view.findViewById(R.id.hotel_star_3);
		hotel_star_4 = (ImageView) view.findViewById(R.id.hotel_star_4);
		hotel_star_5 = (ImageView) view.findViewById(R.id.hotel_star_5);
		hotel_pic_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_pic_layout);
		hotel_room_pic = (ImageViewEx) view.findViewById(R.id.hotel_room_pic);
		hotel_room_pic.setOnClickListener(this);
		hotel_room_pic_num = (TextView) view
				.findViewById(R.id.hotel_room_pic_num);
		hotel_praise = (TextView) view.findViewById(R.id.hotel_praise);
		hotel_traffic = (TextView) view.findViewById(R.id.hotel_traffic);
		hotel_swimming_icon = (ImageView) view
				.findViewById(R.id.hotel_swimming_icon);
		hotel_parking_icon = (ImageView) view
				.findViewById(R.id.hotel_parking_icon);
		hotel_exercise_icon = (ImageView) view
				.findViewById(R.id.hotel_exercise_icon);
		hotel_wifi_icon = (ImageView) view.findViewById(R.id.hotel_wifi_icon);
		hotel_address_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_address_layout);
		hotel_address_layout.setOnClickListener(this);
		hotel_address = (TextView) view.findViewById(R.id.hotel_address);
		hotel_distance = (TextView) view.findViewById(R.id.hotel_distance);
		hotel_date_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_date_layout);
		hotel_date_layout.setOnClickListener(this);
		hotel_check_in_date = (TextView) view
				.findViewById(R.id.hotel_check_in_date);
		hotel_leave_date = (TextView) view.findViewById(R.id.hotel_leave_date);
		hotel_day_num = (TextView) view.findViewById(R.id.hotel_day_num);

        // Both blocks below pick the same date pair as onCreate: the replacement pair when
        // isFromOrder is set and the comparison returns 1, else the intent pair.
        String nowDate = DateUtils.getNowDate()[5];
        if (isFromOrder){
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                indate = DateUtils.getFormatDate(newCheckinDate, "yyyy/MM/dd", "M月d日");
                outdate = DateUtils.getFormatDate(newCheckoutDate,
                        "yyyy/MM/dd", "M月d日");
            }else{
                indate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "M月d日");
                outdate = DateUtils.getFormatDate(checkoutDate,
                        "yyyy/MM/dd", "M月d日");
            }
        }else{
            indate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "M月d日");
            outdate = DateUtils.getFormatDate(checkoutDate,
                    "yyyy/MM/dd", "M月d日");
        }

		// If either date fails to parse, the exception is only printed and dayNum keeps its
		// previous value, 0 on first build.
		try {
            if (isFromOrder){
                if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                    dayNum = DateUtils.daysBetween(newCheckinDate,
                            newCheckoutDate, "yyyy/MM/dd");
                }else{
                    dayNum = DateUtils.daysBetween(checkinDate,
                            checkoutDate, "yyyy/MM/dd");
                }
            }else{
                dayNum = DateUtils.daysBetween(checkinDate,
                        checkoutDate, "yyyy/MM/dd");
            }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the four clickable header views registered in buildHeader; room rows
		// use the separate listener field instead.
		if (v.getId() == R.id.hotel_name_layout) {// 进入酒店详情
			goHotelDetail();
		} else if (v.getId() == R.id.hotel_room_pic) {// 进入酒店img
			// Photo taps do nothing until bindData has stored a non-empty image list.
			if (ValueUtils.isListNotEmpty(imageList)) {
				goViewPager();
			}
		} else if (v.getId() == R.id.hotel_address_layout) {// 进入百度导航
			launchNavigator(latitude, longitude);
		} else if (v.getId() == R.id.hotel_date_layout) {// 预定日期 选择
			goDatePick();
		}
	}

    private void launchNavigator(double hotelLatitude , double hotelLongitude) {
        // BNaviPoint takes longitude first and latitude second, so the arguments are ordered that
        // way here on purpose. Both are Baidu degrees (bd09ll), handed over as GCJ-02 degrees.
        double[] start = NearPostActivity.toGcj02(app.lati, app.longi);
        double[] end = NearPostActivity.toGcj02(hotelLatitude, hotelLongitude);
        // The start point is built from app.lati and app.longi, the end point from the coordinates
        // that bindData copied out of the detail response.
        BNaviPoint startPoint = new BNaviPoint(start[1], start[0], "null",
				BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint endPoint = new BNaviPoint(end[1], end[0], " ",
				BNaviPoint.CoordinateType.GCJ02);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint,
				endPoint, 2,
				true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The SDK's configuration bundle is copied unchanged into the intent for
						// BNavigatorActivity.
						Intent intent = new Intent(HotelRoomTypeActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					// A request to open the downloader is accepted and ignored, so no screen opens
					// on that path.
					@Override
					public void onJumpToDownloader() {
					}
				});

	}

	/**
	 * 获取详情数据
	 * 
	 * @param hotelIds
	 * @param checkinDate
	 * @param checkoutDate
	 */
	private void getHotelDetail(String hotelIds, String checkinDate,
			String checkoutDate) {
		// Dates are passed exactly as given, in yyyy/MM/dd form; callers choose between the intent
		// pair and the replacement pair before calling.
		AsyncQueryHotelDetailService service = new AsyncQueryHotelDetailService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), hotelIds,
				checkinDate, checkoutDate, "1,2,3");

		// Start shows the loading indicator and both Success and Failure close it, so each request
		// opens and closes it once through these callbacks.
		service.setQueryHotelDetailLinstener(new AsyncQueryHotelDetailService.QueryHotelDetailListener() {

			@Override
			public void Success(httptaskresult result, QueryHotelDetailModle item) {
				app.endLoading();
				// Only the return code 0000 leads to bindData; any other code shows the server's
				// returnMessage and leaves the current screen contents as they were.
				if (item.returnCode.equals("0000")) {
					// 获取数据
					bindData(item);
				} else {
					showToast(item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelRoomTypeActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});

		// Exceptions thrown by getData are printed and swallowed, so a failed launch leaves the
		// screen as it was.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑定数据
	 * 
	 * @param item
	 */
	private void bindData(QueryHotelDetailModle item) {
		// Called on each successful response, so a refresh after new dates replaces the room list,
		// images, coordinates and header text wholesale.
		this.detailInfo = item.data;
		this.roomList = detailInfo.roomList;
		this.imageList = detailInfo.imageList;

		guaranteeData = detailInfo.guaranteeData;
		persistShow = guaranteeData.persistShow;
		persist = guaranteeData.persist;
		// The praise passed in the intent wins. Once praise is filled, later responses no longer
		// overwrite it, so refreshes keep the first value.
		if (ValueUtils.isStrEmpty(praise)) {
			praise = detailInfo.scoreReview;// 好评
		}
		System.out.println("persist.size()=" + persist.size());
		this.longitude = detailInfo.longitude;
		this.latitude = detailInfo.latitude;
		this.cityId = detailInfo.cityId;
		this.cityName = detailInfo.cityName;
		this.hotelName = detailInfo.hotelName;
		this.starRate = detailInfo.starRate;

		// Drops the last character, assumed to be a percent sign; for example 96% becomes 96.
		if (praise != null && praise.length() > 1) {// 好评
			this.score = praise.substring(0, praise.length() - 1);
		}
		this.lowRate = detailInfo.lowRates;
		this.districtId = detailInfo.districtId;
		this.businessZoneId = detailInfo.businessZoneId;

		hotel_name.setText("" + detailInfo.hotelName);// 酒店名
		this.facilities = detailInfo.facilities;// 酒店内服务设施
		setHotelServiceIcon(facilities);
		setHotelStarRate(detailInfo.starRate);
		thumbNailUrl = detailInfo.thumbNailUrl;
		// The count label reads as the image count followed by 张, such as 12张. The thumbnail loads
		// only when images exist and thumbNailUrl is non-empty.
		if (ValueUtils.isListNotEmpty(imageList)) {// 照片
			hotel_room_pic_num.setVisibility(View.VISIBLE);
			hotel_room_pic_num.setText(new StringBuilder().append(
					imageList.size()).append("张").toString());
			if (ValueUtils.isStrNotEmpty(thumbNailUrl)) {
				hotel_room_pic.SetRemoteImgUrl(thumbNailUrl,
						imagataskbase.ImageType.O);
			}
		} else {
			hotel_room_pic_num.setVisibility(View.GONE);
		}

		hotel_address.setText("" + detailInfo.hotelAddress);// 酒店地址
		if (ValueUtils.isStrNotEmpty(praise)) {// 好评
			// Text from the first dot onward is cut off and a percent sign appended, so 95.5 shows
			// as 好评:95%. A value with no dot is shown as it is, so 96% stays 好评:96%.
			int temp = praise.indexOf('.');
			if (temp == -1) {
				hotel_praise.setText("好评:" + praise);
			} else {
				hotel_praise.setText("好评:" + praise.substring(0, temp) + "%");
			}
		} else {
			hotel_praise.setText("");
		}

		// A new adapter is built on each bind with the shared row listener, so taps on the new
		// rows resolve against the roomList assigned above.
		adapter = new HotelRoomAdapter(HotelRoomTypeActivity.this,
				roomList, listener, persistShow);
		hotel_room_listview.setAdapter(adapter);

	}

	/**
	 * 进入圖片預覽 頁(滑動)
	 */
	private void goViewPager() {
		// HotelViewPagerActivity receives the type hotel and the full image list, cast to
		// Serializable, under image_list.
		Bundle bundle = new Bundle();
		bundle.putString("viewpage_image_type", "hotel");
		bundle.putSerializable("image_list",
				(Serializable) detailInfo.imageList);
		goActy(HotelViewPagerActivity.class, bundle);
	}

	/**
	 * 进入详情
	 */
	private void goHotelDetail() {
		// All fields come from detailInfo, which is null until the first successful response. A
		// tap on the name before that point is ignored.
		if (detailInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// Only text fields and the star rate are passed; rooms and images stay on this screen.
		bundle.putString("hotel_name", detailInfo.hotelName);
		bundle.putString("hotel_address", detailInfo.hotelAddress);
		bundle.putString("hotel_tel", detailInfo.hotelTel);
		bundle.putInt("hotel_star_rate", detailInfo.starRate);
		bundle.putString("hotel_general_fac", detailInfo.generalFac);
		bundle.putString("hotel_traffic", detailInfo.traffic);
		bundle.putString("hotel_detail_desc", detailInfo.detailDesc);
		goActy(HotelDetailActivity.class, bundle);

	}

	/**
	 * 进入 房间预定选择日期
	 */
	private void goDatePick() {
		// can_return and depart_select set the calendar's mode; the request code 48 used below
		// must match the branch in onActivityResult that reads the result.
		Bundle data = new Bundle();
		data.putBoolean("can_return", true);
		data.putString("select_date", "depart_select");
        if(isFromOrder){
            String nowDate = DateUtils.getNowDate()[5];
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                // The calendar takes compact dates, so yyyy/MM/dd is reformatted to yyyyMMdd,
                // turning a check-in of the form 2/3/4 slashes into plain digits.
                data.putString("depart_date", DateUtils.getFormatDate(newCheckinDate,
                        "yyyy/MM/dd", "yyyyMMdd"));
                data.putString("return_date", DateUtils.getFormatDate(newCheckoutDate,
                        "yyyy/MM/dd", "yyyyMMdd"));
            }else{
                data.putString("depart_date", DateUtils.getFormatDate(checkinDate,
                        "yyyy/MM/dd", "yyyyMMdd"));
                data.putString("return_date", DateUtils.getFormatDate(checkoutDate,
                        "yyyy/MM/dd", "yyyyMMdd"));
            }
        }else{
            data.putString("depart_date", DateUtils.getFormatDate(checkinDate,
                    "yyyy/MM/dd", "yyyyMMdd"));
            data.putString("return_date", DateUtils.getFormatDate(checkoutDate,
                    "yyyy/MM/dd", "yyyyMMdd"));
        }
        data.putBoolean("press_return", false);
		goActyForResult(HotelCalendarActivity.class, 48, data);
	}

	/**
	 * 监听 按钮
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter is expected to tag row views with an Integer index into roomList; the
			// unboxing cast fails if the tag is missing or of another type.
			if (v.getId() == R.id.hotel_item_pic) {// 房间照片预览
				int picPosition = (Integer) v.getTag();
				HotelRoomInfo roomInfo = roomList.get(picPosition);
				// Rooms whose saleStatus is false ignore both the photo tap and the reserve tap.
				if (roomInfo.saleStatus) {// 房间售卖中（能预定）
					String detailRoomId = roomInfo.roomId;
					String detailRoomTypeId = roomInfo.roomTypeId;
					goHotelRoomDetail(roomInfo, hotelIds, detailRoomId,
							detailRoomTypeId, picPosition);
				}

			} else if (v.getId() == R.id.hotel_item_reserve) {// 房间预定
				int position = (Integer) v.getTag();
				System.out.println("position==" + position);
				HotelRoomInfo orderRoomInfo = roomList.get(position);
				// The room's ids, rate plan, payment type and customer type are taken from the
				// same roomList entry and forwarded to goHotelOrder.
				if (orderRoomInfo.saleStatus) {// 房间售卖中（能预定）
					String roomId = orderRoomInfo.roomId;
					String roomTypeId = orderRoomInfo.roomTypeId;
					String ratePlanId = orderRoomInfo.ratePlanId;
					String paymentType = orderRoomInfo.paymentType;
					String customerType = orderRoomInfo.customerType;
					goHotelOrder(hotelIds, roomId, roomTypeId, ratePlanId,
							position, paymentType, customerType);
				}
			}
		}

	};

	/**
	 * 进入房间详情
	 */
	private void goHotelRoomDetail(HotelRoomInfo roomInfo, String hotelIds,
			String roomId, String roomTypeId, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("hotel_room_info", roomInfo);
		bundle.putSerializable("hotel_facilities", facilities);
		bundle.putString("hotel_id", hotelIds);
		bundle.putString("room_id", roomId);
		bundle.putString("room_type_id", roomTypeId);

		bundle.putInt("hotel_room_position", position);
        // The same date-pair choice as buildHeader, so the room detail screen receives the dates
        // the list was queried with.
        if (isFromOrder){
            String nowDate = DateUtils.getNowDate()[5];
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                bundle.putString("checkinDate", newCheckinDate);
    			bundle.putString("checkoutDate", newCheckoutDate);
            }else{
                bundle.putString("checkinDate", checkinDate);
    			bundle.putString("checkoutDate", checkoutDate);
            }
        }else{
            bundle.putString("checkinDate", checkinDate);
			bundle.putString("checkoutDate", checkoutDate);
        }
		goActy(HotelRoomDetailActivity.class, bundle);
	}

	/**
	 * 进行订单编写
	 */
	private void goHotelOrder(String hotelIds, String roomId,
			String roomTypeId, String ratePlanId, int position,
			String paymentType, String customerType) {
		Bundle bundle = new Bundle();
		// cityId and cityName come from bindData, so they are empty strings if no successful
		// response has arrived yet.
		bundle.putString("hotel_id", hotelIds);
		bundle.putString("room_id", roomId);
		bundle.putString("room_type_id", roomTypeId);
		bundle.putString("rate_plan_id", ratePlanId);
		bundle.putInt("hotel_room_position", position);
		bundle.putString("hotel_paymentType", paymentType);
		bundle.putString("hotel_customerType", customerType);
		bundle.putString("hotel_city_id", cityId);
		bundle.putString("hotel_city_name", cityName);
		
		// The date pair is chosen the same way as for the room detail screen, so the order form
		// uses the dates the rooms were priced for.
		if (isFromOrder){
            String nowDate = DateUtils.getNowDate()[5];
            if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                bundle.putString("checkinDate", newCheckinDate);
    			bundle.putString("checkoutDate", newCheckoutDate);
            }else{
                bundle.putString("checkinDate", checkinDate);
    			bundle.putString("checkoutDate", checkoutDate);
            }
        }else{
            bundle.putString("checkinDate", checkinDate);
			bundle.putString("checkoutDate", checkoutDate);
        }
		goActy(HotelOrderInputActivity.class, bundle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any code other than RESULT_OK, including a cancelled picker, leave dates
		// and data unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 48) {// 选择日期后 重新获取 酒店详情
				// Both calendars are read without a null check; the picker must return both extras
				// whenever it sets RESULT_OK.
				mInCalendar = (Calendar) data
						.getSerializableExtra("depart_calendar");
				mLeaveCalendar = (Calendar) data
						.getSerializableExtra("return_calendar");
				// From here on the picked dates live in checkinDate/checkoutDate. In the
				// isFromOrder branches, the comparison against today now uses the picked check-in.
				checkinDate = nextFormat.format(mInCalendar.getTime());
				checkoutDate = nextFormat.format(mLeaveCalendar.getTime());

				indate = goFormat.format(mInCalendar.getTime());
				outdate = goFormat.format(mLeaveCalendar.getTime());
				// Whole days by truncating division: 172,800,000 ms divided by 86,400,000 gives 2.
				// A gap of 47 hours gives 1, because the remainder is dropped.
				dayNum = (int) ((mLeaveCalendar.getTimeInMillis() - mInCalendar
						.getTimeInMillis()) / (1000 * 3600 * 24));

				hotel_check_in_date.setText(indate);
				hotel_leave_date.setText(outdate);
				hotel_day_num.setText("" + dayNum);
				// The labels are updated before the request, so they show the new dates even if
				// the request later fails.
				getHotelDetail(hotelIds, checkinDate, checkoutDate);
			} else if (requestCode == 0) {
                // Request code 0 re-queries with the same date-pair choice as onCreate, without
                // changing any dates.
                if(isFromOrder){
                    String nowDate = DateUtils.getNowDate()[5];
                    if(1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")){
                        getHotelDetail(hotelIds, newCheckinDate, newCheckoutDate);
                    }else{
                        getHotelDetail(hotelIds, checkinDate, checkoutDate);
                    }
                }else{
                    getHotelDetail(hotelIds, checkinDate, checkoutDate);
                }
				
			}

		}
	}

	/**
	 * 设置酒店星级
	 * 
	 * @param starRate
	 */
	private void setHotelStarRate(int starRate) {
		// Ratings 0 to 2 clear the label, and 3 to 5 show a bracketed star text. Any other value
		// leaves the previous text, and setHotelStarIcon then leaves the icons as they were.
		switch (starRate) {
		case 0:
			hotel_star.setText("");
			break;
		case 1:
			hotel_star.setText("");
			break;
		case 2:
			hotel_star.setText("");
			break;
		case 3:
			hotel_star.setText("（三星）");
			break;
		case 4:
			hotel_star.setText("（四星）");
			break;
		case 5:
			hotel_star.setText("（五星）");
			break;
		default:
			break;
		}
		setHotelStarIcon(starRate);
	}

	/**
	 * 设置酒店星级icon
	 */
	private void setHotelStarIcon(int starRate) {
		// For ratings 1 to 5, exactly that many star icons are shown, counting from the first, and
		// the rest are hidden; rating 0 hides the whole star row.
		switch (starRate) {
		case 0:
			hotel_star_layout.setVisibility(View.GONE);
			break;
		case 1:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.GONE);
			hotel_star_3.setVisibility(View.GONE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 2:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.GONE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 3:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 4:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.VISIBLE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 5:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.VISIBLE);
			hotel_star_5.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置酒店内服务设施icon
	 */
	private void setHotelServiceIcon(String facilities) {
		// Codes are compared as whole comma-separated tokens, so 1 and 11 are told apart, while a
		// token padded with a space matches nothing.
		System.out.println("facilities==" + facilities);
		if (ValueUtils.isStrNotEmpty(facilities)) {
			String[] services = facilities.split(",");
			List<String> tempList = Arrays.asList(services);
		
			// Any of codes 1 to 4 turns on the wifi icon; for example, facilities of 2,11 show the
			// wifi and exercise icons only.
			if (tempList.contains("1") || tempList.contains("2")
					|| tempList.contains("3") || tempList.contains("4")) {// wifi
																			// 和宽带
				hotel_wifi_icon.setVisibility(View.VISIBLE);
				hotel_wifi_icon.setImageResource(R.drawable.ulife_hotel_wifi);
			}

			// Codes 5 or 6 turn on the parking icon.
			if (tempList.contains("5") || tempList.contains("6")) {// 停车场
				hotel_parking_icon.setVisibility(View.VISIBLE);
				hotel_parking_icon
						.setImageResource(R.drawable.ulife_hotel_parking);
			}

			// Codes 9 or 10 turn on the swimming icon.
			if (tempList.contains("9") || tempList.contains("10")) {// 游泳池（室内
																	// 室外）
				hotel_swimming_icon.setVisibility(View.VISIBLE);
				hotel_swimming_icon
						.setImageResource(R.drawable.ulife_hotel_swimming);
			}

			// Only code 11 turns on the exercise icon; no branch here hides an icon.
			if (tempList.contains("11")) {// 健身
				hotel_exercise_icon.setVisibility(View.VISIBLE);
				hotel_exercise_icon
						.setImageResource(R.drawable.ulife_hotel_exercise);
			}
		}
	}

	@Override
	public String getName() {
		// A fixed name string handed back to the base activity.
		return "HOTELINFO";
	}

}
