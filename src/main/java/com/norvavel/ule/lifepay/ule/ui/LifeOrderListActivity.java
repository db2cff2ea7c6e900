/*
 * Shows the user's life-payment orders in a list, newest first, and loads more as the user scrolls
 * to the bottom. onCreate finds the views, and initView fetches the first page through
 * AsyncGetLifeOrderService. A successful reply is sorted by sortData and passed to bindData, which
 * creates or refreshes the adapter and stores the list in orders. The scroll callbacks track the
 * last visible row in visibleLastIndex; when the list stops on its last row and totalSize says
 * more orders exist, loadMoreOrders asks for the next 20 and appends them. Tapping a row opens
 * LifeOrderDetailActivity with that order.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncGetLifeOrderService;
import com.norvavel.ule.api.life.service.AsyncGetLifeOrderService.GetLifeOrderServiceLinstener;
import com.norvavel.ule.common.life.domain.LifeOrder;
import com.norvavel.ule.common.life.domain.LifeOrdersViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.LifeOrderListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.LifeOrderListAdapter.OnStateClick;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LifeOrderListActivity extends BaseActivity implements
		OnScrollListener {
	@Override
	public String getName() {
		return "ORDERLIST";
	}

	/**
	 * Sent as the order-type filter in both the first-page request and every later page request.
	 */
	private final String orderType = "5002";
	private LifeOrderListAdapter orderListAdapter;

	private ListView orderList;
	private View emptyLayout;

	/**
	 * Stays null until the first non-empty reply is bound, and later pages are appended to this
	 * same list.
	 */
	private List<LifeOrder> orders;
	/**
	 * Index of the last row on screen, refreshed by onScroll and compared with the adapter's last
	 * index to detect that the user has reached the bottom.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Total number of orders reported by the server; 20 is the fallback when the reply's total
	 * can't be parsed as an integer.
	 */
	private int totalSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_order_list_layout);
		requestTitleBar().setTitle("生活缴费");
		// initView must run before setLinstener, because the listeners are attached to the
		// orderList it finds.
		initView();
		setLinstener();
	} 

	private void setLinstener() {
		orderList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the first reply has been bound do nothing; position indexes orders
				// directly because the adapter was built from the same list.
				if (orders != null) {
					goOrderDetail(orders.get(position));
				}
			}
		});
		orderList.setOnScrollListener(this);
	}

	private void initView() {
		orderList = (ListView) findViewById(R.id.order_list);
		emptyLayout = (LinearLayout) findViewById(R.id.order_list_empty_layout);
		if (orders == null) {
			getOrders();
		}
	}

	private void goToPay(LifeOrder order) {
	}

	private void goOrderDetail(LifeOrder order) {
		Intent intent = new Intent(this, LifeOrderDetailActivity.class);
		// LifeOrder must be Serializable or Parcelable for this putExtra overload to compile.
		intent.putExtra("order_detail_info", order);
		Log.e("order", order.toString());
		startActivity(intent);
	}

	/**
	 * Fetches the first page; unlike loadMoreOrders, it leaves the start index and page size
	 * blank.
	 */
	private void getOrders() {
		AsyncGetLifeOrderService service = new AsyncGetLifeOrderService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"OrderList" + PostLifeApplication.msgid, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
				"", "", "", "", "", "", "", orderType, "");
		service.setHttps(true);
		service.setGetLifeOrderServiceLinstener(new GetLifeOrderServiceLinstener() {
			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void Success(httptaskresult result, LifeOrdersViewModle item) {
				app.endLoading();
				// Only return code "0000" can show data, and a missing or empty lifeInfo shows the
				// empty layout instead of the list.
				if (item != null && item.returnCode.equals("0000")) {
					if (item.lifeInfo == null || item.lifeInfo.size() == 0) {
						noDataLayout();
					} else {
						hasDataLayout();
						try {
							// total drives the end-of-list check in onScrollStateChanged; for
							// example, "57" allows paging until 57 rows are held.
							totalSize = Integer.valueOf(item.total);
						} catch (Exception e) {
							totalSize = 20;
						}
						sortData(item.lifeInfo);
					}
				} else {
					// Code "0023" closes the screen through handlerFailTokenEvent, and any other
					// code shows the empty layout.
					if (item != null && "0023".equals(item.returnCode)) {
						handlerFailTokenEvent();
					} else {
						noDataLayout();
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(LifeOrderListActivity.this);
			}

			// A transport failure only hides the loading indicator and leaves the current layout
			// as it is.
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

	private void noDataLayout() {
		emptyLayout.setVisibility(View.VISIBLE);
		orderList.setVisibility(View.GONE);
	}

	private void hasDataLayout() {
		emptyLayout.setVisibility(View.GONE);
		orderList.setVisibility(View.VISIBLE);
	}

	/**
	 * On the first call this builds the adapter and wires its state-button clicks to goToPay;
	 * later calls only swap the data on the existing adapter.
	 */
	private void bindData(List<LifeOrder> orders) {
		this.orders = orders;
		UleLog.error("orders", String.valueOf(orders.size()) + "***" + orderListAdapter);
		if (orderListAdapter != null) {
			orderListAdapter.setData(orders);
		} else {
			orderListAdapter = new LifeOrderListAdapter(this, orders);
			orderListAdapter.setOnStateClick(new OnStateClick() {
				@Override
				public void onClick(View v, LifeOrder order) {
					goToPay(order);
				}
			});
			orderList.setAdapter(orderListAdapter);
		}
	}

	/**
	 * Sorts in place by orderCreateTime, newest first: when object2 is later, the comparator
	 * returns 1, so object1 goes after it, and times a < b end up as [b, a].
	 */
	private void sortData(List<LifeOrder> orderList) {
		Collections.sort(orderList, new Comparator<LifeOrder>() {
			@Override
			public int compare(LifeOrder object1, LifeOrder object2) {
				return object2.orderCreateTime.compareTo(object1.orderCreateTime) > 0 ? 1
						: object2.orderCreateTime
								.equals(object1.orderCreateTime) ? 0 : -1;
			}
		});
		bindData(orderList);
	}

	private void handlerFailTokenEvent() {
		finish();
	}

	@Override
	protected void jumpInner(Action act) {
	}

	@Override
	protected void notifyNetworkChange(boolean isActive) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter's last position; with 20 rows it is 19.
		int itemLastIndex = orderListAdapter.getCount() - 1;
		// Nothing more is requested once the last row is visible and the adapter already holds
		// totalSize rows.
		if (totalSize == visibleLastIndex + 1
				&& totalSize == orderListAdapter.getCount()) {

		} else {
			// Otherwise a request is sent only when scrolling has stopped on the last row. The
			// start index is 1-based, so with 20 rows loaded it is 21.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == itemLastIndex) {
				loadMoreOrders(itemLastIndex + 2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Requests a page of 20 orders beginning at the 1-based startIndex.
	 */
	private void loadMoreOrders(final int startIndex) {
		AsyncGetLifeOrderService service = new AsyncGetLifeOrderService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"OrderList" + PostLifeApplication.msgid,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "", "", "", "", "",
				String.valueOf(startIndex), "20", orderType, "");
		service.setHttps(true);
		service.setGetLifeOrderServiceLinstener(new GetLifeOrderServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(LifeOrderListActivity.this);
			}

			@Override
			public void Success(httptaskresult result, LifeOrdersViewModle item) {
				app.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					if (item.lifeInfo != null) {
						try {
							totalSize = Integer.valueOf(item.total);
						} catch (Exception e) {
							totalSize = 20;
						}
						synchronized (this) {
							// A page is appended only if orders holds exactly startIndex - 1 rows
							// (for example, 20 rows for a page starting at 21), so a reply whose
							// start no longer matches the list is not added.
							if (orders != null
									&& orders.size() == (startIndex - 1)) {
								orders.addAll(item.lifeInfo);
							}
							// The list is re-sorted even when the page was dropped; sortData also
							// hands the list to the adapter.
							sortData(orders);
						}
						orderListAdapter.setData(orders);
					}
				} else {
					// Unlike the first-page request, any other failure code leaves the current
					// list on screen.
					if (item != null && "0023".equals(item.returnCode)) {
						handlerFailTokenEvent();
					} 
				}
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
}
