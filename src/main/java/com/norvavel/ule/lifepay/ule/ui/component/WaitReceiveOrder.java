/*
 * A RelativeLayout that shows a paged list of orders awaiting receipt, fetched through the
 * list-orders service with four status filters, with each order's deliveries flattened into
 * adapter rows. getOrderdata stores the filters and loads page one only while isFirst is true. The
 * success callback in loadOrderdata either swaps in an empty layout, rebuilds the list on
 * pull-to-refresh after comparing against cachedFirstItem, or hands a further page to binddata.
 * The adapter calls NextPage to fetch later pages. Row callbacks find the owning order in orders
 * and forward to WaitReceiveListener or open the cancel dialog, whose confirmation reaches
 * cacelOrder and then reloads from the start.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCancelOrDeleteOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingListOrdersService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.CancelOrderDownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.WaitReceiveAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalOrderList;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WaitReceiveOrder extends RelativeLayout implements onNextPagerListener,CancelOrderDownPopupDialog.CancelOrderConfirmLisenter{
	private ListView mListView;
	private PostLifeApplication mApp;
	private WaitReceiveListener mWaitReceiveListener;
	private BaseWgt mContainer;
	/**
	 * Default filter values taken from WaitPaidOrder's arrays; getOrderdata overwrites all four
	 * before the first load.
	 */
	private String mCo_order_status = WaitPaidOrder.CO_ORDER_STATUS[2];
	private String mDlo_order_status = WaitPaidOrder.DLO_ORDER_STATUS[0];
	private String mShip_item_notify_email = WaitPaidOrder.SHIP_ITEM_NOTIFY_EMAIL[0];
	private String mOrderStatus = WaitPaidOrder.ORDERSTATUS[1];
	private PullToRefreshView mPullToRefreshView;
	private WaitReceiveAdapter adapter;
	/**
	 * Stays true until a successful non-empty response; it gates getOrderdata and is set back to
	 * true by the empty layout and by a successful cancel.
	 */
	public boolean isFirst = true;;
	private Page mPage = new Page();
	/**
	 * The last first-page response, kept as the baseline that checkReferesh compares a refreshed
	 * response against.
	 */
	private OrderListViewModle cachedFirstItem;
	private CancelOrderDownPopupDialog cancel;
	private Order cancelOrder;
	private List<String> cancelReson = new ArrayList<String>();
	private final String TAG = "WaitReceiveOrder";
	/**
	 * Orders behind the rows currently shown, searched by getOrder through esc_orderid.
	 */
	private List<Order> orders = new ArrayList<Order>();

	public WaitReceiveOrder(Context context, AttributeSet attrs, int defStyle,BaseWgt container) {
		super(context, attrs, defStyle);
		initView(context,container);
	}

	public WaitReceiveOrder(Context context, AttributeSet attrs,BaseWgt container) {
		super(context, attrs);
		initView(context,container);
	}

	public WaitReceiveOrder(Context context,BaseWgt container) {
		super(context);
		initView(context,container);
	}

	/**
	 * Called from every constructor and again from the success callback when the empty layout has
	 * replaced the list views.
	 */
	private void initView(Context context,BaseWgt container) {
		this.mApp = PostLifeApplication.getApp(context);
		this.mContainer = container;
		inflate(context, R.layout.ulife_paidorder_layout, this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.po_pulltorefresh);
		mListView = (ListView) findViewById(R.id.po_listview);
		mListView.setVerticalFadingEdgeEnabled(false);
		
		// Pulling the header always reloads from a fresh Page on the refresh path, without the
		// loading overlay.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				Page page = new Page();
				loadOrderdata(page,false,true);
			}
		});
	}

	public void getOrderdata(String co_order_status,
			String dlo_order_status, String ship_item_notify_email,
			String orderStatus) {
		// Once data has loaded, isFirst is false and the call is ignored, so the shown list is not
		// reloaded.
		if(isFirst)
		{
			this.mCo_order_status = co_order_status;
			this.mDlo_order_status = dlo_order_status;
			this.mShip_item_notify_email = ship_item_notify_email;
			this.mOrderStatus = orderStatus;
			this.reset();
			this.loadOrderdata(this.mPage, true,false);
		}
	}

	/**
	 * Installs an empty adapter bound to a fresh Page, then nulls the field so the next binddata
	 * builds a real adapter with listeners and replaces orders instead of appending.
	 */
	public void reset() {
		this.mPage = new Page();
		adapter = new WaitReceiveAdapter(getContext(),
				R.layout.ulife_waitpaidorder_item, new ArrayList<Order.Delevery>());
		this.adapter.setOnNextPageListener(this, mPage);
		adapter.setListener(null);
		this.mListView.setDivider(null);
		// Transparent cache hint and selector, so scrolling and pressed rows draw no background.
		this.mListView.setCacheColorHint(Color.parseColor("#00000000"));
		this.mListView.setSelector(new ColorDrawable(0));
		this.mListView.setAdapter(adapter);
		adapter = null;
	}

	/**
	 * Each delivery is stamped with its order's type, esc_orderid and index so row callbacks can
	 * find the owning order. Example: orders with 2 and 1 deliveries give 3 rows with
	 * positionInDelevery 0, 1 and 0.
	 */
	private void binddata(OrderListViewModle item) {
		List<Order.Delevery> deleverys = new ArrayList<Order.Delevery>();
		int size = 0;
		for(Order order : item.orderInfo.orders){
			size = order.delevery.size();
			for(int i = 0 ; i < size ; i++){
				Order.Delevery delevery = order.delevery.get(i);
				delevery.orderType = order.orderType;
				delevery.esc_orderid = order.esc_orderid;
				delevery.positionInDelevery = i;
				deleverys.add(delevery);
			}
		}
		UleLog.debug(TAG, "deleverys.size()" + deleverys.size());
		// order_count is parsed as the page total; a non-numeric value throws
		// NumberFormatException.
		this.mPage.total = Integer.valueOf(item.orderInfo.order_count);
		// The adapter is null only after reset, so this branch handles the first page of a load or
		// refresh.
		if (this.adapter == null) {
			this.adapter = new WaitReceiveAdapter(getContext(),
					R.layout.ulife_waitpaidorder_item,deleverys);
			this.adapter.setOnNextPageListener(this, mPage);
			adapter.setListener(new WaitReceiveAdapter.WaitReceiveAdapterListener() {
				@Override
				public void goMyPackagePrd(Order.Delevery delevery) {
					Order order = getOrder(delevery.esc_orderid);
					if (order != null && mWaitReceiveListener != null) {
						mWaitReceiveListener.goMyPackagePrd(order,delevery.positionInDelevery,delevery.orderType);
					}
				}
				@Override
				public void goMyPackageLogistic(Order.Delevery delevery) {
					Order order = getOrder(delevery.esc_orderid);
					if (order != null && mWaitReceiveListener != null) {
						mWaitReceiveListener.goMyPackageLogistic(order,delevery.positionInDelevery,delevery.orderType);
					}
				}
				@Override
				public void cancelOrder(Order.Delevery delevery) {
					// The chosen order is kept for cacelOrder; the dialog is built once and reused
					// for later cancels.
					cancelOrder = getOrder(delevery.esc_orderid);
					if(cancel == null){
						cancel = new CancelOrderDownPopupDialog(getContext(), cancelReson);
						cancel.setCancelOrderConfirmLisenter(WaitReceiveOrder.this);
						cancel.show();
					}else{
						cancel.show();
					}
				}
			});
			this.mListView.setAdapter(adapter);
			
			// The previous list is emptied and the response's own list becomes the lookup source.
			if(orders != null)
				orders.clear();
			orders = item.orderInfo.orders;
		} else {
			adapter.setData(deleverys);
			// Later pages append, so getOrder can find orders from every page loaded so far.
			orders.addAll(item.orderInfo.orders);
		}

	}
	
	/**
	 * Linear search returning the first order with a matching esc_orderid, or null when none
	 * matches.
	 */
	private Order getOrder(String esc_orderid){
		for(Order order : orders){
			if(order.esc_orderid.equals(esc_orderid)){
				return order;
			}
		}
		return null;
	}
	
	private void bindNoOrderInfo(){
		// Setting isFirst lets the next getOrderdata reload; mListView now refers to a detached
		// view, which the success callback detects.
		this.isFirst = true;
		this.removeAllViews();
		inflate(getContext(), R.layout.ulife_empty_layout, this);
		Button noOrder_Button = (Button) findViewById(R.id.empty_goPrd_btn);
		TextView tv_empty = (TextView) findViewById(R.id.empty_tv);
		tv_empty.setText("暂无订单!");
		noOrder_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWaitReceiveListener != null) {
					mWaitReceiveListener.goIndex();
				}
			}
		});
	}
	
	/**
	 * The refresh response becomes both the fresh first page and the new baseline.
	 */
	private void showRefereshResult(int referesh_result, OrderListViewModle item){
		this.reset();
		this.binddata(item);
		this.cachedFirstItem = item;
		this.referenceComplete(referesh_result);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void referenceComplete(int new_count){
		// Stamps the header with the current time, then reports the count: negative means failure,
		// zero no new data, positive the number of new items.
		String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
		mPullToRefreshView.onHeaderRefreshComplete(updatePrefix+now);
		if(new_count<0){
			mApp.openToast(getContext(), "刷新失败");
		}else if(new_count==0){
			mApp.openToast(getContext(), "无新数据");
		}else if(new_count>0){
			mApp.openToast(getContext(), new_count+"条新数据");
		}
	}
	
	/**
	 * 判断刷新结果和是否是评价刷新
	 * @param item
	 */
	private int checkReferesh(OrderListViewModle item){
		// Counts orders in the response that the baseline lacks (matched by order_id), plus
		// matched orders whose product comment flags changed. isNeedRef becomes 1 on any changed
		// or extra product, but any product whose is_comment is "false" sets 2 and stops the scan,
		// so such an order is not counted. Example: one matched order whose only product went from
		// "false" to "true" adds 1.
		int new_count = 0;
		if(item == null || cachedFirstItem == null)
			return new_count;
		// Any exception, such as a null is_comment, is swallowed and the count reached so far is
		// returned.
		try{
			int cutNum = 0;
			for(int i = 0; i < item.orderInfo.orders.size(); i++ ){
				Order odr = item.orderInfo.orders.get(i);
				Order orgFirstOrder = null;
				for(Order old : cachedFirstItem.orderInfo.orders){
					if(odr.order_id.equals(old.order_id)){
						orgFirstOrder = old;
						break;
					}
				}
				if(orgFirstOrder != null){
					List<Order.Delevery> mDeleveryList = odr.delevery;
					List<Order.Delevery> mOldDeleveryList = orgFirstOrder.delevery;
					if(null != mDeleveryList && mDeleveryList.size()>0){
						int isNeedRef = 0;//是否需要刷新(0不需要刷新, 1需要刷新, 2被评论过不计算在条数内)
						for(int j = 0; j < mDeleveryList.size(); j++){
							List<Order.Prd> mPrdList = mDeleveryList.get(j).prd;
							List<Order.Prd> mOldPrdList = (mOldDeleveryList != null && j < mOldDeleveryList.size()) ? mOldDeleveryList.get(j).prd : null;
							if(null != mPrdList && mPrdList.size()>0){
								for(int k = 0; k < mPrdList.size(); k++){
									if(mOldPrdList == null || k >= mOldPrdList.size() || !mPrdList.get(k).is_comment.equals(mOldPrdList.get(k).is_comment)){
										isNeedRef = 1;//已经评论的单处理
									}
									if(mPrdList.get(k).is_comment.equals("false")){
										isNeedRef = 2;//评论的单处理
										break;
									}
								}
							}
							if(isNeedRef==2)
								break;
						}
						if(isNeedRef==1)
							new_count++;
					}
					cutNum++;
				}else{
					new_count++;
				}
			}
		}catch (Exception e) {
		}
		return new_count;
	}

	/**
	 * needLoading controls the loading overlay, and isReferesh selects the pull-to-refresh path.
	 */
	public void loadOrderdata(Page page, boolean needLoading,	final boolean isReferesh) {
		// The request carries the page index and size plus the four filters currently stored on
		// this view.
		AsyncShoppingListOrdersService service = new AsyncShoppingListOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paidorderlist" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, page.PageIndex,
				page.PageSize, this.mCo_order_status, this.mDlo_order_status,
				this.mShip_item_notify_email, PersonalOrderList.orderClientName,
				this.mOrderStatus);
		service.setListOrdersServiceLinstener(new AsyncShoppingListOrdersService.ListOrdersServiceLinstener() {
			@Override
			public void Failure(httptaskresult result) {
                // The overlay is ended only when this call started it; on the refresh path, -1
                // reports failure.
                if(needLoading)
                    mApp.endLoading();
				if(isReferesh)
					referenceComplete(-1);
			}

			@Override
			public void Start(httptaskresult result) {
				if(needLoading)
				 mApp.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, OrderListViewModle item) {
				// A response counts as empty unless its code is "0000" and the order list is
				// present and non-empty; item itself is assumed non-null.
				if (!((item.returnCode.equals("0000"))
						&& (item.orderInfo != null)
						&& (item.orderInfo.orders != null) && (item.orderInfo.orders
						.size() > 0))) {
					// A refresh always shows the empty layout, while a plain load shows it only
					// before any data, so an empty later page leaves the list as is.
					if(isReferesh)
					{
						bindNoOrderInfo();
						referenceComplete(0);
					}
					else{
						if(isFirst)
							bindNoOrderInfo();
					}
					mContainer.handleResult(item);
				} else {
					isFirst = false;
					// If the empty layout replaced the list, findViewById no longer returns
					// mListView, so the list views are rebuilt before binding.
					if(findViewById(R.id.po_listview) != mListView){
						removeAllViews();
						initView(getContext(), mContainer);
					}
					if(isReferesh){
						int refereshResult = checkReferesh(item);
						showRefereshResult(refereshResult, item);
					}else{
						// Page one becomes the baseline for the next pull-to-refresh comparison.
						if(page.PageIndex == 1){
							cachedFirstItem = item;
						}
						String now = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
						String updatePrefix = getResources().getString(R.string.pull_to_refresh_last_update);
						mPullToRefreshView.setLastUpdated(updatePrefix+now);
						binddata(item);
					}
				}
				if (needLoading)
					mApp.endLoading();
			}
		});
		// Exceptions from getData are only printed.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void NextPage(Page page) {
		this.mPage = page;
		if (mPage.PageIndex < (int) (mPage.PageCount())) {
			WaitReceiveOrder.this.post(new Runnable() {
				@Override
				public void run() {
					WaitReceiveOrder.this.mPage.increase();
					mApp.openToast(getContext(), mPage.PageIndex + "/"
							+ mPage.PageCount());
					loadOrderdata(mPage, true,false);
				}
			});
		}
	}
	
	/**
	 * Reasons handed to the cancel dialog when it is first created.
	 */
	public void setCanelReson(List<String> cancelReson){
		this.cancelReson = cancelReson;
	}

	public void setWaitReceiveListener(WaitReceiveListener listener) {
		this.mWaitReceiveListener = listener;
	}

	/**
	 * Callbacks through which this view asks its host to navigate to the index page, a package's
	 * products or its logistics.
	 */
	public interface WaitReceiveListener {
		public void goIndex();

		public void goMyPackagePrd(Order order, int positionInDelevery, String orderType);

		public void goMyPackageLogistic(Order order, int positionInDelevery, String orderType);
	}

	@Override
	public void cacelOrder(String reason) {
		AsyncShoppingCancelOrDeleteOrderService service = new AsyncShoppingCancelOrDeleteOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"orderlist" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userName,cancelOrder.esc_orderid, reason,"1");
		service.setShoppingCancelOrDeleteOrderServiceLinstener(new AsyncShoppingCancelOrDeleteOrderService.ShoppingCancelOrDeleteOrderServiceLinstener() {
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openToast(getContext(), "取消订单失败");
				cancel.dismiss();
			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				mApp.endLoading();
				// Setting isFirst lets getOrderdata reload, now with the first three filters empty
				// and the order status reset.
				if(item.returnCode.equals("0000")){
					isFirst = true;
					getOrderdata("", "",
							"", WaitPaidOrder.ORDERSTATUS[1]);
					mApp.openToast(getContext(), "取消订单成功");
					cancel.dismiss();
				}else{
					cancel.dismiss();
					mApp.openToast(getContext(), "取消订单失败");
				}
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
