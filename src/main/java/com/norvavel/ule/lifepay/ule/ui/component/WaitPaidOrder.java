/*
 * A list view of orders awaiting payment with a footer for select-all, the running total and a pay
 * button, fed page by page from AsyncShoppingListOrdersService. getOrderdata starts the first
 * load, the adapter's NextPage callback loads later pages, and pulling the header reloads from a
 * fresh Page and reports how many orders changed. Selection lives in the isChoose flags of the
 * orders held in cachedFirstItem, and totals, select-all state and the mobile-order check all read
 * that one list. isFirst gates whether getOrderdata loads at all: a load with orders clears it,
 * and showing the empty layout or a successful cancel sets it again.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingCancelOrDeleteOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingListOrdersService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.CancelOrderDownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.WaitPaidOrderAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalOrderList;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WaitPaidOrder extends RelativeLayout implements onNextPagerListener,
		WaitPaidOrderAdapter.WaitPaidOrderCheck, CancelOrderDownPopupDialog.CancelOrderConfirmLisenter {
	/**
	 * The element at index 0 of this array and of the three below seeds the matching filter field,
	 * and all four filters are sent with every list request.
	 */
	public static final String[] CO_ORDER_STATUS = new String[] { "", "3", "4", "7" };

	public static final String[] DLO_ORDER_STATUS = new String[] { "", "3", "7,8,9", "4,5,6,7,8,9,10,41",
			"4,5,6,10,41", "5" };

	@Deprecated
	public static final String[] SHIP_ITEM_NOTIFY_EMAIL = new String[] { "0", "7", "9", "" };
	
	public static final String[] ORDERSTATUS = new String[] { "3", "5" ,"0","2"};

	private LinearLayout mFooterView;
	private CheckBox mFooterChooseIMG;
	private TextView mFooterTotalPrice;
	private TextView mFooterToPayBTN;

	private ListView listView;
	private Page mPage = new Page();
	private WaitPaidOrderAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	private PostLifeApplication mApp;
	private BaseWgt mContainer;
	private List<String> cancelReson = new ArrayList<String>();
	private Order cancelOrder;
	private CancelOrderDownPopupDialog cancel;
	/**
	 * The order list from the last page-1 load or header refresh; selection, totals and the pay
	 * button work only on its orders.
	 */
	private OrderListViewModle cachedFirstItem;
	private String RMB = "";

	private String mCo_order_status = CO_ORDER_STATUS[0];

	private String mDlo_order_status = DLO_ORDER_STATUS[0];

	private String mShip_item_notify_email = SHIP_ITEM_NOTIFY_EMAIL[0];
	
	private String mOrderStatus = ORDERSTATUS[0];
	
	public boolean isFirst = true;
	/**
	 * Set once a load has been started since getOrderdata last cleared it; getCurrentNumbers reads
	 * it together with isFirst.
	 */
	private boolean refreshed = false;

	public WaitPaidOrder(Context context, BaseWgt container) {
		super(context);
		mContainer = container;
		mApp = PostLifeApplication.getApp(context);
		RMB = context.getString(R.string.RMB_character);
		initView(context);
	}

	public void mySetOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	public void setListener(orderListener listener) {
		this.listener = listener;
	}

	private orderListener listener;

	public interface orderListener {
		void gotoPay(List<Order> lstOrder);

		void gotoOrderDetail(Order order);

		void GoIndex();
	}

	private void initView(Context context) {
		inflate(context, R.layout.ulife_waitpaidorder_layout, this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.wpo_pulltorefresh);
		listView = (ListView) findViewById(R.id.wpo_listview);
		listView.setVerticalFadingEdgeEnabled(false);
		mFooterView = (LinearLayout) findViewById(R.id.wpo_bottom);
		mFooterChooseIMG = (CheckBox) findViewById(R.id.wpo_footerChoose_img);
		mFooterTotalPrice = (TextView) findViewById(R.id.wpo_totalPayPrice_tv);
		mFooterTotalPrice.setText(RMB + "0.00");
		mFooterToPayBTN = (TextView) findViewById(R.id.wpo_totalPay_btn);
		mFooterChooseIMG.setOnClickListener(onClick);
		mFooterToPayBTN.setOnClickListener(onClick);

		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				Page page = new Page();
				loadOrderdata(page, false, true);
			}
		});
	}

	/**
	 * Does nothing but clear refreshed unless isFirst is set, so repeated calls after a load with
	 * orders do not reload; the new filters are stored before reset so the new adapter gets the
	 * new status.
	 */
	public void getOrderdata(String co_order_status, String dlo_order_status, String ship_item_notify_email,String orderStatus) {
		refreshed = false;
		if (isFirst) {
			this.mCo_order_status = co_order_status;
			this.mDlo_order_status = dlo_order_status;
			this.mShip_item_notify_email = ship_item_notify_email;
			this.mOrderStatus=orderStatus;
			mFooterView.setVisibility(View.VISIBLE);
			reset();
			loadOrderdata(mPage, true, false);
		}
	}

	@Override
	public void WaitPaidOrderCheckClick(Order order, CheckBox rollback) {
		if (order.isChoose)
			order.isChoose = false;
		else
			order.isChoose = true;
		// Only a newly chosen order is checked, so unchoosing is never blocked; on a conflict both
		// the flag and the row's checkbox are reverted and the footer is left unchanged.
		if(order.isChoose&&validateMobileOrder(false)){
			mApp.openToast(getContext(), "不支持合并支付!");
			order.isChoose=false;
			rollback.setChecked(false);
		}else {
			refreshData();
		}
	}

	// 刷新界面
	private void refreshData() {
		// 计算需要支付的订单金额
		String price = "0.0";
		// The amounts are summed as strings by String2Double, e.g. choosing orders of 12.50 and
		// 3.20 gives a total of 15.70 and the label "合并付款", since two orders are chosen.
		int num = 0;
		if (cachedFirstItem != null && cachedFirstItem.orderInfo != null && cachedFirstItem.orderInfo.orders.size() > 0) {
			for (int i = 0; i < cachedFirstItem.orderInfo.orders.size(); i++) {
				if (cachedFirstItem.orderInfo.orders.get(i).isChoose) {
					price = String2Double
							.sum(price, cachedFirstItem.orderInfo.orders.get(i).order_amount)
							+ "";
					num++;
				}
			}
		}
		mFooterTotalPrice.setText(RMB + UtilTools.formatCurrency(price));
		if (num == 1 || num == 0) {
			mFooterToPayBTN.setText("去付款");
		} else {
			mFooterToPayBTN.setText("合并付款");
		}

		if (isAllChoose()) {
			// The tag mirrors the checked state because the footer click handler decides by the
			// tag, not by isChecked.
			mFooterChooseIMG.setTag(true);
			mFooterChooseIMG.setChecked(true);
		} else {
			mFooterChooseIMG.setTag(false);
			mFooterChooseIMG.setChecked(false);
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	// 刷新完成
	private void referenceComplete(int new_count) {
		// Called with -1 on failure, 0 when nothing changed, or the count from checkReferesh.
		String text = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
		String updateText = getResources().getString(R.string.pull_to_refresh_last_update);
		pullToRefreshView.onHeaderRefreshComplete(updateText + text);

		if (new_count < 0) {
			mApp.openToast(getContext(), "刷新失败");
		} else if (new_count == 0) {
			mApp.openToast(getContext(), "无新数据");
		} else if (new_count > 0) {
			mApp.openToast(getContext(), new_count + "条新数据");
		}

	}

	// 全选或全不选操作
	private void chooseAllItems(boolean isChoose) {
		// Sets every order's flag, not only the visible ones, and sums all amounts when choosing;
		// clearing leaves the total at zero.
		String price = "0";
		if (cachedFirstItem != null && cachedFirstItem.orderInfo != null && cachedFirstItem.orderInfo.orders != null) {
			for (int i = 0; i < cachedFirstItem.orderInfo.orders.size(); i++) {
				cachedFirstItem.orderInfo.orders.get(i).isChoose = isChoose;
				if (isChoose) {
					price = String2Double
							.sum(price, cachedFirstItem.orderInfo.orders.get(i).order_amount)
							+ "";
				}
			}
		}
		mFooterTotalPrice.setText(RMB + UtilTools.formatCurrency(price));
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	// 检测加载的数据是否是最新数据以及更新新结果中的显示状态
	private int checkReferesh(OrderListViewModle item) {
		// Returns 0 when either list is missing; any exception during the scan ends it and returns
		// the count reached so far.
		int new_count = 0;
		if (item == null || cachedFirstItem == null)
			return new_count;
		int cutNum = 0;
		try {
			for (int i = 0; i < item.orderInfo.orders.size(); i++) {
				Order odr = item.orderInfo.orders.get(i);
				Order orgFirstOrder = null;
				// Orders are matched by order_id, so an id absent from the cached list counts as
				// new, e.g. two unknown ids in the result give 2.
				for (Order old : cachedFirstItem.orderInfo.orders) {
					if (odr.order_id.equals(old.order_id)) {
						orgFirstOrder = old;
						break;
					}
				}
				if (orgFirstOrder != null) {// 判断是否是新数据
					// Carries the user's selection over to the refreshed copy of a known order.
					odr.isChoose = orgFirstOrder.isChoose;// 恢复原来选中状态
					List<Order.Delevery> mDeleveryList = odr.delevery;
					List<Order.Delevery> mOldDeleveryList = orgFirstOrder.delevery;
					if (mDeleveryList != null && mDeleveryList.size() > 0) {
						int isNeedRef = 0;
						for (int j = 0; j < mDeleveryList.size(); j++) {
							List<Order.Prd> mPrdList = mDeleveryList.get(j).prd;
							List<Order.Prd> mOldPrdList = (mOldDeleveryList != null && j < mOldDeleveryList.size()) ? mOldDeleveryList.get(j).prd : null;
							if (mPrdList != null && mPrdList.size() > 0) {
								for (int k = 0; k < mPrdList.size(); k++) {
									// A known order counts as changed when a product's is_comment
									// differs from the product at the same position in the old
									// delivery, or the old one has no such product.
									if (mOldPrdList == null || k >= mOldPrdList.size() || !mPrdList.get(k).is_comment.equals(mOldPrdList.get(k).is_comment)) {
										isNeedRef = 1;
									}
									// Any product whose is_comment is "false" stops the scan of
									// this order, and it is then not counted even if an earlier
									// product differed.
									if (mPrdList.get(k).is_comment.equals("false")) {
										isNeedRef = 2;
										break;
									}
								}
							}
							if (isNeedRef == 2) {
								break;
							}
						}

						if (isNeedRef == 1) {
							new_count++;
						}
					}
					cutNum++;
				} else {
					new_count++;
				}
			}
		} catch (Exception e) {
		}
		return new_count;
	}

	// 显示刷新结果
	private void showRefereshResult(int referesh_result, OrderListViewModle item) {
		// reset leaves adapter null, so binddata builds a new adapter holding only the refreshed
		// orders rather than appending them.
		reset();
		binddata(item);
		cachedFirstItem = item;
		// binddata unchecks the footer, so the state is recomputed here from the flags that
		// checkReferesh restored.
		if (isAllChoose()) {
			mFooterChooseIMG.setTag(true);
			mFooterChooseIMG.setChecked(true);
		} else {
			mFooterChooseIMG.setTag(false);
			mFooterChooseIMG.setChecked(false);
		}
		referenceComplete(referesh_result);

	}

	public void reset() {
		// The adapter set on the list starts empty and the field is cleared afterwards, so the
		// next binddata creates a new adapter with real data.
		mPage = new Page();
		mPage.total = 0;
		adapter = new WaitPaidOrderAdapter(getContext(), R.layout.ulife_waitpaidorder_item, new ArrayList<Order>());
		adapter.setCo_order_status(mCo_order_status);
		adapter.setWaitPaidOrderCheck(WaitPaidOrder.this);
		adapter.setOnNextPageListener(WaitPaidOrder.this, mPage);
		listView.setDivider(null);
		// A transparent cache hint and selector keep rows from flashing a background while
		// scrolling or when pressed.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);
		adapter = null;
	}

	/**
	 * needLoading shows the app's loading indicator for the call; isReferesh routes a result with
	 * orders through checkReferesh instead of plain binding.
	 */
	public void loadOrderdata(final Page page, final boolean needLoading, final boolean isReferesh) {
		refreshed = true;
		AsyncShoppingListOrdersService service = new AsyncShoppingListOrdersService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"orderlist" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
				page.PageIndex, page.PageSize, mCo_order_status, mDlo_order_status, mShip_item_notify_email, PersonalOrderList.orderClientName,mOrderStatus);

		service.setListOrdersServiceLinstener(new AsyncShoppingListOrdersService.ListOrdersServiceLinstener() {

			@Override
			public void Success(httptaskresult result, OrderListViewModle item) {
				// Only a "0000" return code with at least one order counts as data; anything else,
				// including a later page that comes back empty, falls through to the else branch
				// and goes to the container's handleResult.
				if (item.returnCode.equals("0000") && item.orderInfo != null && item.orderInfo.orders != null
						&& item.orderInfo.orders.size() > 0) {
					isFirst = false;
					// A previous empty result replaced the list layout, so it must be rebuilt
					// before binding.
					restoreListLayout();
					if (isReferesh) {
						int refereshResult = checkReferesh(item);
						showRefereshResult(refereshResult, item);
					} else {
						// Later pages do not replace cachedFirstItem, so selection and totals keep
						// using the first page's orders.
						if (page.PageIndex == 1) {// 第一次加载时保存首条数据以便对照刷新结果
							cachedFirstItem = item;
						}
						
						String text = UtilTools.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
						String updateText = getResources().getString(R.string.pull_to_refresh_last_update);
						pullToRefreshView.setLastUpdated(updateText + text);
						binddata(item);
					}
				} else {
					if (isReferesh) {// 刷新0条数据时，显示结果
						bindNoOrderInfo();
						referenceComplete(0);
					} else if (isFirst) {
						bindNoOrderInfo();
					}
					mContainer.handleResult(item);
				}
				if (needLoading) {
					mApp.endLoading();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				if (needLoading) {
					mApp.startLoading(getContext());
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				if (needLoading) {
					mApp.endLoading();
				}
				// Only a header refresh reports a failure; a failed first load or next page ends
				// the loading indicator and shows nothing else.
				if (isReferesh) {// 刷新失败时，显示结果
					referenceComplete(-1);
				}
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void binddata(OrderListViewModle item) {
		// order_count must be a whole number; Integer.valueOf throws on anything else, e.g. an
		// empty string.
		mPage.total = Integer.valueOf(item.orderInfo.order_count);
		if (adapter == null) {
			adapter = new WaitPaidOrderAdapter(getContext(), R.layout.ulife_waitpaidorder_item, item.orderInfo.orders);
			adapter.setOnNextPageListener(WaitPaidOrder.this, mPage);
			adapter.setCo_order_status(mCo_order_status);
			adapter.setWaitPaidOrderCheck(WaitPaidOrder.this);
			listView.setAdapter(adapter);
		} else {
			// Later pages pass their orders to the existing adapter through setData.
			adapter.setData(item.orderInfo.orders);
		}
		mFooterChooseIMG.setTag(false);
		mFooterChooseIMG.setChecked(false);
	}

	private void restoreListLayout() {
		// bindNoOrderInfo removes all views, so the list is missing from the hierarchy exactly
		// when the empty layout is showing.
		if (findViewById(R.id.wpo_listview) != listView) {
			// The item click listener set through mySetOnItemClickListener is read before the
			// views go, so the rebuilt list keeps it.
			AdapterView.OnItemClickListener l = listView.getOnItemClickListener();
			removeAllViews();
			initView(getContext());
			listView.setOnItemClickListener(l);
			adapter = null;
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private void bindNoOrderInfo() {
		// Sets isFirst again so the next getOrderdata call reloads, and swaps the whole layout for
		// the empty one.
		isFirst = true;
		mPage = new Page();
		removeAllViews();
		inflate(getContext(), R.layout.ulife_empty_layout, this);
		Button noOrder_Button = (Button) findViewById(R.id.empty_goPrd_btn);
		((TextView) findViewById(R.id.empty_tv)).setText("暂无订单");
		noOrder_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.GoIndex();
				}
			}
		});
	}

	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mFooterChooseIMG) {
				boolean isChoose;
				Boolean b = (Boolean) v.getTag();
				// Turning select-all off is never blocked; turning it on checks every order,
				// chosen or not, for a mobile-order conflict first.
				if (b != null && b) {
					isChoose = false;
					v.setTag(isChoose);
					mFooterChooseIMG.setChecked(isChoose);
					chooseAllItems(isChoose);
				} else {
					if (validateMobileOrder(true)) {
						mApp.openToast(getContext(), "手机充值订单不支持合并支付!");
						isChoose = false;
						v.setTag(isChoose);
						mFooterChooseIMG.setChecked(isChoose);
					} else {
						isChoose = true;
						v.setTag(isChoose);
						mFooterChooseIMG.setChecked(isChoose);
						chooseAllItems(isChoose);
					}
				}
			} else if (v == mFooterToPayBTN) {
				// Hands over the whole cached order list with its isChoose flags, not only the
				// chosen orders.
				if (listener != null && cachedFirstItem != null&&cachedFirstItem.orderInfo!=null)
					listener.gotoPay(cachedFirstItem.orderInfo.orders);
			}
		}
	};

	public int getCurrentNumbers() {
		// Yields -1 while isFirst is set and no load has begun since refreshed was cleared, e.g.
		// before the first getOrderdata; otherwise the order count from the last bound page.
		int n = mPage.total;
		if (isFirst && !refreshed)
			n = -1;
		return n;
	}

	@Override
	public void NextPage(Page page) {
		mPage = page;
		// Stops at the last page, e.g. with PageIndex 3 of 3 no request is made; the increase and
		// the load run in a later message on the view's queue, not inside the adapter's call.
		if (mPage.PageIndex < (int) mPage.PageCount()) {
			post(new Runnable() {

				@Override
				public void run() {
					mPage.increase();
					Toast.makeText(getContext(), mPage.PageIndex + "/" + mPage.PageCount(), Toast.LENGTH_SHORT)
							.show();
					loadOrderdata(mPage, true, false);
				}
			});
		}
	}

	public void setCanelReson(List<String> cancelReson) {
		this.cancelReson = cancelReson;
	}

	@Override
	public void WaitPaidOrderCancel(Order order) {
		cancelOrder = order;
		// The dialog is built once with the reason list held at that moment and reused;
		// cancelOrder records which order the confirmation applies to.
		if (cancel == null) {
			cancel = new CancelOrderDownPopupDialog(getContext(), cancelReson);
			cancel.setCancelOrderConfirmLisenter(WaitPaidOrder.this);
			cancel.show();
		} else {
			cancel.show();
		}
	}

	@Override
	public void cacelOrder(String reason) {
		// Cancels by cancelOrder's esc_orderid, so WaitPaidOrderCancel must have run first.
		AsyncShoppingCancelOrDeleteOrderService service = new AsyncShoppingCancelOrDeleteOrderService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"orderlist" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userName, cancelOrder.esc_orderid, reason, "1");

		service.setShoppingCancelOrDeleteOrderServiceLinstener(new AsyncShoppingCancelOrDeleteOrderService.ShoppingCancelOrDeleteOrderServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				mApp.endLoading();
				if (item.returnCode.equals("0000")) {
					// Setting isFirst lets getOrderdata reload, which also replaces the stored
					// filters with the empty ones and ORDERSTATUS[0].
					isFirst = true;
					getOrderdata("", "", "",ORDERSTATUS[0]);
					mApp.openToast(getContext(), "取消订单成功");
					cancel.dismiss();
				} else {
					cancel.dismiss();
					mApp.openToast(getContext(), "取消订单失败");
				}
			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openToast(getContext(), "取消订单失败");
				cancel.dismiss();
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验当前选中手机充值订单是否和普通订单混在一起.
	 * 
	 * @param isCheckAll
	 *            是否忽略已经选择过的展示项
	 * @return 是否符合条件(true|false)
	 */
	private boolean validateMobileOrder(boolean isCheckAll) {
		// Returns true when the considered orders hold more than one order of type "2601" or
		// "2201", or one such order together with any other type, e.g. one "2601" plus one other
		// order gives true and two other orders give false; the scan stops at the first conflict.
		boolean result = false;
		if (cachedFirstItem != null && cachedFirstItem.orderInfo != null && cachedFirstItem.orderInfo.orders.size() > 0) {
			List<Order> orders = cachedFirstItem.orderInfo.orders;
			int N = orders.size();
			boolean isMobileOrderChecked = false;
			boolean otherAnyOneChecked = false;
			int count = 0;
			for (int i = 0; i < N; i++) {
				Order order = orders.get(i);
				if (order.isChoose || isCheckAll) {
					if ("2601".equals(order.orderType)) { // 手机话费订单
						isMobileOrderChecked = true;
						count++;
					} else if ("2201".equals(order.orderType)) { // 手机话费充值类型
						isMobileOrderChecked = true;
						count++;
					} else { // 其他订单
						otherAnyOneChecked = true;
					}
				}
				if (count > 1 || (isMobileOrderChecked && otherAnyOneChecked)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean isAllChoose() {
		// False for an empty or missing list, so the footer box is left unchecked when there is
		// nothing to choose.
		if (cachedFirstItem != null && cachedFirstItem.orderInfo != null && cachedFirstItem.orderInfo.orders.size() > 0) {
			for (int i = 0; i < cachedFirstItem.orderInfo.orders.size(); i++) {
				if (!cachedFirstItem.orderInfo.orders.get(i).isChoose)
					return false;
			}
			return true;
		}
		return false;
	}

}
