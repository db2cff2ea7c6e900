/*
 * Shows a paged list of hotel orders in one of two modes, chosen by an intent extra. In user-id
 * mode, four status tabs each query the first page again. In name/phone/code mode, the first page
 * arrives in the intent and the tabs are hidden. Scrolling to the last row while idle requests the
 * next PAGE_SIZE rows and appends them, and a known total stops paging. Rows can open a detail
 * screen, start payment, or cancel. The cancel path runs through static methods that reach the
 * live screen through the static activity field; a successful cancel sets needReload and refreshes
 * the list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncCancelHotelOrderRequstService;
import com.norvavel.ule.api.travel.service.AsyncCancelHotelOrderRequstService.CancelHotelOrderServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncIfCancelPrePayService;
import com.norvavel.ule.api.travel.service.AsyncIfCancelPrePayService.IfCancelPrePayServiceListener;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrderListService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrderListService.QueryHotelOrderListServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrdersService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrdersService.QueryHotelOrdersServiceLinstener;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.HotelOrderListInfo;
import com.norvavel.ule.common.travel.domain.IfCancelPrePayModule;
import com.norvavel.ule.common.travel.domain.QueryHotelOrdersListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.CancelMobileOrderDialog;
import com.norvavel.ule.lifepay.ule.ui.CancelMobileOrderDialog.CancelDialogLisenter;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay.OrderPayParams;

import java.util.ArrayList;
import java.util.List;

public class HotelOrderActivity extends BaseActivity implements OnClickListener {
	private final String TAG = "HotelOrderActivity";
	private ListView mList;
	private MyAdapter mAdapter;
	private List<OrderListView> mData;
	private LinearLayout mEmptyLayout;
	/**
	 * Holds the most recent user-id query service. getData and getOrderByUserId replace it on
	 * every call.
	 */
	private AsyncQueryHotelOrdersService mNativeService;

	/**
	 * Intent key whose value is compared only with QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE, so any
	 * value other than 17 runs the user-id mode.
	 */
	public static final String PARAMS_ORDER_TYPE = "params_order_type";
	public static final int QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE = 17;
	public static final int QUERY_HOTEL_ORDERLIST_TYPE_USER = 18;
	public static final String PARAMS_NAME = "params_name";
	public static final String PARAMS_PHONE = "params_phone";
	public static final String PARAMS_VAILDIT = "params_vaildit";
	/**
	 * Serialized ArrayList of HotelOrderListInfo that holds the first page for mobile mode.
	 * onCreate iterates it without a null check, so mobile mode requires it.
	 */
	public static final String PARAMS_ORDER_DATA = "params_order_data";
	/**
	 * Total order count for mobile mode. It defaults to PAGE_SIZE and is compared with the loaded
	 * row count to stop paging.
	 */
	public static final String PARAMS_ORDER_TOTAL_BY_MOBILE = "params_order_total_by_mobile";

	private int queryType;

	private String name;
	private String phone;
	private String validCode;

	private static final int PAGE_SIZE = 20;

	/**
	 * Start offset that getData sends. No code in this class changes it, so every tab query starts
	 * at offset 0.
	 */
	private int mPageStartIndex = 0;
	/**
	 * Totals that the scroll listener compares with the adapter count. The user-id total is
	 * refreshed from each first-page response; the mobile total comes only from the intent.
	 */
	private int totalSizeByUid = PAGE_SIZE;
	private int totalSizeBymobile = PAGE_SIZE;

	/**
	 * Order-type codes sent to the server. The empty value asks for all orders, and
	 * resetListTitleBar maps each code to one tab.
	 */
	private static final String ORDER_TYPE_ALL = "";
	private static final String ORDER_TYPE_OCCUPANCY = "14";
	private static final String ORDER_TYPE_AFFIRM = "13";
	private static final String ORDER_TYPE_CANCEL = "1";
	/**
	 * Static, so it is shared by every instance. Paging requests read it so the next page stays in
	 * the tab that is currently selected.
	 */
	private static String mCurrentOrderType;
	/**
	 * Live instance used by the static cancel methods and by the static adapter's click handlers.
	 * It is set in onCreate and onResume.
	 */
	static HotelOrderActivity activity;
	// ======================= hotel order detail ======================
	public static final String isFromOrder = "isFromOrder";

	public static final String escOrderId = "escOrderId";
	public static final String orderStatus = "orderStatus";
	public static final String startTime = "startTime";
	public static final String apartTime = "apartTime";
	public static final String address = "address";
	public static final String payWays = "payWays";
	public static final String contact = "contact";
	public static final String mobile = "mobile";
	public static final String telephone = "telephone";
	public static final String assureStatus = "assureStatus";
	public static final String checkinTime = "checkinTime";
	public static final String checkoutTime = "checkoutTime";
	public static final String hotelId = "hotelId";
	public static final String hotelName = "hotelName";
    public static final String amount = "amount";
    public static final String night = "night";
    public static final String roomType = "roomType";
    public static final String roomNum = "roomNum";
    public static final String latitude = "latitude";
    /**
     * The constant name keeps its spelling, but the key value sent is "longitude".
     */
    public static final String longgitude = "longitude";
    public static final String customerName = "customerName";
    	/**
    	 * Tab views. They are looked up only in user-id mode and stay null in mobile mode, so only
    	 * user-mode paths may touch them.
    	 */
    	private TextView mOccupancyOrder;
	private TextView mAllOrder;
	private TextView mConfirmOrder;
	private TextView mCancleOrder;
	/**
	 * One shared underline drawable. It is attached below the selected tab and removed from the
	 * others.
	 */
	private Drawable mDrawable;

    public static final String isAgain = "isAgain";

	@Override
	protected void onResume() {
		super.onResume();
		// Registering again on resume keeps the static field pointed at whichever screen is in
		// front.
		activity = this;
		reloadIfNeeded();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still refers to this instance, so a newer instance that has
		// already registered keeps its reference.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * In mobile mode a pending reload clears the rows and requests from offset 0 again with the
	 * saved name, phone and code. The flag is reset in both modes, even when no reload ran.
	 */
	private void reloadIfNeeded() {
		if(queryType != HotelOrderActivity.QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
			// needReload is static. A successful cancel sets it and then calls this method directly,
			// so the list is reloaded from the first page with the "all" tab selected. The flag is
			// cleared afterwards so a normal resume does not reload again.
			if(needReload) {
				// Blocks the calling thread for one second before the query is sent.
				SystemClock.sleep(1000);
				getData(ORDER_TYPE_ALL);
				mCurrentOrderType = ORDER_TYPE_ALL;
				mAllOrder.setTextColor(getResources().getColor(R.color.text_color_bottom));
				mOccupancyOrder.setTextColor(getResources().getColor(R.color.text_gray));
				mConfirmOrder.setTextColor(getResources().getColor(R.color.text_gray));
				mCancleOrder.setTextColor(getResources().getColor(R.color.text_gray));
			}
		} else if(needReload) {
			// Cleared before the request because the mobile callback appends rows; without this,
			// the first page would be added after the stale rows.
			mData.clear();
			mAdapter.notifyDataSetChanged();
			getDataByMobile(name, phone, validCode, 0);
		}
		needReload = false;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activity = this;
		setContentView(R.layout.ulife_hotel_order_layout);
        // requestTitleBar is called before the mode is known, so both modes get the same title.
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.uc_info_row_03);
		mEmptyLayout = (LinearLayout)this.findViewById(R.id.empty);
		mList = (ListView) findViewById(R.id.order_list);
		mAdapter = new MyAdapter(this);
		mList.setAdapter(mAdapter);
		// onScroll records the last visible position. When scrolling settles with that position on
		// the last row, the listener either reports that all rows are loaded or fetches the next
		// page.
		mList.setOnScrollListener(new OnScrollListener() {
			int visibleLastIndex = 0;
			// Makes the all-loaded toast appear once per end-of-list. It is reset when a further
			// fetch is made.
			boolean isFullLoadedShow = false;
			int totalSize = PAGE_SIZE;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On an empty list this is -1. onScroll also gives -1 (0 + 0 - 1), so an idle
				// event requests from offset 0.
				int itemLastIndex = mAdapter.getCount() - 1;
				if(queryType == HotelOrderActivity.QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE){
					totalSize =  totalSizeBymobile;
				}else{
					totalSize =  totalSizeByUid;
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemLastIndex) {
					// End-of-list test. For example, with a total of 45 and pages of 20, 20 and 5
					// loaded, the last index is 44 and 44 + 1 equals both 45 and the count, so no
					// request is made. With 40 rows loaded, it requests offset 40.
					if(totalSize == visibleLastIndex + 1 && totalSize == mAdapter.getCount()){
						if(!isFullLoadedShow){
							showToast("全加载完");
						}
						isFullLoadedShow = true;
						return;
					}
					isFullLoadedShow = false;
					if(queryType == HotelOrderActivity.QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE){
						getDataByMobile(name, phone, validCode, itemLastIndex + 1);
					}else {
						// The start value is the current row count, so the request asks for rows
						// after those already shown, within the current tab.
						getOrderByUserId(mCurrentOrderType, itemLastIndex + 1);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				UleLog.info(TAG, "visibleLastIndex= " + visibleLastIndex);
			}
		});
		Intent intent = this.getIntent();
		// A missing extra falls back to user-id mode.
		queryType = intent.getIntExtra(PARAMS_ORDER_TYPE,
				QUERY_HOTEL_ORDERLIST_TYPE_USER);
		if (queryType == QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
			name = intent.getStringExtra(PARAMS_NAME);
			phone = intent.getStringExtra(PARAMS_PHONE);
			validCode = intent.getStringExtra(PARAMS_VAILDIT);
			totalSizeBymobile = intent.getIntExtra(PARAMS_ORDER_TOTAL_BY_MOBILE, PAGE_SIZE);
			ArrayList<HotelOrderListInfo> source = (ArrayList<HotelOrderListInfo>) intent
					.getSerializableExtra(PARAMS_ORDER_DATA);
			// Mobile mode hides the status tabs because its query takes no order type.
			findViewById(R.id.ll_category_indication).setVisibility(View.GONE);
			if (mData == null) {
				mData = new ArrayList();
			} else {
				mData.clear();
			}
			for (int i = 0, num = source.size(); i < num; i++) {
				OrderListView olv = new OrderListView(source
						.get(i));
				mData.add(olv);
				UleLog.debug(TAG, olv.toString());
			}
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
			// Returning here skips the tab lookup and the first network query; mobile mode shows
			// only the rows passed in the intent.
			return;
		}
		
		mDrawable = getResources().getDrawable(R.drawable.ulife_hotel_order_list_type);
		mAllOrder = (TextView)findViewById(R.id.all_order);
		mOccupancyOrder = (TextView)findViewById(R.id.occupancy_order);
		mConfirmOrder = (TextView)findViewById(R.id.confirm_order);
		mCancleOrder = (TextView)findViewById(R.id.cancel_order);
		
		mAllOrder.setOnClickListener(this);
		mOccupancyOrder.setOnClickListener(this);
		mConfirmOrder.setOnClickListener(this);
		mCancleOrder.setOnClickListener(this);
		
		// Set before the query so that resetListTitleBar in the response callback underlines the
		// all tab.
		mCurrentOrderType = ORDER_TYPE_ALL;
		getData(ORDER_TYPE_ALL);
	}
	
	/**
	 * Queries the first page of orderType for the current user id. The response goes to
	 * queryOrdersServiceLinstener, which replaces the list contents instead of appending. An
	 * exception thrown by getData is printed and swallowed, leaving the list unchanged.
	 */
	private void getData(String orderType){
		mNativeService = new AsyncQueryHotelOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "", PostLifeApplication.domainUser.userID, orderType, 
				String.valueOf(mPageStartIndex), String.valueOf(PAGE_SIZE));
		mNativeService.setHttps(true);
		mNativeService
				.setQueryHotelOrdersServiceLinstener(queryOrdersServiceLinstener);
		try {
			mNativeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the next page for the current tab and appends the results to mData. mData is created
	 * here if no first-page response has created it yet.
	 */
	private void getOrderByUserId(String orderType, int pageIndex){
		mNativeService = new AsyncQueryHotelOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "", PostLifeApplication.domainUser.userID, orderType, 
				String.valueOf(pageIndex), String.valueOf(PAGE_SIZE));
		mNativeService.setHttps(true);
		mNativeService.setQueryHotelOrdersServiceLinstener(new QueryHotelOrdersServiceLinstener() {
					@Override
					public void Start(httptaskresult result) {
						app.startLoading(HotelOrderActivity.this);
					}

					@Override
					public void Success(httptaskresult result,
							QueryHotelOrdersListViewModle item) {
						app.endLoading();
						// Only return code "0000" counts as success. Any other code shows the
						// server's returnMessage, and an empty page adds nothing.
						if(item.returnCode.equals("0000")){
							List<HotelOrderListInfo> source = item.hotelOrderListInfo;
							if (source == null || source.size() == 0) {
							}
							else if(source.size() > 0){
								if (mData == null) {
									mData = new ArrayList();
									// The adapter keeps its own reference, so it must be handed
									// the new list or getCount would stay 0.
									mAdapter.setData(mData);
								}
								for (int i = 0, num = source.size(); i < num; i++) {
									OrderListView olv = new OrderListView(source.get(i));
									mData.add(olv);
									UleLog.debug(TAG, olv.toString());
								}
								mAdapter.notifyDataSetChanged();
								// Applies the underline again for the current tab after the rows
								// change.
								resetListTitleBar();
							}
						}else{
							Toast.makeText(HotelOrderActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						Toast.makeText(HotelOrderActivity.this, R.string.err_network_err, Toast.LENGTH_SHORT).show();
					}
				});
		try {
			mNativeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mobile-mode paging query. It appends each returned row to mData without a null check, so it
	 * relies on onCreate having created the list. pageIndex is the offset of the first row to
	 * fetch, for example the current row count when paging.
	 */
	private void getDataByMobile(String name, String phone, String valid_code,
			int pageIndex) {
		AsyncQueryHotelOrderListService service = new AsyncQueryHotelOrderListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), name,
				phone, valid_code, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE));
		service.setHttps(true);
		service.setQueryHotelOrderListServiceLinstener(new QueryHotelOrderListServiceLinstener() {
					@Override
					public void Success(httptaskresult result,
							QueryHotelOrdersListViewModle item) {
						app.endLoading();
						if(item.returnCode.equals("0000")){
							ArrayList<HotelOrderListInfo> source = (ArrayList) item.hotelOrderListInfo;
							if (source == null || source.size() == 0) {
							}
							else if(source.size() > 0){
								for (int i = 0, num = source.size(); i < num; i++) {
									OrderListView olv = new OrderListView(source.get(i));
									mData.add(olv);
									UleLog.debug(TAG, olv.toString());
								}
								mAdapter.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(HotelOrderActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(HotelOrderActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						Toast.makeText(HotelOrderActivity.this, R.string.err_network_err, Toast.LENGTH_SHORT).show();
					}
				});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static pre-check used for orders with status code 13. It asks the server whether the order
	 * can be cancelled; it shows a toast for cancelType "1" and otherwise builds a message and a
	 * confirmation dialog whose confirm button calls cancleOrder. Start does nothing, so no
	 * loading indicator appears.
	 */
	static void ifCanCancelPrePay(final String escOrderId){
		AsyncIfCancelPrePayService service = new AsyncIfCancelPrePayService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				escOrderId);
		service.setHttps(true);
		service.setIfCancelPrePayServiceListener(new IfCancelPrePayServiceListener() {
			
			@Override
			public void Success(httptaskresult result, IfCancelPrePayModule item) {
				// The response can arrive after the screen is destroyed. Returning here avoids
				// building a toast or dialog with a null context.
				if (activity == null) {
					return;
				}
				if (item.returnCode.equals("0000")) {
					
					String tips = "";
					
					if(item.cancelType.equals("1")){
						tips = "该订单无法取消";
						
						Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
						
					}else{
						
						// Type "2" gets a fixed message. Every other value except "1" falls to the
						// branch that builds a message from penaltyToCustomer and poundage.
						if(item.cancelType.equals("2")){//取消不收罚金
							
							tips = "可以取消不收罚金";
							
						}else {							//取消收罚金
							
							tips = "可以取消，但要收取罚金："+item.penaltyToCustomer +
									"元，手续费："+item.poundage+"元。";
						}
						
						final CancelMobileOrderDialog dialog = new CancelMobileOrderDialog(activity);
						dialog.setCancelDialogLisenter(new CancelDialogLisenter() {
							
							@Override
							public void NotCancelOrder() {
								dialog.dismiss();
							}
							
							@Override
							public void CancelOrder() {
								dialog.dismiss();
								cancleOrder(escOrderId);
							}
						});
						dialog.show();
						dialog.setDetailText(tips, "您确定取消该订单?");
					}
					
				}else{
					Toast.makeText(activity, item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				
			}
			
			@Override
			public void Failure(httptaskresult result) {
				if (activity == null) {
					return;
				}
				Toast.makeText(activity, result.Message, Toast.LENGTH_SHORT).show();
			}
		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Direct confirmation without a server pre-check, used for every status code except 13. It
	 * builds the dialog on the static activity, so it must only be called while an instance is
	 * registered.
	 */
	static void cancel(String escOrderId){
		final CancelMobileOrderDialog dialog = new CancelMobileOrderDialog(activity);
		dialog.setCancelDialogLisenter(new CancelDialogLisenter() {
			
			@Override
			public void NotCancelOrder() {
				dialog.dismiss();
			}
			
			@Override
			public void CancelOrder() {
				dialog.dismiss();
				cancleOrder(escOrderId);
			}
		});
		dialog.show();
		dialog.setDetailText("", "您确定取消该订单?");
	}
	
	/**
	 * Sends the cancel request for one order. On return code "0000" it sets needReload and calls
	 * reloadIfNeeded directly, which reloads the all tab from the first page in user mode, or from
	 * offset 0 in mobile mode. The screen is not left and resumed, so onResume would not run.
	 */
	static void cancleOrder(String escOrderId) {
		AsyncCancelHotelOrderRequstService service = new AsyncCancelHotelOrderRequstService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, escOrderId);
		service.setHttps(true);
		// The setter has a different name, but it takes the cancel listener type.
		service.setReturnTicketRequstServiceLinstener(new CancelHotelOrderServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				if (HotelOrderActivity.activity == null) {
					return;
				}
				if(item.returnCode.equals("0000")){
					HotelOrderActivity.needReload = true;
					HotelOrderActivity.activity.reloadIfNeeded();
				}else{
					Toast.makeText(HotelOrderActivity.activity, item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Failure(httptaskresult result) {
				if (HotelOrderActivity.activity == null) {
					return;
				}
				Toast.makeText(HotelOrderActivity.activity, result.Message, Toast.LENGTH_SHORT).show();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListType(TextView tx){
		// setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are
		// sized to the drawable's minimum size first.
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
		tx.setCompoundDrawables(null, null, null, mDrawable);
	}
	
	private void resetListType(TextView tx){
		tx.setCompoundDrawables(null, null, null, null);
	}
	/**
	 * Moves the underline to the tab that matches mCurrentOrderType. A type matching none of the
	 * four codes leaves every tab unchanged.
	 */
	private void resetListTitleBar(){
		if(mCurrentOrderType.equals(ORDER_TYPE_ALL)){
			setListType(mAllOrder);
			resetListType(mOccupancyOrder);
			resetListType(mConfirmOrder);
			resetListType(mCancleOrder);
		}else if(mCurrentOrderType.equals(ORDER_TYPE_CANCEL)){
			setListType(mCancleOrder);
			resetListType(mOccupancyOrder);
			resetListType(mConfirmOrder);
			resetListType(mAllOrder);
		}else if(mCurrentOrderType.equals(ORDER_TYPE_AFFIRM)){
			setListType(mConfirmOrder);
			resetListType(mAllOrder);
			resetListType(mOccupancyOrder);
			resetListType(mCancleOrder);
		}else if(mCurrentOrderType.equals(ORDER_TYPE_OCCUPANCY)){
			setListType(mOccupancyOrder);
			resetListType(mAllOrder);
			resetListType(mConfirmOrder);
			resetListType(mCancleOrder);
		}
	}
	/**
	 * Handles first-page responses from getData. It parses the total, then either empties the list
	 * and shows the empty layout, changes nothing when source is null, or replaces all rows with
	 * the new page.
	 */
	private QueryHotelOrdersServiceLinstener queryOrdersServiceLinstener = new QueryHotelOrdersServiceLinstener() {
		@Override
		public void Start(httptaskresult result) {
			app.startLoading(HotelOrderActivity.this);
		}

		@Override
		public void Success(httptaskresult result,
				QueryHotelOrdersListViewModle item) {
			app.endLoading();
			if(item.returnCode.equals("0000")){
				List<HotelOrderListInfo> source = item.hotelOrderListInfo;
				try {
					// A missing or non-numeric total falls back to PAGE_SIZE. For example, "45"
					// gives 45 and "abc" gives 20; 20 ends paging after one full page.
					totalSizeByUid = Integer.valueOf(item.total);
				} catch (Exception e) {
					totalSizeByUid = PAGE_SIZE;
				}
				// This branch needs mData to already exist. If the first response of the screen is
				// empty, mData is still null, so the empty layout is not shown.
				if (source != null && source.size() == 0 && mData != null) {
					mData.clear();
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
					// With no rows, no tab keeps the underline, so every tab is reset.
					resetListType(mAllOrder);
					resetListType(mOccupancyOrder);
					resetListType(mConfirmOrder);
					resetListType(mCancleOrder);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				else if(source == null || source.size() == 0 || source.size() <= 0){
				}
				else {
					mEmptyLayout.setVisibility(View.GONE);
					if (mData == null) {
						mData = new ArrayList();
					} else {
						// Cleared and refilled instead of replaced, so the adapter and activity
						// keep sharing one list object.
						mData.clear();
					}
					for (int i = 0, num = source.size(); i < num; i++) {
						OrderListView olv = new OrderListView(source.get(i));
						mData.add(olv);
						UleLog.debug(TAG, olv.toString());
					}
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
					resetListTitleBar();
				}
			}else{
				Toast.makeText(HotelOrderActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(HotelOrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Static nested adapter. It reads rows from the list passed to setData, which is the
	 * activity's own mData, so changes made by the activity show after notifyDataSetChanged. Its
	 * click handlers reach the screen only through the static activity field and mContext.
	 */
	static class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		List<OrderListView> mData;

		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<OrderListView> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public OrderListView getItem(int position) {
			// Assumes a valid position. It returns null only when no list has been set.
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder tags. Because recycled rows keep earlier visibility
		 * and text, every field shown is set again on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ulife_flight_order_list_hotel_order_item,
						null);
				holder.name = (TextView)convertView.findViewById(R.id.hotel_name);
				holder.status = (TextView) convertView.findViewById(R.id.order_status);
				holder.info = (TextView) convertView.findViewById(R.id.hotel_info);
				holder.checkin_time = (TextView) convertView.findViewById(R.id.hotel_time_checkin);
				holder.checkout_time = (TextView) convertView.findViewById(R.id.hotel_time_checkout);
				holder.money = (TextView) convertView.findViewById(R.id.hotel_money);
				holder.pay_or_cancel_layout = (LinearLayout) convertView.findViewById(R.id.pay_or_cancel_layout);
				holder.pay = (TextView) convertView.findViewById(R.id.pay_or_rebook);
				holder.cancel = (TextView)convertView.findViewById(R.id.cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderListView info = getItem(position);
			holder.name.setText(info.hotelName);
			String statusExtra = null;
			int colorExtra = 0;
			// Three status texts get a colored span. Any other status is shown in parentheses with
			// the view's existing color.
			if((info.orderStatus).equals("订单取消")){
				statusExtra = " (订单取消)";
				colorExtra = mContext.getResources().getColor(R.color.sweet_orange);
			}else if((info.orderStatus).equals("预定成功")){
				statusExtra = " (预定成功)";
				colorExtra = holder.status.getCurrentTextColor();
			}
			if((info.orderStatus).equals("已入住")){
				statusExtra = " (已入住)";
				colorExtra = mContext.getResources().getColor(R.color.text_color_bottom);
			}
			if(statusExtra != null){
				SpannableStringBuilder style = new SpannableStringBuilder(statusExtra);  
				style.setSpan(new ForegroundColorSpan(colorExtra),0,statusExtra.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				holder.status.setText(style);
			}else{
				holder.status.setText(" (" + info.orderStatus + ")");
			}
			holder.info.setText(info.roomType + " " + info.roomNum + "间");
			String showAmount = "";
			try{
			// The amount is shown without its fraction by casting. For example, "128.5" shows as
			// 128. Text that cannot be parsed leaves the amount blank after the currency sign.
			double orderAmount = Double.valueOf(info.orderAmount);
			int wholeAmount = (int)orderAmount;
			showAmount = String.valueOf(wholeAmount);
			}catch(NumberFormatException e){
				
			}
			holder.money.setText("￥" + showAmount);
			holder.checkin_time.setText(info.checkinTime + "入住");
			holder.checkout_time.setText(info.checkoutTime + "离店");
			// Even positions get background_color2 and odd positions white, which gives
			// alternating row colors.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.background_color2));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			
			// Sets the pay button and a first value for the button row. The rules below can
			// override the row's visibility, so the last matching rule decides it.
			if(info.reserveFlag.equals("1") && info.orderStatusCode == 3){
				holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.VISIBLE);
			}else{
				holder.pay_or_cancel_layout.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
			}
			
			// The four rules below match an assureStatus value with a set of status codes, and the
			// last match wins. For example, code 13 appears both in the hiding rule for the second
			// status and in the showing rule at the end, so those rows end with the cancel button
			// shown.
			if(info.assureStatus.equals("未担保") && (info.orderStatusCode == 1 || info.orderStatusCode == 14 
					|| info.orderStatusCode == 15 || info.orderStatusCode == 17)){
				holder.pay_or_cancel_layout.setVisibility(View.GONE);
				holder.cancel.setVisibility(View.GONE);
			}
			
			if(info.assureStatus.equals("已担保") && (info.orderStatusCode == 1 || info.orderStatusCode == 2
					|| info.orderStatusCode == 4 || info.orderStatusCode == 5 || info.orderStatusCode == 13
					|| info.orderStatusCode == 14 || info.orderStatusCode == 15 || info.orderStatusCode == 17)){
				holder.pay_or_cancel_layout.setVisibility(View.GONE);
				
				holder.cancel.setVisibility(View.GONE);
			}
			
			if(info.assureStatus.equals("未担保") && (info.orderStatusCode == 3 || info.orderStatusCode == 2
					 || info.orderStatusCode == 4 || info.orderStatusCode == 5 || info.orderStatusCode == 10
					|| info.orderStatusCode == 11 || info.orderStatusCode == 12 || info.orderStatusCode == 13 || info.orderStatusCode == 16)){
				holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.VISIBLE);
			}
			
			if(info.assureStatus.equals("已担保") && (info.orderStatusCode == 3 
					|| info.orderStatusCode == 10 || info.orderStatusCode == 11 || info.orderStatusCode == 12 
					|| info.orderStatusCode == 13 || info.orderStatusCode == 16)){
				holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.VISIBLE);
			}
			
			holder.cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Code 13 goes through the server pre-check that may add a penalty message.
					// Every other code asks for confirmation directly.
					if(info.orderStatusCode == 13){
						ifCanCancelPrePay(info.escOrderId);
					}else{
						cancel(info.escOrderId);
					}
				}
			});
			
			holder.pay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the payment action for ShoppingActivity with the OrderToPay widget.
					// The order id is both the only sub-order and the pay certificate, and the
					// pre-pay amount is fixed at "0".
					Action mAction = new Action();
					mAction.actyName = ShoppingActivity.class.getName();
					mAction.wgtClass = OrderToPay.class.getName();
					OrderPayParams params = new OrderPayParams(2);
					params.subOrderList.add(info.escOrderId);
					params.payCertificate = info.escOrderId;
					params.orderAmount = info.orderAmount + "";
					params.supportPayType = info.supportBuyType;
					params.prePayAmount = "0";
					params.skipType = "HOTEL_ORDER";
					mAction.parameters.put("orderParam", params);
					// Navigates through the static activity, so a tap only works while an instance
					// is registered.
					activity.jump(mAction);
				}
			});

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen with this row's fields. Check-in and check-out times
					// are sent twice, under startTime/apartTime and under
					// checkinTime/checkoutTime.
					Intent intent = new Intent(mContext,
							HotelOrderDetailActivity.class);
					intent.putExtra(escOrderId, info.escOrderId);
					intent.putExtra(orderStatus, info.orderStatus);
					intent.putExtra(startTime, info.checkinTime);
					intent.putExtra(apartTime, info.checkoutTime);
					intent.putExtra(address, info.address);
					intent.putExtra(amount, info.orderAmount);
					intent.putExtra(payWays, info.payways);
					intent.putExtra(roomType, info.roomType);
					intent.putExtra(roomNum, info.roomNum);
					intent.putExtra(hotelName, info.hotelName);
					intent.putExtra(contact, info.contact);
					intent.putExtra(mobile, info.mobile);
					intent.putExtra(assureStatus, info.assureStatus);
					intent.putExtra(checkinTime, info.checkinTime);
					intent.putExtra(checkoutTime, info.checkoutTime);
		            intent.putExtra(telephone, info.telephone);
		    		intent.putExtra(night, info.night);
		    		intent.putExtra(customerName, info.customerName);
		    		intent.putExtra(hotelId, info.hotelId);
		    		intent.putExtra(longgitude, info.longgitude);
		    		intent.putExtra(latitude, info.latitude);
					if (intent != null && mContext != null) {
						mContext.startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so that findViewById runs only when a row is first
		 * inflated.
		 */
		static class ViewHolder {
			TextView name;
			TextView status;
			TextView info;
			TextView checkin_time;
			TextView checkout_time;
			TextView money;
			TextView pay;
			LinearLayout pay_or_cancel_layout;
			TextView cancel;
		}

	}

	/**
	 * Row model copied field by field from HotelOrderListInfo. Several fields are renamed: the
	 * hotel address becomes address, paymentType becomes payways, the trans user name and phone
	 * become contact and mobile, hotelPhone becomes telephone and hotelImgUrl becomes img. As a
	 * non-static inner class, each instance holds a reference to its activity.
	 */
	class OrderListView {
		public String longgitude;
		public String latitude;
		public String hotelName;
		public String orderStatus;
		public String roomType;
		public String roomNum;
		public String checkinTime;
		public String checkoutTime;
		public String orderAmount;
		public String escOrderId;
		public String address;
		public String payways;
		public String contact;
		public String mobile;
		public String idType;
		public String idNumber;
		public String assureStatus;
		public String partnerConfirmTime;
		public String telephone;
		public String img;
		public String night;
		public String customerName;
		public String hotelId;
		public String supportBuyType;
		public int orderStatusCode;
		public String reserveFlag;

		public OrderListView(HotelOrderListInfo hotelOrder) {
			hotelName = hotelOrder.hotelName;
			orderStatus = hotelOrder.orderStatus;
			roomType = hotelOrder.roomType;
			roomNum = hotelOrder.roomNum;
			checkinTime = hotelOrder.checkinTime;
			checkoutTime = hotelOrder.checkoutTime;
			orderAmount = hotelOrder.orderAmount;
			escOrderId = hotelOrder.escOrderId;
			address = hotelOrder.hotelAddress;
			payways = hotelOrder.paymentType;
			contact = hotelOrder.transUsrName;
			mobile = hotelOrder.transUsrPhone;
			idType = hotelOrder.idType;
			idNumber = hotelOrder.idNumber;
			assureStatus = hotelOrder.assureStatus;
			partnerConfirmTime = hotelOrder.partnerConfirmTime;
			telephone = hotelOrder.hotelPhone;
			img = hotelOrder.hotelImgUrl;
			night = hotelOrder.night;
			customerName = hotelOrder.customerName;
			hotelId = hotelOrder.hotelId;
			supportBuyType = hotelOrder.supportBuyType;
			reserveFlag = hotelOrder.reserveFlag;
			orderStatusCode = hotelOrder.orderStatusCode;
		}
	}

	/**
	 * Public static flag set after a successful cancel. reloadIfNeeded reads it and clears it.
	 */
	public static boolean needReload = false;

	@Override
	public String getName() {
		return "HOTELORDER";
	}

	/**
	 * Each tab records its order type, queries the first page and colors the tab text. The
	 * underline moves only after a successful response calls resetListTitleBar.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.all_order){
			getData(ORDER_TYPE_ALL);
			mCurrentOrderType = ORDER_TYPE_ALL;
			mAllOrder.setTextColor(getResources().getColor(R.color.text_color_bottom));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.text_gray));
		}else if(v.getId() == R.id.occupancy_order){
			mCurrentOrderType = ORDER_TYPE_OCCUPANCY;
			getData(ORDER_TYPE_OCCUPANCY);
			mAllOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.text_color_bottom));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.text_gray));
		}else if(v.getId() == R.id.confirm_order){
			mCurrentOrderType = ORDER_TYPE_AFFIRM;
			getData(ORDER_TYPE_AFFIRM);
			mAllOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.text_color_bottom));
			mCancleOrder.setTextColor(getResources().getColor(R.color.text_gray));
		}else if(v.getId() == R.id.cancel_order){
			mCurrentOrderType = ORDER_TYPE_CANCEL;
			getData(ORDER_TYPE_CANCEL);
			mAllOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.text_color_bottom));
		}
	}
}
