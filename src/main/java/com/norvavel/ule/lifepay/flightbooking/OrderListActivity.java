/*
 * Shows a paged list of flight orders and opens a detail screen for the tapped row. The launching
 * intent's order type picks the source: the two native types query the current user's orders
 * through AsyncQueryOrdersService, with a status code and a type of 1 or 2, while the query-list
 * type searches AsyncQueryOutOrdersService by person details or by order number. Each success
 * listener appends the page's rows to mData, advances mPageStartIndex by the rows received and
 * records the server total. It then posts a handler message that points the adapter at mData and
 * refreshes the list. Scrolling to the last row fetches the next page, and the three status tabs
 * reset paging and reload.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncQueryOrdersService;
import com.norvavel.ule.api.travel.service.AsyncQueryOutOrdersService;
import com.norvavel.ule.common.travel.domain.OrderInfo;
import com.norvavel.ule.common.travel.domain.OrderListInfo;
import com.norvavel.ule.common.travel.domain.QueryOrdersListViewModle;
import com.norvavel.ule.common.travel.domain.QueryOrdersViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener,View.OnClickListener,View.OnLongClickListener{
	private static final String TAG = "OrderListActivity";
	public static final int TYPE_UNLEAVE = 0;	 // 待出行
	public static final int TYPE_TICKET = 1;	 	// 待预订和出票中
	public static final String ORDER_TYPE = "order_type";
	public static final int TYPE_QUERY_LIST = 2; // 订单查询
	public static final String QUERY_LIST_WHICH = "query_which";
	public static final int QUERY_PERSON = 1;
	public static final int QUERY_ORDER_NO = 2;
	/**
	 * Message code that mHandler handles and bindOrderListData sends.
	 */
	public static final int notifyDataSetChanged = 0x00;
	public static final String PARAMS_ID = "params_id";
	public static final String PARAMS_PHONE = "params_phone";
	public static final String PARAMS_NAME = "params_name";
	public static final String PARAMS_ORDER_ID = "params_order_id";
	public static final String PARAMS_ORDER_PHONE = "params_order_phone";
	public static final String PARAMS_VAILDIT = "params_vaildit";
	public static int flag = 0;
	/**
	 * Starts true; onCreate sets it false after the first native load. For TYPE_TICKET, onResume
	 * reloads only while it is true and then sets it true, so the first resume after creation
	 * skips the reload and later resumes refetch.
	 */
	public boolean indexboolean=true;
	
	/**
	 * Stays -1 when the intent has no order type; that value, like any value other than the three
	 * types, finishes the activity in onCreate.
	 */
	private int orderType = -1;

	private MyAdapter mAdapter;
	private ListView mList;
	private TextView tv_wait_order_title;
	private TextView tv_countersign_order_title;
	private TextView tv_finish_order_title;
	/** 下次加载的起始位置 */
	private int mPageStartIndex = 1;
	/** 总数 */
	private int mTotal;
	/**
	 * Sent as the page length with every request; scrollToBottom also fetches more only once at
	 * least this many rows are held.
	 */
	private final int LOAD_PAGE_SIZE =20;
	/** 已加载的数据列表 */
	private List<OrderListView> mData;

	/**
	 * The query fields are filled from intent extras only for TYPE_QUERY_LIST, and become null if
	 * the matching extra is absent.
	 */
	private String personName= "";
	private String personId= "";
	private String personPhone= "";
	private String orderNo= "";
	private String orderPhone= "";
	private String validat= "";
	
	/**
	 * Status code passed by getData; the tabs set it to "1", "2" or "3".
	 */
	String orderStatus="1";

	/**
	 * Built on the first getGlobalData call with the query fields of that moment; later calls only
	 * change its pageNum.
	 */
	private AsyncQueryOutOrdersService mGlobalServce;
	private AsyncQueryOutOrdersService.QueryOutOrdersServiceLinstener queryGlobalListener = new  AsyncQueryOutOrdersService.QueryOutOrdersServiceLinstener(){
		@Override
		public void Success(httptaskresult result, QueryOrdersViewModle item) {
			app.endLoading();
			// "0000" is the success code; any other code shows the server's message and leaves the
			// list as it was.
			if (item.returnCode.equals("0000")) {
				List<OrderInfo> source = item.orderInfo;
				// A null or empty page leaves paging, the total and the list unchanged, so no
				// refresh is posted.
				if (source != null && source.size() > 0) {
					// The start index counts rows, not pages: starting at 1, a 20-row page moves
					// it to 21.
					mPageStartIndex += source.size();
					// Integer.valueOf throws NumberFormatException if the server total is not a
					// plain integer string.
					mTotal = Integer.valueOf(item.total);
					// The list is created by the first non-empty page; until then the adapter
					// reports zero rows.
					if (mData == null) {
						mData = new ArrayList<OrderListView>();
					}
					int num = source.size();
					for (int i = 0; i < num; i++) {
						OrderListView olv = new OrderListView(source.get(i));
						mData.add(olv);
						UleLog.debug(TAG, olv.toString());
					}
					bindOrderListData();
				}
			} else {
				Toast.makeText(OrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void Start(httptaskresult result) {
			// Paired with endLoading in Success and Failure, which close the indicator opened
			// here.
			app.startLoading(OrderListActivity.this);

		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(OrderListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Same paging and append logic as queryGlobalListener, but for the user's own orders, whose
	 * rows arrive as OrderListInfo.
	 */
	private AsyncQueryOrdersService.QueryOrdersServiceLinstener queryOrdersServiceLinstener = new AsyncQueryOrdersService.QueryOrdersServiceLinstener() {
		@Override
		public void Success(httptaskresult result, QueryOrdersListViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {
				List<OrderListInfo> source =item.orderListInfo;
				if (source != null && source.size() > 0) {
					mPageStartIndex += source.size();
					mTotal = Integer.valueOf(item.total);
					if (mData == null) {
						mData = new ArrayList<OrderListView>();
					}
					int num = source.size();
					for (int i = 0; i < num; i++) {
						OrderListView olv = new OrderListView(source.get(i));
						mData.add(olv);
						UleLog.debug(TAG, olv.toString());
					}
					bindOrderListData();
				}
			} else {
				Toast.makeText(OrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(OrderListActivity.this);

		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(OrderListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_order_list_layout);
		mList = (ListView) findViewById(android.R.id.list);
		
		tv_wait_order_title = (TextView) findViewById(R.id.tv_wait_order_title);
		tv_countersign_order_title = (TextView) findViewById(R.id.tv_countersign_order_title);
		tv_finish_order_title = (TextView) findViewById(R.id.tv_finish_order_title);
		tv_finish_order_title.setOnClickListener(this);
		tv_countersign_order_title.setOnClickListener(this);
		tv_wait_order_title.setOnClickListener(this);
		
		mList.setOnScrollListener(this);
		mAdapter = new MyAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnLongClickListener(this);
		Intent intent = this.getIntent();

		orderType = intent.getIntExtra(ORDER_TYPE, -1);
		if (orderType == TYPE_UNLEAVE) {
			requestTitleBar().setTitle("订单列表");
			// A fresh instance has this flag true, so the first load happens here and onResume
			// then skips its own reload.
			if(indexboolean){
				mAdapter.removeData();
				// The argument is the type value sent to the server: 1 for TYPE_UNLEAVE, 2 for
				// TYPE_TICKET.
				getData(1);
				indexboolean=false;
			}
			
		} else if (orderType == TYPE_TICKET) {
			requestTitleBar().setTitle("订单列表");
			if(indexboolean){
				mAdapter.removeData();
				getData(2);
				indexboolean=false;
			}
			
			
		} else if (orderType == TYPE_QUERY_LIST) {
			requestTitleBar().setTitle("订单列表");
			// Selects which search fields the global query uses; any value other than the two
			// modes closes the screen.
			mByWhoQuery = intent.getIntExtra(QUERY_LIST_WHICH, -1);
			if (mByWhoQuery == QUERY_PERSON) {
				personName = intent.getStringExtra(PARAMS_NAME);
				personId = intent.getStringExtra(PARAMS_ID);
				personPhone = intent.getStringExtra(PARAMS_PHONE);
				validat = intent.getStringExtra(PARAMS_VAILDIT);
				mAdapter.removeData();
				getGlobalData();
			} else if (mByWhoQuery == QUERY_ORDER_NO) {
				orderNo = intent.getStringExtra(PARAMS_ORDER_ID);
				orderPhone = intent.getStringExtra(PARAMS_ORDER_PHONE);
				validat = intent.getStringExtra(PARAMS_VAILDIT);
				mAdapter.removeData();
				getGlobalData();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only TYPE_TICKET refetches on resume, starting again from row 1 with the list emptied.
		if(orderType == TYPE_TICKET){
			if(indexboolean){
				// After setData the adapter holds the same list object as mData, so this clears
				// the activity's rows as well.
				mAdapter.removeData();
				bindOrderListData();
				Log.e("onResume", "可见加载数据");
				mPageStartIndex=1;
				getData(2);
			}
			indexboolean =true;
		}
		
	}

	/**
	 * The two branches fill different positional arguments: the person branch sends phone,
	 * validation value, name and ID, and the order branch sends phone, validation value and order
	 * number. The start index and page size are the last two arguments in both.
	 */
	private void getGlobalData() {
		// Logs the row range requested, for example 21......40 for the second page.
		UleLog.debug(TAG, "PAGE: " + mPageStartIndex + "......" + (mPageStartIndex + LOAD_PAGE_SIZE - 1));
		if (mGlobalServce == null) {
			if (mByWhoQuery == QUERY_PERSON) {
				mGlobalServce = new AsyncQueryOutOrdersService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, "",PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "", personPhone, validat, personName, "", personId, "","","","","","",String.valueOf(mPageStartIndex),String.valueOf(LOAD_PAGE_SIZE));
				mGlobalServce.setHttps(true);
				mGlobalServce.setQueryOutOrdersServiceLinstener(queryGlobalListener);
			} else if (mByWhoQuery == QUERY_ORDER_NO) {
				mGlobalServce = new AsyncQueryOutOrdersService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, "",PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "", orderPhone, validat,"", "", "", "","",orderNo,"","","",String.valueOf(mPageStartIndex),String.valueOf(LOAD_PAGE_SIZE));
				mGlobalServce.setHttps(true);
				mGlobalServce.setQueryOutOrdersServiceLinstener(queryGlobalListener);
			}
		} else {
			// Later pages reuse the existing service and change only the page number, so the query
			// fields from the first call stay in force.
			mGlobalServce.pageNum = String.valueOf(mPageStartIndex);
		}
		if (mGlobalServce != null) {
			try {
				// Exceptions thrown while starting the request are printed and dropped; the
				// listener callbacks drive the loading indicator.
				mGlobalServce.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		UleLog.error(TAG, "onNewIntent from "+intent);
		finish();
		super.onNewIntent(intent);
	}
	
	private int mByWhoQuery;

	/**
	 * Builds a fresh service on every call from the signed-in user's ID, the current orderStatus,
	 * the given type and the current start index.
	 */
	private void getData(int which) {
		UleLog.debug(TAG, "PAGE: " + mPageStartIndex + "......" + (mPageStartIndex + LOAD_PAGE_SIZE - 1));
		AsyncQueryOrdersService mNativeService = new AsyncQueryOrdersService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,PostLifeApplication.dev.deviceInfo, "",PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, orderStatus, String.valueOf(which), String.valueOf(mPageStartIndex),String.valueOf(LOAD_PAGE_SIZE));
		mNativeService.setHttps(true);
		mNativeService.setQueryOrdersServiceLinstener(queryOrdersServiceLinstener);
		if (mNativeService != null) {
			mNativeService.startIndex = String.valueOf(mPageStartIndex);
		}
		try {
			mNativeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mData directly, since the adapter shows that same list. Detail type
		// 2 is sent for the native lists and 3 for the query list.
		if (orderType == TYPE_UNLEAVE) {
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("ordertype", 2);
			intent.putExtra("review_title", "订单详情");
			intent.putExtra("detial_id",mData.get(position).escOrderId);
			startActivity(intent);
		} else if (orderType == TYPE_TICKET) {
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("ordertype", 2);
			intent.putExtra("review_title", "订单详情");
			intent.putExtra("detial_id",mData.get(position).escOrderId);
			startActivity(intent);
			
		} else if (orderType == TYPE_QUERY_LIST) {
			
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("ordertype", 3);
			intent.putExtra("review_title", "订单详情");
			intent.putExtra("detial_id",mData.get(position).escOrderId);
			startActivity(intent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once scrolling stops with the last row visible, and then asks for another page.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				scrollToBottom();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	private void scrollToBottom(){
		// Example: with a total of 45 and 20 rows held, a page loads; at 40 another loads; at 45
		// it stops. A first page shorter than 20 rows never triggers more loads.
		if(mTotal > mData.size() && mData.size() >= LOAD_PAGE_SIZE){
			System.out.println("start loading.....");
			if (orderType == TYPE_UNLEAVE) {
				getData(1);
			} else if (orderType == TYPE_TICKET) {
				getData(2);
			} else if (orderType == TYPE_QUERY_LIST) {
				getGlobalData();
			}
		}
		
	}

	@Override
	public String getName() {
	
		return "FLIGHTORDER";
	}
	
	/**
	 * Flattened row built from either response type, keeping only the fields the list shows plus
	 * the ID used to open details.
	 */
	class OrderListView{
		public String escOrderId;
		public String  departCity;
		public String arriveCity;
		public String flightType;
		public String amount;
		public String orderStatus;
		public String depTime;
		
		
		public OrderListView(OrderInfo orderInfo) {
			escOrderId=orderInfo.escOrderid;
			departCity=orderInfo.departCity;
			arriveCity=orderInfo.arriveCity;
			// Flight type "1" becomes "单程", "2" becomes "往返", and any other value becomes "联程".
			flightType=orderInfo.flightType.equals("1") ? "单程" : orderInfo.flightType.equals("2") ? "往返": "联程";
			amount=orderInfo.amount;
			orderStatus=orderInfo.orderStatus;
			depTime=orderInfo.depTime;
		}
		public OrderListView(OrderListInfo orderInfo) {
			escOrderId=orderInfo.escOrderid;
			departCity=orderInfo.departCity;
			arriveCity=orderInfo.arriveCity;
			flightType=orderInfo.flightType.equals("1") ? "单程" : orderInfo.flightType.equals("2") ? "往返": "联程";
			amount=orderInfo.amount;
			orderStatus=orderInfo.orderStatus;
			depTime=orderInfo.depTime;
		}
		@Override
		public String toString() {
			return "OrderListView [escOrderId=" + escOrderId + "]";
		}
		
	}

	/**
	 * Renders OrderListView rows from the list reference given to setData; with no list set it
	 * reports zero rows.
	 */
	static class MyAdapter extends BaseAdapter {
		
		LayoutInflater mInflater;
		List<OrderListView> mData;
		Context mContext;
		
		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		public void setData(List<OrderListView> data) {
			this.mData = data;
		}
		
		/**
		 * Empties the shared list in place, so the activity's mData is emptied too once setData
		 * has run.
		 */
		public void removeData(){
			if(mData != null && mData .size()>0){
				mData.clear();
			}
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
			
		}

		@Override
		public OrderListView getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions; no stable order ID is exposed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when there is no recycled view; its four TextViews are
			// cached in the tag and reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ulife_flight_order_list_layout_item, null);
				holder.cityToCity = (TextView) convertView.findViewById(R.id.city_to_city);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.state = (TextView) convertView.findViewById(R.id.order_state);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderListView info = getItem(position);
			// The format resource takes three arguments: departure city, arrival city and flight
			// type label.
			holder.cityToCity.setText(mContext.getString(R.string.city_to_city,info.departCity,info.arriveCity,info.flightType));
			holder.state.setText(info.orderStatus);
			String showAmount ="";
			try {
				// The amount is truncated toward zero for display, so "128.9" shows as 128; a
				// non-numeric amount leaves the field blank.
				double amountValue = Double.valueOf(info.amount);
				int amountInt = (int) amountValue;
				showAmount = String.valueOf(amountInt);
			} catch (NumberFormatException e) {
			}
			holder.money.setText(showAmount);
			holder.time.setText(mContext.getString(R.string.dep_time,
					info.depTime));
			return convertView;
		}
		
		static class ViewHolder {
			TextView cityToCity;
			TextView time;
			TextView state;
			TextView money;
		}
	}

	/**
	 * Each tab highlights itself, empties the list, resets paging to row 1, sets its status code
	 * and reloads for the current order type.
	 */
	@Override
	public void onClick(View v) {
		tv_finish_order_title.setOnClickListener(this);
		tv_countersign_order_title.setOnClickListener(this);
		tv_finish_order_title.setOnClickListener(this);
		if (v.getId() == R.id.tv_wait_order_title) {
			showWaitOrderTitle();
			mAdapter.removeData();
			bindOrderListData();
			if(mData != null && mData.size() >0){
				try {
					mData.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// "1" belongs to the wait tab, "2" to the countersign tab and "3" to the finish tab.
			orderStatus="1";
			mPageStartIndex = 1;
			reloadForOrderType();
		} else if (v.getId() == R.id.tv_countersign_order_title) {
			showCountersignTitle();
			mAdapter.removeData();
			bindOrderListData();
			if(mData != null && mData.size() >0){
				try {
					mData.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			orderStatus="2";
			mPageStartIndex = 1;
			reloadForOrderType();
			
		} else if (v.getId() == R.id.tv_finish_order_title) {
			showFinishTitle();
			mAdapter.removeData();
			bindOrderListData();
			if(mData != null && mData.size() >0){
				try {
					mData.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mPageStartIndex = 1;
			orderStatus="3";
			reloadForOrderType();
		}
		
	}
	
	/**
	 * Same dispatch as scrollToBottom: the native types load with their type value, the query list
	 * reruns the global search.
	 */
	private void reloadForOrderType(){
		if (orderType == TYPE_UNLEAVE) {
			getData(1);
		} else if (orderType == TYPE_TICKET) {
			getData(2);
		} else if (orderType == TYPE_QUERY_LIST) {
			getGlobalData();
		}
	}
	
	/**
	 * The selected tab gets the highlight background and white text; the other two lose their
	 * background and turn black.
	 */
	private void showWaitOrderTitle(){
		Drawable  drawable = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
		tv_wait_order_title.setBackgroundDrawable(drawable);
		tv_finish_order_title.setBackgroundDrawable(null);
		tv_countersign_order_title.setBackgroundDrawable(null);
		tv_wait_order_title.setTextColor(Color.WHITE);
		tv_countersign_order_title.setTextColor(Color.BLACK);
		tv_finish_order_title.setTextColor(Color.BLACK);
	}
	
	private void showCountersignTitle(){
		Drawable drawableCounter = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
		tv_countersign_order_title.setBackgroundDrawable(drawableCounter);
		tv_wait_order_title.setBackgroundDrawable(null);
		tv_finish_order_title.setBackgroundDrawable(null);
		
		tv_countersign_order_title.setTextColor(Color.WHITE);
		tv_wait_order_title.setTextColor(Color.BLACK);
		tv_finish_order_title.setTextColor(Color.BLACK);
	}
	
	private void showFinishTitle(){
		Drawable drawableFinish = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
		tv_finish_order_title.setBackgroundDrawable(drawableFinish);
		tv_wait_order_title.setBackgroundDrawable(null);
		tv_countersign_order_title.setBackgroundDrawable(null);
		
		tv_finish_order_title.setTextColor(Color.WHITE);
		tv_wait_order_title.setTextColor(Color.BLACK);
		tv_countersign_order_title.setTextColor(Color.BLACK);
	}
	
	/**
	 * Refreshes go through this handler, which each time re-points the adapter at mData, since a
	 * listener may have created that list, and then redraws it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == notifyDataSetChanged){
				mAdapter.setData(mData);
				mAdapter.notifyDataSetChanged();
			}
			
		}
	};
	/**
	 * Posts the refresh instead of calling the adapter directly, so it runs on a later pass of the
	 * handler's message queue.
	 */
	private void bindOrderListData(){
		mHandler.sendEmptyMessage(notifyDataSetChanged);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	
}
