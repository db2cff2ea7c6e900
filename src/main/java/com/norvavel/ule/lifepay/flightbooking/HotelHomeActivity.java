/*
 * Runs a hotel search screen. It collects a city, check-in and check-out dates, a star and price
 * filter, and a brand, district or keyword filter, then starts HotelListActivity with these as
 * extras. The city comes from city-list JSON cached in shared preferences, or from
 * FlightCityManager with this activity as the city-service listener; Success then matches the
 * app's city names against that list. The city, date and filter pickers report back through
 * onActivityResult under request codes 0, 48 and 30. The relocate button attaches a listener to
 * the application's shared location client, which writes location fields read by the nearby
 * search.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.flight.FlightCityManager;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.util.PopupWindowTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订酒店界面
 */
public class HotelHomeActivity extends BaseActivity implements
		View.OnClickListener, PopupWindowTools.popClickListener ,AsyncGetAllCityService.GetAllCityServiceLinstener

{
	private RelativeLayout select_city;// 选择城市
	private TextView hotel_in;// 入住时间显示
	private TextView hotel_out;// 离店时间显示
	private TextView hotel_in_days;// 入住天数显示
	private RelativeLayout select_time;// 选择时间
	private Button hotel_condition_query;// 按条件查询
	private TextView hotel_city;// 城市名称显示
	private TextView sap;// 星级与价格
	private ImageView hotel_around;// 周边查询
	private RelativeLayout star_and_price;// 星级价格popview
	/**
	 * Static, so the selection is shared by every instance and outlives the activity; onCreate
	 * overwrites it with the default each time the screen is created.
	 */
	public static CityInfo city = new CityInfo();// 选中的城市信息
	private Calendar mInCalendar;// 入住时间对象
	private Calendar mLeaveCalendar;// 离店时间对象
	private TextView three_name;// 三个名称
	private ImageView hotel_location;// 当前定位按钮
	private RelativeLayout three_condition;// 三个名称所在的layout
	/**
	 * Three formats serve three consumers: this one fills the on-screen date labels, yyyyMMdd goes
	 * to HotelCalendarActivity and yyyy/MM/dd goes to HotelListActivity.
	 */
	private SimpleDateFormat goFormat = new SimpleDateFormat("yyyy-MM-dd");// 将时间格式转成yyyy-MM-dd格式
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);// 将时间格式转成yyyyMMdd格式
	private SimpleDateFormat goHotel = new SimpleDateFormat("yyyy/MM/dd",
			Locale.CHINA);// 将时间格式转成yyyy/MM/dd格式
	private String lowRate = "";// 最小的价格
	private String highRate = "";// 最大的价格
	private String starRate = "";// 星级
	private TextView current_location;// 现在定位位置显示
	private String districtId = "";// 行政区id
	private String locationId = "";// 热门商圈id
	private String brandId = "";// 品牌id
	public String priceFilter = "";// 选定的哪个filter
	public String queryText = "";// 输入框的内容
	private UleLoadingDialog dialog;// 重新定位时的加载框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new UleLoadingDialog(this, R.style.mydialog, "正在重新定位");
		dialog.setCancelable(false);
		setContentView(R.layout.ulife_hotel_home);
		
		// 给一个默认的城市
		city.cityId = "0201";
		city.cityName = "上海";
		// 获取时间
		mInCalendar = Calendar.getInstance();
		mLeaveCalendar = Calendar.getInstance();
		// Calendar is lenient by default, so adding one to the day of month rolls over: on the
		// 31st of January the leave date becomes the 1st of February.
		mLeaveCalendar.set(Calendar.DAY_OF_MONTH,
				mLeaveCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		requestTitleBar().setTitle("国内酒店");
		initView();
		// initView must run before initData, because initData and the Success call it may make
		// write to hotel_city and the date labels.
		initData();			

		
		
		
	}
	
	private void getIndex() {
		AsyncIndexFeaturedGetService bigIndexService = 
			new AsyncIndexFeaturedGetService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo,
					"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.config.LOGISTICS_KEY,"", "","");

		bigIndexService.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
			@Override
			public void Start(httptaskresult code) {

			}

			@Override
			public void Success(httptaskresult code,
					IndexFeatureInfo v) {

				if (v.returnCode.equals("0000")) {

				}
			}

			@Override
			public void Failure(httptaskresult code) {
			}

		});
		// Any exception from the request is only printed, so a failed call leaves the screen
		// unchanged.
		try {
			bigIndexService.getData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init views
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// 选择城市
		select_city = (RelativeLayout) findViewById(R.id.select_city);
		hotel_city = (TextView) findViewById(R.id.hotel_city);
		select_city.setOnClickListener(this);
		// 三个条件
		three_condition = (RelativeLayout) findViewById(R.id.three_condition);
		three_condition.setOnClickListener(this);
		// 时间选择
		select_time = (RelativeLayout) findViewById(R.id.select_time);
		hotel_in = (TextView) findViewById(R.id.hotel_in);
		hotel_out = (TextView) findViewById(R.id.hotel_out);
		hotel_in_days = (TextView) findViewById(R.id.hotel_in_days);
		select_time.setOnClickListener(this);
		three_name=(TextView)findViewById(R.id.three_name);
		// 星级/价格
		sap = (TextView) findViewById(R.id.sap);

		// 当前定位
		current_location = (TextView) findViewById(R.id.current_location);
		current_location.setText(app.locationText);
		// 周边查询
		hotel_around = (ImageView) findViewById(R.id.hotel_around);
		hotel_around.setOnClickListener(this);
		// 定位
		hotel_location = (ImageView) findViewById(R.id.hotel_location);
		hotel_location.setOnClickListener(this);

		// star_price_layout
		star_and_price = (RelativeLayout) findViewById(R.id.star_and_price);
		star_and_price.setOnClickListener(this);

		// 条件查询
		hotel_condition_query = (Button) findViewById(R.id.hotel_condition_query);
		hotel_condition_query.setOnClickListener(this);
	}

	/**
	 * init datas
	 */
	private void initData() {

		SharedPreferences sp = getSharedPreferences("ulePreferences",
				Activity.MODE_PRIVATE);
		// An empty string means no cached city list, so the list is loaded; otherwise the cached
		// JSON is parsed and passed straight to Success.
		String content = sp
				.getString("hotel_city_pick8", "");
		if (content.equals("")) {
			// 加载城市列表
			FlightCityManager.getInstance().getData(this,this, 2,app);
			if (ValueUtils.isStrNotEmpty(app.postSdkCity)&&FlightCityManager.getInstance().cityInfoList!=null) {
				for (int i = 0; i < FlightCityManager.getInstance().cityInfoList.size(); i++) {
					// This match runs in the opposite direction to the one in Success: here the
					// list entry's name must start with postSdkCity.
					if (FlightCityManager.getInstance().cityInfoList.get(i).cityName.startsWith(app.postSdkCity)) {
						city.cityId = FlightCityManager.getInstance().cityInfoList.get(
								i).cityId;
						hotel_city.setText(app.postSdkCity);
						city.cityName = app.postSdkCity;
						break;
					}
				}
			}
		}else {
			try {
				JSONObject jsn = new JSONObject(content);
				AllCityInfoViewModle all = new AllCityInfoViewModle(jsn);
				// A null result code is passed because Success never reads its first argument.
				Success(null, all);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		hotel_in.setText(goFormat.format(mInCalendar.getTime()));
		hotel_out.setText(goFormat.format(mLeaveCalendar.getTime()));
		// 计算天数
		long days = (mLeaveCalendar.getTimeInMillis() - mInCalendar
				.getTimeInMillis()) / (1000 * 3600 * 24);
		hotel_in_days.setText(days + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				CityInfo city1 = (CityInfo) data
						.getSerializableExtra("pick_where");
				// Picking a different city clears the keyword, brand, star and price choices and
				// their labels, because those filters belong to the old city.
				if (!city1.cityName.equals(city.cityName)) {// 如果改变了城市，将三个查询的条件置为空
					queryText = "";
					brandId = "";
					three_name.setText("酒店品牌、行政区、热门商圈等");
					sap.setText("价格 星级");
					priceFilter = "";
					starRate = "";
				}
				city = city1;

				if (city != null) {
					hotel_city.setText(city.cityName);
				}

			} else if (requestCode == 48) {
				// Request code 48 pairs with goDatePick, which sends the dates as strings and
				// receives Calendar objects back.
				mInCalendar = (Calendar) data
						.getSerializableExtra("depart_calendar");
				mLeaveCalendar = (Calendar) data
						.getSerializableExtra("return_calendar");
				hotel_in.setText(goFormat.format(mInCalendar.getTime()));
				hotel_out.setText(goFormat.format(mLeaveCalendar.getTime()));
				// 计算天数
				long days = (mLeaveCalendar.getTimeInMillis() - mInCalendar
						.getTimeInMillis()) / (1000 * 3600 * 24);
				hotel_in_days.setText(days + "");

			}
			if (requestCode == 30) {
				int type=data.getIntExtra("property", 0);
				// Type 0 clears both filters, types 1 and 2 search by the returned name as free
				// text, and type 3 filters by brand id; each branch clears the other field so only
				// one filter is sent.
				switch (type) {
				case 0:
					queryText = "";
					brandId = "";
					break;
				case 1:
				case 2:
					queryText = data.getStringExtra("property_NAME");
					brandId = "";
					break;		
				case 3:
					brandId=data.getStringExtra("property_id");
					queryText = "";
					break;

				default:
					break;
				}
				String name="";
				if (type!=0) {
					name=data.getStringExtra("property_NAME");
					three_name.setText(name);
				}else {
					three_name.setText("酒店品牌、行政区、热门商圈等");
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Detaching the listener stops the shared location client from calling back into this
		// activity's views after it is destroyed.
		app.mLocationClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_city) {
			Intent intent = new Intent(this, CityPickActivity.class);
			intent.putExtra("pick_where", 0);
			intent.putExtra("default_city", hotel_city.getText().toString());
			intent.putExtra("another_city", HotelHomeActivity.city.cityId);
			intent.putExtra("city_type", 2);
			// Request code 0 routes the picked city to the first branch of onActivityResult.
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.select_time) {
			goDatePick();
		} else if (v.getId() == R.id.hotel_around) {
			// 周边查询
			if (app.currentCity == null) {
				Toast.makeText(this, "请定位获取位置", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, HotelListActivity.class);
				intent.putExtra("query_type", 1);
				intent.putExtra("longitude", app.longitude);
				intent.putExtra("latitude", app.latitude);
				intent.putExtra("stars", starRate);
				intent.putExtra("distance", "2000");
				intent.putExtra("pricefilter", priceFilter);
				intent.putExtra("cityid", app.currentCityId);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.hotel_condition_query) {
			
			// query_type 2 sends the picked city, the star and price filters, the dates as
			// yyyy/MM/dd and whichever of brand id or query text the filter screen set.
			Intent i = new Intent(this, HotelListActivity.class);
			i.putExtra("longitude", app.longitude);
			i.putExtra("latitude", app.latitude);
			i.putExtra("query_type", 2);
			i.putExtra("city", hotel_city.getText().toString());
			i.putExtra("cityid", HotelHomeActivity.city.cityId);
			i.putExtra("stars", starRate);
			i.putExtra("pricefilter", priceFilter);
			i.putExtra("arrive_time", goHotel.format(mInCalendar.getTime()));
			i.putExtra("leave_time", goHotel.format(mLeaveCalendar.getTime()));
			i.putExtra("districtid",districtId);
			i.putExtra("locationid", locationId);
			i.putExtra("brandid", brandId);
			i.putExtra("querytext", queryText);
			startActivity(i);
			 
		} else if (v.getId() == R.id.star_and_price) {

			View popView = getLayoutInflater().inflate(
					R.layout.ulife_hotel_star_pop_layout, null);

			PopupWindowTools tools = PopupWindowTools.getInstance(this,
					popView, v);
			tools.setPopClickListener(this);
			tools.setSureFalse();
			// The popup reports the user's choice through pop, since this activity was set as its
			// click listener.
			PopupWindowTools.starPop.showAtLocation(
					(View) v.getParent(), Gravity.BOTTOM, 0, 0);
		} else if (v.getId() == R.id.three_condition) {
			Intent intent = new Intent(this, FilterActivity.class);

			intent.putExtra("cityid", city.cityId);
			
			startActivityForResult(intent, 30); 
		} else {
			if (v.getId() == R.id.hotel_location) {
				// 监听定位结果
				dialog.show();
				// Removing the listener before adding it again keeps repeated taps from
				// registering it twice; if the client is already running, no new request is made
				// and the running client is relied on to deliver the fix.
				app.mLocationClient.unRegisterLocationListener(myListener);
				app.mLocationClient.registerLocationListener(myListener);
				if (!app.mLocationClient.isStarted()) {
					app.mLocationClient.start();
					app.mLocationClient.requestLocation();
				}
				
			}
		}

	}

	/**
	 * 时间调整
	 */
	private void goDatePick() {
		// The dates travel as yyyyMMdd strings, and the result returns under request code 48 as
		// Calendar extras.
		Bundle data = new Bundle();
		data.putBoolean("can_return", true);
		data.putString("select_date", "depart_select");
		data.putString("depart_date", yyyyMMdd.format(mInCalendar.getTime()));
		data.putBoolean("press_return", false);
		data.putString("return_date", yyyyMMdd.format(mLeaveCalendar.getTime()));
		goActyForResult(HotelCalendarActivity.class, 48, data);
	}

	/**
	 * 监听定位结果
	 */
	private BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			app.locationText = location.getAddrStr();
			current_location.setText(location.getAddrStr());
			app.locationText = location.getAddrStr();
			// The location is kept both as strings, for intent extras, and as doubles on the
			// application object.
			app.latitude = location.getLatitude() + "";
			app.longitude = location.getLongitude() + "";
			app.lati = location.getLatitude();
			app.longi = location.getLongitude();
			app.currentCity = location.getCity();
			// 去掉城市名末尾的一个字
			if (app.currentCity != null)
				app.currentCity = app.currentCity.substring(0,
						app.currentCity.length() - 1);
			// The client is stopped after the first fix, so each relocate tap yields a single
			// update and closes the loading dialog.
			app.mLocationClient.stop();
			dialog.dismiss();
		}

	};

	
	@Override
	public void pop(String priceFilter, String price, String starRate,String starTemp) {
		this.priceFilter = priceFilter;
		this.starRate = starRate;
		// A priceFilter of "0" means no price part; with starRate also empty the placeholder label
		// returns, otherwise the label is the price followed by a space, then starTemp.
		String price_temp = priceFilter.equals("0") ? "" : price + " ";
		if (priceFilter.equals("0") && starRate.equals(""))
			sap.setText("价格 星级");
		else
			sap.setText(price_temp + starTemp);
	}

	@Override
	public String getName() {
		return "HOTEL";
	}

	@Override
	public void Start(httptaskresult code) {
		// The loading indicator started here is ended in Success and in Failure.
		app.startLoading(this);
		
	}

	@Override
	public void Success(httptaskresult code, AllCityInfoViewModle item) {
		// When postSdkCity is set it takes precedence: a list entry matches when postSdkCity
		// starts with that entry's name, and the method returns early without looking at
		// app.currentCity.
		if (ValueUtils.isStrNotEmpty(app
				.postSdkCity)) {
			// 取当前的城市
			for (CityInfo hotel_push_city : item.cityInfo) {
				if (app.postSdkCity
						.startsWith(hotel_push_city.cityName)) {
					app.currentCityId = hotel_push_city.cityId;
					HotelHomeActivity.city.cityId = app.currentCityId;
					hotel_city.setText(app.postSdkCity);
					HotelHomeActivity.city.cityName = app.postSdkCity;
					break;
				}
			}
			app.endLoading();
			return;
		}
		// 取当前的城市
		if (app.currentCity != null) {
			// The id is cleared first so a stale id from an earlier lookup cannot survive when no
			// name matches.
			app.currentCityId = null;
			for (CityInfo hotel_push_city : item.cityInfo) {
				if (app.currentCity
						.equals(hotel_push_city.cityName)) {
					app.currentCityId = hotel_push_city.cityId;
					break;
				}
			}
			// Falls back to the default city when the current name is not in the list.
			if (app.currentCityId == null) {
				city.cityId = "0201";
				city.cityName = "上海";
			}else {
				HotelHomeActivity.city.cityId = app.currentCityId;
				HotelHomeActivity.city.cityName = app.currentCity;
			}
			// The label is refreshed only when a current city exists; with no current city the
			// selection and label are left unchanged, but loading still ends below.
			hotel_city.setText(city.cityName);
		}
		app.endLoading();
		
	}

	@Override
	public void Failure(httptaskresult code) {
		// Ends the loading indicator without changing the city, so the default or earlier
		// selection stays.
		app.endLoading();
		
	}

}
