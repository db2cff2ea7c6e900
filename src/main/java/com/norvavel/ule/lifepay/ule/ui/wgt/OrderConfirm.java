/*
 * Runs the order-confirmation screen, which shows the delivery address, a per-store list of items
 * with coupon controls, an invoice switch and price totals, and then submits the order.
 * startFromAction hands the order and address to setData, and bindAddressInfo requests postage for
 * that address. On success, loadPostageinfo writes freight into the shared orderInfo,
 * LoadOrderInfo builds the list adapter, and loadDataInfo recomputes the totals. Coupon choices
 * come from adapter callbacks, from server checks or from a container event, and each one mutates
 * the store entries in orderInfo before the totals are redrawn. Submission is a chain of requests:
 * createPLorder, then getCombineOrderNumber, then getCombineOrderInfoDetail, then a switch to
 * OrderToPay.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingPhoneRechargeCouponInfoService;
import com.norvavel.ule.api.base.service.AsyncShoppingcheckMobileCouponService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCheckOrderCombineInfoService;
import com.norvavel.ule.api.ule.service.AsyncShoppingCreatePLOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderCombineService;
import com.norvavel.ule.api.ule.service.AsyncShoppingOrderPLPostageFeeService;
import com.norvavel.ule.api.ule.service.AsyncShoppingSelectCouponInfoService;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.base.domain.CouponInfoViewModle;
import com.norvavel.ule.common.base.domain.PhoneRechargeCouponInfoModel;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.OrderCombine;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;
import com.norvavel.ule.common.ule.domain.PostageFee;
import com.norvavel.ule.common.ule.domain.SelectCouponInfo;
import com.norvavel.ule.common.ule.domain.createOrderPl;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.OrderConfirmAdapter;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventCouponInfo;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * The container creates and switches to this widget, and its data arrives through startFromAction.
 * The widget is its own click listener for the two address entries, the invoice row and the submit
 * button.
 */
public class OrderConfirm extends BaseWgt implements View.OnClickListener {
	// 显示订单信息的Container
	private ListView mPrdListView;
	// address
	private LinearLayout EmptyAddress;
	/**
	 * This view and the header's goAddress are found under the same id, R.id.goAddress, one in the
	 * main layout and one in the list header, so onClick routes both to the address list through a
	 * single id check.
	 */
	private LinearLayout EmptygoAddress;
	// [start]listHedear
	private View mListViewHear;
	private LinearLayout goAddress;
	private TextView mConsignee;
	private TextView mPhoneNum;
	private TextView mAddress;
	
	// Footer View

	// 发票
	private LinearLayout mNeedinvoice;
	private LinearLayout mInvoiceLayout;
	private EditText mInvoiceTitle;
	private View mInvoiceDivider;
	// 总计费用
	private TextView mCountPrice; // 优惠合计
	private TextView mPrdTotalPrice;// 商品总价
	private TextView mLogisticsprice;// 物流费用
	private TextView mTotalPrice;
	// saveorder button
	private Button goOrderToPay;
	// 结算界面的adapter
	private OrderConfirmAdapter adapter;
	private String buyNote = "";
	private String mPostageInfo = "";
	private String mCouponValidInfo = "";
	private String mSelectCouponInfo = "";
	/**
	 * The next two fields are reset to "0" and rebuilt in loadPostageinfo with String2Double.sub.
	 * loadDataInfo reads mPostageTotalPrice as the second argument of sub both for the grand total
	 * and for the freight line, so the two uses must stay in step.
	 */
	private String mPostageTotalPrice = "0";
	private String mPostCountPrice = "0";
	private String mItemInfo = "";
	private String mCouponInfo = "";
	private String mLeaveMessage = "";
	// 是否需要发票
	private String isNeedInvoid = "0";
	// 公司名称
	private String companyName = "";
	/**
	 * Passed unchanged to the create-order request; clmId below is the prefix of the message id
	 * for every request this widget sends.
	 */
	private String transType = "3";
	// 通用标志
	private String clmId = "orderconfirm";
	private final String TAG = "OrderConfirm";
	public static final String COUPON_TYPE_GOOD = "couponTypeGood";
	public static final String COUPON_TYPE_POSTAGE = "couponTypePostage";
	// 选择优惠券的目的
	public final static String COUPON_PURPOSE_GOOD = "100";
	public final static String COUPON_PURPOSE_POSTAGE = "200";
	/**
	 * Set to COUPON_TYPE_GOOD or COUPON_TYPE_POSTAGE just before the coupon list is opened.
	 * onUleEvent reads it when a coupon comes back to decide whether to fill the goods fields or
	 * the postage fields. While it is still empty, a returned coupon changes no fields.
	 */
	private String couponType = "";
	private Address mAddressInfo;
	private OrderConfirmInfo orderInfo;

	private PostLifeApplication uleappcontext;
	private LinearLayout activityLayout;
	private ImageView activityImageView;
	private TextView activityTextView;

	public OrderConfirm(Context context) {
		super(context);
	}

	public OrderConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderConfirm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		// Header and footer are inflated before setHandler, because setHandler attaches them to
		// the list. The list stays hidden until LoadOrderInfo shows it after postage has loaded.
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_orderconfirm_layout, this);
		EmptyAddress = (LinearLayout) findViewById(R.id.oc_address_empty);
		EmptygoAddress = (LinearLayout) findViewById(R.id.goAddress);
		mPrdListView = (ListView) findViewById(R.id.oc_prd_list);
		mCountPrice = (TextView) findViewById(R.id.oc_countprice);
		mPrdTotalPrice = (TextView) findViewById(R.id.oc_prdtotalprice);
		mLogisticsprice = (TextView) findViewById(R.id.oc_logisticsprice);
		mTotalPrice = (TextView) findViewById(R.id.oc_totalprice);
		goOrderToPay = (Button) findViewById(R.id.goOrderToPay);
		initHeaderView(context);
		initFooterView(context);
		mPrdListView.setVisibility(GONE);
		mPrdListView.setVerticalFadingEdgeEnabled(false);
		setHandler();
	}

	private void initHeaderView(Context context) {
		// Inflated with no parent so the view stays detached; the ListView takes it as a header in
		// setHandler.
		mListViewHear = inflate(context, R.layout.ulife_orderconfirm_listheader,null);
		goAddress = (LinearLayout) mListViewHear.findViewById(R.id.goAddress);
		mConsignee = (TextView) mListViewHear.findViewById(R.id.oc_consignee);
		mPhoneNum = (TextView) mListViewHear.findViewById(R.id.oc_phonenum);
		mAddress = (TextView) mListViewHear.findViewById(R.id.oc_address);
		activityLayout = (LinearLayout)mListViewHear.findViewById(R.id.orderconfirm_activity);
		activityTextView = (TextView) activityLayout.findViewById(R.id.activity_top_layout_tv_activity_name);
		activityImageView = (ImageView) activityLayout.findViewById(R.id.activity_top_layout_iv);
	}

	private void initFooterView(Context context) {
		mListViewFooter = inflate(context,R.layout.ulife_orderconfirm_listfooter, null);
		mNeedinvoice = (LinearLayout) mListViewFooter.findViewById(R.id.oc_invoice);
		mInvoiceLayout = (LinearLayout) mListViewFooter.findViewById(R.id.oc_invoice_layout);
		mInvoiceTitle = (EditText) mListViewFooter.findViewById(R.id.oc_invoicetitle);
		mInvoiceDivider = (View) mListViewFooter.findViewById(R.id.oc_invoice_divider);
		// The invoice row starts unselected with its fields hidden, which matches the initial
		// isNeedInvoid of "0".
		mNeedinvoice.setSelected(false);
		mInvoiceLayout.setVisibility(mNeedinvoice.isSelected() ? VISIBLE : GONE);
		mInvoiceDivider.setVisibility(mNeedinvoice.isSelected() ? VISIBLE : GONE);
		mInvoiceTitle.setText("");
	}

	private void setHandler() {
		UleLog.debug("OrderConfirm", "setHandler");


		// Header and footer are added here, before any adapter is set in LoadOrderInfo; older
		// Android ListView versions require that order.
		mPrdListView.addHeaderView(mListViewHear);
		mPrdListView.addFooterView(mListViewFooter);

		EmptygoAddress.setOnClickListener(this);
		goAddress.setOnClickListener(this);
		mNeedinvoice.setOnClickListener(this);
		goOrderToPay.setOnClickListener(this);
	}

	private View mListViewFooter;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goAddress) {
			UleLog.debug("OrderConfirm", "onClick goAddress");
			
			// The address list opens only when a container exists. The bound address id is passed
			// only when an address is present; otherwise only setIsFromMain(false) is called.
			if(container != null){
				AddressList view = (AddressList) container
						.switchView(AddressList.class);

				if (view != null) {
					view.setIsFromMain(false);
					if (mAddressInfo != null) {
						view.setmAddressId(mAddressInfo.addressId);
					}
				}
			}
		} else if (v.getId() == R.id.oc_invoice) {
			hideSoftKeyword();
			// Unselecting clears companyName but leaves the typed title in the EditText.
			// createPLorder reads the field again whenever the row is reselected.
			mNeedinvoice.setSelected(!mNeedinvoice.isSelected());
			if (mNeedinvoice.isSelected()) {
				isNeedInvoid = "1";
				mInvoiceDivider.setVisibility(VISIBLE);
				mInvoiceLayout.setVisibility(VISIBLE);
			} else {
				isNeedInvoid = "0";
				mInvoiceDivider.setVisibility(GONE);
				mInvoiceLayout.setVisibility(GONE);
				companyName = "";
			}

			// Posted so the scroll runs after the visibility change above has been queued, letting
			// the list reach the newly shown invoice fields.
			post(new Runnable() { // 滚到最底部
				@Override
				public void run() {
					mPrdListView.setSelection(mPrdListView.getBottom());
				}
			});

		} else if (v.getId() == R.id.goOrderToPay) {
			createPLorder();
		}
	}

	/**
	 * orderInfo has to be set before bindAddressInfo, because the postage request it starts reads
	 * orderInfo, and so does LoadOrderInfo on success.
	 */
	public void setData(OrderConfirmInfo item, Address address) {
		orderInfo = item;
		bindAddressInfo(address);
	}

	private void bindAddressInfo(Address address) {
		UleLog.debug("OrderConfirm", "bindAddressInfo");
		mAddressInfo = address;
		// With no address, the screen shows the empty-address panel, zeroes all four totals and
		// ends any loading indicator. No postage request is made, so the item list stays hidden.
		if (null == mAddressInfo) {
			mConsignee.setText("");
			mPhoneNum.setText("");
			mAddress.setText("");
			uleappcontext.endLoading();
			EmptyAddress.setVisibility(VISIBLE);
			mPrdListView.setVisibility(GONE);
			mTotalPrice.setText("￥0.00");
			mCountPrice.setText("￥0.00");
			mPrdTotalPrice.setText("￥0.00");
			mLogisticsprice.setText("￥0.00");
			uleappcontext.openToast(getContext(), "未获取到您的收获地址，请重新尝试");
		} else {
			mConsignee.setText(mAddressInfo.userName);
			mPhoneNum.setText(mAddressInfo.phoneNumber);
			// The province gets a suffix from getProvinceName before city, area and street are
			// joined. For example, "广西" becomes "广西自治区", followed by city, area and street.
			mAddress.setText(mAddressInfo.provinceName
					+ getProvinceName(mAddressInfo.provinceName)
					+ mAddressInfo.cityName + mAddressInfo.areaName
					+ mAddressInfo.userAddress);
			// Address text is filled in first; the product list and the totals appear only after
			// this postage request succeeds.
			getLogisticInfo();
		}

	}
	
	/**
	 * Called only from the postage success handler, once freight fields are in orderInfo. Each
	 * call builds a new adapter over orderInfo.orderInfo, so the adapter rows and the totals share
	 * the same store objects.
	 */
	private void LoadOrderInfo() {

		EmptyAddress.setVisibility(GONE);
		mPrdListView.setVisibility(VISIBLE);
		loadDataInfo(orderInfo);
		adapter = new OrderConfirmAdapter(getContext(),
				R.layout.ulife_list_orderconfirm_item, orderInfo.orderInfo);
		mPrdListView.setAdapter(adapter);
		// Goods and postage coupon lookups set couponType first, so the coupon event handled in
		// onUleEvent later writes to the matching fields. Cancelling only recomputes the totals
		// from the current coupon states.
		adapter.setOnOrderConfirmEvent(new OrderConfirmAdapter.onOrderConfirmEvent() {

			@Override
			public void onSelectCoupon(OrderConfirmInfo.orderInfo storeId) {
				UleMobileLog.onClick(getContext(), "", "查看优惠券", "",
						PostLifeApplication.domainUser.userID);
				couponType = COUPON_TYPE_GOOD;
				getCouponInfo(storeId, COUPON_PURPOSE_GOOD);
			}

			@Override
			public void onCancelCouponInfo() {
				loadDataInfo(orderInfo);
			}

			@Override
			public void onCheckCouponInfo(OrderConfirmInfo.orderInfo storeId, String CouponInfo, String couponType) {
				checkCouponIsValid(storeId, CouponInfo,couponType);
			}

			@Override
			public void onSelectPostageCoupon(OrderConfirmInfo.orderInfo storeId) {
				couponType = COUPON_TYPE_POSTAGE;
				getCouponInfo(storeId, COUPON_PURPOSE_POSTAGE);

			}

		});
	}
	/**
	 * Builds one entry per item as storeId:itemId:itemNum:price:price, joined by commas. For
	 * example, store S1 with item i1, quantity 2, price 5.00 gives "S1:i1:2:5.00:5.00". The result
	 * is also stored in mSelectCouponInfo.
	 */
	private String constructCouponInfo(OrderConfirmInfo.orderInfo storeId) {
		mSelectCouponInfo = "";
		StringBuilder tempStr = new StringBuilder();
		for (int i = 0; i < storeId.itemList.size(); i++) {
			OrderConfirmInfo.itemList item = storeId.itemList.get(i);
			tempStr.append(storeId.storeId + ":" + item.itemId + ":"
					+ item.itemNum + ":" + item.itemSalePrice + ":"
					+ item.itemSalePrice);
			if (i != storeId.itemList.size() - 1) {
				tempStr.append(",");
			}
		}
		mSelectCouponInfo = tempStr.toString();
		return tempStr.toString();

	}
	/**
	 * Asks the coupon service for coupons that fit this store's items and total, under the given
	 * purpose code. A non-empty list switches to CouponListNoTab, passing the codes already
	 * applied on the whole order and the store id.
	 */
	private void getCouponInfo(final OrderConfirmInfo.orderInfo storeId,
			final String couponPropose) {
		AsyncShoppingPhoneRechargeCouponInfoService service = new AsyncShoppingPhoneRechargeCouponInfoService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "", "",
				constructCouponInfo(storeId), "2001", couponPropose, "",
				storeId.storeTotalPrice);
		service.setPhoneRechargeCouponInfoServiceLinstener(new AsyncShoppingPhoneRechargeCouponInfoService.PhoneRechargeCouponInfoServiceLinstener() {

			@Override
			public void Success(httptaskresult result,
					PhoneRechargeCouponInfoModel item) {
				uleappcontext.endLoading();

				// A null result only ends the loading indicator. A "0000" code with no coupons
				// shows a toast, and any other code shows the server's message.
				if (null != item) {
					if (item.returnCode.equals("0000")
							&& item.couponList.size() == 0) {
						uleappcontext.openToast(getContext(), "没有对应该店铺下的优惠劵!");
					} else if (item.returnCode.equals("0000")
							&& item.couponList.size() > 0) {
						if (container != null) {
							CouponListNoTab view = (CouponListNoTab) container
									.switchView(CouponListNoTab.class);

							if (view != null) {
								view.setPay(item.couponList, true,
										getUserCouponStr(), storeId.storeId);
							}
						}
					} else {
						uleappcontext.openToast(getContext(), item.returnMessage);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources()
						.getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});

		// An exception thrown by getData is caught and dropped with no toast.
		try {
			service.getData();
		} catch (Exception e1) {
		}
	}
	/**
	 * Collects every goods and postage coupon code now in Success state across all stores,
	 * skipping empty codes. Because of the continue, an empty goods code in Success state also
	 * skips that store's postage check.
	 */
	private ArrayList<String> getUserCouponStr() {
		ArrayList<String> list = new ArrayList<String>();
		for (OrderConfirmInfo.orderInfo item : orderInfo.orderInfo) {

			if (item.couponState == OrderConfirmInfo.CounponState.Success) {
				if (item.couponInfo.equals("")) {
					continue;
				}
				list.add(item.couponInfo);
			}
			if (item.couponPostageState == OrderConfirmInfo.CounponState.Success) {
				if (!item.postageCouponInfo.equals("")) {
					list.add(item.postageCouponInfo);
				}
			}
		}
		return list;
	}
	/**
	 * Copies each server coupon into a CouponInfo. CouponList is opened only when at least one
	 * coupon was copied.
	 */
	private void send2CouponList(ArrayList<SelectCouponInfo.couponList> item) {
		ArrayList<CouponInfo> tempArray = new ArrayList<CouponInfo>();
		for (SelectCouponInfo.couponList singleItem : item) {
			CouponInfo couponItme = new CouponInfo();
			couponItme.activeDate = singleItem.activeDate;
			couponItme.amount = singleItem.amount;
			couponItme.code = singleItem.couponCode;
			couponItme.expiredDate = singleItem.expiredDate;
			couponItme.id = singleItem.id;
			couponItme.status = singleItem.status;
			couponItme.storeId = singleItem.storeId;
			couponItme.couponDesc = singleItem.couponDesc;
			tempArray.add(couponItme);
		}
		if (!tempArray.isEmpty()) {
			if (container != null) {
				CouponList view = (CouponList) container
						.switchView(CouponList.class);

				if (view != null) {
					view.setPay(tempArray, true);
				}
			}
		}
	}
	// 返回真正的省份字段
	private String[] auto_area = { "广西", "内蒙古", "新疆", "西藏", "宁夏" };
	private String[] big_city = { "上海", "北京", "天津", "重庆" };

	/**
	 * Matching is exact string equality, and auto_area is checked first. For example, "北京" returns
	 * "市", while null or an unlisted name returns "省".
	 */
	private String getProvinceName(String name) {
		String tempName = "省";
		for (String st1 : auto_area) {
			if (st1.equals(name)) {
				tempName = "自治区";
				return tempName;
			}
		}
		for (String st2 : big_city) {
			if (st2.equals(name)) {
				tempName = "市";
				return tempName;

			}

		}
		return tempName;

	}

	/**
	 * Each freight entry from the server is matched against the stores in orderInfo, and the
	 * store's freight, amounts and activity name are written into it. Entries whose storeId
	 * matches no store are ignored. Both running totals restart from "0" on every call.
	 */
	private void loadPostageinfo(PostageFee item) {
		mPostageTotalPrice = "0";
		mPostCountPrice = "0";
		for (int j = 0; j < item.freightArray.size(); j++) {
			for (int i = 0; i < orderInfo.orderInfo.size(); i++) {
				OrderConfirmInfo.orderInfo orderSingleInfo = orderInfo.orderInfo
						.get(i);
				if (orderSingleInfo.storeId
						.equals(item.freightArray.get(j).storeId)) {
					orderSingleInfo.freightAmount = item.freightArray.get(j).freightAmount;
					// A blank uleAmount or merchantAmount becomes "0". uleAmount is kept trimmed,
					// while a non-blank merchantAmount is kept as received.
					orderSingleInfo.uleAmount = item.freightArray.get(j).uleAmount
							.trim().equals("") ? "0"
							: item.freightArray.get(j).uleAmount.trim();
					orderSingleInfo.merchantAmount = item.freightArray.get(j).merchantAmount
							.trim().equals("") ? "0"
							: item.freightArray.get(j).merchantAmount;

					// Activity names are concatenated with no separator and replace the store's
					// activitytName. A store whose entry has no activities keeps its earlier
					// value.
					if (item.freightArray.get(j).activity != null&&item.freightArray.get(j).activity.size()>0) {
						int activitySize = item.freightArray.get(j).activity
								.size();
						StringBuffer str = new StringBuffer();
						for (int k = 0; k < activitySize; k++) {
							str.append(item.freightArray.get(j).activity.get(k).activitytName);
						}
						orderSingleInfo.activitytName = str.toString();
					}

					mPostageTotalPrice = ""
							+ String2Double.sub(mPostageTotalPrice,
									item.freightArray.get(j).freightAmount);
					mPostCountPrice = ""
							+ String2Double.sub(mPostCountPrice,
									orderSingleInfo.uleAmount);
					// Only the first store with a matching storeId takes each freight entry.
					break;
				}
			}
		}
		UleLog.debug(TAG, "mPostageTotalPrice" + mPostageTotalPrice);
	}

	/**
	 * Sum of the applied goods and postage coupon values, rebuilt from zero by loadCouponPrice on
	 * every loadDataInfo call.
	 */
	private String mCouponPrice = "0";

	/**
	 * Redraws all four totals from the coupon states in item and from mPostageTotalPrice as set by
	 * the last loadPostageinfo. Every coupon change calls this again.
	 */
	private void loadDataInfo(OrderConfirmInfo item) {
		loadCouponPrice(item);
		String tempTotalPrice = ""
				+ String2Double.sub(item.totalPrice, mPostageTotalPrice);
		UleLog.debug(this.toString(), "totalprice logistic :"
				+ mPostageTotalPrice);
		// When subtracting the coupon sum with String2Double.sub gives a negative value, the
		// payable total is shown as 0 instead.
		mTotalPrice
				.setText("￥"
						+ UtilTools
								.formatCurrency(""
										+ ((String2Double.sub(tempTotalPrice,
												mCouponPrice) >= 0) ? String2Double
												.sub(tempTotalPrice,
														mCouponPrice) : 0)));
		mCountPrice.setText("￥" + UtilTools.formatCurrency(mCouponPrice));
		// The goods subtotal is read from the orderInfo field rather than from the item parameter;
		// every caller passes orderInfo, so the two are the same.
		mPrdTotalPrice.setText("￥"
				+ UtilTools.formatCurrency(orderInfo.totalPrice));
		mLogisticsprice.setText("￥"
				+ UtilTools.formatCurrency(""
						+ String2Double.sub("0", mPostageTotalPrice)));
	}

	/**
	 * Only stores whose coupon state is Success count: a goods coupon adds its full couponPrice.
	 */
	private void loadCouponPrice(OrderConfirmInfo item) {
		mCouponPrice = "0";
		for (OrderConfirmInfo.orderInfo itemInfo : item.orderInfo) {
			if (itemInfo.couponState == OrderConfirmInfo.CounponState.Success) {
				mCouponPrice = ""
						+ String2Double.sum(mCouponPrice, itemInfo.couponPrice);
			}
			if (itemInfo.couponPostageState == OrderConfirmInfo.CounponState.Success) {
				// A postage coupon adds its own price when sub(freightAmount, postageCouponPrice)
				// is positive, and otherwise adds the store's freightAmount, so its contribution
				// is capped at the freight.
				double t = String2Double.sub(itemInfo.freightAmount,
						itemInfo.postageCouponPrice);
				mCouponPrice = ""
						+ String2Double.sum(mCouponPrice, (t > 0) ? itemInfo.postageCouponPrice
								: itemInfo.freightAmount);
			}
		}
	}

	/**
	 * Builds one storeId#merchantId#shopItem entry per store, joined by ";" with the trailing
	 * separator cut off. For example, two stores give "A#m1#s1;B#m2#s2", and an empty store list
	 * gives "".
	 */
	private void constructPostageInfo() {
		mPostageInfo = "";
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < orderInfo.orderInfo.size(); i++) {
			OrderConfirmInfo.orderInfo tempOrder = orderInfo.orderInfo.get(i);
			tempStr.append(tempOrder.storeId + "#" + tempOrder.merchantId + "#"
					+ tempOrder.shopItem + ";");
		}

		mPostageInfo = tempStr.toString().equals("") ? ""
				: tempStr.toString().substring(0,
						tempStr.toString().length() - 1);
	}

	/**
	 * Requires a non-null mAddressInfo because it reads provinceName; bindAddressInfo calls it
	 * only on the non-null branch.
	 */
	private void getLogisticInfo() {
		constructPostageInfo();
		AsyncShoppingOrderPLPostageFeeService mPostageFee = new AsyncShoppingOrderPLPostageFeeService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mPostageInfo, mAddressInfo.provinceName);
		mPostageFee.setHttps(true);
		mPostageFee
				.onPostageFeeServiceLinstener(new AsyncShoppingOrderPLPostageFeeService.PostageFeeServiceLinstener() {

					@Override
					public void Success(httptaskresult result, PostageFee item) {
						if (item != null) {
							if (item.returnCode.equals("0000")) {

								// Postage has to be loaded before LoadOrderInfo, because
								// loadDataInfo and the new adapter read the freight fields written
								// here.
								loadPostageinfo(item);
								LoadOrderInfo();
								UleLog.error("item.activityName", ""
										+ item.activityName);
								if (item.activityName != null
										&& !item.activityName.equals("")) {
									setActivityInfo(item.activityName);
								}
							} else {
								uleappcontext.openToast(getContext(),
										item.returnMessage);
							}

						}
						// The loading indicator ends here whether the result was null, succeeded
						// or carried an error code.
						uleappcontext.endLoading();
					}

					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());

					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			mPostageFee.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the activity banner with the given text; tapping its image hides the banner again. The
	 * listener is set again on every call.
	 */
	private void setActivityInfo(String activity) {
		activityLayout.setVisibility(View.VISIBLE);
		activityTextView.setText(activity);
		activityImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 校验店铺收到的优惠券是否重复
	 */
	private boolean checkCouponIsRepetition(OrderConfirmInfo.orderInfo storeId,
			String CouponInfo) {
		// Walks every store, the target store included. Any match returns true, and the caller
		// marks the slot for its own purpose. A code is compared case-insensitively
		// against both goods and postage coupons already in use.
		boolean z = false;
		if (orderInfo != null) {
			for (OrderConfirmInfo.orderInfo item : orderInfo.orderInfo) {
				if (item.couponState == OrderConfirmInfo.CounponState.Success) {
					if (item.couponInfo.equals("")) {
						continue;
					}
					if (item.couponInfo.equalsIgnoreCase(CouponInfo)) {
						z = true;
						break;
					}
				}
				if (item.couponPostageState == OrderConfirmInfo.CounponState.Success) {
					if (!item.postageCouponInfo.equals("")) {
						if (item.postageCouponInfo
								.equalsIgnoreCase(CouponInfo)) {
							z = true;
							break;
						}
					}
				}
			}
		}
		return z;
	}

	/**
	 * Builds storeId:itemId:itemNum:price per item, joined by commas with the trailing comma
	 * removed, and stores it in mCouponValidInfo. An empty item list gives "".
	 */
	private void constructCouponValidInfo(OrderConfirmInfo.orderInfo storeId) {
		StringBuilder itemStr = new StringBuilder("");
		for (OrderConfirmInfo.itemList tempItem : storeId.itemList) {
			itemStr.append(storeId.storeId + ":" + tempItem.itemId + ":"
					+ tempItem.itemNum + ":" + tempItem.itemSalePrice + ",");
		}
		mCouponValidInfo = itemStr.toString().equals("") ? "" : itemStr
				.toString().substring(0, itemStr.toString().length() - 1);
	}

	/**
	 * couponPurpose decides whether the goods or the postage fields of the store are written. A
	 * code already in Success state anywhere in the order is rejected locally with no request.
	 */
	private void checkCouponIsValid(final OrderConfirmInfo.orderInfo storeId, final String CouponInfo,
			final String couponPurpose) {
		// On a repeat, the code is still written into the slot, but in Failure state with a price
		// of "0". loadCouponPrice therefore ignores it, while the adapter can still show the code.
		if (checkCouponIsRepetition(storeId, CouponInfo)) {
			if (couponPurpose.equals(COUPON_PURPOSE_POSTAGE)) {
				storeId.postageCouponPrice = "0";
				storeId.couponPostageState = OrderConfirmInfo.CounponState.Failure;
				storeId.postageCouponInfo = CouponInfo;
			} else if (couponPurpose.equals(COUPON_PURPOSE_GOOD)) {
				storeId.couponPrice = "0";
				storeId.couponState = OrderConfirmInfo.CounponState.Failure;
				storeId.couponInfo = CouponInfo;
			}
			uleappcontext.openToast(getContext(), "优惠劵不能重复使用");
			loadDataInfo(orderInfo);
		} else {

			// Sends the code with the store's item list and total to the server check. The result
			// decides Success with the returned amount, or Failure.
			AsyncShoppingcheckMobileCouponService service = new AsyncShoppingcheckMobileCouponService(
					PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
							+ PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID, "", CouponInfo,
					constructCouponInfo(storeId), "2001", couponPurpose, "",
					storeId.storeTotalPrice);
			service.setCheckMobileCouponServiceLinstener(new AsyncShoppingcheckMobileCouponService.checkMobileCouponServiceLinstener() {

				@Override
				public void Success(httptaskresult result, CouponInfoViewModle item) {
					uleappcontext.endLoading();
					if (item != null && item.returnCode.equals("0000")) {
						// A "0000" reply whose status is not "1" changes no state and shows no
						// toast; only the loading indicator ends.
						if (item.status.equals("1")) {
							UleMobileLog.onClick(getContext(), "", "验证优惠券",
									"", PostLifeApplication.domainUser.userID);
							
							if (couponPurpose
									.equals(COUPON_PURPOSE_GOOD)) {
								storeId.couponInfo = CouponInfo;
								storeId.couponState = OrderConfirmInfo.CounponState.Success;
								storeId.couponPrice = item.amount;

							} else if (couponPurpose
									.equals(COUPON_PURPOSE_POSTAGE)) {
								storeId.couponPostageState = OrderConfirmInfo.CounponState.Success;
								storeId.postageCouponInfo = CouponInfo;
								storeId.postageCouponPrice = item.amount;
							}
							uleappcontext.openToast(getContext(),
									"优惠劵可用");
							// The adapter is refreshed before the totals so the list and the
							// summary show the same coupon state.
							adapter.notifyDataSetChanged(); 
							loadDataInfo(orderInfo);
						}
					} else {
						// Reached on a null reply or any code other than "0000": the slot keeps
						// the code in Failure state with price "0".
						if (couponPurpose.equals(COUPON_PURPOSE_GOOD)) {
							storeId.couponPrice = "0";
							storeId.couponInfo = CouponInfo;
							storeId.couponState = OrderConfirmInfo.CounponState.Failure;

						} else if (couponPurpose
								.equals(COUPON_PURPOSE_POSTAGE)) {
							storeId.postageCouponPrice = "0";
							storeId.postageCouponInfo = CouponInfo;
							storeId.couponPostageState = OrderConfirmInfo.CounponState.Failure;
						}
						uleappcontext.openToast(getContext(),
								"优惠劵不可用");
						loadDataInfo(orderInfo);
					}
				}

				@Override
				public void Start(httptaskresult result) {
					uleappcontext.startLoading(getContext());
				}

				@Override
				public void Failure(httptaskresult result) {
					uleappcontext.endLoading();
					// A network failure resets the slot to None rather than Failure, clearing its
					// price, so the code is shown neither as accepted nor as rejected.
					if (couponPurpose.equals(COUPON_PURPOSE_GOOD)) {
						storeId.couponPrice = "0";
						storeId.couponInfo = CouponInfo;
						storeId.couponState = OrderConfirmInfo.CounponState.None;

					} else if (couponPurpose.equals(COUPON_PURPOSE_POSTAGE)) {
						storeId.postageCouponInfo = CouponInfo;
						storeId.couponPostageState = OrderConfirmInfo.CounponState.None;
						storeId.postageCouponPrice = "0";
					}
					uleappcontext.openToast(getContext(), getContext()
							.getResources().getString(R.string.network_error));
					adapter.notifyDataSetChanged();
					loadDataInfo(orderInfo);

				}
			});

			try {
				service.getData();
			} catch (Exception e1) {
			}
		}

	}

	/**
	 * Builds "storeId#" followed by storeId:itemId:itemNum:price entries, joined by commas and
	 * ended with ";". For example, S1 with items a and b gives "S1#S1:a:1:2.00,S1:b:3:4.00;", and
	 * an empty item list gives "S1#".
	 */
	private void constructSelectCouponInfo(OrderConfirmInfo.orderInfo storeId) {
		mSelectCouponInfo = "";
		StringBuilder tempStr = new StringBuilder(storeId.storeId + "#");
		for (int i = 0; i < storeId.itemList.size(); i++) {
			OrderConfirmInfo.itemList item = storeId.itemList.get(i);
			tempStr.append(storeId.storeId + ":" + item.itemId + ":"
					+ item.itemNum + ":" + item.itemSalePrice);
			if (i == storeId.itemList.size() - 1) {
				tempStr.append(";");
			} else {
				tempStr.append(",");
			}
		}
		mSelectCouponInfo = tempStr.toString();
	}

	/**
	 * Queries coupons through the select-coupon service using the string above. Only the first
	 * entry of couponInfoArray is used, and its coupons go to send2CouponList.
	 */
	private void getSelectCouponInfo(OrderConfirmInfo.orderInfo storeId) {
		constructSelectCouponInfo(storeId);
		AsyncShoppingSelectCouponInfoService mSelectCoupon = new AsyncShoppingSelectCouponInfoService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mSelectCouponInfo);
		mSelectCoupon.setHttps(true);
		mSelectCoupon
				.setOnSelectCouponInfoServiceLinstener(new AsyncShoppingSelectCouponInfoService.onSelectCouponInfoServiceLinstener() {

					@Override
					public void Success(httptaskresult result, SelectCouponInfo item) {
						uleappcontext.endLoading();
						if (item != null) {
							if (item.returnCode.equals("0000")
									&& item.couponInfoArray.size() == 0) {
								uleappcontext.openToast(getContext(),
										"没有对应该店铺下的优惠劵!");
							} else if (item.returnCode.equals("0000")
									&& item.couponInfoArray.size() > 0) {
								if (item.couponInfoArray.get(0).couponArray
										.size() > 0) {
									send2CouponList(item.couponInfoArray.get(0).couponArray);
								} else {
									uleappcontext.openToast(getContext(),
											"没有对应该店铺下的优惠劵!");
								}
							} else {
								uleappcontext.openToast(getContext(),
										item.returnMessage);
							}
						}

					}

					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());

					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			mSelectCoupon.getData();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Lists every item in every store as itemId:itemNum, joined by commas. For example,
	 * "i1:2,i2:1"; no items gives "".
	 */
	private void constructIteminfo() {
		mItemInfo = "";
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < orderInfo.orderInfo.size(); i++) {
			for (int j = 0; j < orderInfo.orderInfo.get(i).itemList.size(); j++) {
				OrderConfirmInfo.itemList iL = orderInfo.orderInfo.get(i).itemList.get(j);
				tempStr.append(iL.itemId + ":" + iL.itemNum + ",");
			}
		}

		mItemInfo = tempStr.toString().equals("") ? "" : tempStr.toString()
				.substring(0, tempStr.toString().length() - 1);
	}

	/**
	 * Emits storeId:code:100 for each applied goods coupon and storeId:code:200 for each applied
	 * postage coupon, joined by commas. For example, "S1:G1:100,S1:P1:200"; only Success states
	 * are included.
	 */
	private void constructCouponInfo() {
		mCouponInfo = "";
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < orderInfo.orderInfo.size(); i++) {
			if (orderInfo.orderInfo.get(i).couponState == OrderConfirmInfo.CounponState.Success) {
				tempStr.append(orderInfo.orderInfo.get(i).storeId + ":"
						+ orderInfo.orderInfo.get(i).couponInfo + ":100" + ",");
			}
			if (orderInfo.orderInfo.get(i).couponPostageState == OrderConfirmInfo.CounponState.Success) {
				tempStr.append(orderInfo.orderInfo.get(i).storeId + ":"
						+ orderInfo.orderInfo.get(i).postageCouponInfo + ":200" + ",");
			}
		}
		mCouponInfo = tempStr.toString().equals("") ? "" : tempStr.toString()
				.substring(0, tempStr.toString().length() - 1);
	}

	/**
	 * Adapter row i is paired with orderInfo.orderInfo index i, and a store is included only when
	 * both storeIds match and the adapter row has a message. Stays empty while no adapter exists,
	 * before postage has loaded. The message text written out is read from orderInfo's entry.
	 */
	private void constructLeaveMessage() {
		mLeaveMessage = "";
		if (adapter != null) {
			StringBuilder tempStr = new StringBuilder("");
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).storeId
						.equals(orderInfo.orderInfo.get(i).storeId)) {
					if (!TextUtils.isEmpty(adapter.getItem(i).leaveMessage)) {
						// "|*|" separates stores and "|.|" separates a storeId from its message.
						// The separator is added only after an earlier store has written a
						// message.
						if (tempStr.length() > 0) {
							tempStr.append("|*|");
						}
						tempStr.append(orderInfo.orderInfo.get(i).storeId)
								.append("|.|")
								.append(orderInfo.orderInfo.get(i).leaveMessage);
					}
				}
			}
			mLeaveMessage = tempStr.toString().equals("") ? "" : tempStr
					.toString();
		}
	}

	/**
	 * Checks run in order: an address with a non-empty user name is needed first, then an invoice
	 * title when the invoice row is on. The first failed check shows a toast and sends nothing.
	 */
	private void createPLorder() {

		if (mAddressInfo == null || null == mAddressInfo.userName || "".equals(mAddressInfo.userName)) {
			uleappcontext.openToast(getContext(), "请填写正确的用户信息!");
			return;
		}
		if (isNeedInvoid.equals("1")) {
			if (TextUtils.isEmpty(mInvoiceTitle.getText().toString().trim())) {
				uleappcontext.openToast(getContext(), "请输入发票抬头");
				return;
			} else {
				UleMobileLog.onClick(getContext(), "", "需要发票", "",
						PostLifeApplication.domainUser.userID);
				// Emptiness is checked on the trimmed text, but the untrimmed text is what gets
				// sent as companyName.
				companyName = mInvoiceTitle.getText().toString();
			}
		}
		// The item, coupon and message strings are rebuilt immediately before the request, so they
		// reflect the latest coupon states and messages.
		constructIteminfo();
		constructCouponInfo();
		constructLeaveMessage();
		String track = PostLifeApplication.STRONG_ITEM_TRACK;
		String activity = "";
		String msgId = "";
		// The track value is used only when splitting on "#" gives exactly two parts, activity
		// then msgId. For example, "a#b" gives "a" and "b", while "a#b#c" leaves both empty.
		if (!TextUtils.isEmpty(track)) {
			String[] tracks = track.split("#");
			if (tracks.length == 2) {
				activity = tracks[0];
				msgId = tracks[1];
			}
		}
		AsyncShoppingCreatePLOrderService mCreatePLOrder = new AsyncShoppingCreatePLOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				mAddressInfo, isNeedInvoid, companyName, "", transType,
				PostLifeApplication.PAY_SESSION_ID, "", mCouponInfo,
				"ysh", mItemInfo, "", activity,
				msgId, buyNote, mLeaveMessage);
		mCreatePLOrder.setHttps(true);
		mCreatePLOrder
				.oncreatePLOrderServiceLinstener(new AsyncShoppingCreatePLOrderService.createPLOrderServiceLinstener() {

					@Override
					public void Success(httptaskresult result, createOrderPl item) {
						uleappcontext.endLoading();

						if (item != null) {

							// Orders whose order_status is "4" are dropped. If any remain they go
							// to payment; if none remain the screen switches to PaySuccess.
							if (item.returnCode.equals("0000")
									&& item.orderArray.size() > 0) {
								ArrayList<createOrderPl.order> orderArray = new ArrayList<createOrderPl.order>();
								for (createOrderPl.order tmporder : item.orderArray) {
									if (!tmporder.order_status.equals("4")) {
										orderArray.add(tmporder);
									}
								}
								if (orderArray.size() > 0) {
									send2OrderToPay(orderArray);
								} else {
									send2PaySuccessLayout();
								}
							} else {
								// Code "0504" shows a fixed stock toast. Any other failure code
								// shows the server message in a dialog, and an exception while
								// showing it is only logged.
								if (item.returnCode.equals("0504")) {
									showToast(getContext(), "库存不足");
								} else {
									try {
										new AlertDialog.Builder(getContext())
												.setTitle(
														getContext()
																.getString(
																		R.string.prompting))
												.setMessage(item.returnMessage)
												.show();
									} catch (Exception e) {
										UleLog.warn("openOptionsDialog",
												e.toString());
									}
								}
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());

					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();
					}
				});
		try {
			mCreatePLOrder.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the cart-count event and asks for a combined order over the comma-joined sub-order
	 * ids. An empty id string stops the flow with a toast.
	 */
	private void send2OrderToPay(ArrayList<createOrderPl.order> order) {
		String escIds = getEscIds(order);
		if ("".equals(escIds)) {
			uleappcontext.endLoading();
			uleappcontext.openToast(getContext(), "订单信息失败!");
		} else {
			UleMobileLog.onClick(getContext(), escIds, "提交订单", "",
					PostLifeApplication.domainUser.userID);
			refreshCartNumber();
			getCombineOrderNumber(escIds);// 获取合并值订单
		}
	}

	// 用逗号拼接各个子订单的订单号
	private String getEscIds(ArrayList<createOrderPl.order> order1) {
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < order1.size(); i++) {
			tempStr.append(order1.get(i).esc_orderid + ",");
		}
		String tempStrs = tempStr.toString().substring(0,
				tempStr.length() - 1);
		return tempStrs;
	}

	/**
	 * Sends UleEvent 1025 through the container when one is attached; without a container nothing
	 * is sent.
	 */
	private void refreshCartNumber() {
		if (container != null) {
			UleEvent event = new UleEvent(1025);
			container.alertUleEvent(event);
		}
	}

	private void getCombineOrderNumber(String escids) {
		AsyncShoppingOrderCombineService orderCombine = new AsyncShoppingOrderCombineService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), escids);
		orderCombine.setHttps(true);
		orderCombine
				.setOnListOrdersCombineServiceLinstener(new AsyncShoppingOrderCombineService.ListOrdersCombineServiceLinstener() {

					@Override
					public void Success(httptaskresult result, OrderCombine item) {
						uleappcontext.endLoading();
						if (item != null) {

							// The combined order id from this reply is the only input to the
							// detail request that follows.
							if (item.returnCode.equals("0000")) {
								getCombineOrderInfoDetail(item.combinOrderId);
							} else {
								uleappcontext.endLoading();
								uleappcontext.openToast(getContext(),
										item.returnMessage);
							}

						}
					}

					@Override
					public void Start(httptaskresult result) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();

					}
				});

		try {
			orderCombine.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询合并支付详情
	 */
	private void getCombineOrderInfoDetail(String combinOrderId) {

		AsyncShoppingCheckOrderCombineInfoService orderCombineInfo = new AsyncShoppingCheckOrderCombineInfoService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				combinOrderId);
		orderCombineInfo.setHttps(true);
		orderCombineInfo
				.setOnCheckCombineOrderDetailServiceLinstener(new AsyncShoppingCheckOrderCombineInfoService.CheckCombineOrderDetailServiceLinstener() {

					@Override
					public void Success(httptaskresult result, CombinOrderInfo item) {
						uleappcontext.endLoading();
						if (item != null) {

							if (item.returnCode.equals("0000")) {
								send2OrderToPayLayout(item);
							} else {
								uleappcontext.openToast(getContext(),
										item.returnMessage);
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {

					}

					@Override
					public void Failure(httptaskresult result) {
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						uleappcontext.endLoading();

					}
				});

		try {
			orderCombineInfo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This widget is expired only after OrderToPay has been switched to and found non-null; the
	 * pay parameters are then built from the combined order details.
	 */
	private void send2OrderToPayLayout(CombinOrderInfo item) {
		if (container != null) {
			OrderToPay orderToPay = (OrderToPay) container
					.switchView(OrderToPay.class);

			if (orderToPay != null) {
				container.expireWgt(this);
				orderToPay.setData(OrderToPay.OrderPayParams
						.createPayParams(item));
			}
		}
	}

	private void send2PaySuccessLayout() {
		PaySuccess wgt = (PaySuccess) container.switchView(PaySuccess.class);
		if (wgt != null) {
			container.expireWgt(this);
		}
	}

	/**
	 * Event 1543 carries an address and event 16384 carries a coupon; both then fall through to
	 * the base handler, whose result is returned.
	 */
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt,
			WGTContainer container) {
		switch (event.Event) {
		case 1543: {
			UleEventAddressInfo tempEvent = (UleEventAddressInfo) event;
			// An address with an empty userAddress is ignored. Otherwise rebinding runs the
			// postage request again, which rebuilds the adapter and the totals.
			if (!tempEvent.mAddress.userAddress.equals("")) {
				bindAddressInfo(tempEvent.mAddress);
			}
			break;
		}
		case 16384: {
			UleEventCouponInfo couponInfo = (UleEventCouponInfo) event;
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					// The incoming store id is trimmed but the adapter's is not, and only the
					// first matching row is updated.
					if (adapter.getItem(i).storeId.equals(couponInfo.storid.trim())) {
						if (couponType.equals(COUPON_TYPE_GOOD)) {
							adapter.getItem(i).couponState = OrderConfirmInfo.CounponState.Success;
							// Both the working code and the applied code get the returned code,
							// and the state becomes Success without a server check.
							adapter.getItem(i).tempcouponInfo =adapter.getItem(i).couponInfo= couponInfo.codeInfo;
							adapter.getItem(i).couponPrice = couponInfo.amount;
						} else if (couponType.equals(COUPON_TYPE_POSTAGE)) {
							adapter.getItem(i).couponPostageState = OrderConfirmInfo.CounponState.Success;
							adapter.getItem(i).tempPostageCouponInfo =adapter.getItem(i).postageCouponInfo= couponInfo.codeInfo;
							adapter.getItem(i).postageCouponPrice = couponInfo.amount;
						}
						adapter.notifyDataSetChanged(); 
						loadDataInfo(orderInfo);
						break;
					}
				}	
			}

			break;
		}

		default:
			break;
		}
		return super.onUleEvent(event, wgt, container);
	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {
		// Hides the soft keyboard when another widget covers this one, so it does not stay open
		// over the next screen.
		hideSoftKeyword();
	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public int leftBackVisibility() {

		return BaseWgt.VISIBLE;
	}

	@Override
	public View setRightView() {

		return null;
	}

	@Override
	public int getLifeCycle() {

		return 2;
	}

	@Override
	public boolean needLogin() {

		return true;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.orderconfirm_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Reads "orderConfirmInfo" and "address" from the params. buyNote becomes the fixed marker
	 * only when "friend_pay" is present and true; in every other case it is empty.
	 */
	@Override
	protected void startFromAction(Map<String, Object> params) {


		OrderConfirmInfo oci = (OrderConfirmInfo) params
				.get("orderConfirmInfo");
		Address a = (Address) params.get("address");
		if (null != params.get("friend_pay")) {
			if ((Boolean) params.get("friend_pay"))
				buyNote = "DAIGOUORDER";
			else
				buyNote = "";
		} else {
			buyNote = "";
		}
		UleLog.error("what", buyNote);
		setData(oci, a);
	}

	@Override
	public String getPageName() {
		return "ORDERCONFIRM";
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Clears focus before the IME handles a back key, so a focused field such as the invoice
		// title gives up focus.
		View fadeView = ((Activity) getContext()).getCurrentFocus();
    	if (fadeView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		fadeView.clearFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
