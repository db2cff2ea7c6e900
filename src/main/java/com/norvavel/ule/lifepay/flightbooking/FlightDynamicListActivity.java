/*
 * Shows the flight status list for the departure and arrival cities passed in the intent, loading
 * it page by page through AsyncQueryDynamicFlightInfoByCityService. The first page is fetched when
 * the screen is created and replaces the list. Later pages are fetched when scrolling stops on the
 * last row, and they are appended. Both queries share pageId and totalSize: pageId advances only
 * after a successful response, and totalSize, taken from the server count, decides when paging
 * stops. Tapping a row, or the adapter's state click, opens FlightDynamicDetailActivity for that
 * flight.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryDynamicFlightInfoByCityService;
import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.common.travel.domain.DynamicSegment;
import com.norvavel.ule.common.travel.domain.QueryDynamicByCityViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.DynamicAdapter;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班动态页
 * 
 */

public class FlightDynamicListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Loaded flights, null until a page arrives. Row clicks index into it directly, so it must be
	 * the same list the adapter shows.
	 */
	private List<DynamicFlightInfo> list;
	private DynamicAdapter adapter;
	private String clm_id = "";
	private TextView dynamic_list_tv;
	private String leaveCity = "";// 出发城市
	private String arriveCity = "";// 到达城市
	private ListView dynamic_listview;
	/**
	 * Kept current by onScroll as firstVisibleItem + visibleItemCount - 1. For example, first row
	 * 5 with 6 rows visible gives 10.
	 */
	private int visibleLastIndex = 0; // 最后的可视条目的索引
	/**
	 * Server-reported flight count. It falls back to 10 when the count is not an integer, and is
	 * compared with the adapter size to stop paging.
	 */
	private int totalSize = 10;// 总数据个数
	/**
	 * Next page to request. Because it advances only on success, a failed request is retried with
	 * the same page.
	 */
	private int pageId = 1;// 从第几页开始查询
	private String loginName = "";

	// 用于获取该城市航班动态的方法，同时实现滚动到一页底时翻页加载数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_dynamic_list);
		requestTitleBar().setTitle("航班列表");
		// Stays empty when no user is logged in; both queries send it.
		if (isLogin()) {
			loginName = PostLifeApplication.domainUser.userName;
		}
		// initDatas must run first because initViews starts the first query, which uses leaveCity
		// and arriveCity.
		initDatas();
		initViews();
	}

	private void initDatas() {
		// Without extras both cities stay empty strings. With a bundle that lacks the keys,
		// getString sets them to null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			leaveCity = b.getString("dynamic_leave_city");
			arriveCity = b.getString("dynamic_arrive_city");
		}
	}

	private void initViews() {
		adapter = new DynamicAdapter(this);
		adapter.setOnStateClick(new DynamicAdapter.OnItemClick() {
			@Override
			public void onClick(View v, DynamicFlightInfo dynamic) {
				// 航班详情
				goDynamicDetail(dynamic);
			}
		});
		dynamic_list_tv = (TextView) findViewById(R.id.dynamic_list_tv);
		// The header starts with the third element of DateUtils.getNowDate(); a successful first
		// page appends the flight count.
		dynamic_list_tv.setText(DateUtils.getNowDate()[2]);
		dynamic_listview = (ListView) findViewById(R.id.dynamic_listview);
		if (dynamic_listview.getAdapter() == null) {
			dynamic_listview.setAdapter(adapter);
		}
		// list is still null on creation, so the first page is requested here.
		if (list == null) {
			// 获取数据
			getDynamicByCityData();
		}

		dynamic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goDynamicDetail(list.get(position));
			}
		});

		dynamic_listview.setOnScrollListener(this);

	}

	// 获取城市航班动态的数据方法
	private void getDynamicByCityData() {
		AsyncQueryDynamicFlightInfoByCityService service = new AsyncQueryDynamicFlightInfoByCityService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clm_id, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), leaveCity,
				arriveCity, pageId, loginName);
		service.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByCityService.QueryDynamicFlightInfoByCityListener() {

			@Override
			public void Success(httptaskresult result,
					QueryDynamicByCityViewModle item) {
				// Only returnCode "0000" with a non-empty flights list is used. Otherwise the
				// header, totalSize and pageId keep their values.
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					DynamicSegment segment = item.segment;
					if (segment.flights != null && segment.flights.size() != 0) {
						String count = segment.count;
						dynamic_list_tv.setText(DateUtils.getNowDate()[2]
								+ " (共" + count + "趟航班)");
						try {
							// Integer.valueOf throws for a null or non-numeric count, which is
							// caught and replaced by 10.
							totalSize = Integer.valueOf(segment.count);
						} catch (Exception e) {
							totalSize = 10;
						}
						// Replaces the list rather than appending. pageId then goes from 1 to 2,
						// so the next scroll load asks for page 2.
						bindData(segment.flights);
						pageId++;
					}
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightDynamicListActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		// An exception thrown by getData is only printed, and the list stays as it was.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(List<DynamicFlightInfo> dynamics) {
		// list and the adapter receive the same List, which getMoreDynamicByCityData later extends
		// with addAll.
		list = dynamics;
		if (adapter != null)
			adapter.setData(dynamics);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is -1 when the adapter is empty.
		int itemsLastIndex = adapter.getCount() - 1;// 数据集最后一项的索引
		// Paging stops once the last visible row is row totalSize and the adapter holds totalSize
		// items, e.g. 25 of 25 loaded with visibleLastIndex 24. Otherwise, 20 loaded of 25 with
		// visibleLastIndex 19 and the scroll idle requests the current pageId.
		if (totalSize == visibleLastIndex + 1
				&& totalSize == adapter.getCount()) {
			System.out.println("totalSize==" + totalSize);
			System.out.println("adapter.getCount()==" + adapter.getCount());
			System.out.println("visibleLastIndex==" + visibleLastIndex);
		} else {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == itemsLastIndex) {
				getMoreDynamicByCityData(pageId);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private void goDynamicDetail(DynamicFlightInfo dynamic) {
		// The detail screen gets the flight as a Serializable under "flight_dynamic", with isList
		// true and isNotice false.
		Bundle b = new Bundle();
		b.putSerializable("flight_dynamic", dynamic);

		b.putBoolean("isList", true);
		b.putBoolean("isNotice", false);
		goActy(FlightDynamicDetailActivity.class, b);
	}

	// 加载更多航班动态
	private void getMoreDynamicByCityData(final int startIndex) {
		AsyncQueryDynamicFlightInfoByCityService service = new AsyncQueryDynamicFlightInfoByCityService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clm_id, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), leaveCity,
				arriveCity, startIndex, loginName);
		service.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByCityService.QueryDynamicFlightInfoByCityListener() {

			@Override
			public void Success(httptaskresult result,
					QueryDynamicByCityViewModle item) {
				app.endLoading();
				if (item.returnCode.equals("0000")) {
					DynamicSegment d = item.segment;
					try {
						// totalSize is refreshed even when this page has no flights.
						totalSize = Integer.valueOf(item.segment.count);
					} catch (Exception e) {
						totalSize = 10;
					}
					synchronized (this) {
						// list can still be null if the first page came back empty.
						if (list == null)
							list = new ArrayList<DynamicFlightInfo>();
						if (d.flights != null)
							list.addAll(d.flights);
					}
					// The adapter is given the whole accumulated list. pageId advances even if
					// flights was null.
					adapter.setData(list);
					pageId++;
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(FlightDynamicListActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();

			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getName() {
		return "DYNAMICLIST";
	}
}
