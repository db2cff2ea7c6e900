/*
 * Builds a home page from three parts: a banner pager, a paged grid of function shortcuts, and a
 * three-tab section (flight, scenery, hotel) in which each tab has three city sub-tabs of hot
 * items. initView inflates the layout, resets the static tab state, draws whatever is cached in
 * shared preferences and starts the network requests. Each reply comes back through a listener
 * callback that rebuilds the matching views. Banners are filtered by app version and by the place
 * shown in the title bar, and the grid is narrowed by a business list fetched for that place. Much
 * state sits in static fields and preference keys that act as caches across runs. Two broadcast
 * receivers, registered in initView and unregistered in onDestory, redraw the page after a city
 * switch or a hot-city update.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncGetBusinessIsChangeService;
import com.norvavel.ule.api.ule.service.AsyncCityBusinessService;
import com.norvavel.ule.api.ule.service.AsyncGetIndexHotService;
import com.norvavel.ule.api.ule.service.AsyncShoppingNewGetIndexFunctionService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.life.domain.BusinessIsChangeModel;
import com.norvavel.ule.common.life.domain.PaymentChangeInfo;
import com.norvavel.ule.common.ule.domain.CityBusinessModle;
import com.norvavel.ule.common.ule.domain.IndexFlightInfo;
import com.norvavel.ule.common.ule.domain.IndexFlightItem;
import com.norvavel.ule.common.ule.domain.IndexFunctionInfo;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.common.ule.domain.IndexHotModle;
import com.norvavel.ule.common.ule.domain.IndexHotelInfo;
import com.norvavel.ule.common.ule.domain.IndexHotelItem;
import com.norvavel.ule.common.ule.domain.IndexSceneryInfo;
import com.norvavel.ule.common.ule.domain.IndexSceneryItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.FlightListActivity;
import com.norvavel.ule.lifepay.flightbooking.FlightTicketActivity;
import com.norvavel.ule.lifepay.flightbooking.HotelHomeActivity;
import com.norvavel.ule.lifepay.flightbooking.HotelRoomTypeActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.scenery.SceneryDetailActivity;
import com.norvavel.ule.lifepay.scenery.SceneryListActivity;
import com.norvavel.ule.lifepay.scenery.SceneryNotBuyDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexFunctionCommonAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexGridViewAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexScrollAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.IndexScrollAdapter_gv;
import com.norvavel.ule.lifepay.ule.ui.component.CustomScrollView;
import com.norvavel.ule.lifepay.ule.ui.component.Indicator;
import com.norvavel.ule.lifepay.ule.ui.component.LoadingView;
import com.norvavel.ule.lifepay.ule.ui.component.MyGridView;
import com.norvavel.ule.lifepay.ule.ui.component.NewsPullDownView;
import com.norvavel.ule.lifepay.ule.ui.data.IndexFunctionInfoManager;
import com.norvavel.ule.lifepay.ule.ui.view.ChildViewPager;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;
import com.norvavel.ule.log.UleMobileLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener in five roles: banner page changes, banner child clicks, pull-down
 * loads, clicks on the three top tabs, and scroll events that fade the header.
 */
public class Index extends BaseWgt implements ViewPager.OnPageChangeListener,
		IndexScrollAdapter.OnChildClickLinstener, NewsPullDownView.OnLoadListener, View.OnClickListener, CustomScrollView.OnScrollListener{
	/**
	 * Number of shortcuts per grid page. It is a float so the page count in showGridViewNew
	 * divides without truncation before rounding up; for example 9 items give 9 / 8.0 = 1.125 and
	 * so 2 pages.
	 */
	public static final float APP_PAGE_SIZE = 8.0f;
	private static final String TAG = "IndexMain";
	public final static int SWITCH_TYPE_AUTO = 1;
	public final static int SWITCH_TYPE_CLICK = 2;
	/**
	 * Pull-down is switched off in initView. load(int) is the callback this view drives, and
	 * referenceComplete ends its header refresh.
	 */
	private NewsPullDownView mPullToRefreshView;
	
	public Index(Context context) {
		super(context);
	}
	
	public Index(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Index(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Formats the default flight departure date from mGoCalendar when an item carries none, in the
	 * same yyyyMMdd form that item dates use.
	 */
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	/**
	 * Formats the check-in and check-out dates passed to the hotel room-type screen.
	 */
	private SimpleDateFormat goHotel = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA);
	
	private ChildViewPager bigPager;
	/**
	 * Banners that passed matchInfo's version filter. It stays null until the first bind, and
	 * getData loads only while it is null.
	 */
	private List<IndexItemInfo> bigData;
	private ChildViewPager bigPager_gv;
	/**
	 * Created once in initView. matchBanerData releases and refills it each time the shown place
	 * or the banner data changes.
	 */
	private IndexScrollAdapter bigAdapter;
	private IndexScrollAdapter_gv bigAdapter_gv;
	private Indicator indicator;
	private Indicator indicator_gv;
	private LoadingView loading;
	private PostLifeApplication app;
	private LinearLayout layout_tab_content;//tab
	//城市列表
	private ArrayList<IndexFunctionItem> allFunctions = new ArrayList<IndexFunctionItem>();//接口获取的商品列表
	/**
	 * Functions shown in the grid. The business-list reply replaces this list, and showGridViewNew
	 * mutates it in place by moving the MORE entry to the end.
	 */
	private ArrayList<IndexFunctionItem> commonFunctions = new ArrayList<IndexFunctionItem>();//常用商品列表
	/**
	 * Functions the business list marks with flag "0". They are serialized under
	 * "index_save_more_app_list" each time the grid is shown.
	 */
	private ArrayList<IndexFunctionItem> hiddenFunctions = new ArrayList<IndexFunctionItem>();//更多商品列表
	public static final int tab_flight = 0;
	public static final int tab_scenery = 1;
	public static final int tab_hotel = 2;
	/**
	 * The selected top tab. It is static, so every instance shares it. initView resets it, onClick
	 * changes it, and both hot-city refresh paths read it to decide which tab to redraw.
	 */
	public static int tab_type = tab_flight;
	/**
	 * Case labels for the three city sub-tabs of each group. The switch statements in the setXView
	 * methods only need the values to differ within a group.
	 */
	public static final int flight_bj = 14;
	public static final int flight_sh = 12;
	public static final int flight_gz = 13;
	public static final int scenery_bj = 24;
	public static final int scenery_sh = 22;
	public static final int scenery_gz = 23;
	public static final int hotel_bj = 34;
	public static final int hotel_sh = 32;
	public static final int hotel_gz = 33;
	/**
	 * The selected city sub-tab for each group. switchCityClick changes it and initView resets it
	 * to the first city.
	 */
	public static int tab_flight_type = flight_bj;
	public static int tab_scenery_type = scenery_bj;
	public static int tab_hotel_type = hotel_bj;
	/**
	 * Set to true once a group has drawn at least one row. After that, onClick only toggles the
	 * group's visibility instead of rebuilding its rows. Only initView resets these flags.
	 */
	public static boolean has_scenery_content = false;
	public static boolean has_flight_content = false;
	public static boolean has_hotel_content = false;
	private IndexFunctionCommonAdapter commonFunctionAdapter;
	private ImageView flight_tab_bj_iv,flight_tab_sh_iv,flight_tab_gz_iv,scenery_tab_bj_iv,scenery_tab_sh_iv,scenery_tab_gz_iv;
	private ImageView hotel_tab_bj_iv,hotel_tab_sh_iv,hotel_tab_gz_iv;
	private TextView flight_tab_bj_text,flight_tab_sh_text,flight_tab_gz_text,scenery_tab_bj_text,scenery_tab_sh_text,scenery_tab_gz_text;
	private TextView hotel_tab_bj_text,hotel_tab_sh_text,hotel_tab_gz_text;
	private RelativeLayout flight_tab_bj_layout,flight_tab_sh_layout,flight_tab_gz_layout,flight_tab_more_layout,scenery_tab_bj_layout,scenery_tab_sh_layout,
	scenery_tab_gz_layout,scenery_tab_more_layout,rl_tab_flight,rl_tab_scenery,rl_tab_hotel,hotel_tab_bj_layout,hotel_tab_sh_layout,
	hotel_tab_gz_layout,hotel_tab_more_layout;
	private View scenery_line,flight_line,hotel_line;
	private TextView text_tab_flight,text_tab_scenery,text_tab_hotel;
	/**
	 * Both calendars are fixed in initView to today and tomorrow, so a long-lived widget keeps the
	 * dates from the moment it was built.
	 */
	private Calendar mGoCalendar,mBackCalendar;
	private LinearLayout flight_contents,scenery_contents,scenery_content_ll,flight_content_ll,hotel_contents,hotel_content_ll;
	private CustomScrollView index_scrollView;
	/**
	 * Area entries, each with a layer ("2" or "3") and an areaName that setCity and getXianAction
	 * match against. They are restored from "main_xian_data" and replaced by
	 * getIndexFunctionXianData.
	 */
	public static ArrayList<IndexFunctionItem> xianFunctions = new ArrayList<IndexFunctionItem>();//接口获取的县级商品列表
	//保存的数据
	public static String cityList = "";//地市list
	/**
	 * Parsed from the stored city list by getXianList during initView.
	 */
	public static ArrayList<String> xianList = new ArrayList<String>();
	/**
	 * The single saved item read back in getCityBusinessService. removeSaveXianItem removes it
	 * from both grid lists.
	 */
	public static IndexFunctionItem saveItem = null;
	
	//热门地址
	public static List<IndexFlightItem> first_flight_list = new ArrayList<IndexFlightItem>();//第一个机票数据
	/**
	 * Nine hot-item lists, three cities per group. getHotCityDataList swaps in new lists, and each
	 * setXView method picks one of its group's three by the sub-tab type.
	 */
	public static List<IndexFlightItem> second_flight_list = new ArrayList<IndexFlightItem>();//第二个机票数据
	public static List<IndexFlightItem> third_flight_list = new ArrayList<IndexFlightItem>();//第三个机票数据
	public static List<IndexSceneryItem> first_scenery_list = new ArrayList<IndexSceneryItem>();//第一个景点数据
	public static List<IndexSceneryItem> second_scenery_list = new ArrayList<IndexSceneryItem>();//第二个景点数据
	public static List<IndexSceneryItem> third_scenery_list = new ArrayList<IndexSceneryItem>();//第三个景点数据
	public static List<IndexHotelItem> first_hotel_list = new ArrayList<IndexHotelItem>();//第一个酒店数据
	public static List<IndexHotelItem> second_hotel_list = new ArrayList<IndexHotelItem>();//第二个酒店数据
	public static List<IndexHotelItem> third_hotel_list = new ArrayList<IndexHotelItem>();//第三个酒店数据
	//县级、城市切换工具
	private TextView provinceTV;
	/**
	 * Items parsed from the matching area entry's action JSON. They are placed at the head of
	 * commonFunctions and saved as "main_save_xian_list". saveItemList holds the previously saved
	 * copy, which is stripped from the grid lists before new items are added.
	 */
	public static ArrayList<IndexFunctionItem> xianItemList = new ArrayList<IndexFunctionItem>();
	public static ArrayList<IndexFunctionItem> saveItemList = new ArrayList<IndexFunctionItem>();
	/**
	 * Kept in a field so onDestory can unregister the same instance that initView registered.
	 */
	private HotCityReceiver hotCityReceiver;
	
	//设置tab上的显示文字
	private void setTabName(IndexFlightInfo flightInfo, IndexSceneryInfo sceneryInfo, IndexHotelInfo hotelInfo) {
		// Writes the three city names of each group that is present. For scenery and hotel, the
		// first name gets a location icon when the located city starts with that name, so a longer
		// located name still matches. The icon is set here but never cleared.
		Drawable home_gps = getResources().getDrawable(R.drawable.ulife_home_gps);
		// setCompoundDrawables draws nothing unless the drawable has bounds. These bounds give
		// half the minimum intrinsic size; for example 40 by 40 becomes 20 by 20.
		home_gps.setBounds(0, 0, home_gps.getMinimumWidth()/2,home_gps.getMinimumHeight()/2);
		if (flightInfo != null) {
			flight_tab_bj_text.setText(flightInfo.cityName1);
			flight_tab_sh_text.setText(flightInfo.cityName2);
			flight_tab_gz_text.setText(flightInfo.cityName3);
		}
		if (sceneryInfo != null) {
			if (app.myCity != null && sceneryInfo.cityName1 != null) {
				if (app.myCity.startsWith(sceneryInfo.cityName1)) {
					scenery_tab_bj_text.setCompoundDrawables(home_gps, null, null, null);// 显示在Text前
				}
			}
			scenery_tab_bj_text.setText(sceneryInfo.cityName1);
			scenery_tab_sh_text.setText(sceneryInfo.cityName2);
			scenery_tab_gz_text.setText(sceneryInfo.cityName3);
		}
		if (hotelInfo != null) {
			if (app.myCity != null && hotelInfo.cityName1 != null) {
				if (app.myCity.startsWith(hotelInfo.cityName1)) {
					hotel_tab_bj_text.setCompoundDrawables(home_gps, null, null, null);// 显示在Text前
				}
			}
			hotel_tab_bj_text.setText(hotelInfo.cityName1);
			hotel_tab_sh_text.setText(hotelInfo.cityName2);
			hotel_tab_gz_text.setText(hotelInfo.cityName3);
		}
	}
		
	private void getHotCityDataList(IndexFlightInfo flightInfo, IndexSceneryInfo sceneryInfo, IndexHotelInfo hotelInfo, int tab_type) {
		// Names are set first, then the lists are replaced, and then only the tab given by
		// tab_type is redrawn. Callers are initView, both branches of the getIndexHot reply, and
		// HotCityReceiver.
		setTabName(flightInfo, sceneryInfo, hotelInfo);
		//机票
		if (flightInfo != null) {
			// Flight and scenery lists are replaced only by non-empty data, so a missing or empty
			// list keeps the rows shown before.
			if (flightInfo.firstList != null && flightInfo.firstList.size() > 0) {
				first_flight_list = flightInfo.firstList;
			}
			if (flightInfo.secondList != null && flightInfo.secondList.size() > 0) {
				second_flight_list = flightInfo.secondList;
			}
			if (flightInfo.thirdList != null && flightInfo.thirdList.size() > 0) {
				third_flight_list = flightInfo.thirdList;
			}
		}
		//景点
		if (sceneryInfo != null) {
			if (sceneryInfo.firstList != null && sceneryInfo.firstList.size() > 0) {
				first_scenery_list = sceneryInfo.firstList;
			}
			if (sceneryInfo.secondList != null && sceneryInfo.secondList.size() > 0) {
				second_scenery_list = sceneryInfo.secondList;
			}
			if (sceneryInfo.thirdList != null && sceneryInfo.thirdList.size() > 0) {
				third_scenery_list = sceneryInfo.thirdList;
			}
		}
		//酒店
		if (hotelInfo != null) {
			// Hotel lists, unlike the other two groups, become null when the new data is empty, so
			// that city then draws no rows.
			if (hotelInfo.firstList != null && hotelInfo.firstList.size() > 0) {
				first_hotel_list = hotelInfo.firstList;
			} else {
				first_hotel_list = null;
			}
			if (hotelInfo.secondList != null && hotelInfo.secondList.size() > 0) {
				second_hotel_list = hotelInfo.secondList;
			} else {
				second_hotel_list = null;
			}
			if (hotelInfo.thirdList != null && hotelInfo.thirdList.size() > 0) {
				third_hotel_list = hotelInfo.thirdList;
			} else {
				third_hotel_list = null;
			}
		}
		setHotDataList(tab_type);
	}
	
	private void setHotDataList(int tab_type) {
		// Any other value draws nothing.
		if (tab_type == tab_flight) {
			setFlightView();
		} else if (tab_type == tab_scenery) {
			setSceneryView();
		} else if (tab_type == tab_hotel) {
			setHotelView();
		}
	}
		
	private void clickSceneryItem(List<IndexSceneryItem> list, int position) {
		// position is the row index from setSceneryView, into the same list the row was built
		// from. A bookFlag of "1" opens the detail screen with the id and distance. Any other
		// value shows a dialog whose two buttons both just dismiss it.
		if (list != null) {
			IndexSceneryItem info = list.get(position);
			if ("1".equals(info.bookFlag)) {
				Bundle bundle = new Bundle();
				bundle.putString("scenery_id", info.sceneryId);
				bundle.putString("scenery_distance", info.distance);
				goActy(SceneryDetailActivity.class, bundle);
			} else {
				final SceneryNotBuyDialog stopBuyDialog = new SceneryNotBuyDialog(getContext(), "该景点门票已暂停售卖，", "回去看看其他景点");
				stopBuyDialog.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {
					@Override
					public void clickOk() {
						stopBuyDialog.dismiss();
					}
					@Override
					public void clickCancel() {
						stopBuyDialog.dismiss();
					}
				});
				stopBuyDialog.show();
			}
		}
	}
	
	private void goGoSeat(IndexFlightItem info) {
		// Builds the extras for a one-way flight list search from the item's cities. Flight type
		// and seat type are fixed at 1.
		String departPin = info.sCityPy;
		String arrivePin = info.rCityPy;
		String departCN = info.sCity;
		String arriveCN = info.rCity;
		String dep_date;
		// An item without a departure date falls back to today, taken from mGoCalendar.
		if (!TextUtils.isEmpty(info.departureDate)) {
			dep_date = info.departureDate;
		} else {
			dep_date = yyyyMMdd.format(mGoCalendar.getTime());
		}
		UleLog.error(TAG, "出发城市：" + departCN + " 到达城市：" + arriveCN);
		Bundle data = new Bundle();
		data.putString("go_dep_city", departPin);
		data.putString("go_arr_city", arrivePin);
		data.putString("go_dep_city_cn", departCN);
		data.putString("go_arr_city_cn", arriveCN);
		data.putString("go_dep_date", dep_date);
		data.putInt("go_flight_type", 1);
		data.putInt("go_seat_type", 1);
		goActy(FlightListActivity.class, data);
	}
	
	/**
	 * Order matters here. The layout must be inflated before any findViewById. Tab views must be
	 * bound before their listeners are set and before cached hot data is drawn. Static tab state
	 * is reset before that draw, so the draw lands on the first flight city.
	 */
	@Override
	protected void initView(Context context) {
		UleLog.debug(TAG, "initView");
		mGoCalendar = Calendar.getInstance();
		mBackCalendar = Calendar.getInstance();
		// A placeholder title view. createTitleLeftBtn replaces it; until then, text set on it,
		// and the text matchBanerData reads from it, stays in this detached view.
		provinceTV = new TextView(context);
		// Calendar is lenient by default, so adding one to the day rolls over; for example day 31
		// of a 31-day month becomes day 1 of the next month.
		mBackCalendar.set(Calendar.DATE, mBackCalendar.get(Calendar.DATE) + 1);
		app = PostLifeApplication.getApp(context);
		bigAdapter = new IndexScrollAdapter(context);
		// Inflates into this widget, so the findViewById calls below search the new layout.
		inflate(context, R.layout.ulife_index_layout_new, this);
		mPullToRefreshView = (NewsPullDownView) findViewById(R.id.index_pullrefresh);
		//banner
		bigPager = (ChildViewPager) findViewById(R.id.index_big_pager);
		bigPager.setVisibility(View.GONE);
		indicator = (Indicator) findViewById(R.id.index_big_indicator);
		index_scrollView = (CustomScrollView) findViewById(R.id.index_scrollView);
		//tab
		initTabContentView();
		initTabContentListener();
		// Statics outlive instances, so they are reset here. Every new instance starts on the
		// flight tab with each group's first city and with no rows marked as drawn.
		has_flight_content = false;
		has_scenery_content = false;
		has_hotel_content = false;
		tab_type = tab_flight;
		tab_flight_type = flight_bj;
		tab_scenery_type = scenery_bj;
		tab_hotel_type = hotel_bj;
		//城市列表
		bigPager_gv = (ChildViewPager) findViewById(R.id.index_big_pager_gv);
		indicator_gv = (Indicator) findViewById(R.id.index_big_indicator_gv);
		indicator_gv.setStyle(1);
		layout_tab_content = (LinearLayout) findViewById(R.id.layout_tab_content);
		// The tab area stays hidden until one of the setXViewVisible methods runs.
		layout_tab_content.setVisibility(View.GONE);
		loading = (LoadingView) findViewById(R.id.index_loading);

		mPullToRefreshView.setOnLoadListener(this);
		mPullToRefreshView.setEnablePullDown(false);
		indicator.setStyle(2);

		// Both sizes derive from the screen width. They need the pagers and the tab layout bound
		// above, so they must follow the findViewById calls.
		setPagerDefaultHeight();
		setContentViewHeight();
		
		setListener();
		
		// Sends the business-switch request. Its Success listener calls getIsChange, which sets
		// the isCityChange flag that is tested a few lines below.
		getBusinessIsChange();
		// On a read failure the exception is printed and xianFunctions keeps its previous value.
		try {
			xianFunctions = (ArrayList<IndexFunctionItem>) UtilTools
					.fromString(app.getSharedPreferences("main_xian_data"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		//读取保存的热门地址
		try {
			// All three reads share one try block, so a failure in any one of them skips drawing
			// all cached hot data, not just the group that failed.
			IndexFlightInfo item_sp_flight = (IndexFlightInfo) UtilTools
					.fromString(app.getSharedPreferences("index_save_hot_city_flight"));
			IndexSceneryInfo item_sp_scenery = (IndexSceneryInfo) UtilTools
					.fromString(app.getSharedPreferences("index_save_hot_city_scenery"));
			IndexHotelInfo item_sp_hotel = (IndexHotelInfo) UtilTools
					.fromString(app.getSharedPreferences("index_save_hot_city_hotel"));
			getHotCityDataList(item_sp_flight, item_sp_scenery, item_sp_hotel, tab_flight);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		cityList = app.getSharedPreferences("main_city_list");
		// A stored list without commas gives a single-element list holding the whole string.
		xianList = getXianList(cityList);
		//获取县级
		if (PostLifeApplication.isCityChange || ValueUtils.isStrEmpty(cityList)
				|| ValueUtils.isListEmpty(xianFunctions)) {
			// County data is fetched when the city flag reports a change, when no city list is
			// stored, or when no county data is cached.
			getIndexFunctionXianData();
		}
		// Banners come from the one-hour cache or from the network. The function request after
		// this is posted 50 ms later on a Handler bound to the current thread's looper.
		getData();
		// 首页商品单独获取
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getIndexFunctionData();
			}
		}, 50);
		// Both receivers are registered on the application context, which outlives the page.
		// onDestory must unregister them there; otherwise these inner receivers keep this widget
		// reachable.
		mBroadcastReceiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("city_switch_newcity_key");
		getContext().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		//注册热门地址广播
		hotCityReceiver = new HotCityReceiver();
		IntentFilter hotCityIntentFilter = new IntentFilter();
		hotCityIntentFilter.addAction("index_hot_city_key");
		getContext().getApplicationContext().registerReceiver(hotCityReceiver, hotCityIntentFilter);		
	}

	/**
	 * Each city layout gets its own switchCityClick, which tells the layouts apart by view
	 * identity. The three top tabs go to this class's onClick.
	 */
	private void initTabContentListener() {
		flight_tab_bj_layout.setOnClickListener(new switchCityClick());
		flight_tab_sh_layout.setOnClickListener(new switchCityClick());
		flight_tab_gz_layout.setOnClickListener(new switchCityClick());
		flight_tab_more_layout.setOnClickListener(new switchCityClick());
		hotel_tab_bj_layout.setOnClickListener(new switchCityClick());
		hotel_tab_sh_layout.setOnClickListener(new switchCityClick());
		hotel_tab_gz_layout.setOnClickListener(new switchCityClick());
		hotel_tab_more_layout.setOnClickListener(new switchCityClick());
		scenery_tab_bj_layout.setOnClickListener(new switchCityClick());
		scenery_tab_sh_layout.setOnClickListener(new switchCityClick());
		scenery_tab_gz_layout.setOnClickListener(new switchCityClick());
		scenery_tab_more_layout.setOnClickListener(new switchCityClick());
		rl_tab_flight.setOnClickListener(this);
		rl_tab_scenery.setOnClickListener(this);
		rl_tab_hotel.setOnClickListener(this);
	}

	private void initTabContentView() {
		flight_line = findViewById(R.id.line_tab_flight);
		scenery_line = findViewById(R.id.line_tab_scenery);
		hotel_line = findViewById(R.id.line_tab_hotel);
		text_tab_flight = (TextView) findViewById(R.id.text_tab_flight);
		text_tab_scenery = (TextView) findViewById(R.id.text_tab_scenery);
		text_tab_hotel = (TextView) findViewById(R.id.text_tab_hotel);
		rl_tab_flight = (RelativeLayout) findViewById(R.id.layout_tab_flight);
		rl_tab_scenery = (RelativeLayout) findViewById(R.id.layout_tab_scenery);
		rl_tab_hotel = (RelativeLayout) findViewById(R.id.layout_tab_hotel);
		// 机票城市
		flight_tab_bj_layout = (RelativeLayout) findViewById(R.id.flight_tab_bj_layout);
		flight_tab_sh_layout = (RelativeLayout) findViewById(R.id.flight_tab_sh_layout);
		flight_tab_gz_layout = (RelativeLayout) findViewById(R.id.flight_tab_gz_layout);
		flight_tab_more_layout = (RelativeLayout) findViewById(R.id.flight_tab_more_layout);
		flight_tab_bj_iv = (ImageView) findViewById(R.id.flight_tab_bj_iv);
		flight_tab_sh_iv = (ImageView) findViewById(R.id.flight_tab_sh_iv);
		flight_tab_gz_iv = (ImageView) findViewById(R.id.flight_tab_gz_iv);
		flight_tab_bj_text = (TextView) findViewById(R.id.flight_tab_bj_text);
		flight_tab_sh_text = (TextView) findViewById(R.id.flight_tab_sh_text);
		flight_tab_gz_text = (TextView) findViewById(R.id.flight_tab_gz_text);
		// 酒店城市
		hotel_tab_bj_layout = (RelativeLayout) findViewById(R.id.hotel_tab_bj_layout);
		hotel_tab_sh_layout = (RelativeLayout) findViewById(R.id.hotel_tab_sh_layout);
		hotel_tab_gz_layout = (RelativeLayout) findViewById(R.id.hotel_tab_gz_layout);
		hotel_tab_more_layout = (RelativeLayout) findViewById(R.id.hotel_tab_more_layout);
		hotel_tab_bj_iv = (ImageView) findViewById(R.id.hotel_tab_bj_iv);
		hotel_tab_sh_iv = (ImageView) findViewById(R.id.hotel_tab_sh_iv);
		hotel_tab_gz_iv = (ImageView) findViewById(R.id.hotel_tab_gz_iv);
		hotel_tab_bj_text = (TextView) findViewById(R.id.hotel_tab_bj_text);
		hotel_tab_sh_text = (TextView) findViewById(R.id.hotel_tab_sh_text);
		hotel_tab_gz_text = (TextView) findViewById(R.id.hotel_tab_gz_text);
		// 景点城市
		scenery_tab_bj_layout = (RelativeLayout) findViewById(R.id.scenery_tab_bj_layout);
		scenery_tab_sh_layout = (RelativeLayout) findViewById(R.id.scenery_tab_sh_layout);
		scenery_tab_gz_layout = (RelativeLayout) findViewById(R.id.scenery_tab_gz_layout);
		scenery_tab_more_layout = (RelativeLayout) findViewById(R.id.scenery_tab_more_layout);
		scenery_tab_bj_iv = (ImageView) findViewById(R.id.scenery_tab_bj_iv);
		scenery_tab_sh_iv = (ImageView) findViewById(R.id.scenery_tab_sh_iv);
		scenery_tab_gz_iv = (ImageView) findViewById(R.id.scenery_tab_gz_iv);
		scenery_tab_bj_text = (TextView) findViewById(R.id.scenery_tab_bj_text);
		scenery_tab_sh_text = (TextView) findViewById(R.id.scenery_tab_sh_text);
		scenery_tab_gz_text = (TextView) findViewById(R.id.scenery_tab_gz_text);
		
		flight_contents = (LinearLayout) findViewById(R.id.flight_contents);
		scenery_contents = (LinearLayout) findViewById(R.id.scenery_contents);
		scenery_content_ll = (LinearLayout) findViewById(R.id.scenery_content_ll);
		flight_content_ll = (LinearLayout) findViewById(R.id.flight_content_ll);
		hotel_content_ll = (LinearLayout) findViewById(R.id.hotel_content_ll);
		hotel_contents = (LinearLayout) findViewById(R.id.hotel_contents);

		// Sizes scale from a 720-pixel design width with integer division. For example w = 1080
		// gives h1 = 1, h2 = 4 and a tab row height of 142.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h1 = w * 1 / 720;
		int h2 = w * 3 / 720;
		RelativeLayout.LayoutParams params_flight_line = (RelativeLayout.LayoutParams) flight_line
				.getLayoutParams();
		RelativeLayout.LayoutParams params_scenery_line = (RelativeLayout.LayoutParams) scenery_line
				.getLayoutParams();
		RelativeLayout.LayoutParams params_hotel_line = (RelativeLayout.LayoutParams) hotel_line
				.getLayoutParams();
		LinearLayout ll_tab_list = (LinearLayout) findViewById(R.id.ll_tab_list);
		LinearLayout.LayoutParams params_ll_tab = (LinearLayout.LayoutParams) ll_tab_list
				.getLayoutParams();
		params_ll_tab.height = w * 95 / 720;
		ll_tab_list.setLayoutParams(params_ll_tab);
		// Flight is the default tab, so its underline starts at the thicker height and the other
		// two start thin.
		params_flight_line.height = h2;
		flight_line.setLayoutParams(params_flight_line);
		params_scenery_line.height = h1;
		scenery_line.setLayoutParams(params_scenery_line);
		params_hotel_line.height = h1;
		hotel_line.setLayoutParams(params_hotel_line);
	}

	//获取县级列表并设置到操作集合中
	private ArrayList<String> getXianList(String cityList) {
		// Entries are comma-separated, and each may have the form "prefix_name"; only the part
		// after the first underscore is kept. For example "a_b,c" gives [b, c] and "a_b_c,d" gives
		// [b, d]. A string with no comma is added whole, even if it contains an underscore.
		ArrayList<String> list = new ArrayList<String>();
		if (cityList.contains(",")) {//多选
			String[] xian = cityList.split(",");
			for(int i = 0; i < xian.length; i++) {
				if (xian[i].contains("_")) {
					String city = xian[i].split("_")[1];
					list.add(city);
				}
				if (xian[i].contains("_") == false) {
					list.add(xian[i]);
				}
			}
		} else {
			list.add(cityList);
		}
		return list;
	}
	
	//获取需要显示的操作列表
	private ArrayList<IndexFunctionItem> getXianAction(
			ArrayList<String> list, String city, String country) {
		// Scans xianFunctions in order and returns the first entry that matches: layer "2" matched
		// on the city name, or layer "3" matched on the county name. An earlier city entry
		// therefore wins over a later county entry. Returns null when nothing matches, and an
		// empty list when the action JSON fails to parse.
		ArrayList<IndexFunctionItem> itemList = new ArrayList<IndexFunctionItem>();
		for (int j = 0; j < xianFunctions.size(); j++) {
			if ("2".equals(xianFunctions.get(j).layer) && city.equals(xianFunctions.get(j).areaName)) {
				String action = xianFunctions.get(j).action;
				try {
					itemList = ParserJson(action);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return itemList;
			} else if ("3".equals(xianFunctions.get(j).layer) && country.equals(xianFunctions.get(j).areaName)) {
				String action = xianFunctions.get(j).action;
				try {
					itemList = ParserJson(action);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return itemList;
			}
		}
		return null;
	}
	
	//json解析
	private ArrayList<IndexFunctionItem> ParserJson(String json)
			throws JSONException {
		// Expects an object with an "activitylist" array. If the array is missing, optJSONArray
		// returns null and ja.length() throws. Every exception is caught and the empty itemList is
		// returned, never a partly filled one, because itemList is only reassigned after the loop
		// finishes.
		System.out.println("解析前数据==" + json);
		ArrayList<IndexFunctionItem> itemList = new ArrayList<IndexFunctionItem>();
		ArrayList<IndexFunctionItem> activitylist = new ArrayList<IndexFunctionItem>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray ja = jsonObject.optJSONArray("activitylist");
            for (int i = 0; i < ja.length(); i++) {
            	IndexFunctionItem item = new IndexFunctionItem(ja.getJSONObject(i));
            	activitylist.add(item);
            }
            itemList = activitylist;
			return itemList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	//删除之前存储的县级商品列表对应的数据列表
	private void removeSaveXianItem(IndexFunctionItem item) {
		// Removes every entry in both grid lists whose android_action equals the item's. The
		// iterators make removal during the scan legal. The saved preference is cleared even when
		// item is empty.
		if (ValueUtils.isNotEmpty(item)) {
			Iterator<IndexFunctionItem> commonIt = commonFunctions.iterator();
			while(commonIt.hasNext()){
				IndexFunctionItem value = commonIt.next();
				//常用界面若有该商品
			    if(item.android_action.equals(value.android_action)){
			    	//从常用界面删除
			    	commonIt.remove();
			    }
			}
			Iterator<IndexFunctionItem> hiddenIt = hiddenFunctions.iterator();
			while(hiddenIt.hasNext()){
				IndexFunctionItem value = hiddenIt.next();
				//若更多列表有该商品
			    if(item.android_action.equals(value.android_action)){
			    	//从更多界面删除
			    	hiddenIt.remove();
			    }
			}
		}
		app.removeSharedPreferences("main_save_xian");
	}
	
	//删除之前存储的县级商品列表对应的数据列表
	private void removeSaveXian(ArrayList<IndexFunctionItem> itemList) {
		// Does the same removal for each saved item. itemList must not be null, since size() is
		// called on it directly. The "main_save_xian_list" preference is cleared afterwards.
		for (int i = 0; i < itemList.size(); i++) {
			IndexFunctionItem item = itemList.get(i);
			if (ValueUtils.isNotEmpty(item)) {
				Iterator<IndexFunctionItem> commonIt = commonFunctions.iterator();
				while(commonIt.hasNext()){
					IndexFunctionItem value = commonIt.next();
					//常用界面若有该商品
				    if(item.android_action.equals(value.android_action)){
				    	//从常用界面删除
				    	commonIt.remove();
				    }
				}
				Iterator<IndexFunctionItem> hiddenIt = hiddenFunctions.iterator();
				while(hiddenIt.hasNext()){
					IndexFunctionItem value = hiddenIt.next();
					//若更多列表有该商品
				    if(item.android_action.equals(value.android_action)){
				    	//从更多界面删除
				    	hiddenIt.remove();
				    }
				}
			}
		}
		app.removeSharedPreferences("main_save_xian_list");
	}
	
	/**
	 * A sub-tab click stores the chosen city type and redraws that group. A "more" layout asks the
	 * container to open the group's full screen, and does nothing while container is null.
	 */
	private class switchCityClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == flight_tab_bj_layout) {
				tab_flight_type = flight_bj;
				setFlightView();
			} else if (v == flight_tab_sh_layout) {
				tab_flight_type = flight_sh;
				setFlightView();
			} else if (v == flight_tab_gz_layout) {
				tab_flight_type = flight_gz;
				setFlightView();
			} else if (v == flight_tab_more_layout) {
				Action actionJump = new Action();
				actionJump.actyName = FlightTicketActivity.class.getName();
				UleEventAction ueaLogin = new UleEventAction(actionJump);
				if (container != null) {
					container.alertUleEvent(ueaLogin);
				}
			} else if (v == hotel_tab_bj_layout) {
				tab_hotel_type = hotel_bj;
				setHotelView();
			} else if (v == hotel_tab_sh_layout) {
				tab_hotel_type = hotel_sh;
				setHotelView();
			} else if (v == hotel_tab_gz_layout) {
				tab_hotel_type = hotel_gz;
				setHotelView();
			} else if (v == hotel_tab_more_layout) {
				Action actionJump = new Action();
				actionJump.actyName = HotelHomeActivity.class.getName();
				UleEventAction ueaLogin = new UleEventAction(actionJump);
				if (container != null) {
					container.alertUleEvent(ueaLogin);
				}
			} else if (v == scenery_tab_bj_layout) {
				tab_scenery_type = scenery_bj;
				setSceneryView();
			} else if (v == scenery_tab_sh_layout) {
				tab_scenery_type = scenery_sh;
				setSceneryView();
			} else if (v == scenery_tab_gz_layout) {
				tab_scenery_type = scenery_gz;
				setSceneryView();
			} else if (v == scenery_tab_more_layout) {
				Action actionJump = new Action();
				actionJump.actyName = SceneryListActivity.class.getName();
				UleEventAction ueaLogin = new UleEventAction(actionJump);
				if (container != null) {
					container.alertUleEvent(ueaLogin);
				}
			}
		}
	}

	/**
	 * Builds the title-bar place selector and makes its TextView the new provinceTV. Tapping it
	 * opens MainCityListActivity with isMain set to true.
	 */
	private LinearLayout createTitleLeftBtn(Context context) {
		final LinearLayout provinceBtn = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		provinceBtn.setLayoutParams(params);
		params.gravity = Gravity.CENTER;
		provinceBtn.setPadding(0, 0, UtilTools.dip2Px(getContext(), 10), 0);
		provinceBtn.setOrientation(LinearLayout.HORIZONTAL);
		provinceTV = new TextView(getContext());
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		provinceTV.setLayoutParams(tvParams);
		provinceTV.setSingleLine(true);
		provinceTV.setGravity(Gravity.CENTER);
		provinceTV.setTextSize(14);
		provinceTV.setTextColor(getResources().getColor(R.color.ff333333));
		provinceTV.setSingleLine();
		provinceTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		Drawable arrowDrawable = getResources().getDrawable(
				R.drawable.ulife_category_list_up);
		int length = UtilTools.dip2Px(getContext(), 25);
		arrowDrawable.setBounds(0, 0, length, length);
		provinceTV.setCompoundDrawables(null, null, arrowDrawable, null);
		provinceBtn.addView(provinceTV);
		provinceTV.setVisibility(View.VISIBLE);
		provinceBtn.setVisibility(View.VISIBLE);
		// With no saved city, the selector waits for location. The runnable first runs after 1 s
		// and reposts itself while count++ < 3, so myCity is checked up to four times, at about 1,
		// 2, 3 and 4 seconds, and then the wait ends silently.
		if (app.getLastCity().equals("")) {
			// 等待定位结果，最多重试maxTime次
			provinceTV.postDelayed(new Runnable() {
				private int count;;
				private int maxTime = 3;

				@Override
				public void run() {
					if (!TextUtils.isEmpty(app.myCity)) {
						provinceTV.setVisibility(View.VISIBLE);
						provinceBtn.setVisibility(View.VISIBLE);
						// Once the city is located: set the shown place, strip the previously
						// saved county items, compute the new ones, then request the city's
						// business list, whose reply adds them to the grid.
						setCity();
						try {
							saveItemList = (ArrayList<IndexFunctionItem>) UtilTools
									.fromString(app
											.getSharedPreferences("main_save_xian_list"));
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						removeSaveXian(saveItemList);
						xianItemList = getXianAction(xianList, app.myCity, app.myCountry);
						getCityBusinessService(app.myProvince, app.myCity, app.myCountry);
					} else if (count++ < maxTime) {
						provinceTV.postDelayed(this, 1000);
					}
				}
			}, 1000);
		}
		
		provinceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getContext(),
						MainCityListActivity.class);
				// This flag lets startActivity work when getContext() is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putBoolean("isMain", true);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
		return provinceBtn;
	}

	/**
	 * Builds a mail icon whose click asks the container to open InnerMail inside ShoppingActivity
	 * on tab 0.
	 */
	private View RightView() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 30),
				UtilTools.dip2Px(context, 30));
		layout.setLayoutParams(params);
		params.gravity = Gravity.CENTER;
		layout.setPadding(0, 0, UtilTools.dip2Px(context, 10), 0);

		ImageView mail_iv = new ImageView(context);
		mail_iv.setBackgroundResource(R.drawable.ulife_icon_mail);
		mail_iv.setLayoutParams(params);
		mail_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Action act = new Action();
				act.actyName = ShoppingActivity.class.getName();
				act.wgtClass = InnerMail.class.getName();
				act.parameters.put("@which_tab_inner", String.valueOf(0));
				UleEventAction uea = new UleEventAction(act);
				if (container != null) {
					container.alertUleEvent(uea);
				}
			}
		});
		layout.addView(mail_iv);
		return layout;
	}
	
	//设置城市数据
	private void setCity() {
		// Picks the shown place from the located county. A layer "3" entry named like myCountry
		// shows the county and stores layer "3"; otherwise the city is shown and layer "2" is
		// stored. isHasXian and isHasCity are fields that this method only ever sets to true, so a
		// match from an earlier call still counts. Banners are refiltered at the end because they
		// depend on provinceTV and the stored layer.
		System.out.println("xianFunctions.size()==" + xianFunctions.size());
		if (ValueUtils.isListNotEmpty(xianFunctions)) {
			for (int j = 0; j< xianFunctions.size(); j++) {
				if (app.myCountry.equals(xianFunctions.get(j).areaName)) {
					if ("3".equals(xianFunctions.get(j).layer)) {//县级
						isHasXian = true;
					} else if ("2".equals(xianFunctions.get(j).layer)) {//城市
						isHasCity = true;
					}
				}
			}
			if (isHasXian) {
				System.out.println("isHasXian=+++++++++++++++++=" + isHasXian);
				provinceTV.setText("" + app.myCountry);
				app.setLastProvince("" + app.myProvince);
				app.setLastCity("" + app.myCity);
				app.setLastCountry("" + app.myCountry);
				app.setLastLayer("3");
			} else if(isHasCity){
				System.out.println("isHasCity=+++++++++++++++++=" + isHasCity);
				provinceTV.setText("" + app.myCity);
				app.setLastProvince("" + app.myProvince);
				app.setLastCity("" + app.myCity);
				app.setLastCountry("" + app.myCountry);
				app.setLastLayer("2");
			} else {
				System.out.println("isHasCity=++++++++else+++++++++=");
				provinceTV.setText("" + app.myCity);
				app.setLastProvince("" + app.myProvince);
				app.setLastCity("" + app.myCity);
				app.setLastCountry("" + app.myCountry);
				app.setLastLayer("2");
			}
		} else {
			System.out.println("isListEmpty=++++++++else+++++++++=");
			provinceTV.setText("" + app.myCity);
			app.setLastProvince("" + app.myProvince);
			app.setLastCity("" + app.myCity);
			app.setLastCountry("" + app.myCountry);
			app.setLastLayer("2");
		}
		matchBanerData();
	}
	
	boolean isMove = false;
	/**
	 * True once reSize has run, so only the first loaded banner bitmap sets the pager height.
	 */
	private boolean _reSized = false;
	/**
	 * Banners actually placed in the adapter, in page order. onChildClick indexes it by page
	 * position.
	 */
	private List<IndexItemInfo> bigDataShow = new ArrayList<IndexItemInfo>();
	private boolean isHasXian = false;
	private boolean isHasCity = false;
	private String mLastLocation = "";
	private MyReceiver mBroadcastReceiver;

	//根据地址获取底部商品列表
	private void getCityBusinessService(String province, String city, String country) {
		// Merges the place's business list into allFunctions to produce the shown and hidden grid
		// lists, then adds the county items and redraws the grid.
		UleLog.debug(TAG, "getCityBusinessService");
		AsyncCityBusinessService service = new AsyncCityBusinessService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, province, city,country);
		service.setCityBusinessServiceLinstener(new AsyncCityBusinessService.AsyncCityBusinessServiceLinstener() {
			@Override
			public void Success(httptaskresult result, CityBusinessModle item) {
				// Only a "0000" reply with a non-empty business list rebuilds the lists. Any other
				// reply falls through and redraws the grid from the current commonFunctions.
				if (item.returnCode.equals("0000") && item.businessList.size() > 0) {
					ArrayList<IndexFunctionItem> temp = new ArrayList<IndexFunctionItem>();
					List<CityBusinessModle.CityBusinessItem> list_city = item.businessList;
					// Returning here leaves Success before showGridViewNew runs, so the grid is
					// not redrawn while allFunctions is empty.
					if (allFunctions == null || allFunctions.size() <= 0) {
						return;
					}
					ArrayList<IndexFunctionItem> showList = new ArrayList<IndexFunctionItem>();
					ArrayList<IndexFunctionItem> moreList = new ArrayList<IndexFunctionItem>();
					UleLog.debug(TAG, "------   allFunctions: " + allFunctions.size());
					for (int i = 0; i < allFunctions.size(); i++) {
						UleLog.debug(TAG, "------   allFunctions: " + allFunctions.get(i).title);
					}
					// A function goes to the shown list when a business with the same name has
					// flag "1", to the more list for flag "0", and to neither list when no name
					// matches. The MORE entry is always shown.
					for (int k = 0; k < allFunctions.size(); k++) {
						IndexFunctionItem function = allFunctions.get(k);
						if (function.log_title.equals("MORE")) {
							showList.add(function);
						}
						for (int i = 0; i < list_city.size(); i++) {
							CityBusinessModle.CityBusinessItem cityBusiness = list_city.get(i);
							if(TextUtils.isEmpty(function.title)){
								// A function with an empty title is dropped from allFunctions. k--
								// makes the loop revisit that index; for example, removing index 2
								// moves index 3 into slot 2, and the next pass reads it.
								allFunctions.remove(k--);
								break;
							}else if (function.title.equals(cityBusiness.businessName)) {
								if (cityBusiness.flag.equals("1")) {
									showList.add(function);
								} else if (cityBusiness.flag.equals("0")) {
									moreList.add(function);
								}
							}
						}
					}
					// These replace the old lists outright. Previously saved county items are then
					// stripped before the current ones are added.
					commonFunctions = showList;
					hiddenFunctions = moreList;
					//移除之前保存的县级商品
					try {
						saveItem = (IndexFunctionItem) UtilTools.fromString(app.getSharedPreferences("main_save_xian"));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					removeSaveXianItem(saveItem);
					try {
						saveItemList = (ArrayList<IndexFunctionItem>) UtilTools.fromString(app.getSharedPreferences("main_save_xian_list"));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					removeSaveXian(saveItemList);
					if (ValueUtils.isListNotEmpty(xianItemList)) {
						// County items go to the head only when the shown list already has
						// entries, but they are saved either way so the next switch can strip
						// them.
						if (ValueUtils.isListNotEmpty(commonFunctions)) {
							//将保存的操作列表添加到常用列表的开头
							commonFunctions.addAll(0, xianItemList);
						}
						try {
							app.setSharedPreferences("main_save_xian_list",
									UtilTools.toString(xianItemList));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					UleLog.info(TAG, "show size:" + commonFunctions.size());
					for(int i = 0; i < commonFunctions.size(); i++){
						UleLog.info(TAG, "show commonFunctions:" + commonFunctions.get(i).title);
					}
					UleLog.info(TAG, "more size:" + hiddenFunctions.size());
					for(int i = 0; i < hiddenFunctions.size(); i++){
						UleLog.info(TAG, "show hiddenFunctions:" + hiddenFunctions.get(i).title);
					}
				}
				// Always redraws from commonFunctions, so a failed or empty reply still refreshes
				// the grid and its saved copies.
				showGridViewNew(commonFunctions);
			}
			
			@Override
			public void Start(httptaskresult result) {
				
			}
			
			@Override
			public void Failure(httptaskresult result) {
				
				
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//热门城市接口
	private void getIndexHot(String city) {
		// Fetches the hot flight, scenery and hotel items for a city, which may be an empty name.
		UleLog.debug(TAG, "getIndexHot");
		AsyncGetIndexHotService service = new AsyncGetIndexHotService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, city);
		service.setGetIndexHotServiceLinstener(new AsyncGetIndexHotService.AsyncGetIndexHotServiceLinstener() {
			@Override
			public void Success(httptaskresult result, IndexHotModle item) {
				if (item != null && item.returnCode.equals("0000")) {
					// A "0000" reply stamps the fetch time that checkTimeInterval reads, replaces
					// the three cached groups and draws the reply.
					long now = System.currentTimeMillis();
					String nowToString = String.valueOf(now);
					app.setSharedPreferences("last_get_hot_city_msg_time", nowToString);
					app.removeSharedPreferences("index_save_hot_city_flight");
					app.removeSharedPreferences("index_save_hot_city_scenery");
					app.removeSharedPreferences("index_save_hot_city_hotel");
					try {
						app.setSharedPreferences("index_save_hot_city_flight", UtilTools.toString(item.flightInfo));
						app.setSharedPreferences("index_save_hot_city_scenery", UtilTools.toString(item.sceneryInfo));
						app.setSharedPreferences("index_save_hot_city_hotel", UtilTools.toString(item.hotelInfo));
					} catch (IOException e) {
						e.printStackTrace();
					}
					getHotCityDataList(item.flightInfo, item.sceneryInfo, item.hotelInfo, tab_type);
				} else {
					// Other replies fall back to the cached groups. For returnCode "9987" with no
					// cached flight data, the reply's groups are written to the cache. In both
					// branches, though, the draw uses the values just read from preferences.
					IndexFlightInfo item_sp_flight = null;
					IndexSceneryInfo item_sp_scenery = null;
					IndexHotelInfo item_sp_hotel = null;
					try {
						item_sp_flight = (IndexFlightInfo) UtilTools
								.fromString(app.getSharedPreferences("index_save_hot_city_flight"));
						item_sp_scenery = (IndexSceneryInfo) UtilTools
								.fromString(app.getSharedPreferences("index_save_hot_city_scenery"));
						item_sp_hotel = (IndexHotelInfo) UtilTools
								.fromString(app.getSharedPreferences("index_save_hot_city_hotel"));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					if (item != null && item.returnCode.equals("9987") && item_sp_flight == null) {
						app.removeSharedPreferences("index_save_hot_city_flight");
						app.removeSharedPreferences("index_save_hot_city_scenery");
						app.removeSharedPreferences("index_save_hot_city_hotel");
						try {
							app.setSharedPreferences("index_save_hot_city_flight", UtilTools.toString(item.flightInfo));
							app.setSharedPreferences("index_save_hot_city_scenery", UtilTools.toString(item.sceneryInfo));
							app.setSharedPreferences("index_save_hot_city_hotel", UtilTools.toString(item.hotelInfo));
						} catch (IOException e) {
							e.printStackTrace();
						}
						getHotCityDataList(item_sp_flight, item_sp_scenery, item_sp_hotel, tab_type);
					} else {
						getHotCityDataList(item_sp_flight, item_sp_scenery, item_sp_hotel, tab_type);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {

			}

			@Override
			public void Failure(httptaskresult result) {

			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取商城总开关(各个业务开关的改变)
	private void getBusinessIsChange() {
		// On "0000" the reply goes to getIsChange; any other code shows the server message as a
		// toast.
		AsyncGetBusinessIsChangeService changeService = new AsyncGetBusinessIsChangeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson());
		changeService
				.setBusinessIsChangeServiceLinstener(new AsyncGetBusinessIsChangeService.AsyncGetBusinessIsChangeServiceLinstener() {

					@Override
					public void Success(httptaskresult result,
							BusinessIsChangeModel item) {
						if (item.returnCode.equals("0000")) {
							if (ValueUtils.isNotEmpty(item)) {
								getIsChange(item);
							} else {
								app.openToast(getContext(), item.returnMessage);
							}
						} else {
							app.openToast(getContext(), item.returnMessage);
						}
					}

					@Override
					public void Start(httptaskresult result) {

					}

					@Override
					public void Failure(httptaskresult result) {

					}
				});
		try {
			changeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the city list, then checks each business switch against the value stored per user.
	 * With nothing stored, the server value is stored and the switch is marked changed; otherwise
	 * the switch counts as changed when the values differ. The stored value is only written when
	 * empty, so, for example, stored "1" with server "0" reports a change on every call.
	 */
	private void getIsChange(BusinessIsChangeModel item) {
		PaymentChangeInfo changeInfo = item.paymentChange;
		String isMobilePhone = changeInfo.isMobilePhone;
		String isGas = changeInfo.isGas;
		String isFixedPhone = changeInfo.isFixedPhone;
		String isElectric = changeInfo.isElectric;
		String isTV = changeInfo.isTV;
		String isWater = changeInfo.isWater;
		String isCity = changeInfo.isCity;
		String cityList = changeInfo.cityList;
		String isSceneryCity = changeInfo.isSceneryCity;
		// The city list is stored on every reply, before the switch checks; initView reads it back
		// under "main_city_list".
		app.setSharedPreferences("main_city_list", cityList);
		PostLifeApplication.isMobilePhone = app.getSharedPreferences("is_mobilephone_change"
				+ PostLifeApplication.domainUser.userID);//手机充值
		PostLifeApplication.isGas = app.getSharedPreferences("is_gas_change"
				+ PostLifeApplication.domainUser.userID);//天然气
		PostLifeApplication.isFixedPhone = app.getSharedPreferences("is_fixedphone_change"
				+ PostLifeApplication.domainUser.userID);//固话
		PostLifeApplication.isElectric = app.getSharedPreferences("is_electric_change"
				+ PostLifeApplication.domainUser.userID);//电费
		PostLifeApplication.isTV = app.getSharedPreferences("is_tv_change"
				+ PostLifeApplication.domainUser.userID);//广电
		PostLifeApplication.isWater = app.getSharedPreferences("is_water_change"
				+ PostLifeApplication.domainUser.userID);//水费
		// Both flags read the same "is_city_change" key, without the user id, before either one
		// writes. On a first run, both write and the scenery value is the one left stored.
		PostLifeApplication.isCity = app.getSharedPreferences("is_city_change");//根据地址到首页获取底部列表
		PostLifeApplication.isSceneryCity = app
				.getSharedPreferences("is_city_change");//根据地址到地址选项切换到景点列表
		if (ValueUtils.isStrEmpty(PostLifeApplication.isMobilePhone)) {
			app.setSharedPreferences("is_mobilephone_change"
							+ PostLifeApplication.domainUser.userID, isMobilePhone);
			PostLifeApplication.isMobilePhoneChange = true;
		} else {
			if (isMobilePhone.equals(PostLifeApplication.isMobilePhone)) {
				PostLifeApplication.isMobilePhoneChange = false;
			} else {
				PostLifeApplication.isMobilePhoneChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isGas)) {
			app.setSharedPreferences("is_gas_change"
							+ PostLifeApplication.domainUser.userID, isGas);
			PostLifeApplication.isGasChange = true;
		} else {
			if (isGas.equals(PostLifeApplication.isGas)) {
				PostLifeApplication.isGasChange = false;
			} else {
				PostLifeApplication.isGasChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isFixedPhone)) {
			app.setSharedPreferences("is_fixedphone_change"
							+ PostLifeApplication.domainUser.userID, isFixedPhone);
			PostLifeApplication.isFixedPhoneChange = true;
		} else {
			if (isFixedPhone.equals(PostLifeApplication.isFixedPhone)) {
				PostLifeApplication.isFixedPhoneChange = false;
			} else {
				PostLifeApplication.isFixedPhoneChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isElectric)) {
			app.setSharedPreferences("is_electric_change"
							+ PostLifeApplication.domainUser.userID, isElectric);
			PostLifeApplication.isElectricChange = true;
		} else {
			if (isElectric.equals(PostLifeApplication.isElectric)) {
				PostLifeApplication.isElectricChange = false;
			} else {
				PostLifeApplication.isElectricChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isTV)) {
			app.setSharedPreferences("is_tv_change"
							+ PostLifeApplication.domainUser.userID, isTV);
			PostLifeApplication.isTVChange = true;
		} else {
			if (isTV.equals(PostLifeApplication.isTV)) {
				PostLifeApplication.isTVChange = false;
			} else {
				PostLifeApplication.isTVChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isWater)) {
			app.setSharedPreferences("is_water_change"
							+ PostLifeApplication.domainUser.userID, isWater);
			PostLifeApplication.isWaterChange = true;
		} else {
			if (isWater.equals(PostLifeApplication.isWater)) {
				PostLifeApplication.isWaterChange = false;
			} else {
				PostLifeApplication.isWaterChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isCity)) {
			app.setSharedPreferences("is_city_change", isCity);
			PostLifeApplication.isCityChange = true;
		} else {
			if (isCity.equals(PostLifeApplication.isCity)) {
				PostLifeApplication.isCityChange = false;
			} else {
				PostLifeApplication.isCityChange = true;
			}
		}
		if (ValueUtils.isStrEmpty(PostLifeApplication.isSceneryCity)) {
			app.setSharedPreferences("is_city_change", isSceneryCity);
			PostLifeApplication.isSceneryCityChange = true;
		} else {
			if (isSceneryCity.equals(PostLifeApplication.isSceneryCity)) {
				PostLifeApplication.isSceneryCityChange = false;
			} else {
				PostLifeApplication.isSceneryCityChange = true;
			}
		}
	}
	
	private void setPagerDefaultHeight() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigPager.getLayoutParams();
		int w = getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080-pixel screen gives a 480-pixel banner until the first bitmap resizes
		// it.
		int h = w * 320 / 720;
		params.height = h;
		bigPager.setLayoutParams(params);
	}
	
	private void setContentViewHeight() {
		//gridview
		RelativeLayout.LayoutParams params_gv = (RelativeLayout.LayoutParams) bigPager_gv.getLayoutParams();
		int w = getResources().getDisplayMetrics().widthPixels;
		// On a 1080-pixel screen this gives a 621-pixel grid pager with a 15-pixel bottom margin.
		int h_gv = w * 414 / 720;
		int bottomMargin_gv = w * 10 / 720 ;
		params_gv.height = h_gv;
		params_gv.setMargins(0, 0, 0, bottomMargin_gv);
		bigPager_gv.setLayoutParams(params_gv);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_tab_content.getLayoutParams();
		// Bottom padding of 60 dp, dropped to 0 when the page is hosted in WorkingActivity.
		int offset = UtilTools.dip2Px(getContext(), 60);
		if (getContext() instanceof WorkingActivity) {
			WorkingActivity context = (WorkingActivity) getContext();
			offset = 0;
		}
		layout_tab_content.setPadding(0, 0, 0, offset);
		layout_tab_content.setLayoutParams(params);
	}
	

	private void reSize(final int height) {
		// Posted so the height change runs on the UI thread after the current pass. _reSized is
		// set only when it actually runs.
		post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams mLayoutParams = bigPager.getLayoutParams();
				mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				mLayoutParams.height = height;
				bigPager.setLayoutParams(mLayoutParams);
				_reSized = true;
			}
		});
	}

	
	private void setListener() {
		bigPager.setOnPageChangeListener(this);
		bigAdapter
				.setOnImageBitmapLoadedLinstener(new IndexScrollAdapter.OnImageBitmapLoadedLinstener() {
					@Override
					public void onBitmapLoaded(Bitmap bmp) {
						if (!_reSized) {
							int bW = bmp.getWidth();
							int bH = bmp.getHeight();
							int sW = getResources().getDisplayMetrics().widthPixels;
							// Keeps the bitmap's aspect ratio at full screen width; for example a
							// 720 by 320 image on a 1080-pixel screen gives 1080 * 320 / 720 =
							// 480.
							int h = sW * bH / bW;
							reSize(h);
						}
					}
				});
		bigAdapter.setOnChildClickLinstener(this);
		bigPager.setAdapter(bigAdapter);
	}

	public void getData() {
		UleLog.debug(TAG, "getData");
		// Loads only once per instance. A cached copy under INDEX_KEY younger than one hour is
		// bound directly; otherwise the network request runs.
		if (bigData == null) {
			if (getCacheData(PostLifeApplication.config.INDEX_KEY)) {
				;
			} else {
				getBigIndexData(false);
			}
		}
	}
	
	private void showGridViewNew(ArrayList<IndexFunctionItem> list) {
		// A null or empty list leaves the grid and its saved copies unchanged.
		if (list == null || list.size() <= 0) {
			return;
		}
		// Moves the MORE entry to the end of the list passed in, so the caller's list is mutated.
		if (!"MORE".equals(list.get(list.size() - 1).log_title)) {
			IndexFunctionItem item_more = null;
			for (int i = 0; i < list.size(); i++) {
				if ("MORE".equals(list.get(i).log_title)) {
					item_more = list.get(i);
					list.remove(i);
				}
			}
			if (item_more != null) {
				list.add(item_more);
			}
		}
		//两个集合都进行序列化保存
		app.removeSharedPreferences("index_save_more_app_list");
		// Both lists are saved on every call. getDataFinish_new shows "index_save_app_list" first
		// on the next run.
		try {
			app.setSharedPreferences("index_save_more_app_list",
					UtilTools.toString(hiddenFunctions));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		app.removeSharedPreferences("index_save_app_list");
		try {
			app.setSharedPreferences("index_save_app_list",
					UtilTools.toString(list));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Rounds up; for example 17 items give ceil(17 / 8.0) = 3 pages. Each page gets the whole
		// list plus its page index.
		int pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
		List<View> viewList = new ArrayList<View>();
		for (int i = 0; i < pageNo; i++) {
			MyGridView appPage = new MyGridView(getContext());
			appPage.setAdapter(new IndexGridViewAdapter(getContext(), list, i));
			appPage.setNumColumns(4);
			// A fully transparent selector, so pressing an item draws no highlight.
			appPage.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
			appPage.setVerticalSpacing(0);
			appPage.setHorizontalSpacing(0);
			appPage.setClipToPadding(false);
			int w = getResources().getDisplayMetrics().widthPixels;
			// Padding is derived from the 720 design width; on 1080 pixels that is 7 on each side
			// and 39 at the top.
			appPage.setPadding(w * 5 / 720, w * 26 / 720, w * 5 / 720, 0);
			appPage.setOnItemClickListener(listener);
			viewList.add(appPage);
		}
		// Keeps the grid indicator in step with the page. It is set again on each call and
		// replaces the previous listener.
		bigPager_gv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				indicator_gv.go2(position);
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
		bigAdapter_gv = new IndexScrollAdapter_gv(context, viewList);
		bigPager_gv.setAdapter(bigAdapter_gv);
		// A new adapter is built on every call, and the indicator is reset to the new page count
		// starting at page 0.
		indicator_gv.reSet(viewList.size(), 0);
	}
	
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> av, final View view, final int position, final long id) {
			// need_login "1" requires a logged-in user; otherwise the click does nothing except
			// the log below, which runs for every non-null item.
			final IndexFunctionItem item = ((IndexGridViewAdapter) av.getAdapter()).getItem(position);
			if (item != null) {
				try {
					Action action = new Action(context, item);
					if (!"1".equals(item.need_login) || app.islogin()) {
						onActionEvent(action);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				UleMobileLog.onClick(getContext(), "", "首页功能", item.getLog_title(),
						PostLifeApplication.domainUser.userID);
			}
		}
	};
	
	/**
	 * Filters the banners by app version first, then by the shown place.
	 */
	private void bindBigData(IndexFeatureInfo item) {
		UleLog.debug(TAG, "bindBigData");
		//功能
		bigData = matchInfo(item.indexInfo);
		matchBanerData();
	}
	
	private void matchBanerData() {
		// Rebuilds the banner pages from bigData. A null or empty bigData leaves the current
		// banners in place.
		if (bigData != null && bigData.size() > 0) {
			int count = bigData.size();
			// The adapter is released and refilled in step with bigDataTemp, so adapter page i and
			// bigDataShow.get(i) refer to the same banner.
			bigAdapter.release();
			List<IndexItemInfo> bigDataTemp = new ArrayList<IndexItemInfo>();
			for (int i = 0; i < count; i++) {
				String sort = bigData.get(i).attribute4;//取banner属性
				if (TextUtils.isEmpty(sort)) {//全部用户可见
					bigAdapter.addData(bigData.get(i).imgUrl);
					bigDataTemp.add(bigData.get(i));
				} else {
					UleLog.debug("baners", "sort: " + sort);
					// A non-empty attribute4 is "type&name". Type 0 means everyone sees the
					// banner; types 1 and 3 match name against the place shown in provinceTV,
					// type 2 against that place's province.
					String[] sorts = sort.split("&");//根据“&”解析
					// split drops trailing empty strings, so an attribute4 of "&" gives an empty
					// array. break then stops the whole loop, which skips every later banner too.
					if (sorts.length == 0) {
						break;
					}
					UleLog.error("baners", "size1: " + sorts[0]);
					String type = sorts[0];//类型标识
					if ("0".equals(type)) {//所有人可见
						bigAdapter.addData(bigData.get(i).imgUrl);
						bigDataTemp.add(bigData.get(i));
					} else {
						// A type without a name, for example "1&", splits to one element, and that
						// banner is skipped.
						if (sorts.length < 2) {
							continue;
						}
						UleLog.error("baners", "size2: " + sorts[1]);
						String name = sorts[1];
						// While the shown place is empty, every typed banner is shown.
						String text_name = provinceTV.getText().toString();//当前切换到的地址
						
						if ("1".equals(type)) {//用户所在地市可见
							if (TextUtils.isEmpty(text_name)) {
								bigAdapter.addData(bigData.get(i).imgUrl);
								bigDataTemp.add(bigData.get(i));
							} else if (text_name.contains(name)) {
								bigAdapter.addData(bigData.get(i).imgUrl);
								bigDataTemp.add(bigData.get(i));
							}
						} else if ("2".equals(type)) {//用户所在省份可见
							// Type 2 matches name against the stored province, not the shown text.
							if (TextUtils.isEmpty(text_name)) {
								bigAdapter.addData(bigData.get(i).imgUrl);
								bigDataTemp.add(bigData.get(i));
							} else if (app.getLastProvince().contains(name)) {
								bigAdapter.addData(bigData.get(i).imgUrl);
								bigDataTemp.add(bigData.get(i));
							}
						} else if ("3".equals(type)) {//用户所在地区可见
							if (TextUtils.isEmpty(text_name)) {
								bigAdapter.addData(bigData.get(i).imgUrl);
								bigDataTemp.add(bigData.get(i));
							} else if (text_name.contains(name)) {
								// A county banner also needs the stored layer to be "3". A name
								// match alone, while a city is shown, is not enough.
								if ("3".equals(app.getLastLayer())) {
									bigAdapter.addData(bigData.get(i).imgUrl);
									bigDataTemp.add(bigData.get(i));
								}
							}
						}
						// Any type value other than 0 to 3 adds nothing.
						UleLog.info("baners", "type："+type+" ，name："+name+" ，text_name："+text_name);
					}
				}
			}
			bigDataShow = bigDataTemp;
			UleLog.info("baners", "bigDataShow："+bigDataShow.size());
			bigAdapter.setOnChildClickLinstener(this);
			bigPager.setAdapter(bigAdapter);
			int total = bigAdapter.getCount();
			indicator.reSet(total, 0);
			// Returns to the first banner page after each rebuild.
			if (total >= 0) {
				bigPager.setCurrentItem(0);
			}
		}
	}
	
	/**
	 * attribute3 holds "key|value" pairs joined by "#". A minVersion pair adds the banner when
	 * versionCode >= value, and a maxVersion pair removes it when versionCode > value. Pairs apply
	 * in string order, and a banner without a minVersion pair is never added. For example, with
	 * "minVersion|12#maxVersion|20", versionCode 15 keeps the banner and 25 drops it.
	 */
	private List<IndexItemInfo> matchInfo(List<IndexItemInfo> infos) {
		List<IndexItemInfo> itemInfos1 = new ArrayList<IndexItemInfo>();
		if (infos != null && infos.size() > 0) {
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				try {
					String[] ps = infos.get(i).attribute3.split("#");//根据"#"分割取值
					for (int j = 0; j < ps.length; j++) {
						int index = ps[j].indexOf("|");
						// index > 0 skips pairs that have no bar or an empty key.
						if (index > 0) {
							String key = ps[j].substring(0, index);
							String value = ps[j].substring(index + 1);
							if (key.equals("minVersion")) {
								if (app.packageinfo.versionCode >= Integer.parseInt(value)) {
									itemInfos1.add(infos.get(i));
								}
							}
							if (key.equals("maxVersion")) {//移除此标识的banner图
								if (app.packageinfo.versionCode > Integer.parseInt(value)) {
									if (itemInfos1 != null && itemInfos1.size() > 0) {
										try {
											itemInfos1.remove(infos.get(i));
										} catch (Exception e) {
											UleLog.excaption(e);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// A null attribute3 or a bad number ends this banner's remaining pairs but
					// keeps anything already added for it.
					UleLog.excaption(e);
				}
			}
			return itemInfos1;
		}
		return itemInfos1;
	}

	/**
	 * Shows the tab area with only the flight content visible; the scenery and hotel helpers below
	 * do the same for their groups.
	 */
	private void setFlightViewVisible() {
		layout_tab_content.setVisibility(View.VISIBLE);
		flight_contents.setVisibility(View.VISIBLE);
		scenery_contents.setVisibility(View.GONE);
		hotel_contents.setVisibility(View.GONE);
	}
	
	/**
	 * Draws the rows of the selected flight city and highlights its sub-tab. Rows are rebuilt from
	 * scratch, and has_flight_content turns true once any row is added.
	 */
	private void setFlightView() {
		List<IndexFlightItem> list = null;
		switch (tab_flight_type) {
		case flight_bj:
			list = first_flight_list;
			setTabImage(flight_tab_bj_iv, flight_tab_sh_iv, flight_tab_gz_iv);
			setTabTextColor(flight_tab_bj_text, flight_tab_sh_text, flight_tab_gz_text);
			break;
		case flight_sh:
			list = second_flight_list;
			setTabImage(flight_tab_sh_iv, flight_tab_bj_iv, flight_tab_gz_iv);
			setTabTextColor(flight_tab_sh_text, flight_tab_bj_text, flight_tab_gz_text);
			break;
		case flight_gz:
			list = third_flight_list;
			setTabImage(flight_tab_gz_iv, flight_tab_sh_iv, flight_tab_bj_iv);
			setTabTextColor(flight_tab_gz_text, flight_tab_sh_text, flight_tab_bj_text);
			break;
		}
		setFlightViewVisible();
		flight_content_ll.removeAllViews();
		if (ValueUtils.isListNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				final IndexFlightItem mInfo = list.get(i);
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.ulife_index_flight_item, null);
				TextView text_scity2_rcity = (TextView) view.findViewById(R.id.text_scity2_rcity);
				TextView text_take_off_price = (TextView) view.findViewById(R.id.text_take_off_price);
				TextView tv_take_off_time = (TextView) view.findViewById(R.id.text_take_off_time);
				TextView text_space_info = (TextView) view.findViewById(R.id.text_space_info);
				if (mInfo != null) {
					// Route text is the departure and arrival city names.
					text_scity2_rcity.setText(mInfo.sCity + " - " + mInfo.rCity);
					text_take_off_price.setText(mInfo.adultPrice);
					
					String formatWeek = "yyyy-MM-dd";
					// Dates arrive as yyyyMMdd. They are shown as MM-dd, followed by the weekday
					// that DateUtils.getWeek derives from the yyyy-MM-dd form.
					String weekTime= DateUtils.getFormatDate(mInfo.departureDate, "yyyyMMdd", formatWeek);
					String weekTimeStr = DateUtils.getWeek(weekTime, formatWeek);
					tv_take_off_time.setText(DateUtils.getFormatDate(mInfo.departureDate, "yyyyMMdd", "MM-dd") + "  "+weekTimeStr);
					// A value of 1 or more is shown as given. A smaller value is a fraction,
					// scaled by 10 and rounded half up to one decimal; for example 0.666 becomes
					// 6.7.
					if (!TextUtils.isEmpty(mInfo.spaceDiscount)) {
						float rebate = Float.valueOf(mInfo.spaceDiscount);
						if (rebate >= 1) {
							text_space_info.setText(mInfo.spaceDiscount+"折");
						} else {
							BigDecimal bd = new BigDecimal(10 * rebate);
							float f1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP)
									.floatValue();
							text_space_info.setText(String.valueOf(f1)+"折");
						}
					}
					// A row click opens the flight list for that route through goGoSeat.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goGoSeat(mInfo);
						}
					});
				}
				flight_content_ll.addView(view);
				has_flight_content = true;
			}
		}
	}
	
	private void setSceneryViewVisible() {
		layout_tab_content.setVisibility(View.VISIBLE);
		flight_contents.setVisibility(View.GONE);
		scenery_contents.setVisibility(View.VISIBLE);
		hotel_contents.setVisibility(View.GONE);
	}
	
	/**
	 * Follows the same pattern for scenery. The image comes from baseURL plus imgPath, and a click
	 * goes to clickSceneryItem with the row index.
	 */
	private void setSceneryView() {
		List<IndexSceneryItem> list = null;
		switch (tab_scenery_type) {
		case scenery_bj:
			list = first_scenery_list;
			setTabImage(scenery_tab_bj_iv, scenery_tab_sh_iv, scenery_tab_gz_iv);
			setTabTextColor(scenery_tab_bj_text, scenery_tab_sh_text, scenery_tab_gz_text);
			break;
		case scenery_sh:
			list = second_scenery_list;
			setTabImage(scenery_tab_sh_iv, scenery_tab_bj_iv, scenery_tab_gz_iv);
			setTabTextColor(scenery_tab_sh_text, scenery_tab_bj_text, scenery_tab_gz_text);
			break;
		case scenery_gz:
			list = third_scenery_list;
			setTabImage(scenery_tab_gz_iv, scenery_tab_sh_iv, scenery_tab_bj_iv);
			setTabTextColor(scenery_tab_gz_text, scenery_tab_sh_text, scenery_tab_bj_text);
			break;
		}
		setSceneryViewVisible();
		scenery_content_ll.removeAllViews();
		if (ValueUtils.isListNotEmpty(list)) {
			// The final copy lets each row's click handler reach the list the row was built from.
			final List<IndexSceneryItem> lists = list;
			for (int i = 0; i < list.size(); i++) {
				final IndexSceneryItem item = list.get(i);
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.ulife_index_scenery_item, null);
				final int position = i;
				ImageViewEx scenery_item_img = (ImageViewEx) view.findViewById(R.id.scenery_item_img);
				TextView scenery_item_name = (TextView) view.findViewById(R.id.scenery_item_name);
				TextView scenery_item_province = (TextView) view.findViewById(R.id.scenery_item_province);
				TextView scenery_item_score = (TextView) view.findViewById(R.id.scenery_item_score);
				TextView scenery_item_min_price = (TextView) view.findViewById(R.id.scenery_item_min_price);
				if (ValueUtils.isNotEmpty(item)) {
					if (ValueUtils.isStrNotEmpty(item.imgPath)) {
						scenery_item_img.SetRemoteImgUrl(
								item.baseURL + item.imgPath,
								imagataskbase.ImageType.O);
					}
					
					scenery_item_name.setText(""+item.sceneryName);
					scenery_item_province.setText(""+item.provinceName);
					// INVISIBLE hides an empty grade but keeps its layout space, so rows stay
					// aligned.
					if (ValueUtils.isStrEmpty(item.gradeId)) {
						scenery_item_score.setVisibility(View.INVISIBLE);
					} else {
						scenery_item_score.setVisibility(View.VISIBLE);
						scenery_item_score.setText(""+item.gradeId);
					}
					scenery_item_min_price.setText("￥"+item.tcPrice);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickSceneryItem(lists, position);
					}
				});
				scenery_content_ll.addView(view);
				has_scenery_content = true;
			}
		}
	}
	
	private void setHotelViewVisible() {
		layout_tab_content.setVisibility(View.VISIBLE);
		flight_contents.setVisibility(View.GONE);
		scenery_contents.setVisibility(View.GONE);
		hotel_contents.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Draws hotel rows. A click opens the room-type screen with check-in today and check-out
	 * tomorrow, from the calendars set in initView.
	 */
	private void setHotelView() {
		List<IndexHotelItem> list = null;
		switch (tab_hotel_type) {
		case hotel_bj:
			list = first_hotel_list;
			setTabImage(hotel_tab_bj_iv, hotel_tab_sh_iv, hotel_tab_gz_iv);
			setTabTextColor(hotel_tab_bj_text, hotel_tab_sh_text, hotel_tab_gz_text);
			break;
		case hotel_sh:
			list = second_hotel_list;
			setTabImage(hotel_tab_sh_iv, hotel_tab_bj_iv, hotel_tab_gz_iv);
			setTabTextColor(hotel_tab_sh_text, hotel_tab_bj_text, hotel_tab_gz_text);
			break;
		case hotel_gz:
			list = third_hotel_list;
			setTabImage(hotel_tab_gz_iv, hotel_tab_sh_iv, hotel_tab_bj_iv);
			setTabTextColor(hotel_tab_gz_text, hotel_tab_sh_text, hotel_tab_bj_text);
			break;
		}
		setHotelViewVisible();
		hotel_content_ll.removeAllViews();
		if (ValueUtils.isListNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				final IndexHotelItem mInfo = list.get(i);
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.ulife_index_hotel_item, null);
				ImageViewEx hotel_icon = (ImageViewEx) view.findViewById(R.id.hotel_icon);
				TextView hotel_name = (TextView) view.findViewById(R.id.hotel_name);
				TextView hotel_address = (TextView) view.findViewById(R.id.hotel_address);
				TextView hotel_mark = (TextView) view.findViewById(R.id.hotel_mark);
				TextView hotel_min_price = (TextView) view.findViewById(R.id.hotel_min_price);
				if (mInfo != null) {
					hotel_name.setText(mInfo.hotelName);
					hotel_address.setText(mInfo.hotelAddress);
					hotel_mark.setText("好评："+mInfo.scoreReview);
					hotel_min_price.setText("￥"+mInfo.lowRate);
					if (ValueUtils.isStrNotEmpty(mInfo.thumbNailUrl)) {
						hotel_icon.SetRemoteImgUrl(
								mInfo.thumbNailUrl,
								imagataskbase.ImageType.O);
					}
					//跳转详情
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getContext(), HotelRoomTypeActivity.class);
							// Formatted at click time, but from calendars fixed when the widget
							// was built.
							i.putExtra("checkinTime", goHotel.format(mGoCalendar.getTime()));
							i.putExtra("checkoutTime", goHotel.format(mBackCalendar.getTime()));
							i.putExtra("hotelId", mInfo.hotelId);
							i.putExtra("isFromOrder", false);
							i.putExtra("hotel_praise", mInfo.scoreReview);
							i.putExtra("isAgain", false);
							getContext().startActivity(i);
						}
					});
				}
				hotel_content_ll.addView(view);
				has_hotel_content = true;
			}
		}
	}
	
	/**
	 * Marks the first view as selected and clears the background resource of the other two with 0.
	 * Null views are skipped.
	 */
	private void setTabImage(ImageView iv_seleced, ImageView iv_narmal1, ImageView iv_narmal2) {
		if (iv_seleced != null) {
			iv_seleced.setBackgroundResource(R.drawable.ulife_city_bg);
		}
		if (iv_narmal1 != null) {
			iv_narmal1.setBackgroundResource(0);
		}
		if (iv_narmal2 != null) {
			iv_narmal2.setBackgroundResource(0);
		}
	}

	/**
	 * Same pattern for text colors: the first is highlighted, the other two get the normal color.
	 */
	private void setTabTextColor(TextView tv_seleced, TextView tv_narmal1, TextView tv_narmal2) {
		if (tv_seleced != null) {
			tv_seleced.setTextColor(getContext().getResources().getColor(R.color.f7642b));
		}
		if (tv_narmal1 != null) {
			tv_narmal1.setTextColor(getContext().getResources().getColor(R.color._9d9d9d));
		}
		if (tv_narmal2 != null) {
			tv_narmal2.setTextColor(getContext().getResources().getColor(R.color._9d9d9d));
		}
	}	
	/**
	 * The cache is used only if the "<key>_time" stamp parses and is at most one hour old; for
	 * example a stamp from 59 minutes ago is used and one from 61 minutes ago is dropped. An
	 * expired stamp removes the data but not the stamp. A missing or bad stamp returns false.
	 */
	private boolean getCacheData(final String key) {
		boolean hasData = false;
		UleLog.debug(TAG, "getCacheData");
		try {
			long cacheTime = Long.valueOf(app.getSharedPreferences(String
					.valueOf(key) + "_time"));
			long now = System.currentTimeMillis();
			if (now - cacheTime <= 3600 * 1000) {

			} else {
				app.removeSharedPreferences(key);
				return hasData;
			}
		} catch (Exception e) {
			return hasData;
		}
		// Returns true once the JSON parses, even if returnCode is not "0000" and nothing was
		// bound, so getData then skips the network.
		String data = app.getSharedPreferences(key);
		if (data != null) {
			try {
				JSONObject jsn = new JSONObject(data);
				if (key.equals(PostLifeApplication.config.INDEX_KEY)) {
					IndexFeatureInfo info = new IndexFeatureInfo(jsn);
					if (info.returnCode.equals("0000")) {
						bindBigData(info);
					}
				} 
				dismissLoading();
				hasData = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hasData;
	}

	/**
	 * Created on first use and reused by every later call.
	 */
	private AsyncIndexFeaturedGetService bigIndexService = null;
	
	private void getBigIndexData(final boolean isPullRefresh) {
		// The listener is built only on the first call, so the isPullRefresh it sees, and the
		// location it sends, are those of that first call.
		if (bigIndexService == null) {
			Location location = app.getLocation();
			String lat = "";
			String lon = "";
			if (location != null) {
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
			}
			bigIndexService = new AsyncIndexFeaturedGetService(PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
					"", PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.config.INDEX_KEY, "1", lat, lon);
			bigIndexService
					.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
						@Override
						public void Success(httptaskresult result,
								IndexFeatureInfo item) {
							// Saves the raw response together with a timestamp, the pair that
							// getCacheData reads back.
							if (item.returnCode.equals("0000")) {
								String ret = (String) result.Response;
								app.setSharedPreferences(
										PostLifeApplication.config.INDEX_KEY, ret);
								app.setSharedPreferences(
										PostLifeApplication.config.INDEX_KEY
												+ "_time",
										String.valueOf(System.currentTimeMillis()));
								bindBigData(item);
							} else {
								app.openToast(getContext(), item.returnMessage);
							}
							// Loading is hidden a second later on both success and failure.
							taskFinish();
							if (isPullRefresh) {
								referenceComplete(0);
							}
						}

						@Override
						public void Start(httptaskresult result) {

						}

						@Override
						public void Failure(httptaskresult result) {
							app.openToast(getContext(),
									getResources().getString(R.string.net_error));
							taskFinish();
							if (isPullRefresh) {
								referenceComplete(-1);
							}
						}
					});
		}
		try {
			bigIndexService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * new_count 0 shows a success toast, a negative value shows a failure toast, and a positive
	 * value shows nothing. The header always gets the last-update text with the current time.
	 */
	@SuppressLint("SimpleDateFormat")
	public void referenceComplete(int new_count) {
		final String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")); 
		final String updatePrefix = getResources().getString(
				R.string.pull_to_refresh_last_update);
		if (new_count == 0) {
			app.openToast(getContext(), "刷新成功");
		} else if (new_count < 0) {
			app.openToast(getContext(), "刷新失败，请再试一次~");
		}
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix + now);
	}

	private void taskFinish() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		}, 1000L);
	}

	public interface OnChildViewAction {
		public void onAction(Action action);
	}
	
	private void dismissLoading() {
		UleLog.debug(TAG, "dismissLoading");
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onChildClick(View v, int position, int length) {
		// position is an adapter page index, kept aligned with bigDataShow by matchBanerData.
		// ITEM_TRACK records which banner was tapped. If building the Action fails, action stays
		// null, and onActionEvent ignores it.
		if (bigDataShow != null && bigDataShow.size() > 0) {
			UleMobileLog.onClick(getContext(), "", "大banner",
					bigDataShow.get(position).title, PostLifeApplication.domainUser.userID);
			PostLifeApplication.ITEM_TRACK = "INDEX_BIG_BANNER#"
					+ bigDataShow.get(position).title;
			Action action = null;
			try {
				action = new Action(getContext(), bigDataShow.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			onActionEvent(action);
		}
	}
	
	private void onActionEvent(Action action) {
		if (action == null) {
			return;
		} else {
			// A needLogin parameter of "true", in any letter case, blocks the action while the
			// user is logged out.
			String needLogin = (String) action.parameters.get("needLogin");
			if (needLogin != null
					&& needLogin.toUpperCase(Locale.CHINA).equals("TRUE")) {
				if (!app.islogin()) {
					return;
				}
			}
			// An action aimed at this class is not forwarded; any other action goes to the
			// container.
			if (action.wgtClass.equals(getClass().getName())) {
				UleLog.error("indexChildViewAction----2", getClass().getName());
				String s = (String) action.parameters.get("pager");
			} else {
				UleLog.error("indexChildViewAction----3", action.wgtClass + action.actyName);
				container.alertUleEvent(new UleEventAction(action));
			}
		}
	}
	
	/**
	 * Handles "city_switch_newcity_key" broadcasts; only location type 2 does anything.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//切换时初始化类型
			int type = intent.getExtras().getInt("location");//2切换城市
			String province = intent.getExtras().getString("province");
			String city = intent.getExtras().getString("city");
			String country = intent.getExtras().getString("areaName");
			UleLog.debug(TAG, "rececive...broadcast "+city+"mLastLocation"+mLastLocation);
			if(type == 1){
				
			} else if(type == 2){
				// Stores the new province and city and strips the previously saved county items.
				// Layer "3" shows the county and computes its items. Any other layer shows the
				// city and clears both the stored county and the county items.
				String layer = intent.getExtras().getString("layer");
				app.setLastProvince(province);
				app.setLastCity(city);
				try {
					saveItemList = (ArrayList<IndexFunctionItem>) UtilTools
							.fromString(app
									.getSharedPreferences("main_save_xian_list"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if ("3".equals(layer)) {
					provinceTV.setText(country);
					app.setLastCountry(country);
					app.setLastLayer("3");
					removeSaveXian(saveItemList);
					xianItemList = getXianAction(xianList, city, country);
				} else {
					provinceTV.setText(city);
					app.setLastLayer("2");
					app.setLastCountry("");
					removeSaveXian(saveItemList);
					xianItemList = null;
				}
				// Requests the new place's business list, whose reply adds xianItemList to the
				// grid, and refilters the banners against the new provinceTV text.
				getCityBusinessService(province, city, country);
				matchBanerData();
			}
		}
	}
	
	/**
	 * Redraws the current tab from the three cached groups whenever "index_hot_city_key" is
	 * broadcast. A failed read of any group skips the redraw.
	 */
	public class HotCityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				IndexFlightInfo item_sp_flight = (IndexFlightInfo) UtilTools
						.fromString(app.getSharedPreferences("index_save_hot_city_flight"));
				IndexSceneryInfo item_sp_scenery = (IndexSceneryInfo) UtilTools
						.fromString(app.getSharedPreferences("index_save_hot_city_scenery"));
				IndexHotelInfo item_sp_hotel = (IndexHotelInfo) UtilTools
						.fromString(app.getSharedPreferences("index_save_hot_city_hotel"));
				getHotCityDataList(item_sp_flight, item_sp_scenery, item_sp_hotel,  tab_type);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	//------------------------------------------------------------------------------------------------
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the banner indicator on the selected page.
	 */
	@Override
	public void onPageSelected(final int position) {
		indicator.go2(position);
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {
	}

	/**
	 * Unregisters both receivers from the same application context they were registered on.
	 */
	@Override
	public void onDestory() {
		getContext().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
		getContext().getApplicationContext().unregisterReceiver(hotCityReceiver);
	}

	@Override
	public void onDispose() {
	}

	@Override
	public int leftBackVisibility() {
		
		return View.VISIBLE;
	}
	
	/**
	 * The title bar's right slot holds the place selector built by createTitleLeftBtn.
	 */
	@Override
	public View setRightView() {
		return createTitleLeftBtn(getContext());
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return "";
	}
	
	@Override
	protected boolean needTitle(){
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
	}
	@Override
	public String getPageName() {
		return "INDEX";
	}

	/**
	 * Clears the stored functions, then stores the adapter's common list and then its hidden list
	 * through the same call. Does nothing while commonFunctionAdapter is null.
	 */
	private void saveFunction() {
		if (null != commonFunctionAdapter) {
			IndexFunctionInfoManager
					.getManage(PostLifeApplication.getApp(context).getSQLHelper())
					//首先全部删除
					.deleteAllFunction();
			IndexFunctionInfoManager.getManage(PostLifeApplication.getApp(context).getSQLHelper())
					//然后保存常用的
					.saveCommonFunction(commonFunctionAdapter.getCommonfunctionList());
			IndexFunctionInfoManager
					.getManage(PostLifeApplication.getApp(context).getSQLHelper())
					//然后关闭的
					.saveCommonFunction(
							commonFunctionAdapter.getHidefunctionList());
		}
	}
	
	private void getIndexFunctionXianData() {
		// Fetches area data with AREA_ACTIVITY_KEY. Failures are ignored, and the cached
		// xianFunctions stays as it was.
		AsyncShoppingNewGetIndexFunctionService service = new AsyncShoppingNewGetIndexFunctionService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.config.AREA_ACTIVITY_KEY);
		service.setNewGetIndexFunctionServiceLinstener(new AsyncShoppingNewGetIndexFunctionService.NewGetIndexFunctionServiceListener() {
			@Override
			public void Success(httptaskresult result, IndexFunctionInfo item) {
				if (item.returnCode.equals("0000")) {
					if (item != null && item.indexInfo != null) {
						UleLog.info("getIndexFunctionXianData", "------------------");
						UleLog.info("getIndexFunctionXianData", "item.total=="+item.total);
						UleLog.info("getIndexFunctionXianData", "item.returnCode=="+item.returnCode);
						UleLog.info("getIndexFunctionXianData", "item.indexInfo=="+item.indexInfo.size());
						// The cache is written before xianFunctions is replaced, so a
						// serialization error leaves both the cache and the field unchanged.
						try {
							app.setSharedPreferences("main_xian_data", UtilTools.toString(item.indexInfo));
							//设置县级操作
							xianFunctions = item.indexInfo;
							UleLog.info("getIndexFunctionXianData", "xianFunctions.size()=========" + xianFunctions.size());
						} catch (IOException e) {
							e.printStackTrace();
							UleLog.error(TAG, "backup address fail");
						}
					}
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
			}
	
			@Override
			public void Failure(httptaskresult result) {
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 说明:首页商品单独获取
	 */
	private void getIndexFunctionData() {
		// Fetches grid functions with INDEX_FUNCTION_KEY. Failures are ignored, and a successful
		// reply goes to getDataFinish_new.
		AsyncShoppingNewGetIndexFunctionService service = new AsyncShoppingNewGetIndexFunctionService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.config.INDEX_FUNCTION_KEY);
		service.setNewGetIndexFunctionServiceLinstener(new AsyncShoppingNewGetIndexFunctionService.NewGetIndexFunctionServiceListener() {
			@Override
			public void Success(httptaskresult result, IndexFunctionInfo item) {
				getDataFinish_new(item);//底部显示商品列表
			}
			
			@Override
			public void Start(httptaskresult result) {
			}
	
			@Override
			public void Failure(httptaskresult result) {
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On "0000": shows the stored place, requests hot items for the located city, filters the
	 * functions by version, requests the saved place's business list, and meanwhile shows the grid
	 * saved on the last run.
	 */
	private void getDataFinish_new(IndexFunctionInfo item) {
		if (item.returnCode.equals("0000")) {
			if (item == null || item.indexInfo == null) {
				return;
			}
			// 初始化城市和地址
			if ("3".equals(app.getLastLayer())) {
				// Stored layer "3" shows the county; any other layer shows the city.
				System.out.println("app.getLastLayer()=+++++++++++++++++=" + app.getLastLayer());
				provinceTV.setText(""+app.getLastCountry());
			} else {
				System.out.println("app.getLastLayer()=+++++++++++++++++=" + app.getLastLayer());
				provinceTV.setText(""+app.getLastCity());
			}
			//热门城市列表
			if (app.myCity != null && !app.myCity.equals("")) {
				// An unknown located city sends an empty name.
				getIndexHot(app.myCity);
			} else {
				getIndexHot("");
			}
			//处理商品数据
			allFunctions = matchIndexFunctionInfo(item.indexInfo);
			// commonFunctions now refers to the same list object as allFunctions, until the
			// business-list reply replaces it.
			if (allFunctions == null || allFunctions.size() > 0) {
				commonFunctions = allFunctions;//底部商品
				// The saved city's business list; with no city saved, only once a city is located
				if(!app.getLastCity().equals(app.myCity) || !app.getLastCity().equals("")){
					getCityBusinessService(app.getLastProvince(), app.getLastCity(), app.getLastCountry());
				}
				// The grid first shows "index_save_app_list" from the previous run.
				// getCityBusinessService redraws it from fresh data when its reply arrives.
				ArrayList<IndexFunctionItem> oldList = null;
				try {
					oldList = (ArrayList<IndexFunctionItem>) UtilTools
							.fromString(app
									.getSharedPreferences("index_save_app_list"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				//从缓存里获取数据
				showGridViewNew(oldList);
			}
		}
	}
	
	/**
	 * Keeps a function only if its min_version has a number before an "&". versionCode >= that
	 * number adds the function, and a max_version number below versionCode removes it again. For
	 * example "12&x" gives 12, while "12" or "12&" splits to one element, so that function is
	 * dropped.
	 */
	private ArrayList<IndexFunctionItem> matchIndexFunctionInfo(List<IndexFunctionItem> infos) {
		ArrayList<IndexFunctionItem> itemInfos1 = new ArrayList<IndexFunctionItem>();
		if (infos != null && infos.size() > 0) {
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				try {
					// A null version field throws here; the per-item catch logs it and skips that
					// function.
					String[] min_versions = infos.get(i).min_version.split("&");
					String[] max_versions = infos.get(i).max_version.split("&");
					String value_min_version = null;
					String value_max_version = null;
					if (min_versions.length > 1) {
						value_min_version = min_versions[0];
					} 
					if (!TextUtils.isEmpty(value_min_version)) {
						if (app.packageinfo.versionCode >= Integer.parseInt(value_min_version)) {
							itemInfos1.add(infos.get(i));
						}
					}
					if (max_versions.length > 1) {
						value_max_version = max_versions[0];
					}
					if (!TextUtils.isEmpty(value_max_version)) {
						if (app.packageinfo.versionCode > Integer.parseInt(value_max_version)) {
							if (itemInfos1 != null && itemInfos1.size() > 0) {
								try {
									itemInfos1.remove(infos.get(i));
								} catch (Exception e) {
									UleLog.excaption(e);
								}
							}
						}
					}
				} catch (Exception e) {
					UleLog.excaption(e);
				}
			}
			return itemInfos1;
		}
		return itemInfos1;
	}

	/**
	 * Refreshes the banners as a pull-down refresh. The hot-city part only logs, when a cached
	 * flight group exists and less than 30 minutes have passed since the last fetch.
	 */
	@Override
	public void load(int mode) {
		getBigIndexData(true);
		IndexFlightInfo item_sp_flight_temp = null;
		try {
			item_sp_flight_temp = (IndexFlightInfo) UtilTools
					.fromString(app.getSharedPreferences("index_save_hot_city_flight"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (!checkTimeInterval() && item_sp_flight_temp != null) {
			UleLog.info("热门城市.", "首页不掉接口");
		}
	}
	
	/**
	 * True when 30 minutes have passed since the stored fetch time. A missing or unparsable time
	 * counts as 0, so the result is then true.
	 */
	private boolean checkTimeInterval() {
		String lastString = app.getSharedPreferences("last_get_hot_city_msg_time");
		long last = 0;
		if (lastString != null && !lastString.equals("")) {
			try {
				last = Long.valueOf(lastString);
			} catch (Exception e) {}
		}
		long now = System.currentTimeMillis();
		if (now - last >= 30*60*1000) {
			return true;
		}
        return false;
	}
	//------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Each top-tab tap thickens and colors its own underline, thins the other two, recolors
		// the tab texts and stores tab_type. If the group already has rows it only shows them;
		// otherwise it draws them.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h1 = w * 1 / 720;
		int h2 = w * 3 / 720;
		RelativeLayout.LayoutParams params_flight_line = (RelativeLayout.LayoutParams) flight_line
				.getLayoutParams();
		RelativeLayout.LayoutParams params_scenery_line = (RelativeLayout.LayoutParams) scenery_line
				.getLayoutParams();
		RelativeLayout.LayoutParams params_hotel_line = (RelativeLayout.LayoutParams) hotel_line
				.getLayoutParams();
		
		if (v.getId() == R.id.layout_tab_flight) {
			hotel_contents.setVisibility(View.GONE);
			scenery_contents.setVisibility(View.GONE);
			flight_contents.setVisibility(View.VISIBLE);
			flight_line.setBackgroundColor(getResources().getColor(R.color.f7642b));
			params_flight_line.height = h2;
			flight_line.setLayoutParams(params_flight_line);
			scenery_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_scenery_line.height = h1;
			scenery_line.setLayoutParams(params_scenery_line);
			hotel_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_hotel_line.height = h1;
			hotel_line.setLayoutParams(params_hotel_line);
			text_tab_flight.setTextColor(getResources().getColor(R.color.f7642b));
			text_tab_scenery.setTextColor(getResources().getColor(R.color._3d3d3d));
			text_tab_hotel.setTextColor(getResources().getColor(R.color._3d3d3d));
			tab_type = tab_flight;
			// Drawn rows are reused, so rows drawn earlier stay until a sub-tab click or a
			// hot-city refresh redraws this group.
			if (has_flight_content) {
				setFlightViewVisible();
			} else {
				setFlightView();
			}
		} else if (v.getId() == R.id.layout_tab_scenery) {
			flight_contents.setVisibility(View.GONE);
			hotel_contents.setVisibility(View.GONE);
			scenery_contents.setVisibility(View.VISIBLE);
			scenery_line.setBackgroundColor(getResources().getColor(R.color.f7642b));
			params_scenery_line.height = h2;
			scenery_line.setLayoutParams(params_scenery_line);
			flight_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_flight_line.height = h1;
			flight_line.setLayoutParams(params_flight_line);
			hotel_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_hotel_line.height = h1;
			hotel_line.setLayoutParams(params_hotel_line);
			text_tab_scenery.setTextColor(getResources().getColor(R.color.f7642b));
			text_tab_flight.setTextColor(getResources().getColor(R.color._3d3d3d));
			text_tab_hotel.setTextColor(getResources().getColor(R.color._3d3d3d));
			tab_type = tab_scenery;
			if (has_scenery_content) {
				setSceneryViewVisible();
			} else {
				setSceneryView();
			}
		} else if (v.getId() == R.id.layout_tab_hotel) {
			flight_contents.setVisibility(View.GONE);
			scenery_contents.setVisibility(View.GONE);
			hotel_contents.setVisibility(View.VISIBLE);
			hotel_line.setBackgroundColor(getResources().getColor(R.color.f7642b));
			params_hotel_line.height = h2;
			hotel_line.setLayoutParams(params_hotel_line);
			scenery_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_scenery_line.height = h1;
			scenery_line.setLayoutParams(params_scenery_line);
			flight_line.setBackgroundColor(getResources().getColor(R.color.d4d4d4));
			params_flight_line.height = h1;
			flight_line.setLayoutParams(params_flight_line);
			text_tab_hotel.setTextColor(getResources().getColor(R.color.f7642b));
			text_tab_scenery.setTextColor(getResources().getColor(R.color._3d3d3d));
			text_tab_flight.setTextColor(getResources().getColor(R.color._3d3d3d));
			tab_type = tab_hotel;
			if (has_hotel_content) {
				setHotelViewVisible();
			} else {
				setHotelView();
			}
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Header alpha is 0 up to 5 dp of scroll, rises linearly to 230 at 60 dp, then stays
		// there. For example, at density 3, scrollY 90 gives 90 * 230 / 180 = 115.
		if (scrollY <= UtilTools.dip2Px(getContext(), 5)) {
			header.setHeaderAlpha(0);
		} else if (scrollY > UtilTools.dip2Px(getContext(), 5) && scrollY <= UtilTools.dip2Px(getContext(), 60)) {
			header.setHeaderAlpha(scrollY * 230/UtilTools.dip2Px(getContext(), 60));
		} else {
			header.setHeaderAlpha(230);
		}
	}
}
