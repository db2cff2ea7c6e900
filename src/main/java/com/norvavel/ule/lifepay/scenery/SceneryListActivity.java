/*
 * Activity that lists scenic-spot tickets for one city and lets the user search, pick a city,
 * filter by theme and change the sort order. onCreate gets the city list from a serialized copy in
 * shared preferences or from the server, and bindCityData picks a city from the location hints
 * before it issues the first list request. Search, city picking and the popup choices each reset
 * paging and filters, then call getListData. getListData reads the public filter fields, and
 * bindData either replaces or appends results depending on conditionChange. The Page object is
 * shared with the adapter, which calls onNextPage to fetch further pages.
 */
package com.norvavel.ule.lifepay.scenery;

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
import com.norvavel.ule.api.travel.service.AsyncGetSceneryCityListService;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryListService;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryThemeService;
import com.norvavel.ule.common.travel.domain.DBAreaInfo;
import com.norvavel.ule.common.travel.domain.SceneryCityListModle;
import com.norvavel.ule.common.travel.domain.SceneryDataInfo;
import com.norvavel.ule.common.travel.domain.SceneryInfo;
import com.norvavel.ule.common.travel.domain.SceneryModle;
import com.norvavel.ule.common.travel.domain.SceneryThemeInfo;
import com.norvavel.ule.common.travel.domain.SceneryThemeModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.adapter.OnNextPagerListener;
import com.norvavel.ule.lifepay.flightbooking.adapter.Page;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.scenery.adapter.SceneryListAdapter;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SceneryListActivity extends BaseActivity implements View.OnClickListener, OnNextPagerListener{
	private TitleBar titlebar;
	private EditText scenery_search_edit;
	private ListView scenery_listview;
	private SceneryListAdapter adapter;
	/**
	 * These popup lists are static, so all instances share them; mThemeData is cleared and rebuilt
	 * on every theme response.
	 */
	private static ArrayList<String> mThemeData = new ArrayList<String>();
	private static ArrayList<String> mAdviceData = new ArrayList<String>();
	private static ArrayList<String> mAdviceData1 = new ArrayList<String>();
	private LinearLayout scenery_filter_layout;
	private LinearLayout scenery_recommend_layout;
	private ArrayList<SceneryInfo> sceneryList = new ArrayList<SceneryInfo>();
	/**
	 * Static handle to the live list screen, set in onCreate and cleared in onDestroy only while
	 * it still points at this instance.
	 */
	public static BaseActivity sceneryListAc;
	/**
	 * Shared with the adapter, which passes it back to onNextPage; bindData overwrites its index
	 * and total from the server, while the request itself always asks for 20 rows.
	 */
	private Page page = new Page(10);
	// 城市ID
	public String cityId = "";

	// 排序类型
	public String sortType = "";
	// 搜索关键字(最近一次的搜索关键字)
	public String keyword = "";
	// 搜索关键字编码后的值
	public String keyWordsDecode = "";

	// 指标
	public String searchFields = "";

	// 景区门票等级
	public String gradeId = "";

	// 景区门票主题
	public String themeId = "";

	// 价格区间
	public String priceRange = "";

	// 分销渠道id
	public String cs = "";
	// 景区定位查询的纬度
	public String latitude = "";
	// 景区定位查询的经度
	public String longitude = "";

	// 定位半径
	public String radius = "";

	// 省id
	public String provinceId = "";

	// 国家id
	public String countryId = "";

	// 支付方式
	public String payType = "";
	
	public String pamaLat = "";
	public String pamaLon = "";
	
	/**
	 * True makes the next bindData wipe the adapter and allList before adding rows; false makes it
	 * append, which is how later pages accumulate.
	 */
	private boolean conditionChange = false;
	
	private BottomPopupWindow popupWindow;
	private int screenWidth;
	private int screenHeight;
	private boolean isAdvice = false;
	
	private String imgbaseURL="";
	
	/**
	 * Holds every row bound since the last reset, so a tapped list position indexes into it
	 * directly.
	 */
	private ArrayList<SceneryInfo> allList = new ArrayList<SceneryInfo>();
	
	private ArrayList<DBAreaInfo> cityList = new ArrayList<DBAreaInfo>();
	private String cityName = "";
	private boolean isLocation = false;
	private ArrayList<SceneryThemeInfo> themeList = new ArrayList<SceneryThemeInfo>();
	private SceneryCityListModle sceneryCityList = null;
	/**
	 * Passed to the popup as its starting selection and shared by the theme and sort popups.
	 */
	private int themePosition = 0;
	// 最近一次列表请求所用的城市ID
	private String listCityId = "";
	public static final int SCENERY_CITY = 1;
	public static final String SCENERY_CITY_INFO = "scenery_areainfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_list);
		titlebar = requestTitleBar();
		titlebar.setTitle("景点门票");
		sceneryListAc = SceneryListActivity.this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		findViews();
		initEvents();
		// When the flag is set, the cached city list is dropped and fetched again; otherwise the
		// serialized copy is tried first.
		if(PostLifeApplication.isSceneryCityChange){
			app.removeSharedPreferences("scenery_city_list");
			getCityListData();
		} else {
			try {
				// A read or class failure is only printed, so sceneryCityList stays null and the
				// check below falls back to a network fetch.
				sceneryCityList = (SceneryCityListModle) UtilTools.fromString(app.getSharedPreferences("scenery_city_list"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (ValueUtils.isNotEmpty(sceneryCityList)) {
				bindCityData(sceneryCityList);
			} else {
				getCityListData();
			}
		}
	}

	private void findViews() {
		scenery_search_edit = (EditText)findViewById(R.id.scenery_search_edit);
		scenery_listview = (ListView)findViewById(R.id.scenery_listview);
		adapter = new SceneryListAdapter(SceneryListActivity.this);
		adapter.setOnNextPageListener(this, page);
		scenery_listview.setAdapter(adapter);
		scenery_filter_layout = (LinearLayout) findViewById(R.id.scenery_filter_layout);
		scenery_recommend_layout = (LinearLayout) findViewById(R.id.scenery_recommend_layout);
		scenery_filter_layout.setOnClickListener(this);
		scenery_recommend_layout.setOnClickListener(this);
	}

	private void initEvents() {
		scenery_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the search action and an unspecified action id trigger a search, and the
				// sort and theme filters are cleared first.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					conditionChange = true;
					page.pageIndex = 1;
					sortType = "";
					themeId = "";
					keyword = scenery_search_edit.getText().toString().trim();
					try {
						keyWordsDecode = URLEncoder.encode(keyword, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					searchFields = "";
					// With an empty keyword no request is made, but the filters above have still
					// been reset; the search passes an empty city id, which onNextPage then
					// reuses.
					if (ValueUtils.isStrNotEmpty(keyword)) {
						getListData("");
					} else {
						Toast.makeText(SceneryListActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
					}
					showOrHiddenInputMethod(false, scenery_search_edit);
					scenery_listview.requestFocus();
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		scenery_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("allList.size()=4="+allList.size());
				// Position maps straight into allList, which must stay in step with the adapter
				// rows bindData adds.
				SceneryInfo info = allList.get(position);
				System.out.println("position=="+position);
				System.out.println("sceneryId=="+info.sceneryId);
				System.out.println("sceneryName=="+info.sceneryName);
				System.out.println("scenerySummary=="+info.scenerySummary);
				// Only a bookFlag of "1" opens the detail screen; any other value, including null,
				// shows the not-for-sale dialog.
				if ("1".equals(info.bookFlag)) {
					Bundle bundle = new Bundle();
					bundle.putString("scenery_id", info.sceneryId);
					goActy(SceneryDetailActivity.class, bundle);
				} else {
					SceneryNotBuyDialog stopBuyDialog = new SceneryNotBuyDialog(SceneryListActivity.this, "该景点门票已暂停售卖，", "回去看看其他景点");
					stopBuyDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {
						public void clickOk() {
							stopBuyDialog.dismiss();
						}
						public void clickCancel() {
							stopBuyDialog.dismiss();
						}
					});
					stopBuyDialog.show();
				}
			}
		});
	}

	private void getCityListData(){
		AsyncGetSceneryCityListService cityListService = new AsyncGetSceneryCityListService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", 
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson());
		cityListService.setGetSceneryCityListServiceLinstener(new AsyncGetSceneryCityListService.GetSceneryCityListServiceLinstener() {
			@Override
			public void Success(httptaskresult result, SceneryCityListModle item) {
				app.endLoading();
				if (item != null) {
					// "0000" marks success; the model is serialized into preferences before
					// binding, and a write failure is printed without stopping the bind.
					if(item.returnCode.equals("0000")) {
						try {
							app.setSharedPreferences("scenery_city_list", UtilTools.toString(item));
						} catch (IOException e) {
							e.printStackTrace();
						}
						bindCityData(item);
					} else {
						Toast.makeText(SceneryListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(SceneryListActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			cityListService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getListData(String cityId) {
		// The keyword is always re-read from the search box, so callers control it by setting or
		// clearing the box text; for example "west lake" encodes to "west+lake".
		keyword = scenery_search_edit.getText().toString().trim();
		try {
			keyWordsDecode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Remembered so onNextPage asks for further pages of the same city as this request.
		listCityId = cityId;
		// Coordinates go twice: the latitude, longitude and radius filter fields, then the app's
		// own position.
		AsyncGetSceneryListService getListService = new AsyncGetSceneryListService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", 
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
				page.pageIndex+"", "20", cityId, sortType, keyWordsDecode, searchFields, gradeId, themeId, priceRange, cs, 
				latitude, longitude, radius, provinceId, countryId, payType, app.latitude, app.longitude);
		getListService.setGetSceneryListServiceLinstener(new AsyncGetSceneryListService.GetSceneryListServiceLinstener() {
			@Override
			public void Success(httptaskresult result, SceneryModle item) {
				app.endLoading();
				if (item != null) {
					// A null item is ignored; a non-"0000" code shows the server message and
					// leaves the current list untouched.
					if(item.returnCode.equals("0000")) {
						SceneryDataInfo data =item.data;
						if (ValueUtils.isNotEmpty(data)) {
							bindData(data);
						}
					} else {
						Toast.makeText(SceneryListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(SceneryListActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			getListService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取主题
	 */
	private void getSceneryTheme() {
		AsyncGetSceneryThemeService themeService = new AsyncGetSceneryThemeService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), cityId);
		themeService.setGetSceneryThemeServiceLinstener(new AsyncGetSceneryThemeService.GetSceneryThemeServiceLinstener() {
			@Override
			public void Success(httptaskresult result, SceneryThemeModle item) {
				app.endLoading();
				// A failed theme response is dropped without a message, so no popup appears.
				if (item != null && item.returnCode.equals("0000")) {
					bindThemeData(item);
				}
			}
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(SceneryListActivity.this);
			}
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			themeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindCityData(SceneryCityListModle item) {
		boolean isContains = false;
		cityList = item.cityInfo;
		// Location hints are tried in order: postSdkCity, the last city, myCity, then "上海市".
		String localCity;
		if (ValueUtils.isStrNotEmpty(app.postSdkCity)) {
			localCity = app.postSdkCity;
		} else if (ValueUtils.isStrNotEmpty(app.getLastCity())) {
			localCity = app.getLastCity();
		} else if (ValueUtils.isStrNotEmpty(app.myCity)) {
			localCity = app.myCity;
		} else {
			localCity = "上海市";
		}
		// Matching tests whether the location text contains the list's city name, for example
		// "上海市" contains "上海"; the loop does not break, so the last match in the list wins.
		for (int i=0; i<cityList.size(); i++) {
			if (localCity.contains(cityList.get(i).cityName)) {
				isContains = true;
				cityName = cityList.get(i).cityName;
				cityId = cityList.get(i).cityId;
				System.out.println("Location=="+cityId);
			}
		}
		if (isContains) {
			titlebar.setRightText(cityName, cityListener);
			//当前城市即定位城市时，排序选项中提供距离
			if (ValueUtils.isStrNotEmpty(app.myCity)) {
				// isLocation is only updated when myCity is set; otherwise it keeps its earlier
				// value and controls whether the sort popup offers distance.
				if (app.myCity.contains(cityName)) {
					isLocation = true;
				} else {
					isLocation = false;
				}
			}
			//城市选择下拉图标
			titlebar.setRightImage1(R.drawable.ulife_flight_icon_down, cityListener);
		} else {
			// With no match, the fixed id "321" and the "上海" title are used together.
			cityId = "321";
			titlebar.setRightText("上海", cityListener);
			//当前城市即定位城市时，排序选项中提供距离
			if (ValueUtils.isStrNotEmpty(app.myCity)) {
				if (app.myCity.contains("上海")) {
					isLocation = true;
				} else {
					isLocation = false;
				}
			}
			//城市选择下拉图标
			titlebar.setRightImage1(R.drawable.ulife_flight_icon_down, cityListener);
		}
		// Both branches end here, so every successful city bind starts the first list request.
		getListData(cityId);
	}

	private void bindData(SceneryDataInfo data) {
		// The reset happens before the new rows are added, and the scroll to the top happens only
		// after the adapter is refreshed.
		if (conditionChange) {
			adapter.clearData();
			allList.clear();
		}
		sceneryList = data.sceneryList;
		imgbaseURL=data.imgbaseURL;
		allList.addAll(sceneryList);
		System.out.println("data.page=="+data.page);
		System.out.println("data.totalCount=="+data.totalCount);
		// The server's page and totalCount strings are parsed with Integer.parseInt, which throws
		// on text that is not a number.
		page.pageIndex = Integer.parseInt(data.page);
		page.total = Integer.parseInt(data.totalCount);
		adapter.setData(data.sceneryList);
		adapter.setBaseUrl(imgbaseURL);
		adapter.notifyDataSetChanged();
		if(conditionChange){
			scenery_listview.setSelection(0);
		}
	}
	
	private void bindThemeData(SceneryThemeModle item) {
		// Names are copied in server order so that a popup index also indexes themeList in
		// itemsClick.
		themeList = item.themeInfo;
		mThemeData.clear();
		for (int i=0; i<themeList.size(); i++) {
			mThemeData.add(themeList.get(i).themeName);
		}
		System.out.println("themeList.size()=="+themeList.size());
		System.out.println("mThemeData.size()=="+mThemeData.size());
		showPopWindow(mThemeData);
	}

	private void bindFailData() {
		adapter.clearData();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNextPage(Page page) {
		// A next-page request goes out only when page.increase returns true and the total is above
		// the 20 rows a single request returns.
		if(page.increase(page.total) && page.total>20){
			getListData(listCityId);
			// The flag is cleared so that later pages are appended rather than replacing the list.
			conditionChange = false;
		}
	}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void onDestroy() {
		if (sceneryListAc == this) {
			sceneryListAc = null;
		}
		super.onDestroy();
	}
	
	public void onClick(View v) {
		// The filter button fetches themes fresh each time and opens the popup from the response;
		// the recommend button opens a prebuilt sort list right away.
		if (v.getId() == R.id.scenery_filter_layout) {
			isAdvice = false;
			getSceneryTheme();
		} else if (v.getId() == R.id.scenery_recommend_layout) {
			isAdvice = true;
			if (isLocation) {
				showPopWindow(mAdviceData);
			} else {
				showPopWindow(mAdviceData1);
			}
		}
	}
	
	View.OnClickListener cityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Opens the city picker with isMain false; the chosen city comes back through
			// onActivityResult under SCENERY_CITY.
			bundle.putBoolean("isMain", false);
			goActyForResult(MainCityListActivity.class, SCENERY_CITY, bundle);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SCENERY_CITY) {
				// The picked DBAreaInfo is read under SCENERY_CITY_INFO and replaces both cityId
				// and cityName.
				DBAreaInfo areaInfo = (DBAreaInfo) data.getSerializableExtra(SCENERY_CITY_INFO);
				cityId = areaInfo.cityId;
				cityName = areaInfo.cityName;
				if (ValueUtils.isStrNotEmpty(app.myCity)) {
					if (app.myCity.contains(cityName)) {
						isLocation = true;
					} else {
						isLocation = false;
					}
				}
				// Paging, sort, keyword and theme are reset, but grade, price and the other filter
				// fields keep their values.
				conditionChange = true;
				page.pageIndex = 1;
				sortType = "";
				keyword = "";
				keyWordsDecode = "";
				// The box must be cleared before getListData, because getListData re-reads the
				// keyword from it.
				scenery_search_edit.setText("");
				themeId = "";
				titlebar.setRightText(cityName, cityListener);
				getListData(cityId);
				System.out.println("areaInfo.cityName=="+areaInfo.cityName);
			}
		}
	}
	
	private AdapterView.OnItemClickListener itemsClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			themePosition = index;
			popupWindow.dismiss();
			conditionChange = true;
			page.pageIndex = 1;
			// isAdvice records which popup was opened, so the same index means either a sort
			// option or a theme.
			if (isAdvice) {
				// Sort codes are the index plus one: tapping "人气指数" at index 2 sends sortType "3".
				sortType = String.valueOf(index+1);
				themeId = "";
			} else {
				sortType = "";
				// The theme id comes from themeList, which bindThemeData filled in the same order
				// as the popup rows.
				themeId = themeList.get(index).themeId;
			}
			getListData(cityId);
		}
	};
	
	private void showPopWindow(ArrayList<String> mNumData) {
		// The popup is half the screen height, anchored bottom-centre on the scenery_bottom view,
		// with themePosition preselected.
		popupWindow = new BottomPopupWindow(this, itemsClick, mNumData, screenHeight/2, themePosition);
		popupWindow.showAtLocation((View) findViewById(R.id.scenery_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 输入法开关 */
	private void showOrHiddenInputMethod(boolean sure, EditText edit) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// True toggles the soft keyboard; false hides it using the edit field's window token.
		if (sure) {
			// open input method
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// hidden input method
			inputManager.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	static{
		// The two lists match except for "距离" at the end, so sort codes 1–3 mean the same in both
		// and code 4 is offered only when isLocation is true.
		mAdviceData.add("景区级别");
		mAdviceData.add("热门推荐");
		mAdviceData.add("人气指数");
		mAdviceData.add("距离");
		
		mAdviceData1.add("景区级别");
		mAdviceData1.add("热门推荐");
		mAdviceData1.add("人气指数");
	}
}
