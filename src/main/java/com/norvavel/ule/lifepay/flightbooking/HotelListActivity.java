/*
 * Shows a paged list of hotels, either near a coordinate (query type 1) or in a chosen city (type
 * 2), and re-queries when the user changes the keyword, distance, star/price or filter. Each query
 * funnels through getData, whose listener hands a successful response to setData; the
 * conditionQuery flag decides whether that response replaces the list or is appended to it.
 * setData mirrors every hotel into hm, which backs item clicks and the JSON sent to the map
 * screen. Distance and filter pickers return through onActivityResult, the star/price popup
 * through pop, and the adapter asks for more rows through onNextPage.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelListService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelListService.QueryHotelListServiceListener;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.HotelModel;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelAdapter;
import com.norvavel.ule.lifepay.flightbooking.adapter.OnNextPagerListener;
import com.norvavel.ule.lifepay.flightbooking.adapter.Page;
import com.norvavel.ule.lifepay.ule.util.PopupWindowTools;
import com.norvavel.ule.lifepay.ule.util.PopupWindowTools.popClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelListActivity extends BaseActivity implements OnClickListener,OnNextPagerListener,popClickListener {
	/**
	 * Intent extra keys shared with the map, bargain and filter screens, so both sides of each
	 * intent must use the same constants.
	 */
	public static final String DISTANCE = "distance";//500，1000，2000，4000，8000，10000
	public static final String PRICEFILTER = "pricefilter";
	public static final String BRANDID = "brandid";// 品牌id
	public static final String LOCATIONID = "locationid";
	public static final String DISTRICTID = "districtid";
	public static final String CITYID = "cityid";
	public static final String CITY = "city";
	public static final String QUERYTEXT = "querytext";
	public static final String QUERY_TYPE = "query_type";
	public static final String LONGITUDE = "longitude";// 经度
	public static final String LATITUDE = "latitude";// 纬度
	public static final String ARRIVE_TIME = "arrive_time";// 入住时间
	public static final String LEAVE_TIME = "leave_time";// 离店时间
	public static final String STAR = "stars";// 星级

	private ListView hotel_list_view;
	private LinearLayout distance_select, star_select, filter_select;
	private HotelAdapter adapter;
	private Page page = new Page();
	private SimpleDateFormat goHotel = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	private Calendar now = Calendar.getInstance();
	private String latitude = "", longitude = "";// 经纬度信息
	private int query_type;// 查询类型
	private String arrivalDate, departureDate;
	private ArrayList<Detail> dataModel;
	private TextView hotel_special_price;
	private EditText query_edit;
	private int index;
	/**
	 * Maps the row index returned by DistanceActivity to a distance value, e.g. index 3 gives
	 * "2000"; index 0 stands for no distance limit.
	 */
	private int[] indexDistance = new int[] { 0, 500, 1000, 2000, 4000,
			8000, 10000 };
	/**
	 * The default distance "10000" is the last entry of indexDistance.
	 */
	private String distance = "10000", lowRate = "", highRate = "", starRate = "",
			districtId = "", locationId = "", brandId = "", cityId = "",queryText = "";
	/**
	 * hm grows by one HotelModel per hotel in each response and is emptied only when a new
	 * condition query arrives, so it lines up with the rows after the header.
	 */
	private ArrayList<HotelModel> hm = new ArrayList<HotelModel>();
	private ArrayList<HotelModel> sendData = new ArrayList<HotelModel>();
	private int screenWidth,screenHeight;
	/**
	 * True when the next response belongs to a new search and must replace the list; onNextPage
	 * sets it false so later pages are appended.
	 */
	private boolean conditionQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arrival defaults to today and departure to tomorrow, both as yyyy/MM/dd; the add call
		// mutates now, which afterwards holds tomorrow. Type 2 queries overwrite both dates from
		// the intent.
		arrivalDate = goHotel.format(now.getTime());
		now.add(Calendar.DAY_OF_MONTH, 1);
		departureDate = goHotel.format(now.getTime());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		setContentView(R.layout.ulife_hotel_list);
		// A missing query type falls back to 1, the nearby search.
		query_type = getIntent().getIntExtra(QUERY_TYPE, 1);
		cityId = getIntent().getStringExtra(CITYID);
		starRate = getIntent().getStringExtra(STAR);
		// initView must run before initData, because initData changes the visibility of
		// distance_select, which initView looks up.
		initTitleBar();
		initView();
		initData();
	}

	private void initData() {

		// A nearby search takes its coordinates and distance straight from the intent; a city
		// search keeps the default distance.
		if (query_type == 1) {
			longitude = getIntent().getStringExtra(LONGITUDE);
			latitude = getIntent().getStringExtra(LATITUDE);
			distance = getIntent().getStringExtra(DISTANCE);
		} else {
			if (app.currentCity!=null) {
					// Coordinates are used only when the app's current city starts with the
					// requested city name, so distance filtering is offered only for the user's
					// own city. If currentCity is null, coordinates stay empty and the visibility
					// of distance_select is left as set in the layout.
					if(app.currentCity.startsWith(getIntent().getStringExtra(CITY))){
						longitude = getIntent().getStringExtra(LONGITUDE);
						latitude = getIntent().getStringExtra(LATITUDE);
						distance_select.setVisibility(View.VISIBLE);
					}else{
						distance_select.setVisibility(View.GONE);
					}
			}
			arrivalDate = getIntent().getStringExtra(ARRIVE_TIME);
			departureDate = getIntent().getStringExtra(LEAVE_TIME);
			districtId = getIntent().getStringExtra(DISTRICTID);
			locationId = getIntent().getStringExtra(LOCATIONID);
			brandId = getIntent().getStringExtra(BRANDID);
			priceFilter =getIntent().getStringExtra(PRICEFILTER);
			queryText = getIntent().getStringExtra(QUERYTEXT);
		}
		getData(page.pageIndex + "", "20", longitude, latitude, cityId,distance,priceFilter,starRate,arrivalDate,departureDate,queryText,brandId);
	}

	private void setData(AllHotelListModel item) {
		// A new condition query clears both the adapter and hm first so the fresh results are not
		// appended to the old ones; a next-page response skips this and appends.
		if(conditionQuery){
				adapter.clearData();
				hm.clear();
			}
			dataModel = (ArrayList<Detail>) item.hotels.clone();
			setHotelModelData();
			// countNum is parsed as an int, so a non-numeric value throws NumberFormatException
			// here; the total is what onNextPage compares against.
			page.total = Integer.parseInt(item.page.countNum);
			adapter.setData(item.hotels);
			adapter.notifyDataSetChanged();
			// After a new search the list scrolls back to the top.
			if (conditionQuery) {
				hotel_list_view.setSelection(0);
			}
	}

	/**
	 * 数据查询
	 */
	private void getData(String pageindex, String pagesize,String longitude, String latitude,String cityId,String distance,String priceFilter,String star,String arriveDate,String leaveDate,String queryText,String brandId) {

		// Every request goes out with a page size of 20 and the fixed values "1,2,3,4" and "All";
		// only the arguments passed in change between calls.
		AsyncQueryHotelListService s = new AsyncQueryHotelListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				cityId,// 城市id
				arriveDate,// 入住时间
				leaveDate,// 离店时间
				"1,2,3,4",
				pageindex,// 第几页
				pagesize, // 每页的条数
				longitude, // 经度
				latitude, // 纬度
				distance, // 距离
				priceFilter,// 价位
				star,// 星级
				queryText,// 关键字查询
				"All",
				brandId// 品牌id
				);
		// Start shows the loading indicator and both Failure and Success dismiss it; only a
		// returnCode of "0000" reaches setData, and any other code shows the server's message.
		s.setQueryHotelListServiceListener(new QueryHotelListServiceListener() {

			@Override
			public void Failure(httptaskresult error) {
				app.endLoading();
				Toast.makeText(HotelListActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void Start(httptaskresult start) {
				app.startLoading(HotelListActivity.this);
			}

			@Override
			public void Success(httptaskresult success,AllHotelListModel item) {
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					setData(item);
				} else {
					Toast.makeText(HotelListActivity.this, item.returnMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// An exception thrown while sending is printed and swallowed, so the screen keeps whatever
		// list it already had.
		try {
			s.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies only the fields the map screen and room-type screen need from each Detail in the
	 * latest page into hm.
	 */
	private void setHotelModelData(){
		for(Detail d : dataModel){
			HotelModel h = new HotelModel();
			h.hotelId = d.hotelId;
			h.latitude = d.latitude;
			h.longitude = d.longitude;
			h.hotelName = d.hotelName;
			h.lowRates = d.lowRates;
			h.star = d.starRate;
			h.scoreReview = d.scoreReview;
			hm.add(h);
			
		}
	}

	private void initTitleBar() {
		
		// Only query types 1 and 2 set a title; other values leave the title bar untouched.
		if(query_type==1){
			requestTitleBar().setTitle("附近酒店");
		}
		else if(query_type==2){
			String city = getIntent().getStringExtra(CITY);
			requestTitleBar().setTitle(city+"酒店");
		}
			
		requestTitleBar().setRightImage(R.drawable.ulife_hotel_map_bg, new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The map button does nothing until at least one hotel has loaded. It passes every
				// hotel loaded so far as JSON plus the current search conditions.
				if(hm.size()!=0){
				Intent intent = new Intent(HotelListActivity.this,
						HotelListMapActivity.class);
				intent.putExtra(QUERY_TYPE, query_type);
				intent.putExtra("json_data", translateDataToString());
				intent.putExtra(ARRIVE_TIME, arrivalDate);
				intent.putExtra(LEAVE_TIME, departureDate);
				intent.putExtra(QUERY_TYPE, query_type);
				intent.putExtra(CITYID,cityId);
				intent.putExtra(STAR,starRate);
				intent.putExtra(PRICEFILTER, priceFilter);
				intent.putExtra(LONGITUDE, longitude);
				intent.putExtra(LATITUDE, latitude);
				intent.putExtra(BRANDID, brandId);
				intent.putExtra(DISTANCE, distance);
				startActivity(intent);
			}
			}
		});
	} 
	/**
	 * Builds a JSON array with one object per entry of hm. If a put throws, the exception is
	 * printed and the partly filled object is still added, so the array length always equals
	 * hm.size().
	 */
	private String translateDataToString(){
		JSONArray jsonArray = new JSONArray();
		for(HotelModel h : hm){
			JSONObject object = new JSONObject();
			try {
				object.put("hotelId",h.hotelId);
				object.put("latitude",h.latitude);
				object.put("longitude", h.longitude);
				object.put("hotelName", h.hotelName);
				object.put("lowRates", h.lowRates);
				object.put("star", h.star);
				object.put("scoreReview",h.scoreReview);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(object);
		}
		return jsonArray.toString(); 
	}

	/**
	 * Price bucket chosen in the star/price popup; it is sent with every query and forwarded to
	 * the map and bargain screens.
	 */
	public String priceFilter = "";
	private void initView() {
		query_edit = (EditText) findViewById(R.id.query_edit);
		hotel_list_view = (ListView) findViewById(R.id.hotel_list_view);
		View view = getLayoutInflater().inflate(R.layout.ulife_hotel_sale, null);
		hotel_special_price = (TextView) view
				.findViewById(R.id.hotel_special_price);
		// The promotion header becomes list position 0, so adapter rows start at position 1; it is
		// added before setAdapter, which older Android versions require.
		hotel_list_view.addHeaderView(view);
		// Tapping the header opens the bargain screen with the full current search state,
		// including the district, landmark and city values that are not passed to getData.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(HotelListActivity.this,
						BargainActivity.class);
				i.putExtra(QUERY_TYPE,query_type);
				i.putExtra(CITYID,cityId);
				i.putExtra(STAR,starRate);
				i.putExtra(PRICEFILTER, priceFilter);
				i.putExtra(ARRIVE_TIME,arrivalDate);
				i.putExtra(LEAVE_TIME,departureDate);
				i.putExtra(LONGITUDE,longitude);
				i.putExtra(LATITUDE,latitude);
				i.putExtra(DISTRICTID,districtId);
				i.putExtra(LOCATIONID,locationId);
				i.putExtra(BRANDID,brandId);
				i.putExtra(DISTANCE,distance);
				i.putExtra(CITY,getIntent().getStringExtra(CITY));
				startActivity(i);
			}
		});

		// The adapter is built in mode 1 for nearby searches and mode 2 for all others.
		if(query_type==1)
			adapter = new HotelAdapter(HotelListActivity.this, 1);
		else
			adapter = new HotelAdapter(HotelListActivity.this, 2);
		adapter.setOnNextPageListener(this, page);
		hotel_list_view.setAdapter(adapter);
		hotel_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent i = new Intent(HotelListActivity.this, HotelRoomTypeActivity.class);
				i.putExtra("checkinTime", arrivalDate);
				i.putExtra("checkoutTime", departureDate);
				// position 0 is the header view
				int hotelIndex = 0;
				// Subtracts the header row, e.g. position 3 maps to hm index 2; position 0 falls
				// back to index 0.
				if(arg2-1>=0)
					hotelIndex = arg2-1;
				i.putExtra("hotelId", hm.get(hotelIndex).hotelId);
				i.putExtra("isFromOrder", false);
				i.putExtra("hotel_praise", hm.get(hotelIndex).scoreReview);
				i.putExtra("isAgain", false);
				startActivity(i);
			}
		});
		distance_select = (LinearLayout) findViewById(R.id.distance_select);
		star_select = (LinearLayout) findViewById(R.id.star_select);
		filter_select = (LinearLayout) findViewById(R.id.filter_select);

		distance_select.setOnClickListener(this);
		star_select.setOnClickListener(this);
		filter_select.setOnClickListener(this);
		query_edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Both the IME search action and IME_NULL, the hardware Enter key, start a fresh
				// keyword search from page 1 with the other conditions unchanged.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					conditionQuery = true;
					page.pageIndex = 1;
					queryText = query_edit.getText().toString().trim();
					getData(page.pageIndex+"", "20", longitude, latitude, cityId,
							distance, priceFilter, starRate, arrivalDate,
							departureDate, queryText, brandId);
					result = true;
					// Hides the keyboard and moves focus to the list so the keyboard does not
					// reopen on the edit field.
					showOrHiddenInputMethod(false, query_edit);
					hotel_list_view.requestFocus();
				}
				return result;
			}
		});
	}

	/**
	 * show/隐藏input方法
	 */
	private void showOrHiddenInputMethod(boolean sure, EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// true toggles the soft keyboard; false hides it using the window token of the given
		// field.
		if (sure)
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		else
			imm.hideSoftInputFromWindow(edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private PopupWindow generatePopupWindow(View view) {
		// Builds a popup the size of the screen; a background drawable must be set for outside
		// touches and the back key to dismiss it on older Android versions.
		PopupWindow mPopupWindow = new PopupWindow(view,
				screenWidth, screenHeight);
		mPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.pop_anim_style);
		return mPopupWindow;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when the child screen returned RESULT_OK; request code 20 comes
		// from the distance picker and 30 from the filter screen, matching onClick.
		if (resultCode == RESULT_OK) {
			int type = 0;
			if (requestCode == 20) {
				index = data.getIntExtra("index", 0);
				distance = indexDistance[index] + "";
				// Index 0 sends an empty distance instead of "0".
				if (index == 0)
					distance = "";
				conditionQuery = true;
				page.pageIndex = 1;
				getData(page.pageIndex+"", "20", longitude, latitude, cityId,
						distance, priceFilter, starRate, arrivalDate,
						departureDate, queryText, brandId);
			}
			if (requestCode == 30) {
				type = data.getIntExtra("property", 0);
				// Landmark and district choices put their display name into queryText and store
				// their id for the bargain screen; a brand choice searches by brandId with no
				// keyword, and "unlimited" clears both keyword and brand.
				switch (type) {
				case 0: // 不限
					queryText = "";
					brandId = "";
					break;
				case 1:// 地标
					locationId = data.getStringExtra("property_id");
					queryText = data.getStringExtra("property_NAME");
					break;
				case 2: // 行政区域
					districtId = data.getStringExtra("property_id");
					queryText = data.getStringExtra("property_NAME");
					break;
				case 3:// 品牌
					brandId = data.getStringExtra("property_id");
					queryText = "";
					break;
				default:
					break;
				}
				conditionQuery = true;
				page.pageIndex = 1;
				getData(page.pageIndex+"", "20", longitude, latitude, cityId,
						distance, priceFilter, starRate, arrivalDate,
						departureDate, queryText, brandId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.distance_select) {
			Intent i = new Intent(this, DistanceActivity.class);
			i.putExtra("index", index);
			startActivityForResult(i, 20);
		}else if(v.getId() == R.id.star_select){
			View view = getLayoutInflater().inflate(R.layout.ulife_hotel_star_pop_layout, null);
			PopupWindowTools tool = PopupWindowTools.getInstance(this, view,v);
			tool.setPopClickListener(this);
			tool.setSureFalse();
			// PopupWindowTools builds and shows the star/price popup; the selection comes back
			// through pop.
			PopupWindowTools.starPop.showAtLocation((View)v.getParent(), Gravity.BOTTOM,0,0);
		}else if(v.getId() == R.id.filter_select){
			Intent i = new Intent(this,FilterActivity.class);
			i.putExtra(CITYID, cityId);
			i.putExtra("wherein",true);
			i.putExtra(QUERY_TYPE,query_type);
			startActivityForResult(i, 30);
		}
	}

	@Override
	public String getName() {
		return "HOTELLIST";
	}

	@Override
	public void onNextPage(Page page) {
		// Another page is requested only when page.increase accepts the total and the total
		// exceeds the page size of 20, so a result of 20 or fewer hotels never loads a second
		// page.
		if (page.increase(page.total) && page.total > 20) {
			getData(page.pageIndex + "", "20", longitude, latitude, cityId,
					distance, priceFilter, starRate, arrivalDate, departureDate,
					queryText, brandId);
			conditionQuery = false;
		}
	}

	@Override
	public void pop(String priceFilter,String price,String star,String tempStar) {
		// The popup's price bucket and star value replace the current ones and the list is
		// reloaded from page 1; the price and tempStar arguments are not used here.
		this.priceFilter = priceFilter;
		this.starRate = star;
		conditionQuery = true;
		page.pageIndex = 1;
		getData(page.pageIndex+"", "20", longitude, latitude, cityId,
				distance, priceFilter, starRate, arrivalDate,
				departureDate, queryText, brandId);
		
	}
}
