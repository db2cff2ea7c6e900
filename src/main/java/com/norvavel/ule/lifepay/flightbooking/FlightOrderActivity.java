/*
 * Collects everything needed to book one flight or a round trip, then submits the order and hands
 * off to payment. The outbound leg is read from the "go_flight" intent extra. A return leg is read
 * from "back_flight" unless the flight type is "1". Passengers come from the shared
 * PostLifeApplication.selectedFlyers list, and each is wrapped so that checkbox and
 * insurance-count state survive reloads. The running total is recomputed whenever that list or an
 * insurance count changes. Province, city and area choices for mailing the itinerary arrive
 * through async services and managed dialogs, and the last address and contact are restored from
 * shared preferences. On submit, checkOrderData validates the inputs and fills createOrderInfo,
 * then goCreateOrder sends it and opens the payment screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetFlightRuleService;
import com.norvavel.ule.api.travel.service.AsyncGetLuggageRuleService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.api.travel.service.AsyncTravelCreateOrderService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetAreaService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetCityService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetPhoneAreaService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetProvinceService;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.PhoneAreaViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.LuggageRuleModle;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.common.travel.domain.RuleViewModle;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.OrderClientInfoAdapter;
import com.norvavel.ule.lifepay.flightbooking.flight.ContactManager;
import com.norvavel.ule.lifepay.flightbooking.obj.BackupAddress;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.SingleButtonDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.view.UleCheckBox;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click listener for its own views and as the OrderClientInfoAdapter callback
 * target, so passenger edits made in the adapter come back here to reprice the order.
 */
public class FlightOrderActivity extends BaseActivity implements View.OnClickListener,OrderClientInfoAdapter.OnClientInfoListener{
	private final static String TAG = FlightOrderActivity.class.getSimpleName();
	private TextView order_amount_text;
	private TextView order_btn_next;
	private DoubleButtonDialog dialog;
	private SingleButtonDialog adultConfirmDialog;
	// 中间
	// 去程
	private ScrollView order_scroll_layout;
	private LinearLayout order_go_layout;
	private LinearLayout order_go_air_line_mark;
	private TextView order_go_flight_num_text;
	private TextView order_go_flight_model_text;
	private TextView order_go_normal_date;
	private LinearLayout order_go_depart_info;
	private TextView order_go_depart_city;
	private TextView order_go_depart_time;
	private TextView order_go_depart_airport;
	private LinearLayout order_go_center_info;
	private LinearLayout order_go_arrive_info;
	private TextView order_go_arrive_city;
	private TextView order_go_arrive_time;
	private TextView order_go_arrive_airport;
	private TextView view_line;
	private TextView order_go_adult_price;
	private TextView order_go_airporttax;
	private TextView order_go_fuelsurax;
	// 回程
	private LinearLayout order_back_layout;
	private LinearLayout order_back_air_line_mark;
	private TextView order_back_flight_num_text;
	private TextView order_back_normal_date;
	private LinearLayout order_back_depart_info;
	private TextView order_back_depart_city;
	private TextView order_back_depart_time;
	private TextView order_back_depart_airport;
	private LinearLayout order_back_center_info;
	private LinearLayout order_back_arrive_info;
	private TextView order_back_arrive_city;
	private TextView order_back_arrive_time;
	private TextView order_back_arrive_airport;
	private TextView order_back_discount;
	private TextView order_back_adult_price;
	private TextView order_back_airporttax;
	private TextView order_back_fuelsurax;
	// 退改签信息
	private RelativeLayout order_go_rule_refund;
	private RelativeLayout order_back_rule_refund;

	// 乘机人信息
	private ImageView order_travel_people_add;
	private LinearLayout order_client_layout;
	private EditText order_contact_name;
	private ImageView order_contact_icon;
	private EditText order_phone_num;

	// 报销凭证
	private RelativeLayout order_need_code_layout;
	private UleCheckBox order_need_code_check;
	private TextView order_need_code_text_max;
	private TextView order_need_code_text_min;
	// 邮寄行程单
	private RelativeLayout order_need_post_layout;
	private UleCheckBox order_need_post_check;
	private TextView order_need_post_text_max;
	private TextView order_need_post_text_min;

	private LinearLayout order_address_layout;
	// 地址 省 市 区
	private LinearLayout order_province_layout;
	private LinearLayout order_city_layout;
	private LinearLayout order_area_layout;
	private EditText order_address_province;
	private EditText order_address_city;
	private EditText order_address_area;
	private EditText order_address_address;
	private EditText order_address_code;

	// 订单信息
	private LinearLayout order_buttom_layout;

	private ProvinceDialog provincedialog;
	private ProvinceDialog citydialog;
	private ProvinceDialog areadialog;
	/**
	 * Currency prefix loaded from resources in onCreate; every price label is built as rmb plus a
	 * numeric string, so it must be set before any view init runs.
	 */
	String rmb;

	/**
	 * Snapshot of the application user taken in onCreate; onDestroy puts it back into
	 * PostLifeApplication.domainUser when the screen closes while not logged in.
	 */
	private UserInfo tempUserInfo;
	// 默认主题
	private String clmId = "main";
	// 0 不需要报销凭证 1 需要报销凭证
	private String tripFlag = "0";
	// 0 不需要邮寄行程单 5 自取行程单 2 直邮行程单
	private String mailType = "0";

	// 对话框
	private final int PROVINCE_DIALOG = 1;
	/**
	 * Together with PROVINCE_DIALOG and AREA_DIALOG, these are the ids passed to showDialog and
	 * switched on in onCreateDialog and onPrepareDialog.
	 */
	private final int CITY_DIALOG = 2;
	private final int AREA_DIALOG = 3;

	// 标记省点击的位置
	private int mProvincePos;
	// 标记市点击的位置
	private int mCityPos;
	// 标记区点击的位置
	private int mAreaPos;
	// 根据省id标记市的集合
	private Map<String, List<City>> cityCache = new HashMap<String, List<City>>();
	// 根据市id标志区的集合
	private Map<String, List<Area>> areaCache = new HashMap<String, List<Area>>();
	/**
	 * Display names kept index-parallel to mProvinceList, mCityList and mAreaList, so a dialog
	 * position picked from a name list indexes the matching domain list; every fill appends, so a
	 * list is cleared before its parent changes.
	 */
	private List<String> mProvinceNameList = new ArrayList<String>();
	private List<String> mCityNameList = new ArrayList<String>();
	private List<String> mAreaNameList = new ArrayList<String>();

	private List<Province> mProvinceList;
	private List<City> mCityList;
	private List<Area> mAreaList;
	private String mOrder_Address = "";
	private String mOrder_PostCode = "";
	private Province mSelectedProvince;
	private City mSelectedCity;
	private Area mSelectedArea;
	/**
	 * Seeded from the backed-up address in onCreate and overwritten from the form by
	 * checkOrderData before a new backup is saved.
	 */
	private String detailAddress;
	private String postCode;

	/**
	 * Wrappers kept in the same order as PostLifeApplication.selectedFlyers; onDeletContact
	 * removes the same index from both, so the two must stay aligned.
	 */
	private List<ClientInfoWripper> mData;
	private OrderClientInfoAdapter adapter;

	/**
	 * Replaced by the deserialized intent extras in getGoDatas and getBackDatas; the empty
	 * defaults only matter if those methods are not reached.
	 */
	private FlightInfoBundle goInfoBundle = new FlightInfoBundle();
	private FlightInfoBundle backInfoBundle = new FlightInfoBundle();
	// 去程航班数据
	private FlightInfo goFlightInfo;
	private String goDepDate;
	private String goDepCity;
	private String goArrCity;
	private String goSeatType;
	private String goSeatName;
	private String goSeatPrice;
	private String goSeatRebate;
	private String goInsureAmount;
	private String goAirportTax;
	private String goFuelSurTax;
	private String goDepCityCn;
	private String goArrCityCn;
	private String goAirline;
	private String goAirlineName;
	private String goFlightNo;
	private String goFlightModel;
	private String goDepTime;
	private String goArrTime;
	private String goDepPortName;
	private String goArrPortName;
	private String goSeatCode;
	private String goSeatRemaining;
	private String goChildSeatPrice;
	private String goBabySeatPrice;
	private String goSeatSpaceInfo;
	/**
	 * Seat from the flight's seat list whose code matches the chosen seat code; it stays an empty
	 * Seat when nothing matches, so the order builders can read its fields without a null check.
	 */
	private Seat goSeat=new Seat();
	private String gochildFuel;
	private String gooffice;

	// 回程航班数据
	private FlightInfo backFlightInfo;
	private String backDepDate;
	private String backDepCity;
	private String backArrCity;
	private String backSeatType;
	private String backSeatName;
	private String backSeatPrice;
	private String backInsureAmount;
	private String backSeatRebate;
	private String backDepCityCn;
	private String backArrCityCn;
	private String backAirline;
	private String backAirlineName;
	private String backFlightNo;
	private String backFlightModel;
	private String backDepTime;
	private String backArrTime;
	private String backDepPortName;
	private String backArrPortName;
	private String backSeatCode;
	private String backSeatRemaining;
	private String backChildSeatPrice;
	private String backBabySeatPrice;
	private String backSeatSpaceInfo;
	private String backAirportTax;
	private String backFuelSurTax;
	private String backchildFuel;
	private String backoffice;
	private Seat backSeat=new Seat();

	// 提交生成订单的参数
	private AsyncTravelCreateOrderService.TravelCreateOrderInfo createOrderInfo;

	private PersonInfo personInfo;
	private String flightType;
	private String contactName;
	private String contactNumber;

	/**
	 * Recomputed from mData by initInsurancePrice before every total; the passenger counts below
	 * feed both the total and the child-versus-adult check in checkOrderData.
	 */
	private int insurancePrice = 0;
	private int insuranceNumber = 0;
	private int adultNumber;
	private int childNumber;
	private int babyNumber;
	/**
	 * Per-passenger fares per leg stored as strings. The "0" defaults mean a one-way order, which
	 * never runs initBackPrice, adds nothing for the return leg in initTotalPrice.
	 */
	private String goOneAdultPrice="0";
	private String backOneAdultPrice="0";
	private String goOneChildPrice="0";
	private String backOneChildPrice="0";
	private String goOneBabyPrice="0";
	private String backOneBabyPrice="0";
	private String totalPrice="0";
	private CityDefaultValueTool tool;
	
	/**
	 * Set asynchronously by the phone-area lookup and read by checkOrderData; it keeps the result
	 * of the most recent 11-digit check until another 11-digit number is checked.
	 */
	private boolean phoneNumberErr = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of steps matters. The go data must be read before initViews because
		// initGoViews reads flightType and goFlightInfo. Back prices must exist before initGoPrice
		// and getLocalContact compute the first total.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_order);
		tempUserInfo = PostLifeApplication.domainUser;
		// Airline icons are held in a static table and built only once per process, on the first
		// screen that finds it empty.
		if (Consts.airlineIcons == null) {
			Consts.initAirLineIcons(this);
		}
		rmb = getString(R.string.RMB_character);
		initTitle();
		// Throws if the "go_flight" extra is missing, because getGoDatas dereferences the bundle
		// without a check.
		getGoDatas(getIntent());
		initViews();
		if (null == flightType) {
			finish();
			return;
		}
		// Flight type "1" skips the return leg, so its views stay hidden and the back fares keep
		// their "0" defaults.
		if (!flightType.equals("1")) {
			getBackDatas(getIntent());
			initBackViews();
			initBackPrice();
		}
		// 获取省市区
		BackupAddress mBackupAddress = null;
		// The saved address is a serialized string in shared preferences; a read or class error
		// only prints the trace and leaves mBackupAddress null, which drops into the removal
		// branch below.
		try {
			mBackupAddress = (BackupAddress) UtilTools.fromString(app
					.getSharedPreferences("backupaddress_key"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A restored backup also restores the city and area lists, so the city and area dialogs
		// can open without a network call; both lists are assumed non-null when a backup exists.
		if (mBackupAddress != null) {
			mSelectedProvince = mBackupAddress.getProvince();
			mSelectedCity = mBackupAddress.getCity();
			mSelectedArea = mBackupAddress.getArea();
			detailAddress = mBackupAddress.getDetailAddress();
			postCode = mBackupAddress.getPostCode();
			mCityList = mBackupAddress.getmCity();
			mAreaList = mBackupAddress.getmArea();
			for (int i = 0; i < mCityList.size(); i++) {
				mCityNameList.add(mCityList.get(i).cityName);
			}
			for (int i = 0; i < mAreaList.size(); i++) {
				mAreaNameList.add(mAreaList.get(i).areaName);
			}
		} else {
			// Removing the key clears whatever unreadable or absent value was there, so later
			// reads start empty.
			app.removeSharedPreferences("backupaddress_key");
		}
		// Contact name and number are stored per user id, so PostLifeApplication.domainUser must
		// be set here; they are written after a successful order in goCreateOrder.
		contactName = app.getSharedPreferences("order_contact_name"
				+ PostLifeApplication.domainUser.userID);
		contactNumber = app.getSharedPreferences("order_contact_num"
				+ PostLifeApplication.domainUser.userID);
		// The server contact list is queried only when both saved values exist, so querylistener
		// can match the saved number; a half-saved pair is discarded.
		if (ValueUtils.isStrNotEmpty(contactName)
				&& ValueUtils.isStrNotEmpty(contactNumber)) {
			ContactManager.getInstance().queryContacts(querylistener);
		} else {
			app.removeSharedPreferences("order_contact_name"
					+ PostLifeApplication.domainUser.userID);
			app.removeSharedPreferences("order_contact_num"
					+ PostLifeApplication.domainUser.userID);
		}
		// Must run after views are initialised, because goAirportTax, goFuelSurTax and goSeatPrice
		// are filled in initGoViews; getLocalContact then prices the restored passengers.
		initGoPrice();
		getLocalContact();
		// The helper is only used after a successful order, to store the departure and arrival
		// cities as defaults.
		tool=CityDefaultValueTool.getInstance(app, this);
	}

	/**
	 * Handles the contact query started in onCreate. It scans the returned contacts for the first
	 * whose mobile equals the saved number, then fills the contact fields and remembers that
	 * person. When nothing matches, the fields stay empty.
	 */
	private AsyncQueryContactService.QueryContactServiceLinstener querylistener = new AsyncQueryContactService.QueryContactServiceLinstener() {

		@Override
		public void Start(httptaskresult result) {

		}

		@Override
		public void Success(httptaskresult result, ContactViewModle item) {
			// Any return code other than "0000", and a failure, leave the contact fields
			// untouched.
			if (item.returnCode.equals("0000")) {
				if (item.personInfo.size() > 0) {
					for (int i = 0; i < item.personInfo.size(); i++) {
						if (item.personInfo.get(i).mobile
								.equals(contactNumber)) {
							personInfo = item.personInfo.get(i);
							// createOrderInfo exists only after a submit attempt, so usually only
							// personInfo is set here; checkOrderData later copies
							// personInfo.personId into mailId anyway.
							if (createOrderInfo != null) {
								createOrderInfo.mailId = item.personInfo.get(i).personId;
							}
							order_contact_name.setText(contactName);
							order_phone_num.setText(contactNumber);
							String name = order_contact_name.getText()
									.toString();
							order_contact_name.setSelection(name.length());
							order_contact_name.requestFocus();
							break;
						}
					}
				}
			}
		}

		@Override
		public void Failure(httptaskresult result) {

		}

	};

	/**
	 * Copies the serialized outbound bundle into fields, then finds the chosen seat by code in the
	 * flight's seat list. The first seat with an equal non-null code wins, and goSeat keeps its
	 * empty default when none matches.
	 */
	private void getGoDatas(Intent intent) {
		goInfoBundle = (FlightInfoBundle) intent.getSerializableExtra("go_flight");
		// String.valueOf turns the bundle's flight type into the "1"/"2" style strings that the
		// rest of the class compares against.
		flightType = String.valueOf(goInfoBundle.getFlightType());
		goFlightInfo = goInfoBundle.getFlightInfo();
		goDepDate = goInfoBundle.getDepDate();
		goDepCity = goInfoBundle.getDepCity();
		goArrCity = goInfoBundle.getArrCity();
		goDepCityCn = goInfoBundle.getDepCity_cn();
		goArrCityCn = goInfoBundle.getArrCity_cn();
		goSeatType = goInfoBundle.getSeatType();
		gochildFuel = goInfoBundle.getChildFuel();
		gooffice = goInfoBundle.getOffice();

		goSeatName = goInfoBundle.getSeatName();
		goSeatPrice = goInfoBundle.getSeatPrice();
		goSeatCode = goInfoBundle.getSeatCode();
		goSeatRebate = goInfoBundle.getSeatRebate();
		goSeatRemaining = goInfoBundle.getSeatRemaining();
		goChildSeatPrice = goInfoBundle.getChildSeatPrice();
		goBabySeatPrice = goInfoBundle.getBabySeatPrice();
		goSeatSpaceInfo = goInfoBundle.getSeatSpaceInfo();
		
		// The baby fare is used as is, without taxes; adult and child fares are built later in
		// initGoPrice.
		goOneBabyPrice=goBabySeatPrice;
		int tempgoSeatSize=0;
		// A null flight info skips the seat search, so goSeat stays the empty default.
		if (goFlightInfo != null) {
			tempgoSeatSize=goFlightInfo.seat.size();
			for (int i=0;i<tempgoSeatSize;i++) {
				if (goFlightInfo.seat.get(i).code!=null&&goFlightInfo.seat.get(i).code.equals(goSeatCode)) {
					goSeat=goFlightInfo.seat.get(i);
					break;
				}
			}
		}
	}

	/**
	 * Mirrors getGoDatas for the return leg, reading the "back_flight" extra; it is only called
	 * when flightType is not "1".
	 */
	private void getBackDatas(Intent intent) {
		backInfoBundle = (FlightInfoBundle) intent.getSerializableExtra("back_flight");
		backFlightInfo = backInfoBundle.getFlightInfo();
		backDepDate = backInfoBundle.getDepDate();
		backDepCity = backInfoBundle.getDepCity();
		backArrCity = backInfoBundle.getArrCity();
		backDepCityCn = backInfoBundle.getDepCity_cn();
		backArrCityCn = backInfoBundle.getArrCity_cn();
		backSeatType = backInfoBundle.getSeatType();
		backchildFuel = backInfoBundle.getChildFuel();
		backoffice = backInfoBundle.getOffice();
		
		backSeatName = backInfoBundle.getSeatName();
		backSeatPrice = backInfoBundle.getSeatPrice();
		backSeatCode = backInfoBundle.getSeatCode();
		backSeatRebate = backInfoBundle.getSeatRebate();
		backSeatRemaining = backInfoBundle.getSeatRemaining();
		backSeatSpaceInfo = backInfoBundle.getSeatSpaceInfo();
		backChildSeatPrice = backInfoBundle.getChildSeatPrice();
		backBabySeatPrice = backInfoBundle.getBabySeatPrice();
		backOneBabyPrice=backBabySeatPrice;
		int tempbackSeatSize=0;
		
		if (backFlightInfo != null) {
				tempbackSeatSize=backFlightInfo.seat.size();
				for (int i=0;i<tempbackSeatSize;i++) {
					if (backFlightInfo.seat.get(i).code!=null&&backFlightInfo.seat.get(i).code.equals(backSeatCode)) {
						backSeat=backFlightInfo.seat.get(i);
						break;
					}
				}
		}
	}

	private void initTitle() {
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.make_order_title);
	}

	/**
	 * 初始化页面
	 **/
	private void initViews() {
		initGoViews();
		initPeopleInfoViews();
		initBottomViews();
	}

	/**
	 * Binds the outbound card and fills it from goFlightInfo. This is also where goAirline,
	 * goInsureAmount, goAirportTax and goFuelSurTax are assigned, so pricing and the passenger
	 * adapter depend on it having run first.
	 */
	private void initGoViews() {
		order_scroll_layout = (ScrollView)findViewById(R.id.order_scroll_layout);
		
		order_go_layout = (LinearLayout) findViewById(R.id.order_go_layout);
		
		order_go_air_line_mark = (LinearLayout) findViewById(R.id.order_go_air_line_mark);
		order_go_flight_num_text = (TextView) findViewById(R.id.order_go_flight_num_text);
		
		// One-way flights hide the airline mark and indent the flight number by 20 pixels instead.
		if(flightType.equals("1")){
			order_go_air_line_mark.setVisibility(View.GONE);
			order_go_flight_num_text.setPadding(20, 0, 0, 0);
		}else{
			order_go_air_line_mark.setVisibility(View.VISIBLE);
		}
		
		order_go_flight_model_text = (TextView) findViewById(R.id.order_go_flight_model_text);
		order_go_normal_date = (TextView) findViewById(R.id.order_go_normal_date);
		order_go_depart_info = (LinearLayout) findViewById(R.id.order_go_ll_depart_info);
		order_go_depart_city = (TextView) findViewById(R.id.order_go_depart_city);
		order_go_depart_time = (TextView) findViewById(R.id.order_go_depart_time);
		order_go_depart_airport = (TextView) findViewById(R.id.order_go_depart_airport);
		order_go_center_info = (LinearLayout) findViewById(R.id.order_go_ll_center_info);
		order_go_arrive_info = (LinearLayout) findViewById(R.id.order_go_ll_arrive_info);
		order_go_arrive_city = (TextView) findViewById(R.id.order_go_arrive_city);
		order_go_arrive_time = (TextView) findViewById(R.id.order_go_arrive_time);
		order_go_arrive_airport = (TextView) findViewById(R.id.order_go_arrive_airport);
		view_line = (TextView) findViewById(R.id.view_line);
		// Hidden at first; the add-passenger click shows it two seconds later.
		view_line.setVisibility(View.GONE);
		order_go_adult_price = (TextView) findViewById(R.id.order_go_adult_price);
		order_go_airporttax = (TextView) findViewById(R.id.order_go_airporttax);
		order_go_fuelsurax = (TextView) findViewById(R.id.order_go_fuelsurax);
		
		order_go_rule_refund=(RelativeLayout) findViewById(R.id.order_go_rule_refund);
		order_go_rule_refund.setOnClickListener(this);
		
		// With no flight info the card keeps its layout defaults and the tax and insurance fields
		// stay null, which later pricing treats as String2Double inputs.
		if (goFlightInfo != null) {
			goAirline = goFlightInfo.airline;
			goAirlineName = goFlightInfo.airlineName;
			goFlightNo = goFlightInfo.flightNo;
			goFlightModel = goFlightInfo.flightModel;
			goDepTime = goFlightInfo.depTime;
			goArrTime = goFlightInfo.arrTime;
			goDepPortName = goFlightInfo.depPortName;
			goArrPortName = goFlightInfo.arrPortName;
			goInsureAmount = goFlightInfo.insureAmount;

			// The label joins airline name and flight number with no separator, e.g. name "Air"
			// and number "123" give "Air123".
			order_go_flight_num_text.setText(goAirlineName
					+ goFlightNo);
			order_go_flight_model_text.setText(goSeatSpaceInfo);

			order_go_normal_date.setText(DateUtils.getFormatDate(goDepDate,
					"yyyyMMdd", "yyyy-MM-dd"));
			order_go_depart_city.setText(goDepCityCn);
			order_go_depart_time.setText(goDepTime);
			order_go_depart_airport.setText(goDepPortName);
			order_go_arrive_city.setText(goArrCityCn);
			order_go_arrive_time.setText(goArrTime);
			order_go_arrive_airport.setText(goArrPortName);
			
			float rebate = Float.valueOf(goSeatRebate);
			goAirportTax = goFlightInfo.airportTax;
			goFuelSurTax = goFlightInfo.fuelSurTax;

			if (rebate >= 1) {
			} else {
				BigDecimal b = new BigDecimal(rebate * 10);
				float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			}

			order_go_adult_price.setText(rmb + goSeatPrice);
			order_go_airporttax.setText(rmb + goAirportTax);
			order_go_fuelsurax.setText(rmb + goFuelSurTax);

		}
	}

	/**
	 * Binds and fills the return card from backFlightInfo, setting backAirportTax and
	 * backFuelSurTax used by initBackPrice.
	 */
	private void initBackViews() {
		order_back_layout = (LinearLayout) findViewById(R.id.order_back_layout);
		order_back_layout.setVisibility(View.VISIBLE);
		
		order_back_air_line_mark = (LinearLayout) findViewById(R.id.order_back_air_line_mark);
		// This method is only called when flightType is not "1", so the mark is shown in every
		// path that reaches it.
		if(flightType.equals("1")){
			order_back_air_line_mark.setVisibility(View.GONE);
		}else{
			order_back_air_line_mark.setVisibility(View.VISIBLE);
		}
		
		order_back_flight_num_text = (TextView) findViewById(R.id.order_back_flight_num_text);
		order_back_normal_date = (TextView) findViewById(R.id.order_back_normal_date);
		order_back_depart_info = (LinearLayout) findViewById(R.id.order_back_ll_depart_info);
		order_back_depart_city = (TextView) findViewById(R.id.order_back_depart_city);
		order_back_depart_time = (TextView) findViewById(R.id.order_back_depart_time);
		order_back_depart_airport = (TextView) findViewById(R.id.order_back_depart_airport);
		order_back_center_info = (LinearLayout) findViewById(R.id.order_back_ll_center_info);
		order_back_arrive_info = (LinearLayout) findViewById(R.id.order_back_ll_arrive_info);
		order_back_arrive_city = (TextView) findViewById(R.id.order_back_arrive_city);
		order_back_arrive_time = (TextView) findViewById(R.id.order_back_arrive_time);
		order_back_arrive_airport = (TextView) findViewById(R.id.order_back_arrive_airport);
		order_back_discount = (TextView) findViewById(R.id.order_back_discount);
		order_back_adult_price = (TextView) findViewById(R.id.order_back_adult_price);
		order_back_airporttax = (TextView) findViewById(R.id.order_back_airporttax);
		order_back_fuelsurax = (TextView) findViewById(R.id.order_back_fuelsurax);
		
		order_back_rule_refund=(RelativeLayout) findViewById(R.id.order_back_rule_refund);
		order_back_rule_refund.setOnClickListener(this);

		if (backFlightInfo != null) {
			backAirline = backFlightInfo.airline;
			backAirlineName = backFlightInfo.airlineName;
			backFlightNo = backFlightInfo.flightNo;
			backFlightModel = backFlightInfo.flightModel;
			backDepTime = backFlightInfo.depTime;
			backArrTime = backFlightInfo.arrTime;
			backDepPortName = backFlightInfo.depPortName;
			backArrPortName = backFlightInfo.arrPortName;
			backInsureAmount = backFlightInfo.insureAmount;

			order_back_flight_num_text.setText(backAirlineName
					+ backFlightNo);
			order_back_normal_date.setText(DateUtils.getFormatDate(backDepDate,
					"yyyyMMdd", "yyyy-MM-dd"));
			order_back_depart_city.setText(backDepCityCn);
			order_back_depart_time.setText(backDepTime);
			order_back_depart_airport.setText(backDepPortName);
			order_back_arrive_city.setText(backArrCityCn);
			order_back_arrive_time.setText(backArrTime);
			order_back_arrive_airport.setText(backArrPortName);
			
			float rebate = Float.valueOf(backSeatRebate);
			backAirportTax = backFlightInfo.airportTax;
			backFuelSurTax = backFlightInfo.fuelSurTax;

			// Prefixing an empty string keeps a null seat-space value from becoming a null
			// CharSequence; it shows as the text "null".
			order_back_discount.setText("" + backSeatSpaceInfo);

			if (rebate >= 1) {
			} else {
				BigDecimal b = new BigDecimal(rebate * 10);
				float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			}

			order_back_adult_price.setText(rmb + backSeatPrice);
			order_back_airporttax.setText(rmb + backAirportTax);
			order_back_fuelsurax.setText(rmb + backFuelSurTax);
		}
	}
	/**
	 * Adult fare per leg is airport tax plus fuel surcharge plus seat price, summed in two steps
	 * through strings; the child fare is child fuel plus child seat price. Both results are stored
	 * as strings and read by initTotalPrice.
	 */
	private void initGoPrice() {
		double conFuel = String2Double.sum(goAirportTax, goFuelSurTax);
		double total = String2Double.sum(String.valueOf(conFuel), goSeatPrice);
		goOneAdultPrice = String.valueOf(total);
		// The child fare here carries no airport tax, unlike the adult fare.
		goOneChildPrice = String.valueOf(String2Double.sum(gochildFuel, goChildSeatPrice));
	}
	/**
	 * Return-leg counterpart of initGoPrice, using the back taxes and seat price.
	 */
	private void initBackPrice() {
		double conFuel = String2Double.sum(backAirportTax, backFuelSurTax);
		double total = String2Double.sum(String.valueOf(conFuel), backSeatPrice);
		backOneAdultPrice = String.valueOf(total);
		backOneChildPrice = String.valueOf(String2Double.sum(backchildFuel, backChildSeatPrice));
	}
	// 乘机人信息
	private void initPeopleInfoViews() {
		order_travel_people_add = (ImageView) findViewById(R.id.order_travel_people_add);
		order_client_layout = (LinearLayout)findViewById(R.id.order_client_layout);
		// The adapter receives goInsureAmount, which initGoViews has already set; it renders rows
		// into order_client_layout and reports changes through the OnClientInfoListener methods
		// below.
		adapter = new OrderClientInfoAdapter(this,order_client_layout,goInsureAmount);
		adapter.setOnClientInfoListener(this);
		order_contact_name = (EditText) findViewById(R.id.order_contact_name);
		order_contact_icon = (ImageView) findViewById(R.id.order_contact_icon);
		order_phone_num = (EditText) findViewById(R.id.order_phone_num);
		// Validation fires on each text change that leaves exactly 11 characters, so typing a
		// twelfth digit or deleting one does not trigger a lookup.
		order_phone_num.addTextChangedListener(new TextWatcher(){
			  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                // 输入满11位时校验手机号
                String phoneNumber = order_phone_num.getText().toString();
        		// A second 11-character value after an edit starts another lookup, whose result
        		// replaces phoneNumberErr.
        		if(phoneNumber.length() == 11) {
        			checkPhoneNumber(phoneNumber);
        		}
            }  
          
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            }  
          
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });
		order_travel_people_add.setOnClickListener(this);
		order_contact_icon.setOnClickListener(this);
		
		// 是否报销凭证
		order_need_code_layout = (RelativeLayout) findViewById(R.id.order_need_code_layout);
		order_need_code_check = (UleCheckBox) findViewById(R.id.order_need_code_check);
		order_need_code_text_max = (TextView) findViewById(R.id.order_need_code_text_max);
		order_need_code_text_min = (TextView) findViewById(R.id.order_need_code_text_min);
		order_need_code_layout.setOnClickListener(this);

		// 是否寄送行程单
		order_need_post_layout = (RelativeLayout) findViewById(R.id.order_need_post_layout);
		order_need_post_check = (UleCheckBox) findViewById(R.id.order_need_post_check);
		order_need_post_text_max = (TextView) findViewById(R.id.order_need_post_text_max);
		order_need_post_text_min = (TextView) findViewById(R.id.order_need_post_text_min);
		order_need_post_layout.setOnClickListener(this);

		order_address_layout = (LinearLayout) findViewById(R.id.order_address_layout);

		// Both checkboxes get listeners that call the same handlers as tapping their rows, so the
		// flags stay consistent either way.
		setCheckBox();

	}
	
	/**
	 * Applies the reimbursement choice. Checked means tripFlag "1" with mailType "5" (self pickup)
	 * and clears the post checkbox, so the two options never stay checked together. Unchecked
	 * resets both flags to "0". The address block is hidden in both cases.
	 */
	private void orderNeedCodeClick() {
		if (order_need_code_check.getCheckedState()) {
			// Unchecking the other box in code does not run orderNeedPostClick, so its flags are
			// not reset by it; this method overwrites them itself.
			order_need_post_check.setChecked(false);
			UleLog.debug(TAG, "自取");
			tripFlag = "1";
			mailType = "5";
			order_address_layout.setVisibility(View.GONE);
		} else {
			UleLog.debug(TAG, "不需要");
			tripFlag = "0";
			mailType = "0";
			order_address_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies the posted-itinerary choice. Checked sets tripFlag "1" with mailType "2" and reveals
	 * the address form. Unchecked resets both flags to "0" and hides the form.
	 */
	private void orderNeedPostClick() {
		if (order_need_post_check.getCheckedState()) {
			order_need_code_check.setChecked(false);
			// The flags are set and the form is shown only when it was hidden, so a repeated check
			// with the form already visible changes nothing.
			if (order_address_layout.getVisibility() == View.GONE) {
				UleLog.debug(TAG, "需要");
				tripFlag = "1";
				mailType = "2";
				order_address_layout.setVisibility(View.VISIBLE);
				// The scroll is posted so it runs after the newly visible layout is measured,
				// moving down 300 pixels to bring the form into view.
				order_scroll_layout.post(new Runnable() {
					
					@Override
					public void run() {
						order_scroll_layout.smoothScrollTo(0, order_scroll_layout.getScrollY() + 300);
					}
				});
				// Address fields are bound only here, so they exist only after the first time the
				// post option is checked; the address dialogs and setDefaultAddress rely on that.
				initAddressViews();
			}
		} else {
			UleLog.debug(TAG, "不需要");
			tripFlag = "0";
			mailType = "0";
			order_address_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * UleCheckBox uses its own listener type; each callback runs after the box changes state, so
	 * the handlers read the new checked state.
	 */
	private void setCheckBox() {

		order_need_code_check.setListener(new UleCheckBox.onClickListener() {

			@Override
			public void onClick(View v) {
				orderNeedCodeClick();
			}
		});
		order_need_post_check.setListener(new UleCheckBox.onClickListener() {

			@Override
			public void onClick(View v) {
				orderNeedPostClick();
			}
		});
	}

	/**
	 * Binds the address inputs; province, city and area are EditTexts that open choice dialogs on
	 * click rather than taking typed text.
	 */
	private void initAddressViews() {
		order_province_layout = (LinearLayout) findViewById(R.id.order_province_layout);
		order_city_layout = (LinearLayout) findViewById(R.id.order_city_layout);
		order_area_layout = (LinearLayout) findViewById(R.id.order_area_layout);

		order_address_province = (EditText) findViewById(R.id.order_address_province);

		order_address_city = (EditText) findViewById(R.id.order_address_city);

		order_address_area = (EditText) findViewById(R.id.order_address_area);

		order_address_province.setOnClickListener(this);
		order_address_city.setOnClickListener(this);
		order_address_area.setOnClickListener(this);

		order_address_address = (EditText) findViewById(R.id.order_address_address);
		order_address_code = (EditText) findViewById(R.id.order_address_code);
	}

	private void initBottomViews() {
		order_buttom_layout = (LinearLayout) findViewById(R.id.order_buttom_layout);
		order_amount_text = (TextView) findViewById(R.id.order_amount_text);
		order_btn_next = (TextView) findViewById(R.id.order_btn_next);
                // Shows the initial "0" total; getLocalContact later replaces it once passengers
                // are known.
                order_amount_text.setText(rmb+totalPrice);
                order_btn_next.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the session ended while this screen was open, the user captured at creation is
		// restored so later screens still see a user object.
		if (!isLogin()&&tempUserInfo!=null) {
			PostLifeApplication.domainUser = tempUserInfo;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 comes from adding passengers and 96 from picking a contact. Request 0 is
		// handled the same as 2, and 80 passes a successful result back to the caller and closes
		// this screen.
		switch (requestCode) {
		case 0:
		case 2: // 添加乘机人返回
			getLocalContact();
			break;
		case 80:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case 96: // 选择联系人返回
			if (resultCode == RESULT_OK && null != data) {
				personInfo = (PersonInfo) data.getSerializableExtra("pickOne");
				if (personInfo != null) {
					order_contact_name.setText(personInfo.cstmName);
					// Spaces are stripped from the picked mobile so the 11-character check and the
					// phone-area lookup see only digits, e.g. "138 0000 0000" becomes
					// "13800000000".
					order_phone_num.setText(personInfo.mobile.replace(" ", ""));
					String name = order_contact_name.getText().toString();
					order_contact_name.setSelection(name.length());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before every branch so dialogs and new screens are not covered.
		hideSoftInuputKeyboards();
		if (v.getId() == R.id.order_travel_people_add) {
			if (isLogin()) {
				Bundle data = new Bundle();
				data.putInt("mode_type", 1);
				goActyForResult(AddTravelpeopleActivity.class,2, data);
			}
			// The line reveal is scheduled even when the user is not logged in and nothing is
			// opened.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					view_line.setVisibility(View.VISIBLE);
				}
			}, 2000);

		} else if (v.getId() == R.id.order_contact_icon) {
			if (isLogin()) {
				Bundle data = new Bundle();
				data.putInt("modeType",1);
				data.putSerializable("person_info", personInfo);
				goActyForResult(AddContactsActivity.class, 96, data);
			}
		} else if (v.getId() == R.id.order_address_province) {
			// 显示省份选择dailog
			if (mProvinceList == null) { // 从网络获取
				// Provinces are fetched only on the first tap. On success provinceLinstener fills
				// the lists and opens the dialog, and later taps reuse mProvinceList.
				AsyncTravelGetProvinceService provinceService = new AsyncTravelGetProvinceService(
						PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo, "",
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson());
				provinceService
						.setTravelGetProvinceServiceLinstener(provinceLinstener);
				try {
					provinceService.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 从缓存中取
				// showDialog builds the dialog once through onCreateDialog; later calls reuse it
				// and refresh its data in onPrepareDialog.
				showDialog(PROVINCE_DIALOG);
			}

		} else if (v.getId() == R.id.order_address_city) {
			// 显示市选择dailog
			if (mSelectedProvince != null) {
				// City names restored from a backup or loaded earlier open the dialog directly.
				// Otherwise cities are requested for the province at mProvincePos, which needs
				// mProvinceList to be loaded.
				if (mCityList != null && mCityNameList != null
						&& mCityNameList.size() > 0) {
					showDialog(CITY_DIALOG);
				} else {
					// The success callback only fills the lists; it does not open the dialog, so
					// the user taps the field again to choose.
					AsyncTravelGetCityService provinceService = new AsyncTravelGetCityService(
							PostLifeApplication.config.SERVER_ULE,
							PostLifeApplication.domainAppinfo,
							PostLifeApplication.domainUser,
							PostLifeApplication.dev.deviceInfo, "",
							PostLifeApplication.config.marketId,
							PostLifeApplication.dev.deviceInfo.deviceinfojson(),
							mProvinceList.get(mProvincePos).provinceId);
					provinceService
							.setTravelGetCityServiceLinstener(cityListener);
					try {
						provinceService.getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				showToast("请先选择省份");
			}
		} else if (v.getId() == R.id.order_address_area) {
			// 显示区选择dailog
			if (mSelectedCity != null) {
				// Same rule as for cities, one level down, using the city at mCityPos.
				if (mAreaList != null && mAreaNameList != null
						&& mAreaNameList.size() > 0) {
					showDialog(AREA_DIALOG);
				} else {
					AsyncTravelGetAreaService provinceService = new AsyncTravelGetAreaService(
							PostLifeApplication.config.SERVER_ULE,
							PostLifeApplication.domainAppinfo,
							PostLifeApplication.domainUser,
							PostLifeApplication.dev.deviceInfo, "",
							PostLifeApplication.config.marketId,
							PostLifeApplication.dev.deviceInfo.deviceinfojson(),
							mCityList.get(mCityPos).cityId);
					provinceService.setTravelGetAreaServiceLinstener(areaListener);
					try {
						provinceService.getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				showToast("请先选择城市");
			}

		}else if(v.getId() == R.id.order_go_rule_refund){
			// Refund rules need the departure date in yyyy-MM-dd while the bundle stores yyyyMMdd,
			// so it is reformatted first.
			getTicketRule(goFlightInfo.airline, goSeatCode, DateUtils
					.getFormatDate(goDepDate, "yyyyMMdd",
							"yyyy-MM-dd"),true,goFlightNo);
		}else if(v.getId() == R.id.order_back_rule_refund){
			getTicketRule(backFlightInfo.airline, backSeatCode, DateUtils
					.getFormatDate(backDepDate, "yyyyMMdd",
							"yyyy-MM-dd"),false,backFlightNo);
		}else if(v.getId() == R.id.order_btn_next){
			// checkOrderData both validates and fills createOrderInfo, so the order is sent only
			// after it returns true.
			if(checkOrderData()){
				goCreateOrder();
			}
		}else if (v.getId() == R.id.order_need_code_layout) {
			// Tapping the row toggles the box by hand and then applies the same logic as tapping
			// the box itself.
			if (order_need_code_check.getCheckedState()) {
				order_need_code_check.setChecked(false);
			} else {
				order_need_code_check.setChecked(true);
			}
			orderNeedCodeClick();
		} else if (v.getId() == R.id.order_need_post_layout) {
			if (order_need_post_check.getCheckedState()) {
				order_need_post_check.setChecked(false);
			} else {
				order_need_post_check.setChecked(true);
			}
			orderNeedPostClick();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
			// Reloads passengers when the activity is brought back with a new intent, for example
			// after passengers were added elsewhere.
			getLocalContact();
	}
	
	/**
	 * Loads passengers for a logged-in user and reprices. The shared selectedFlyers list is
	 * restored from preferences only when it is still null. Wrappers are rebuilt from it, carrying
	 * over check and insurance state by person id, and then handed to the adapter.
	 */
	private void getLocalContact(){
		if(isLogin()){
			// The restored list is serialized under "client_info_key" plus the user id, which
			// goCreateOrder writes after a successful order; a read failure leaves an empty list.
			if (PostLifeApplication.selectedFlyers==null) {
				PostLifeApplication.selectedFlyers=new ArrayList<ClientInfo>();
				try {
					// The cast is unchecked: the stored object must be an ArrayList of ClientInfo,
					// or a ClassCastException escapes these catches.
					ArrayList<ClientInfo> clientInfos=(ArrayList<ClientInfo>)UtilTools.fromString(app.getSharedPreferences("client_info_key"+PostLifeApplication.domainUser.userID));
					if (clientInfos!=null&&clientInfos.size()>0) {
						for (ClientInfo cI : clientInfos) {
							PostLifeApplication.selectedFlyers.add(cI);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} 
			// The inner loop stops at the first new wrapper with the same person id, so a
			// passenger removed from selectedFlyers simply loses its state, and a new one starts
			// unchecked with one insurance unit.
			if (null != mData) {
				List<ClientInfoWripper> temp = genatorWripper(PostLifeApplication.selectedFlyers);
				boolean tag = false;
				for (int i = 0; i < mData.size(); i++) {
					tag = false;
					for (int j = 0; j < temp.size(); j++) {
						tag = mData.get(i).copyState(temp.get(j));
						if (tag)
							break;
					}

				}
				// The new wrappers replace the old list, taking on the order of selectedFlyers,
				// which keeps index alignment for onDeletContact.
				mData = temp;
			} else {
				mData = genatorWripper(PostLifeApplication.selectedFlyers);
			}
			// The adapter gets the fresh list before repricing, so the total shown matches the
			// rows shown.
			adapter.setData(mData);
			initTotalPrice();
		}
	}
	
	/**
	 * Builds one wrapper per ClientInfo in the same order; the list is presized to avoid growth,
	 * and an empty input gives an empty list.
	 */
	public List<ClientInfoWripper> genatorWripper(List<ClientInfo> info) {
		List<ClientInfoWripper> wripper = new ArrayList<ClientInfoWripper>(
				info.size());
		for (int i = 0; i < info.size(); i++) {
			wripper.add(new ClientInfoWripper(info.get(i)));
		}
		return wripper;
	}
	
	/**
	 * Pairs a passenger with UI state that ClientInfo itself does not hold: the checkbox state and
	 * how many insurance units to buy.
	 */
	public class ClientInfoWripper {
		public ClientInfo wripper;
		public boolean isChecked;
		/**
		 * Starts at 1, so every passenger counts one insurance unit in initInsurancePrice until
		 * the adapter reports a different count.
		 */
		public int insuranceNum = 1;

		public ClientInfoWripper(ClientInfo wripper) {
			this.wripper = wripper;
		}

		/**
		 * Copies this wrapper's state onto data only when the person ids are equal and reports
		 * whether it did; it assumes this wrapper's personId is non-null.
		 */
		public boolean copyState(ClientInfoWripper data) {
			boolean isCopy = false;
			if (wripper.personId.equals(data.wripper.personId)) {
				data.isChecked = isChecked;
				data.insuranceNum = insuranceNum;
				isCopy = true;
			}
			return isCopy;
		}
	}

	@Override
	public void onCheckChanged(int position, boolean checked) {
		initTotalPrice();
	}

	@Override
	public void onItemClicked(int position) {
	}
	
	@Override
	public void onDeletContact(int position) {
		// Removing the same index from mData and selectedFlyers keeps them aligned; prices are
		// recomputed before the adapter redraws.
		mData.remove(position);
		PostLifeApplication.selectedFlyers.remove(position);
		initTotalPrice();
		adapter.setData(mData);
	}

	@Override
	public void onInsureCountChanged(int position, int count) {
		initTotalPrice();
	}
	
	/**
	 * Total is the per-passenger fares of both legs times the count of each passenger type, plus
	 * the insurance price. Each product is cut to an int separately, and the result is stored as a
	 * string and shown with the currency prefix.
	 */
	private void initTotalPrice(){
		initInsurancePrice();
		double adultPrice=String2Double.sum(goOneAdultPrice, backOneAdultPrice);
		double childPrice=String2Double.sum(goOneChildPrice, backOneChildPrice);
		double babyPrice=String2Double.sum(goOneBabyPrice, backOneBabyPrice);
		// Each product is truncated, not rounded: 3 adults at a summed fare of 333.3 give 999.9,
		// which becomes 999, and the fractions of separate categories are never added together.
		int total = (int)(adultNumber*adultPrice) + (int)(childNumber*childPrice) + (int)(babyNumber*babyPrice) + insurancePrice;
		totalPrice=String.valueOf(total);
		order_amount_text.setText(rmb+totalPrice);
	}
	
	private void initInsurancePrice() {
		insuranceNumber = 0;
		insurancePrice = 0;
		adultNumber = 0;
		childNumber = 0;
		babyNumber = 0;
		// 01 成人 02 儿童 03 婴儿
		for (int i = 0, N = mData.size(); i < N; i++) {
			// Every wrapper's insurance count is added whatever its type, while only types "01",
			// "02" and "03" are counted as passengers; any other type adds insurance but no fare.
			insuranceNumber += mData.get(i).insuranceNum;
			if ("01".equals(mData.get(i).wripper.type)) {
				adultNumber++;
			} else if ("02".equals(mData.get(i).wripper.type)) {
				childNumber++;
			} else if ("03".equals(mData.get(i).wripper.type)) {
				babyNumber++;
			}
		}
		
		// Insurance is charged only when some count is positive, and goInsureAmount must then
		// parse as a float. Its fraction is dropped before multiplying: "20.5" with 3 units gives
		// 20 times 3, which is 60.
		if (insuranceNumber > 0) {
			float tempMoney = Float.valueOf(goInsureAmount);
			if (flightType.equals("1")) {
				insurancePrice = ((int)tempMoney) * insuranceNumber;
			} else {
				insurancePrice = ((int)tempMoney) * insuranceNumber;
			}
		}
	}

	/**
	 * Runs before each show of a managed dialog, so it pushes the current name list into the
	 * reused dialog; that is how a reused city or area dialog sees names loaded after it was
	 * built.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case PROVINCE_DIALOG:
			if (dialog != null) {
				((ProvinceDialog) dialog).setDatas(mProvinceNameList);
			}
			break;
		case CITY_DIALOG:
			if (dialog != null) {
				((ProvinceDialog) dialog).setDatas(mCityNameList);
			}
			break;
		case AREA_DIALOG:
			if (dialog != null) {
				((ProvinceDialog) dialog).setDatas(mAreaNameList);
			}
			break;
		}
	}

	/**
	 * Called once per dialog id by the managed-dialog mechanism. It builds the three choice
	 * dialogs, selecting the entry whose name matches the field text when found and entry 0
	 * otherwise. Each selection resets what depends on it and loads the next level from its cache
	 * or the server.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == PROVINCE_DIALOG) {
			// The search for the current province runs only when provincedialog already exists, so
			// the first build opens at entry 0.
			int defaulPosition = 0;
			String province = order_address_province.getText().toString();
			if (ValueUtils.isStrNotEmpty(province)
					&& ValueUtils.isNotEmpty(provincedialog)
					&& ValueUtils.isListNotEmpty(mProvinceNameList)) {
				for (int i = 0; i < mProvinceNameList.size(); i++) {
					if (mProvinceNameList.get(i).equals(province)) {
						defaulPosition = i;
						break;
					}
				}
			}
			provincedialog = new ProvinceDialog(this, R.style.dialog_style2);
			provincedialog.setDatas(mProvinceNameList);
			provincedialog.setTitle("请选择省");
			provincedialog.setPosition(defaulPosition);
			provincedialog
					.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

						@Override
						public void OnProvinceClick(View v, int position) {
							// A position beyond mProvinceList returns early without changing any
							// selection.
							if (position < mProvinceList.size()) {
								// 获取当前选择的省份
								mSelectedProvince = mProvinceList.get(position);
								order_address_province.setText(mProvinceList
										.get(position).provinceName);
								// Choosing a province clears city, area and postcode in both data
								// and fields, and empties the city and area name lists so the next
								// fill does not append to stale names.
								mSelectedCity = null;
								mCityNameList.clear();
								order_address_city.setText("");
								mSelectedArea = null;
								mAreaNameList.clear();
								order_address_area.setText("");
								order_address_code.setText("");
							} else {
								return;
							}
							// Map中记录改该位置打开不同的正对的市的列表
							mProvincePos = position;
							// Cities are looked up in cityCache by province id; on a miss they are
							// requested, and cityListener fills mCityList and mCityNameList when
							// the reply arrives.
							mCityList = cityCache.get(mProvinceList
									.get(position).provinceId);
							// On a hit the names are appended to the just-cleared list and an
							// existing city dialog is reset to entry 0.
							if (mCityList != null) {
								for (int i = 0; i < mCityList.size(); i++) {
									mCityNameList.add(mCityList.get(i).cityName);
								}
								if (citydialog != null) {
									citydialog.setPosition(0);
								}
							} else {
								// 服务器获取
								AsyncTravelGetCityService provinceService = new AsyncTravelGetCityService(
										PostLifeApplication.config.SERVER_ULE,
										PostLifeApplication.domainAppinfo,
										PostLifeApplication.domainUser,
										PostLifeApplication.dev.deviceInfo,
										"",
										PostLifeApplication.config.marketId,
										PostLifeApplication.dev.deviceInfo
												.deviceinfojson(),
										mProvinceList.get(position).provinceId);
								provinceService
										.setTravelGetCityServiceLinstener(cityListener);
								try {
									provinceService.getData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			dialog = provincedialog;
		} else if (id == CITY_DIALOG) {
			int defaulPosition = 0;
			String city = order_address_city.getText().toString();
			// The matching search runs only while citydialog is still null, that is only on the
			// first build.
			if (!TextUtils.isEmpty(city) && citydialog == null
					&& mCityNameList != null) {
				for (int i = 0; i < mCityNameList.size(); i++) {
					if (mCityNameList.get(i).equals(city)) {
						defaulPosition = i;
						break;
					}
				}
			}
			citydialog = new ProvinceDialog(this, R.style.dialog_style2);
			citydialog.setDatas(mCityNameList);
			citydialog.setTitle("请选择市");
			citydialog.setPosition(defaulPosition);
			citydialog
					.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

						@Override
						public void OnProvinceClick(View v, int position) {
							// mCityList must be loaded before a city is chosen; a position past
							// its end returns without changes.
							if (position < mCityList.size()) {
								// 获取当前选择的市
								mSelectedCity = mCityList.get(position);
								order_address_city.setText(mCityList.get(
										position).cityName);
								mSelectedArea = null;
								mAreaNameList.clear();
								order_address_area.setText("");
								order_address_code.setText("");
							} else {
								return;
							}
							mCityPos = position;
							// Areas follow the same cache-then-request pattern as cities, keyed by
							// city id, with areaListener filling the lists.
							mAreaList = areaCache.get(mCityList.get(position).cityId);
							if (mAreaList != null) {
								for (int i = 0; i < mAreaList.size(); i++) {
									mAreaNameList.add(mAreaList.get(i).areaName);
								}
								if (areadialog != null) {
									areadialog.setPosition(0);
								}
							} else {
								AsyncTravelGetAreaService provinceService = new AsyncTravelGetAreaService(
										PostLifeApplication.config.SERVER_ULE,
										PostLifeApplication.domainAppinfo,
										PostLifeApplication.domainUser,
										PostLifeApplication.dev.deviceInfo, "",
										PostLifeApplication.config.marketId,
										PostLifeApplication.dev.deviceInfo
												.deviceinfojson(),
										mCityList.get(position).cityId);
								provinceService
										.setTravelGetAreaServiceLinstener(areaListener);
								try {
									provinceService.getData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			dialog = citydialog;
		} else if (id == AREA_DIALOG) {
			int defaulPosition = 0;
			String area = order_address_area.getText().toString();
			if (!TextUtils.isEmpty(area) && areadialog == null
					&& mAreaNameList != null) {
				for (int i = 0; i < mAreaNameList.size(); i++) {
					if (mAreaNameList.get(i).equals(area)) {
						defaulPosition = i;
						break;
					}
				}
			}
			areadialog = new ProvinceDialog(this, R.style.dialog_style2);
			areadialog.setDatas(mAreaNameList);
			areadialog.setTitle("请选择区");
			areadialog.setPosition(defaulPosition);
			areadialog
					.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {

						@Override
						public void OnProvinceClick(View v, int position) {
							// Choosing an area is the last step, so nothing below it is reset; the
							// postcode comes from the chosen area.
							if (position < mAreaList.size()) {
								mSelectedArea = mAreaList.get(position);
								mAreaPos = position;
								order_address_area.setText(mAreaList
										.get(position).areaName);
								// Overwrites any postcode typed or restored earlier with the
								// area's own.
								order_address_code.setText(mSelectedArea.postCode);
							}
						}
					});
			dialog = areadialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Loads the province list and opens the dialog. Start shows a loading indicator and both
	 * Success and Failure end it. Failure shows a network-error toast.
	 */
	private AsyncTravelGetProvinceService.TravelGetProvinceServiceLinstener provinceLinstener = new AsyncTravelGetProvinceService.TravelGetProvinceServiceLinstener() {

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(FlightOrderActivity.this);
		}

		@Override
		public void Success(httptaskresult result, ProvinceListViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				mProvinceList = item.provinceInfo;
				// Names are appended, so the list relies on the success path running once; later
				// taps take the cached mProvinceList branch instead.
				for (int i = 0; i < mProvinceList.size(); i++) {
					mProvinceNameList.add(mProvinceList.get(i).provinceName);
				}
				// If the dialog was already built it is only reset to entry 0 and not shown again;
				// otherwise the first show happens here.
				if (provincedialog != null) {
					provincedialog.setPosition(0);
				} else {
					showDialog(PROVINCE_DIALOG);
				}
				// Once provinces are loaded, empty address fields are filled from the backed-up
				// selection.
				setDefaultAddress();
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(FlightOrderActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}

	};

	/**
	 * Fills the city lists after a province is chosen; a non-"0000" code leaves them as they were.
	 */
	private AsyncTravelGetCityService.TravelGetCityServiceLinstener cityListener = new AsyncTravelGetCityService.TravelGetCityServiceLinstener() {

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(FlightOrderActivity.this);
		}

		@Override
		public void Success(httptaskresult result, CityListViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				// The name list was cleared when the province was chosen, so appending here gives
				// exactly this reply's names.
				mCityList = item.cityInfo;
				for (int i = 0; i < mCityList.size(); i++) {
					mCityNameList.add(mCityList.get(i).cityName);
				}
				if (citydialog != null) {
					citydialog.setPosition(0);
				}
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(FlightOrderActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}

	};

	/**
	 * Area counterpart of cityListener, filling mAreaList and mAreaNameList.
	 */
	private AsyncTravelGetAreaService.TravelGetAreaServiceLinstener areaListener = new AsyncTravelGetAreaService.TravelGetAreaServiceLinstener() {

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(FlightOrderActivity.this);
		}

		@Override
		public void Success(httptaskresult result, AreaListViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				mAreaList = item.areaInfo;
				for (int i = 0; i < mAreaList.size(); i++) {
					mAreaNameList.add(mAreaList.get(i).areaName);
				}
				if (areadialog != null) {
					areadialog.setPosition(0);
				}
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(FlightOrderActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}

	};

	/**
	 * Fills the address form from the restored selection only if the province field is empty, so
	 * it never overwrites a choice made in this session; absent parts become empty text.
	 */
	private void setDefaultAddress() {
		if (TextUtils.isEmpty(order_address_province.getText().toString())) {
			order_address_province
					.setText(mSelectedProvince != null ? mSelectedProvince.provinceName
							: "");
			order_address_city
					.setText((mSelectedCity != null ? mSelectedCity.cityName
							: ""));
			order_address_area
					.setText(mSelectedArea != null ? mSelectedArea.areaName : "");
			order_address_address.setText(detailAddress);
			order_address_code.setText(postCode);
		}
	}
	
	/**
	 * Validates the number against the phone-area service. A "0000" reply clears phoneNumberErr
	 * and any other code sets it and shows a toast. A network failure leaves the flag as it was.
	 */
	private void checkPhoneNumber(String number) {
		AsyncTravelGetPhoneAreaService phoneService = new AsyncTravelGetPhoneAreaService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				number);
		phoneService.setTravelGetPhoneAreaServiceLinstener(new AsyncTravelGetPhoneAreaService.TravelGetPhoneAreaServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightOrderActivity.this);
			}

			@Override
			public void Success(httptaskresult result, PhoneAreaViewModle item) {
				app.endLoading();
				// The flag is written here and read later by checkOrderData, so a submit made
				// before this reply arrives uses the previous value.
				if (item.returnCode.equals("0000")) {
					phoneNumberErr = false;
				} else {
					showToast("请输入正确的联系人手机号");
					phoneNumberErr = true;
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			phoneService.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Shows baggage rules for an airline and seat code, from the luggage cache when present,
	 * otherwise from the service with a loading indicator.
	 */
	private void getLuggageRule(String air_line,String seat_code){
		StringBuilder sb=new StringBuilder();
		// The key is airline, "#", seat code, "#", e.g. "AB", "Y" gives "AB#Y#".
		sb.append(air_line).append("#").append(seat_code).append("#");
		final String cacheKey=sb.toString();
		
		// A cached entry opens the rule screen at once without a network call.
		LuggageRuleModle cache = luggageCache.get(cacheKey);
		if(cache!=null){
			goShowLuggageRule(cache);
		}else{
			AsyncGetLuggageRuleService luggRuleService=new AsyncGetLuggageRuleService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					air_line,
					seat_code);
			luggRuleService.setLuggageRuleServiceLinstener(new AsyncGetLuggageRuleService.GetLuggageRuleServiceLinstener() {
				
				@Override
				public void Success(httptaskresult result, LuggageRuleModle item) {
					app.endLoading();
					if(item.returnCode.equals("0000")){
						goShowLuggageRule(item);
					}else{
						showToast(item.returnMessage);
					}
				}
				
				@Override
				public void Start(httptaskresult result) {
					app.startLoading(FlightOrderActivity.this);
				}
				
				@Override
				public void Failure(httptaskresult result) {
					app.endLoading();
					showToast(R.string.err_network_err);
				}
			});
			try {
				luggRuleService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the refund and change rules for one leg. It caches successful replies by airline, seat
	 * code and departure date, so a second tap on the same leg opens instantly. The isGo argument
	 * is accepted but not read here.
	 */
	private void getTicketRule(String air_line,String seat_code,String depart_date,boolean isGo,String flightNo){
		StringBuilder sb=new StringBuilder();
		// The key joins the three values with "#", e.g. airline "AB", seat "Y" and date d give
		// "AB#Y#" followed by d.
		sb.append(air_line).append("#").append(seat_code).append("#").append(depart_date);
		final String cacheKey=sb.toString();
		
		RuleViewModle cache = ruleInfoCache.get(cacheKey);
		if(null!=cache){
			goShowRefund(cache);
		}else{
			AsyncGetFlightRuleService service = new AsyncGetFlightRuleService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					air_line,
					seat_code,depart_date,flightNo);
			service
					.setGetFlightRuleServiceLinstener(new AsyncGetFlightRuleService.GetFlightRuleServiceLinstener() {

						@Override
						public void Success(httptaskresult result,
								RuleViewModle item) {
							app.endLoading();
							if (item.returnCode.equals("0000")) {
								// Only "0000" replies are cached; error replies show their message
								// and are requested again next time.
								ruleInfoCache.put(cacheKey, item);
								goShowRefund(item);
							} else {
								showToast(item.returnMessage);
							}
						}

						@Override
						public void Start(httptaskresult result) {
							app.startLoading(FlightOrderActivity.this);
						}

						@Override
						public void Failure(httptaskresult result) {
							app.endLoading();
							showToast(R.string.err_network_err);
						}

					});
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends createOrderInfo, which checkOrderData has just filled, over HTTPS. On success it
	 * schedules the order-timeout message, saves the contact, passengers and city defaults for
	 * next time, and opens payment.
	 */
	private void goCreateOrder(){
		String versionCode = String.valueOf(app.packageinfo.versionCode);
		String deviceId = PostLifeApplication.dev.deviceInfo.getDeviceId();
		// Device tag is "ADR", version code, market id and device id joined by "#", e.g. version
		// 57 gives "ADR#57#" then the market id, "#" and the device id.
		final String device = "ADR#"+versionCode+"#"+PostLifeApplication.config.marketId+"#"+deviceId;
		AsyncTravelCreateOrderService orderService = new AsyncTravelCreateOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				createOrderInfo, device);
		orderService.setHttps(true);
		orderService
				.setTravelCreateOrderServiceLinstener(new AsyncTravelCreateOrderService.TravelCreateOrderServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							TravelCreateOrderViewModle item) {
						app.endLoading();
						if (item.returnCode.equals("0000")) {
							// 订单超时(分钟)后发送消息
							Message msg = mainHandler.obtainMessage(
									100, item.escOrderid);
							// The timeout is given in minutes and converted to milliseconds: "30"
							// gives 30 times 60 times 1000, which is 1,800,000 ms before message
							// 100 carrying the order id is handled.
							int timeOut=Integer.valueOf(item.timeout);
							mainHandler.sendMessageDelayed(msg, timeOut*60 * 1000);
							
							// Saving is best effort: a failure is only logged and the order flow
							// continues to payment.
							try{
								app.setSharedPreferences("order_contact_name"+PostLifeApplication.domainUser.userID,contactName);
								app.setSharedPreferences("order_contact_num"+PostLifeApplication.domainUser.userID,contactNumber);
								app.setSharedPreferences("client_info_key"+PostLifeApplication.domainUser.userID,UtilTools.toString(PostLifeApplication.selectedFlyers));							
							}catch(Exception e){
								e.printStackTrace();
								UleLog.error(TAG, "contactNumber contactName fail");
							} 
							
							// The outbound cities are stored as departure and arrival defaults
							// under "order_string".
							CityInfo leaveCityInfo = new CityInfo();
							leaveCityInfo.cityName = goDepCityCn;
							leaveCityInfo.cityPinyin = goDepCity;
							CityInfo arriveCityInfo = new CityInfo();
							arriveCityInfo.cityName = goArrCityCn;
							arriveCityInfo.cityPinyin = goArrCity;
							tool.setPreferenceAndUpdateValue(leaveCityInfo, arriveCityInfo, "order_string");
							goOrderDetail(item);
						} else {
							if (ValueUtils.isStrEmpty(item.returnMessage)) {
								showToast("生成订单错误");
							} else {
								showToast(item.returnMessage);
							}

						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(FlightOrderActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						showToast(R.string.err_network_err);
					}

				});
		try {
			orderService.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Returns a new list holding every wrapper in mData in order, or an empty list when mData is
	 * null, so the caller can count and iterate without a null check.
	 */
	private List<ClientInfoWripper> getCheckedPeople(){
		List<ClientInfoWripper> data = new ArrayList<ClientInfoWripper>();
		if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				data.add(mData.get(i));
			}
			return data;
		}
		return data;
	}
	
	/**
	 * Copies the outbound leg into createOrderInfo. It runs for every order type; for round trips
	 * checkGoBackOrderData then overwrites the shared fields with joined values. goFlightInfo must
	 * be non-null here.
	 */
	private void checkSingleOrderData(){
		// 处理去的数据
		createOrderInfo.airline = goFlightInfo.airlineName;
		createOrderInfo.airportTax = goAirportTax;
		createOrderInfo.arriveairPort = goFlightInfo.arrPort;
		createOrderInfo.arriveCity = goArrCityCn;
		createOrderInfo.arrTime = goFlightInfo.arrTime;
		createOrderInfo.departairPort = goFlightInfo.depPort;
		createOrderInfo.departCity = goDepCityCn;
		createOrderInfo.departDate = goDepDate;
		createOrderInfo.depTime = goFlightInfo.depTime;
		createOrderInfo.flightModel = goFlightInfo.flightModel;
		createOrderInfo.flightNo = goFlightInfo.flightNo;
		createOrderInfo.fuelSurTax = goFuelSurTax;
		createOrderInfo.mileage = goFlightInfo.mileage;
		createOrderInfo.yprice = goFlightInfo.yPrice;
		createOrderInfo.seatCode = goSeatCode;
		createOrderInfo.seatPrice = goSeatPrice;
		createOrderInfo.seatRebate = goSeatRebate;
		createOrderInfo.terminal = goFlightInfo.terminal;
		createOrderInfo.lRebate = goFlightInfo.lRebate;
		createOrderInfo.lPrice = goFlightInfo.lPrice;
		createOrderInfo.depPortName=goFlightInfo.depPortName;
		createOrderInfo.arrPortName=goFlightInfo.arrPortName;
		
		createOrderInfo.brokerage=goFlightInfo.brokerage;
		createOrderInfo.stopSign=goFlightInfo.stopSign;
		// Seat extras come from goSeat, which is an empty Seat when no seat code matched, so these
		// may be null.
		createOrderInfo.spaceExplain=goSeat.spaceExplain;
		createOrderInfo.remaining=goSeatRemaining;
		createOrderInfo.remExplain=goSeat.remExplain;
		createOrderInfo.childPrice=goSeat.child ;
		createOrderInfo.babyPrice=goSeat.baby;
		createOrderInfo.office = gooffice;
		createOrderInfo.childFuel = gochildFuel;
		
	}
	
	private void checkGoBackOrderData(){
		// 处理往返数据
		createOrderInfo.airline = goFlightInfo.airlineName + ","
				+ backFlightInfo.airlineName;
		// Each field joins the outbound and return values with a comma in that order, e.g. flight
		// numbers "AB1" and "AB2" give "AB1,AB2"; backFlightInfo must be non-null.
		createOrderInfo.airportTax = goAirportTax + "," + backAirportTax;
		createOrderInfo.arriveairPort = goFlightInfo.arrPort + ","
				+ backFlightInfo.arrPort;
		createOrderInfo.arriveCity = goArrCityCn + "," + backArrCityCn;
		createOrderInfo.arrTime = goFlightInfo.arrTime + ","
				+ backFlightInfo.arrTime;
		createOrderInfo.departairPort = goFlightInfo.depPort + ","
				+ backFlightInfo.depPort;
		createOrderInfo.departCity = goDepCityCn + "," + backDepCityCn;
		createOrderInfo.departDate = goDepDate + "," + backDepDate;
		createOrderInfo.depTime = goFlightInfo.depTime + ","
				+ backFlightInfo.depTime;
		createOrderInfo.flightModel = goFlightInfo.flightModel + ","
				+ backFlightInfo.flightModel;
		createOrderInfo.flightNo = goFlightInfo.flightNo + ","
				+ backFlightInfo.flightNo;
		createOrderInfo.fuelSurTax = goFuelSurTax + "," + backFuelSurTax;
		createOrderInfo.mileage = goFlightInfo.mileage + ","
				+ backFlightInfo.mileage;
		createOrderInfo.yprice = goFlightInfo.yPrice + ","
				+ backFlightInfo.yPrice;
		createOrderInfo.seatCode = goSeatCode + "," + backSeatCode;
		createOrderInfo.seatPrice = goSeatPrice + "," + backSeatPrice;
		createOrderInfo.seatRebate = goSeatRebate + "," + backSeatRebate;
		createOrderInfo.terminal = goFlightInfo.terminal + ","
				+ backFlightInfo.terminal;
		createOrderInfo.lRebate = goFlightInfo.lRebate + ","
				+ backFlightInfo.lRebate;
		createOrderInfo.lPrice = goFlightInfo.lPrice + ","
				+ backFlightInfo.lPrice;
		createOrderInfo.depPortName = goFlightInfo.depPortName + ","
				+ backFlightInfo.depPortName;
		createOrderInfo.arrPortName = goFlightInfo.arrPortName + ","
				+ backFlightInfo.arrPortName;
		createOrderInfo.brokerage = goFlightInfo.brokerage + ","
				+ backFlightInfo.brokerage;
		createOrderInfo.stopSign = goFlightInfo.stopSign + ","
				+ backFlightInfo.stopSign;
		createOrderInfo.spaceExplain = goSeat.spaceExplain + ","
				+ backSeat.spaceExplain;
		createOrderInfo.remaining = goSeat.remaining + ","
				+ backSeat.remaining;
		createOrderInfo.remExplain = goSeat.remExplain + ","
				+ backSeat.remExplain;
		createOrderInfo.childPrice = goSeat.child + ","
				+ backSeat.child;
		createOrderInfo.babyPrice = goSeat.baby + ","
				+ backSeat.baby;
		createOrderInfo.office =  gooffice + ","+backoffice;
		createOrderInfo.childFuel = gochildFuel + ","+backchildFuel;
	}
	
	/**
	 * Validates the form in a fixed order and fills createOrderInfo as it goes: passengers,
	 * child-to-adult ratio, contact name, phone, then the mailing address when posting is chosen.
	 * It returns false at the first problem after showing a toast. Fields already written stay
	 * set, and the next attempt overwrites them.
	 */
	private boolean checkOrderData(){
		// The request object is created once and reused across attempts, so values from an earlier
		// attempt remain until overwritten.
		if (createOrderInfo == null) {
			createOrderInfo = new AsyncTravelCreateOrderService.TravelCreateOrderInfo();
		}
		List<ClientInfoWripper> clientList = getCheckedPeople();
		if (clientList.size() <= 0) {
			showToast("请先选择乘机人");
			return false;
		}
		// The counts come from the last initTotalPrice run, not from clientList; 1 adult with 2
		// children is blocked by the dialog, while 2 with 2 passes.
		if (childNumber > adultNumber) {
			showAduleConfirmDialog();
			return false;
		}
		createOrderInfo.flightType=flightType;
		
		// One builder per order field; each ends up as a comma-separated list in passenger order.
		StringBuilder certNos=new StringBuilder();
		StringBuilder certTypes=new StringBuilder();
		StringBuilder cstmNames=new StringBuilder();
		StringBuilder cstmMobiles=new StringBuilder();
		StringBuilder types=new StringBuilder();
		StringBuilder insureNums=new StringBuilder();
		StringBuilder cstmIds=new StringBuilder();
		StringBuilder genders=new StringBuilder();
		StringBuilder birthDates=new StringBuilder();
		
		// The first passenger is appended bare and later ones after a comma, e.g. two passengers
		// of types "01" and "02" with default insurance give type "01,02" and insureNum "1,1".
		for(int i=0;i<clientList.size();i++){
			if(i==0){
				certNos.append("01".equals(clientList.get(i).wripper.certType)&&clientList.get(i).wripper.certNo!=null?clientList.get(i).wripper.certNo.toUpperCase():clientList.get(i).wripper.certNo);
				certTypes.append(clientList.get(i).wripper.certType);
				cstmNames.append(clientList.get(i).wripper.cstmName.replaceAll(" ", ""));
				cstmMobiles.append(clientList.get(i).wripper.mobile);
				types.append(clientList.get(i).wripper.type);
				insureNums.append(clientList.get(i).insuranceNum);
				cstmIds.append(clientList.get(i).wripper.personId);
				genders.append(clientList.get(i).wripper.gender);
				birthDates.append(formatBirthDate(clientList.get(i).wripper.birthDate));
			}else{
				certNos.append(",").append("01".equals(clientList.get(i).wripper.certType)&&clientList.get(i).wripper.certNo!=null?clientList.get(i).wripper.certNo.toUpperCase():clientList.get(i).wripper.certNo);
				certTypes.append(",").append(clientList.get(i).wripper.certType);
				cstmNames.append(",").append(clientList.get(i).wripper.cstmName.replaceAll(" ", ""));
				cstmMobiles.append(",").append(clientList.get(i).wripper.mobile);
				types.append(",").append(clientList.get(i).wripper.type);
				insureNums.append(",").append(clientList.get(i).insuranceNum);
				cstmIds.append(",").append(clientList.get(i).wripper.personId);
				genders.append(",").append(clientList.get(i).wripper.gender);
				birthDates.append(",").append(formatBirthDate(clientList.get(i).wripper.birthDate));
			}
		}
		
		// Numbers of passengers with type "01" are upper-cased one by one as they are joined
		// above, for one passenger or several.
		createOrderInfo.certNo=certTypes.toString().equals("01")?certNos.toString().toUpperCase():certNos.toString();
		createOrderInfo.certType=certTypes.toString();
		createOrderInfo.cstmName=cstmNames.toString();
		createOrderInfo.mobile=cstmMobiles.toString();
		System.out.println("cstmMobiles=="+cstmMobiles.toString());
		System.out.println("createOrderInfo.mobile=="+createOrderInfo.mobile);
		createOrderInfo.type=types.toString();
		createOrderInfo.insureNum=insureNums.toString();
		createOrderInfo.personId=cstmIds.toString();
		createOrderInfo.gender=genders.toString();
		createOrderInfo.birthDate=birthDates.toString();
		
		// Contact values are read from the fields at submit time and kept in contactName and
		// contactNumber, which goCreateOrder saves after success.
		contactName = order_contact_name.getText().toString();
		if (ValueUtils.isStrEmpty(contactName)) {
			showToast("请先填写联系人");
			return false;
		}
		createOrderInfo.mailName = contactName;
		contactNumber = order_phone_num.getText().toString();
		if (ValueUtils.isStrEmpty(contactNumber)) {
			showToast("请先填写联系人手机号");
			return false;
		}
		// The length is rechecked here because the async lookup only runs at exactly 11
		// characters.
		if (contactNumber.length() != 11 || phoneNumberErr) {
			showToast("请输入正确的联系人手机号");
			return false;
		}
		createOrderInfo.mailPhone = contactNumber;
		// mailId links the order to a saved contact when one was picked or matched; otherwise it
		// is sent empty.
		if (personInfo != null) {
			createOrderInfo.mailId = personInfo.personId;
		} else {
			createOrderInfo.mailId = "";
		}
		createOrderInfo.tripFlag = tripFlag;

		// mailType "2" needs a full address. The self-pickup choice and the no-reimbursement
		// choice both send an empty address.
		if (tripFlag.equals("1")) {
			// 需要报销凭证
			if (mailType.equals("2")) {// 需要寄送行程单

				StringBuilder address = new StringBuilder();
				if (mSelectedProvince == null) {
					showToast("请先选择省份");
					return false;
				}
				address.append(mSelectedProvince.provinceName);

				if (mSelectedCity == null) {
					showToast("请先选择城市");
					return false;
				}
				address.append(mSelectedCity.cityName);
				if (mSelectedArea == null) {
					showToast("请先选择区县");
					return false;
				}
				address.append(mSelectedArea.areaName);
				detailAddress = order_address_address.getText().toString();
				if (detailAddress == null || detailAddress.equals("")) {
					showToast("请先输入详细地址");
					return false;
				}
				address.append(detailAddress);
				postCode = order_address_code.getText().toString();
				if (postCode == null || postCode.equals("")) {
					showToast("请先输入邮编");
					return false;
				}
				// Parts are concatenated with no separators and the postcode is added after
				// "#邮编#", e.g. province P, city C, area A, street S and code 100000 give
				// "PCAS#邮编#100000".
				address.append("#邮编#").append(postCode);
				// 备份地址信息
				BackupAddress mBackupAddress = new BackupAddress(
						mSelectedProvince, mSelectedCity, mSelectedArea,
						detailAddress, postCode, mCityList, mAreaList);
				// The backup is saved on every valid posted submit, before the order is sent, so
				// it is restored next time even if the order fails.
				try {
					app.setSharedPreferences("backupaddress_key",
							UtilTools.toString(mBackupAddress));
				} catch (IOException e) {
					e.printStackTrace();
					UleLog.error(TAG, "backup address fail");
				}
				createOrderInfo.mailAddress = address.toString();
			} else {
				// 自取
				createOrderInfo.mailAddress = "";
			}
		} else {
			createOrderInfo.mailAddress = "";
		}

		createOrderInfo.mailTime = "";
		createOrderInfo.mailType = mailType;
		// The person count is the number of wrappers passed validation, matching the entries in
		// each comma list.
		createOrderInfo.personNum = String.valueOf(clientList.size());
		createOrderInfo.usrId = PostLifeApplication.domainUser.userID;
		
		// The single-leg copy always runs first; only type "2" then replaces the shared fields
		// with outbound,return pairs.
		checkSingleOrderData();
		if(flightType.equals("2")){
			checkGoBackOrderData();
		}
		return true;
	}
	
	/**
	 * Builds the payment action. The order id is the only sub-order and also the payment
	 * certificate, the amount and supported pay types come from the reply, and nothing is prepaid.
	 * It then jumps to the shopping screen hosting the payment widget.
	 */
	private void goOrderDetail(TravelCreateOrderViewModle item) {
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		// The 2 passed here is the constructor's numeric argument for these flight payment params;
		// skipType "FLIGHT" is set below.
		OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(
				2);
		params.subOrderList.add(item.escOrderid);
		params.payCertificate = item.escOrderid;
		params.orderAmount = item.amount;
		params.supportPayType = item.supportBuyType;
		params.prePayAmount = "0";
		params.skipType = "FLIGHT";
		action.parameters.put("orderParam", params);
		jump(action);
	}
	
	/**
	 * The dialog is built once and reused; its button does nothing beyond the dialog's own
	 * dismissal, so the user returns to the form to adjust passengers.
	 */
	private void showAduleConfirmDialog(){
		if (adultConfirmDialog == null) {
			adultConfirmDialog = new SingleButtonDialog(this, "确定");
			adultConfirmDialog.setTitleString("提示");
			adultConfirmDialog.setMessageString("请您确认儿童有成人陪伴，无成人陪伴的儿童只能直接向航空公司预订。");
			adultConfirmDialog.setButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		adultConfirmDialog.show();
	}
	
	/**
	 * Converts a birth date from yyyy/MM/dd to yyyyMMdd; if parsing fails, for example when it is
	 * already in yyyyMMdd, the input is returned unchanged.
	 */
	private String formatBirthDate(String birth){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA); 
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);

		try {
			// SimpleDateFormat is not thread-safe, so fresh instances are made per call.
			birth = sdf2.format(sdf1.parse(birth));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return birth;
	}
	
	@Override
	public void onBackPressed() {
		showBackDialog(false);
	}
	
	@Override
	public void onBackClick(View v) {
		hideSoftInuputKeyboards();
		showBackDialog(false);
	}

	/**
	 * Asks before leaving an unfinished order, building the dialog only once. The left button only
	 * closes the dialog and the right button finishes the screen. Both callers here pass false, so
	 * the clear-top jump to the ticket search screen is not taken from them.
	 */
	private void showBackDialog(final boolean isGoHome) {
		if (dialog == null) {
			dialog = new DoubleButtonDialog(this, "取消", "离开");
			dialog.setTitleString("提示");
			dialog.setMessageString("您的订单填写尚未完成，确定要离开当前页面吗？");

			dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

				@Override
				public void onClick(View v) {
				}
			});

			dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

				@Override
				public void onClick(View v) {
					// isGoHome is captured when the dialog is first built, so later calls with
					// another value reuse the first one's behaviour.
					if (isGoHome) {
						Intent _Intent = new Intent(FlightOrderActivity.this,
								FlightTicketActivity.class);
						_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(_Intent);
					}
					finish();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Opens the shared rule popup with the refund rules under "Refund".
	 */
	private void goShowRefund(RuleViewModle item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Refund", item.ruleInfo);
		goActy(RuleRefundPopActivity.class, bundle);
	}
	
	/**
	 * Reuses the same popup, with "isLuggage" set so it reads the baggage data under "Luggage"
	 * instead.
	 */
	private void goShowLuggageRule(LuggageRuleModle item){
		Bundle bundle=new Bundle();
		bundle.putBoolean("isLuggage", true);
		bundle.putSerializable("Luggage", item.data);
		goActy(RuleRefundPopActivity.class, bundle);
	}

	@Override
	public String getName() {
		return "FLIGHTEDITOR";
	}
}
