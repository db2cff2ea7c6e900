/*
 * Shows a paged list of last-minute hotel deals fetched from a remote hotel-list service, and lets
 * the user narrow it by keyword, distance, star and price, and location, district or brand.
 * onCreate reads the search parameters from the launching intent, builds the title bar and views,
 * then requests page 1. Every query goes through getData, whose listener hands a successful result
 * to setData, which converts the hotels into HotelModel rows kept in hm for item clicks and the
 * map screen. Each filter change sets conditionQuery and resets page.pageIndex to 1 so the next
 * result replaces the list, while onNextPage clears conditionQuery so the next page is appended
 * instead.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelListService;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.HotelModel;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelAdapter;
import com.norvavel.ule.lifepay.flightbooking.adapter.OnNextPagerListener;
import com.norvavel.ule.lifepay.flightbooking.adapter.Page;
import com.norvavel.ule.lifepay.ule.util.PopupWindowTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the star/price popup callback, the adapter's next-page callback and the click handler
 * for the three filter-bar buttons.
 */
public class BargainActivity extends BaseActivity implements PopupWindowTools.popClickListener, OnNextPagerListener, View.OnClickListener {

	private ListView hotel_list_view;
	private HotelAdapter adapter;
	private LinearLayout distance_select,star_select,filter_select;
    
	/**
	 * True when the pending request is a new search whose result must replace the current rows;
	 * false when a further page is being appended.
	 */
	private boolean conditionQuery;
	/**
	 * These start empty, but getIntentData overwrites most of them with intent extras, and
	 * getStringExtra yields null for any extra the caller did not supply.
	 */
	private String latitude = "" ,longitude = "",lowRate = "" ,highRate = "",districtId = "" ,locationId = "",brandId = "",starRate = "",cityId = "",queryText = "";
	private EditText query_edit;
	private int query_type;
    private String priceFilter , arrivalDate , departureDate;
    /**
     * Rows are added in the order received; item clicks index this list by list position, so it
     * has to stay aligned with the adapter's rows.
     */
    private ArrayList<HotelModel> hm = new ArrayList<HotelModel>(); // 用于酒店列表与地图共用数据
    private ArrayList<HotelModel> sendData = new ArrayList<HotelModel>();
    private ArrayList<Detail> dataModel;
    
    /**
     * Position chosen in DistanceActivity, sent back to it so the screen can reopen with the same
     * choice.
     */
    private int index ;//距离选择的索引位置
	/**
	 * Metre values by index; index 0 is turned into an empty distance, meaning no distance limit.
	 */
	private int[] indexDistance = new int[]{0,500,1000,2000,4000,8000,10000};//距离对应的数值
	private String distance = "";
	private String city = "";
	
	/**
	 * Shared with the adapter through setOnNextPageListener, so paging state set here is what the
	 * adapter reports back.
	 */
	private Page page = new Page();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_list);
		getIntentData();
		initTitleBar();
		initView();
		initData();
	}

	/**
	 * When query_type is 1, the coordinates are read again from the same extras getIntentData
	 * already used; both branches then request the first page of 20.
	 */
	private void initData() {
		if (query_type == 1) {
			longitude = getIntent().getStringExtra("longitude");
			latitude = getIntent().getStringExtra("latitude");
			getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
		} else {
			getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
		}
	}

	private void initTitleBar() {
		requestTitleBar().setTitle("今日特价").setRightImageView(R.drawable.ulife_hotel_map_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is opened only once at least one hotel has loaded, passing the rows as a
				// JSON string.
				if (hm.size() != 0) {
					Intent intent = new Intent(BargainActivity.this, HotelListMapActivity.class);
					intent.putExtra("json_data", translateDataToString());
					intent.putExtra("query_type", query_type);
					intent.putExtra("arrive_time", arrivalDate);
					intent.putExtra("leave_time", departureDate);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Serializes hm into a JSON array with one object per hotel; if a put fails, the partly filled
	 * object is still added to the array.
	 */
	private String translateDataToString() {
		JSONArray ja = new JSONArray();
		for (HotelModel h : hm) {
			JSONObject jb = new JSONObject();
			try {
				jb.put("hotelId", h.hotelId);
				jb.put("latitude", h.latitude);
				jb.put("longitude", h.longitude);
				jb.put("hotelName", h.hotelName);
				jb.put("lowRates", h.lowRates);
				jb.put("star", h.star);
				jb.put("scoreReview", h.scoreReview);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ja.put(jb);
		}
		return ja.toString();
	}

	private void initView() {
		query_edit = (EditText) findViewById(R.id.query_edit);
		hotel_list_view =(ListView)this.findViewById(R.id.hotel_list_view);
		
		// The adapter gets query_type and, on the next line, the shared page so it can ask for
		// more rows.
		adapter=new HotelAdapter(this,query_type);
		adapter.setOnNextPageListener(this,page);
		hotel_list_view.setAdapter(adapter);
		
		hotel_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				Intent i = new Intent(BargainActivity.this, HotelRoomTypeActivity.class);
				i.putExtra("checkinTime", arrivalDate);
				i.putExtra("checkoutTime", departureDate);
				// The clicked position indexes hm directly, which relies on hm and the adapter
				// holding the same rows in the same order.
				i.putExtra("hotelId", hm.get(position).hotelId);
				i.putExtra("isFromOrder", false);
				i.putExtra("isAgain", false);
				i.putExtra("hotel_praise", hm.get(position).scoreReview);
				startActivity(i);
			}
		});
		
		distance_select = (LinearLayout)BargainActivity.this.findViewById(R.id.distance_select);
		star_select = (LinearLayout)BargainActivity.this.findViewById(R.id.star_select);
		filter_select = (LinearLayout)BargainActivity.this.findViewById(R.id.filter_select);
		
		distance_select.setOnClickListener(this);
		star_select.setOnClickListener(this);
		filter_select.setOnClickListener(this);
		
		/** 软键盘搜索键触发查询 **/
		query_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A keyboard search starts a fresh query from page 1 using the trimmed text,
					// then hides the keyboard and moves focus to the list.
					conditionQuery = true;
					page.pageIndex = 1;
					queryText = query_edit.getText().toString().trim();
					getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
                    showOrHiddenInputMethod(false, query_edit);
                    hotel_list_view.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		// 当前城市与所选城市一致时才显示距离筛选
		if (app.currentCity != null && city != null) {
			// The distance filter is shown only when the current city name starts with the
			// selected city, for example a current city of "Nanjing City" and a selected city of
			// "Nanjing"; if either value is null, the layout's own visibility is kept.
			if (app.currentCity.startsWith(city)) {
				distance_select.setVisibility(View.VISIBLE);
			} else {
				distance_select.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With sure true the soft keyboard is toggled; with false it is hidden using the given field's
	 * window token.
	 */
	private void showOrHiddenInputMethod(boolean sure, EditText edit) {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (sure) {
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputManager.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void getIntentData() {
		// query_type defaults to 1 when the caller does not set it.
		query_type = getIntent().getIntExtra("query_type", 1);
		cityId = getIntent().getStringExtra("cityid");

		arrivalDate = getIntent().getStringExtra("arrive_time");
		departureDate = getIntent().getStringExtra("leave_time");
		starRate = getIntent().getStringExtra("stars");
		priceFilter = getIntent().getStringExtra("pricefilter");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		districtId = getIntent().getStringExtra("districtid");
		locationId = getIntent().getStringExtra("locationid");
		brandId = getIntent().getStringExtra("brandid");
		distance = getIntent().getStringExtra("distance");
		city = getIntent().getStringExtra("city");
	}

	/**
	 * On a new search the old rows are dropped from both the adapter and hm before the new hotels
	 * are added; otherwise the new page is added after the rows already held.
	 */
	private void setData(AllHotelListModel item) {
		if (conditionQuery) {
			adapter.clearData();
			hm.clear();
		}
			
		// The hotel list is cloned so that dataModel does not share the list object passed to the
		// adapter.
		dataModel = (ArrayList<Detail>) item.hotels.clone();
		setHotelModelData();
		// Sets the total used by onNextPage; a countNum that is not a decimal integer makes
		// parseInt throw NumberFormatException.
		page.total = Integer.parseInt(item.page.countNum);
		adapter.setData(item.hotels);
		adapter.notifyDataSetChanged();
		// 重新置顶加载数据
		if (conditionQuery) {
			hotel_list_view.setSelection(0);
		}
	}
	
	private void setHotelModelData() {
		for (Detail d : dataModel) {
			HotelModel m = new HotelModel();
			m.hotelId = d.hotelId;
			m.latitude = d.latitude;
			m.longitude = d.longitude;
			m.hotelName = d.hotelName;
			m.lowRates = d.lowRates;
			m.star = d.starRate;
			m.scoreReview = d.scoreReview;
			hm.add(m);
		}
	}

	/**
	 * Each request always asks for the "LastMinuteSale" list with the fixed value "1,2,3,4"; the
	 * listener shows the loading indicator on Start and dismisses it on Success or Failure.
	 */
	private void getData(String pageIndex, String pageSize, String longitude, String latitude, String cityId, String distance, String priceFilter, String starRate, String arrivalDate,
			String departureDate, String queryText, String brandId) {

		AsyncQueryHotelListService service = new AsyncQueryHotelListService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), cityId,
				arrivalDate, departureDate, "1,2,3,4", pageIndex, pageSize, longitude, latitude, distance, priceFilter, starRate, queryText, "LastMinuteSale", brandId);

		AsyncQueryHotelListService.QueryHotelListServiceListener listener = new AsyncQueryHotelListService.QueryHotelListServiceListener(){

			@Override
			public void Success(httptaskresult msg, AllHotelListModel item) {
				app.endLoading();
                // A returnCode of "0000" means the service succeeded; any other code shows the
                // server's message and leaves the list as it is.
                if (item.returnCode.equals("0000")) { // 成功
                    setData(item);
				} else {
					Toast.makeText(BargainActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult msg) {
				app.startLoading(BargainActivity.this);
			}

			@Override
			public void Failure(httptaskresult msg) {
				app.endLoading();
				Toast.makeText(BargainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		
		};
				
		service.setQueryHotelListServiceListener(listener);
		
		// An exception raised while starting the request is only printed, so no Failure callback
		// or toast follows it.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNextPage(Page page) {
		// Another page is requested only when page.increase accepts the total and there are more
		// than 20 hotels, which is the page size.
		if (page.increase(page.total)) {
			if (page.total > 20) {
				// Clearing the flag makes setData append the next page instead of replacing the
				// list.
				conditionQuery = false;
				if (query_type == 1) {
					getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
				} else {
					getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
				}
			}

		}
	}

	@Override
	public void pop(String priceFilter, String price, String starRate, String starTemp) {
		this.priceFilter = priceFilter;
		this.starRate = starRate;
		conditionQuery = true;
		page.pageIndex = 1;
		getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);		
	}

	@Override
	public void onClick(View v) {
		// Request code 20 is the distance chooser and 30 is the location, brand and keyword
		// filter; onActivityResult tells them apart by these codes.
		if(v.getId()==R.id.distance_select) {
			Intent intent = new Intent(this, DistanceActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 20);
		}else if(v.getId()==R.id.star_select) {
			View view =  BargainActivity.this.getLayoutInflater().inflate(R.layout.ulife_hotel_star_pop_layout, null);
			PopupWindowTools tools = PopupWindowTools.getInstance(BargainActivity.this, view,star_select);
			tools.setPopClickListener(this);
			tools.setSureFalse();
			PopupWindowTools.starPop.showAtLocation((View)v.getParent(), Gravity.BOTTOM, 0, 0);
		}else if(v.getId()==R.id.filter_select) {
			Intent intent = new Intent(this, FilterActivity.class);
			intent.putExtra("cityid", cityId);
			intent.putExtra("wherein", true);
			startActivityForResult(intent, 30);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or otherwise unsuccessful results are ignored, so the current filters and list
		// stay unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 20) {
				index = data.getIntExtra("index", 0);
				// For example, index 3 gives "2000" and index 0 gives ""; an index outside 0 to 6
				// would throw ArrayIndexOutOfBoundsException.
				distance = indexDistance[index]+"";
				if(index == 0){
					distance = "";
				}
				conditionQuery = true;
				page.pageIndex = 1;
				getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
			}
			if (requestCode == 30) {
				// Type 0 clears the keyword and brand, 1 and 2 use the chosen name as the keyword,
				// and 3 sets a brand and clears the keyword; locationId and districtId are stored
				// but not passed to getData, and any other type re-queries with unchanged filters.
				int type = data.getIntExtra("property", 0);
                switch (type) {
					case 0:
						queryText  = "";
						brandId = "";
						break;
					case 1:
						locationId = data.getStringExtra("property_id");
						queryText  = data.getStringExtra("property_NAME");
						break;
						
					case 2:
						districtId = data.getStringExtra("property_id");
						queryText  = data.getStringExtra("property_NAME");
						break;
						
					case 3:
						brandId = data.getStringExtra("property_id");
						queryText  = "";
						break;
				}
				conditionQuery = true;
				page.pageIndex = 1;
				getData(String.valueOf(page.pageIndex), "20", longitude, latitude, cityId, distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
			}
		}
	}

	@Override
	public String getName() {
		return null;
	}
}
