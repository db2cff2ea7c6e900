/*
 * Drives a one-item order confirmation page for a seckill-priced good, from shipping address and
 * image captcha through to handing off to the payment page. Startup fills the product rows from
 * the MidAutumnCreateOrderInfo passed in the action params, takes the address from the params or
 * loads it from the server, and fetches a captcha. Submitting runs a chain of asynchronous calls,
 * each started from the success callback of the one before. First a token is requested with the
 * captcha key and typed code, then the order is created with the token, the stored key string and
 * IV. Then the returned order ids are queried as one combined order, and the page switches to
 * OrderToPay. Shared fields such as randomKeys, tokenCode, secretkey, iv and info carry values
 * between these callbacks.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingListAddressService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnCreateOrderService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnGenTokenService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnGetRandomCodeImageService;
import com.norvavel.ule.api.ule.service.AsyncMinAutumnGetRandomCodeService;
import com.norvavel.ule.api.ule.service.AsyncSeckllCreateOrderServer;
import com.norvavel.ule.api.ule.service.AsyncShoppingBigOrderService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AddressListViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.BigOrderDetailViewModle;
import com.norvavel.ule.common.ule.domain.GenTokenModle;
import com.norvavel.ule.common.ule.domain.MinAutumnCreateOrderModle;
import com.norvavel.ule.common.ule.domain.MinAutumnOrder;
import com.norvavel.ule.common.ule.domain.MinAutumnRandomCodeModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAddressInfo;
import com.norvavel.ule.lifepay.ule.util.MidAutumnCreateOrderInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;
import java.util.Map;

/**
 * 中秋活动，填写订单信息
 */
public class MidAutumnOrderConfirm extends BaseWgt implements View.OnClickListener {
	private View mListViewHear;
	private View mListViewFooter;
	private View mListViewMind;

	private LinearLayout list_oc_prdlayout;
	private LinearLayout goAddress;
	private TextView goCouponList;
	private Button goOrderToPay;
	private LinearLayout EmptygoAddress;
	private LinearLayout mPrdListView;
	private LinearLayout EmptyAddress;
	private LinearLayout mNeedinvoice;
	private LinearLayout mInvoiceLayout;
	private EditText mInvoiceTitle;
	private View mInvoiceDivider;
	private TextView cl_pro_amount;
	private UleImageView cl_pro_icon;
	private TextView cl_pro_name;
	private TextView cl_pro_num;
	private EditText oc_coupon;
	private TextView mConsignee;
	private TextView mPhoneNum;
	private TextView mAddress;
	private TextView list_oc_storename;
	private TextView cl_totalprice;
	private TextView cl_prdnum;
	private TextView cl_freightamount;
	private TextView mCountPrice;
	private TextView mPrdTotalPrice;
	private TextView mLogisticsprice;
	private TextView mTotalPrice;

	private UleImageView oc_coupon_btn;	//验证码图片
	private PostLifeApplication uleappcontext;
	private Address mAddressInfo;
	/**
	 * Product and price data for the page. It is set from the "midOrderConfirmInfo" action param
	 * and read by setInfo and by every submit step for goods code, store, activity and listing
	 * ids.
	 */
	private MidAutumnCreateOrderInfo orderInfo;
	/**
	 * A public static flag checked by onBringToFront; when true, the address list is fetched
	 * again. Every path in this class that touches it sets it back to false.
	 */
	public static boolean isGetAddress = false;
	private String mItemInfo = "";
	/**
	 * Invoice choice as a string flag, "1" when the invoice row is selected and "0" otherwise.
	 * createPLorder turns it into the boolean mNeedInvoid before the order info is built.
	 */
	private String isNeedInvoid = "0";
	private boolean mNeedInvoid = false;
	private String companyName = "";
	private String transType = "3";

	private String clmId = "orderconfirm";
	/**
	 * Filled by getRandomCode and sent with the typed code when a token is requested, so the typed
	 * code is checked against the image that was actually shown.
	 */
	private String randomKeys = "";	//秒杀验证码key
	/**
	 * Set only after a token request returns code "0000"; createOrderInfo copies it into the
	 * order, so it must be set before that call.
	 */
	private String tokenCode = "";	//票ID
	private final String TAG="MidAutumnOrderConfirm";
	/**
	 * Built by createOrderInfo and read by createOrder. The two are always called in that order
	 * within one success callback.
	 */
	private AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo info;

	/**
	 * getProvinceName matches province names against these two arrays to pick the suffix shown
	 * after the province.
	 */
	private String[] auto_area = new String[] { "广西", "内蒙古", "新疆", "西藏", "宁夏" };
	private String[] big_city = new String[] { "上海", "北京", "天津", "重庆" };

	/**
	 * The key string (pkNum) from the last captcha-key response, kept with the IV derived from it.
	 * Both are passed to the order-create service, and the key is also used for the extra request
	 * header.
	 */
	private String secretkey = "";
	/**
	 * Stays null until setAesSec gets a non-empty key, and is then replaced each time a non-empty
	 * key arrives.
	 */
	private byte[] iv = null;

	public MidAutumnOrderConfirm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MidAutumnOrderConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MidAutumnOrderConfirm(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_mid_autumn_orderconfirm_layout, this);

		isGetAddress = false;
		EmptyAddress = (LinearLayout) findViewById(R.id.oc_address_empty);
		EmptygoAddress = (LinearLayout) findViewById(R.id.goAddress);
		mPrdListView = (LinearLayout) findViewById(R.id.oc_prd_list);

		mCountPrice = (TextView) findViewById(R.id.oc_countprice);
		mPrdTotalPrice = (TextView) findViewById(R.id.oc_prdtotalprice);
		mLogisticsprice = (TextView) findViewById(R.id.oc_logisticsprice);
		mTotalPrice = (TextView) findViewById(R.id.oc_totalprice);
		goOrderToPay = (Button) findViewById(R.id.goOrderToPay);

		LoadOrderInfo(context);

		initHeaderView(context);
		initFooterView(context);
		setHandler();	//设置监听
	}

	/**
	 * 填充订单页
	 * @param context
	 */
	private void LoadOrderInfo(Context context) {
		// Starts in the has-address state; bindAddressInfo flips these two visibilities when no
		// address is available.
		EmptyAddress.setVisibility(GONE);
		mPrdListView.setVisibility(VISIBLE);
		// Inflated with no parent so setHandler can later add it between the header and the
		// footer.
		mListViewMind = (View) inflate(context, R.layout.ulife_mid_autumn_list_orderconfirm_item, null);

		list_oc_prdlayout = (LinearLayout) mListViewMind.findViewById(R.id.list_oc_prdlayout);

		list_oc_storename = (TextView) mListViewMind.findViewById(R.id.list_oc_storename);	//店铺头
		cl_totalprice = (TextView) mListViewMind.findViewById(R.id.cl_totalprice);		//总价
		cl_prdnum = (TextView) mListViewMind.findViewById(R.id.cl_prdnum);				//数量
		oc_coupon = (EditText) mListViewMind.findViewById(R.id.oc_coupon);			//验证码编辑框
		oc_coupon_btn = (UleImageView) mListViewMind.findViewById(R.id.oc_coupon_btn);
		goCouponList = (TextView) mListViewMind.findViewById(R.id.goCouponList);		//换一张图

		cl_freightamount = (TextView) mListViewMind.findViewById(R.id.cl_freightamount);	//免邮 0.00元

		goCouponList.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		//商品信息
		getProductView(context);

		// Pressing the keyboard's Go action in the captcha box submits the order just as the pay
		// button does; other actions fall through to default handling.
		oc_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					createPLorder();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 获取商品布局
	 * @param context
	 */
	private void getProductView(Context context) {
		// The product row is inflated without a parent and then added to the store block, so there
		// is exactly one product line.
		View res = LayoutInflater.from(context).inflate(R.layout.ulife_mid_autumn_cart_prd, null);

		cl_pro_icon = (UleImageView) res.findViewById(R.id.cl_pro_icon);		//商品图片
		cl_pro_name = (TextView) res.findViewById(R.id.cl_pro_name);		//商品名称
		cl_pro_amount = (TextView) res.findViewById(R.id.cl_pro_amount);	//商品价格

		cl_pro_num = (TextView) res.findViewById(R.id.cl_pro_num);		//数量，1件

		list_oc_prdlayout.addView(res);
	}

	private void initHeaderView(Context context) {
		mListViewHear = (View) inflate(context, R.layout.ulife_mid_autumn_orderconfirm_listheader, null);
		// This view shares the id R.id.goAddress with EmptygoAddress in the main layout, so the
		// single goAddress branch in onClick handles both.
		goAddress = (LinearLayout) mListViewHear.findViewById(R.id.goAddress);		//返回地址栏
		mConsignee = (TextView) mListViewHear.findViewById(R.id.oc_consignee);

		mPhoneNum = (TextView) mListViewHear.findViewById(R.id.oc_phonenum);
		mAddress = (TextView) mListViewHear.findViewById(R.id.oc_address);
	}

	private void initFooterView(Context context) {
		mListViewFooter = (View) inflate(context, R.layout.ulife_mid_autumn_orderconfirm_listfooter, null);
		mNeedinvoice = (LinearLayout) mListViewFooter.findViewById(R.id.oc_invoice);		//发票
		mInvoiceLayout = (LinearLayout) mListViewFooter.findViewById(R.id.oc_invoice_layout);
		mInvoiceTitle = (EditText) mListViewFooter.findViewById(R.id.oc_invoicetitle);		//发票抬头
		mInvoiceDivider = (View) mListViewFooter.findViewById(R.id.oc_invoice_divider);

		// The invoice row starts unselected, which hides the invoice section and divider and
		// matches the default isNeedInvoid value of "0".
		mNeedinvoice.setSelected(false);
		mInvoiceLayout.setVisibility(mNeedinvoice.isSelected() ? VISIBLE : GONE);
		mInvoiceDivider.setVisibility(mNeedinvoice.isSelected() ? VISIBLE : GONE);

		mInvoiceTitle.setText("");
	}

	/**
	 * 设置监听
	 */
	private void setHandler() {
		// The add order fixes the on-screen order: address header, then product block, then
		// invoice footer.
		mPrdListView.addView(mListViewHear);
		mPrdListView.addView(mListViewMind);
		mPrdListView.addView(mListViewFooter);
		EmptygoAddress.setOnClickListener(this);
		goAddress.setOnClickListener(this);
		mNeedinvoice.setOnClickListener(this);
		goOrderToPay.setOnClickListener(this);
		goCouponList.setOnClickListener(this);
	}

	// 填写数据
	private void setInfo() {
		// Assumes orderInfo and its mGoodInfo are set; startFromAction only calls this when
		// orderInfo is non-null. The quantity is fixed at 1 and freight at zero, so the line total
		// and payable total both equal seckillPrice.
		list_oc_storename.setText(orderInfo.mGoodInfo.title);	//店铺头
		cl_totalprice.setText("￥" + UtilTools.formatCurrency(orderInfo.mGoodInfo.seckillPrice));	//总价
		cl_prdnum.setText("1");	//数量，1件
		cl_freightamount.setText("￥0.00");	//免邮 0.00元
		cl_pro_name.setText(orderInfo.mGoodInfo.goodsName);	//商品名称
		cl_pro_amount.setText("￥" + UtilTools.formatCurrency(orderInfo.mGoodInfo.seckillPrice));	//商品价格
		cl_pro_num.setText("共1件");

		mTotalPrice.setText("￥" + UtilTools.formatCurrency(orderInfo.mGoodInfo.seckillPrice));	//合计支付

		cl_pro_icon.setImageUrl(orderInfo.mGoodInfo.goodsImgUrl, ImageType.L);	//图片路径
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goAddress) {
			if (container != null) {
				// The current address id is passed to the list page so it can mark the selected
				// entry. The chosen address comes back through onUleEvent.
				AddressList addressList = (AddressList) container.switchView(AddressList.class);
				if (addressList != null) {
					/**
					 * 是否从首页进入
					 */
					addressList.setIsFromMain(false);
					if (mAddressInfo != null) {
						addressList.setmAddressId(mAddressInfo.addressId);
					}
				}
			}
		} else if (v.getId() == R.id.oc_invoice) {
			hideSoftKeyword();
			// Toggles selection. Turning it off also clears companyName, so a title typed earlier
			// is not sent.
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
		} else if (v.getId() == R.id.goOrderToPay) {
			createPLorder();
		} else if (v.getId() == R.id.goCouponList) {	//获取验证码
			// The refresh link requests a new key and then a new image, which replaces randomKeys,
			// secretkey and iv.
			getRandomCode();
		}
	}

	/**
	 * Stores the order data first so later refetches in getAddresses can pass it back in
	 * unchanged.
	 */
	public void setData(MidAutumnCreateOrderInfo item, Address address) {
		orderInfo = item;
		bindAddressInfo(address);
	}

	private void bindAddressInfo(Address address) {
		mAddressInfo = address;
		// With no address, the product list is hidden and the empty-address layout shown, every
		// total is reset to zero, and any loading indicator from getAddresses is ended.
		if (mAddressInfo == null) {
			mConsignee.setText("");	//收件人
			mPhoneNum.setText("");	//电话号码
			mAddress.setText("");	//地址

			uleappcontext.endLoading();

			EmptyAddress.setVisibility(VISIBLE);
			mPrdListView.setVisibility(GONE);
			mTotalPrice.setText("￥0.00");	//合计支付
			mCountPrice.setText("￥0.00");	//合计
			mPrdTotalPrice.setText("￥0.00");	//合计
			mLogisticsprice.setText("￥0.00");	//运费

			uleappcontext.openToast(getContext(), "未获取到您的收获地址，请重新尝试");
		} else {
			mConsignee.setText(mAddressInfo.userName);	//姓名
			mPhoneNum.setText(mAddressInfo.phoneNumber);	//电话
			// Builds one line from province, province suffix, city, area and street; for example,
			// provinceName 上海 is in big_city, so the line begins 上海市.
			mAddress.setText(mAddressInfo.provinceName + getProvinceName(mAddressInfo.provinceName) + mAddressInfo.cityName + mAddressInfo.areaName
					+ mAddressInfo.userAddress);	//省市区县+街道地址
		}
	}

	/**
	 * Checks auto_area first, then big_city, and falls back to the default suffix for every other
	 * name, including null.
	 */
	private String getProvinceName(String name) {
		String tempName = "省";
		for (String st1 : auto_area) {
			if (st1.equals(name)) {
				return "自治区";
			}
		}

		for (String st2 : big_city) {
			if (st2.equals(name)) {
				return "市";
			}
		}

		return tempName;
	}

	private void createPLorder() {	//秒杀验证，提交秒杀，提交订单
		// The first checks stop submission locally, before any network call: no address or an
		// empty consignee name, then an empty captcha.
		if (mAddressInfo == null || mAddressInfo.userName == null || "".equals(mAddressInfo.userName)) {
			uleappcontext.openToast(getContext(), "请填写正确的用户信息!");
			return;
		}

		String randomCode = oc_coupon.getEditableText().toString();	//获取验证码
		if(randomCode == null || randomCode.equals("")) {
			uleappcontext.openToast(getContext(), "请填写验证码!");
			return;
		}

		// When an invoice is wanted, the title must be non-blank after trimming. The untrimmed
		// text is what is stored in companyName.
		if (isNeedInvoid.equals("1")) {
			mNeedInvoid = true;
			if (TextUtils.isEmpty(mInvoiceTitle.getText().toString().trim())) {
				uleappcontext.openToast(getContext(), "请输入发票抬头");
				return;
			} else {
				UleMobileLog.onClick(getContext(), "", "需要发票", "", PostLifeApplication.domainUser.userID);
				companyName = mInvoiceTitle.getText().toString();
			}
		} else {
			mNeedInvoid = false;
		}

		// Sends the goods, activity and listing ids together with randomKeys and the typed code.
		// The server's check of that pair decides whether a token is issued.
		AsyncMinAutumnGenTokenService genTokenService = new AsyncMinAutumnGenTokenService(

				PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId
						+ PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						orderInfo.mGoodInfo.goodsCode, randomKeys, randomCode, orderInfo.mGoodInfo.activityCode, orderInfo.mGoodInfo.listingId);

		genTokenService.setOnGenTokenServiceLinstener(new AsyncMinAutumnGenTokenService.onGenTokenServiceLinstener() {

			@Override
			public void Success(httptaskresult result, GenTokenModle item) {
				uleappcontext.endLoading();

				if (item != null) {
					// Only code "0000" continues. The token is stored before createOrderInfo reads
					// it, and createOrder then sends the info built from it. Any other code shows
					// the server message, and the user can retry with a new code.
					if (item.code != null && item.code.equals("0000")) {
							tokenCode = item.data;
							createOrderInfo();	//订单信息初始化
							createOrder();	//网络访问秒杀入口
					} else {	//验证码验证失败
						uleappcontext.openToast(getContext(), item.msg);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});

		// Exceptions thrown while starting the request are only printed, so no toast or loading
		// change follows in that case.
		try {
			genTokenService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单信息初始化
	 */
	private void createOrderInfo() {
			// Reads tokenCode, mNeedInvoid and companyName as they stand at this moment, so it has
			// to run after a successful token response in createPLorder.
			info = new AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo(mAddressInfo, PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userName,
					transType, mNeedInvoid, companyName,
					companyName, companyName, mItemInfo, uleappcontext.getSessionID(), PostLifeApplication.domainUser.userEmail, 
					tokenCode, orderInfo.mGoodInfo.storeId, orderInfo.mGoodInfo.goodsCode, orderInfo.mGoodInfo.listingId,

					"MOBILE", PostLifeApplication.PAY_SESSION_ID);
	}

	/**
	 * 网络访问秒杀入口
	 */
	private void createOrder() {
		// The key string and IV from the latest captcha-key response go to the service along with
		// the order info.
		AsyncSeckllCreateOrderServer service = new AsyncSeckllCreateOrderServer(PostLifeApplication.config.MIN_AUTUMN_CREATE_ORDER_SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), info, secretkey,iv);
		service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			@Override
			public void setHeadParams(Configitem config) {
				// Adds the "qetip" header: the result of UleJni.doHMACSha1 keyed with secretkey
				// over userID, goods code and secretkey joined together.
				config.headMap.put("qetip", UleJni.doHMACSha1(context, secretkey, PostLifeApplication.domainUser.userID + orderInfo.mGoodInfo.goodsCode + secretkey));
			}
				});
		service.setonSeckllCreateOrderServerLinstener(new AsyncSeckllCreateOrderServer.onSeckllCreateOrderServerLinstener() {
			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, MinAutumnCreateOrderModle item) {
				uleappcontext.endLoading();

				if (item != null) {
					// On "0000" the page moves on only when at least one order came back; an empty
					// list ends silently with loading already stopped.
					if (item.code.equals("0000")) {	//秒杀订单
						if (item.orders != null && item.orders.size() > 0) {
							send2OrderToPay(item.orders);	//去订单支付页面
						}
					} else {
						uleappcontext.openToast(getContext(), item.msg);
					}
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the keyboard before leaving the page. If the joined id string is empty, it shows an
	 * error instead of querying.
	 */
	private void send2OrderToPay(List<MinAutumnOrder> order) {
		hideSoftKeyword();
		String escIds = getEscIds(order);
		if ("".equals(escIds)) {
			uleappcontext.endLoading();
			uleappcontext.openToast(getContext(), "订单信息失败!");
		} else {
			UleMobileLog.onClick(getContext(), escIds, "提交订单", "", PostLifeApplication.domainUser.userID);
			getCombineOrderInfoDetail(escIds);
		}
	}

	/**
	 * Joins the escOrderId values with commas and drops the final comma; for example, ids A and B
	 * give "A,B," and then "A,B". Callers pass a non-empty list.
	 */
	private String getEscIds(List<MinAutumnOrder> order) {
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < order.size(); i++) {
			tempStr.append(order.get(i).escOrderId + ",");
		}
		String tempStrs = tempStr.toString().substring(0, tempStr.length() - 1);

		return tempStrs;
	}

	/**
	 * 批量订单查询
	 * 
	 * @param combinOrderId
	 */
	private void getCombineOrderInfoDetail(String combinOrderId) {
		// Queries all created orders at once by the comma-joined id string, over HTTPS.
		AsyncShoppingBigOrderService orderService = new AsyncShoppingBigOrderService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, "", combinOrderId);
		orderService.setHttps(true);
		orderService.setBigOrderServiceLinstener(new AsyncShoppingBigOrderService.BigOrderServiceLinstener() {

			@Override
			public void Success(httptaskresult result, BigOrderDetailViewModle item) {
				// Loading was started in createOrder and not again here, so this ends the
				// indicator for the whole chain.
				uleappcontext.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					send2OrderToPayLayout(item.orderInfo);
				} else if (item != null) {
					uleappcontext.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {

			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});
		try {
			orderService.getData();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 前往订单支付页面，切换到OrderToPay
	 * 
	 * @param item
	 */
	private void send2OrderToPayLayout(BigOrderDetail item) {
		// This page is marked expired only once the switch returns an OrderToPay, and the payment
		// params are then built from the combined order detail.
		if (container != null) {
			OrderToPay orderToPay = (OrderToPay) container.switchView(OrderToPay.class);
			if (orderToPay != null) {
				container.expireWgt(this);
				orderToPay.setData(OrderToPay.OrderPayParams.createPayParams(item));
			}
		}
	}

	/**
	 * Clears the refetch flag before the request, so a return to the front during the call does
	 * not start a second one.
	 */
	private void getAddresses() {
		isGetAddress = false;
		AsyncShoppingListAddressService service = new AsyncShoppingListAddressService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "address" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setGetAddressesServiceLinstener(new AsyncShoppingListAddressService.GetAddressesServiceLinstener() {

			@Override
			public void Success(httptaskresult result, AddressListViewModle item) {
				uleappcontext.endLoading();
				// Takes the first address whose ismyprimaryaddress is "1", or else the first in
				// the list, and binds it through setData with the current orderInfo.
				if (item != null && item.returnCode.equals("0000") && item.addressInfo != null && item.addressInfo.size() > 0) {
					List<Address> addressInfo = item.addressInfo;
					Address tempaddress = null;
					for (Address address : addressInfo) {
						if ("1".equals(address.ismyprimaryaddress)) {
							tempaddress = address;
							break;
						}
					}
					if (tempaddress == null) {
						tempaddress = addressInfo.get(0);
					}
					setData(orderInfo, tempaddress);
				} else {
					// An error is handled only for a null or non-"0000" result; an empty but
					// successful list just prompts the user and opens the new-address page.
					if (item == null || !item.returnCode.equals("0000")) {
						handlerError(item);
					}
					uleappcontext.openToast(getContext(), "请填写收货地址");
					if (container != null) {
						AddressNew an = (AddressNew) container.switchView(AddressNew.class);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				uleappcontext.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取随机图形验证码的key
	private void getRandomCode() {
		AsyncMinAutumnGetRandomCodeService codeService = new AsyncMinAutumnGetRandomCodeService(PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "address" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);

		codeService.setOnGetRandomCodeServiceLinstener(new AsyncMinAutumnGetRandomCodeService.onGetRandomCodeServiceLinstener() {
			@Override
			public void Success(httptaskresult result, MinAutumnRandomCodeModle item) {
				// A null response leaves the previous key, image and IV unchanged.
				if (item == null) {
					return;
				}
				// randomKeys keeps its previous value when the response has no key, and the image
				// is requested with the stored key so it matches the key that is submitted.
				if (item != null && item.key != null && !item.key.equals("")) {
					randomKeys = item.key;
				}
				// The key string is taken even when the response has no new key; setAesSec ignores
				// it if empty.
				setAesSec(item.pkNum);
				getRandomCodeImage(randomKeys);	//用获取到的key获取图片
			}

			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Failure(httptaskresult result) {
			}
		});
		try {
			codeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The field is updated before the IV is derived. An empty argument leaves both secretkey and
	 * iv as they were.
	 */
	private void setAesSec(String secretkey){
		if (!TextUtils.isEmpty(secretkey)){
			try{
				this.secretkey = secretkey;
				iv = UleJni.getIV(context,secretkey.getBytes());
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	//获取随机图形验证码
	private void getRandomCodeImage(String key) {
		AsyncMinAutumnGetRandomCodeImageService codeService = new AsyncMinAutumnGetRandomCodeImageService(PostLifeApplication.config.MIN_AUTUMN_SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "address" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), key);

		codeService.setOnGetRandomCodeImageServiceLinstener(new AsyncMinAutumnGetRandomCodeImageService.onGetRandomCodeImageServiceLinstener() {
			@Override
			public void Success(httptaskresult result, Bitmap bitmap) {
				// A new image clears any old typed code and focuses the box with the keyboard
				// shown, ready for input. A null bitmap shows the failed-captcha drawable.
				if (bitmap != null) {
					oc_coupon_btn.setImageBitmap(bitmap);	//显示验证码图片
					oc_coupon.setText("");
					oc_coupon.setFocusable(true);
					oc_coupon.setFocusableInTouchMode(true);
					oc_coupon.requestFocus();

					InputMethodManager inputManager = (InputMethodManager) oc_coupon.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(oc_coupon, 0);
				} else {
					oc_coupon_btn.setImageResource(R.drawable.ulife_code_failed);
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
			codeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlerError(ResultViewModle result) {
		handleResult(result);
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {

		switch (event.Event) {
		// Binds the returned address only when its street text is non-empty, and clears the flag
		// so that onBringToFront does not overwrite this choice with a fetch.
		case 1543:	//收货地址
			UleEventAddressInfo tempEvent = (UleEventAddressInfo) event;
			if (!tempEvent.mAddress.userAddress.equals("")) {
				isGetAddress = false;
				bindAddressInfo(tempEvent.mAddress);
			}
			break;

		default:
			break;
		}
		// The event is still passed to the base class whether or not it was handled here.
		return super.onUleEvent(event, wgt, container);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The focused view loses focus before a back key event reaches the input method. The context
		// is assumed to be an Activity.
		View fadeView = ((Activity) getContext()).getCurrentFocus();
		if (fadeView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			fadeView.clearFocus();
		}
		// Focus is cleared only for the back key, and the event is still passed on for normal
		// handling.
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void onBringToFront() {
		// Returning to this page refetches addresses only if the static flag was set while the
		// page was in the background.
		if (isGetAddress) {
			getAddresses();
		}
	}

	@Override
	public void onSentToBack() {
		// The keyboard opened for the captcha box would otherwise stay up over the next page.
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
		return View.VISIBLE;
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
	
	//执行页面切换后的data初始化
	@Override
	protected void startFromAction(Map<String, Object> params) {
		// The product rows are filled only when order data was supplied; the address step still
		// runs either way.
		orderInfo = (MidAutumnCreateOrderInfo) params.get("midOrderConfirmInfo");
		if (orderInfo != null) {
			setInfo();
		}	//orderInfo传入
		// An address supplied in the params is used directly; with none, the address list is
		// fetched and the primary or first entry is chosen.
		if ((Address) params.get("address") != null) { 
			setData(orderInfo, (Address) params.get("address"));	//填充收货地址
		} 
		else {
			getAddresses();	//通过网络访问获取收获地址
		}
 		// Every entry through this method requests a fresh captcha key and image, whichever path
 		// the address takes.
 		getRandomCode();	//获取验证码
	}

	/**
	 * 页面名字
	 */
	@Override
	public String getPageName() {
		return "ORDERCONFIRM";
	}
}
