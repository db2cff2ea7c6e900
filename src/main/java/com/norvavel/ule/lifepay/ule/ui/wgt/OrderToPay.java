/*
 * Shows the pay-an-order page and starts whichever payment flow the user picks. An OrderPayParams
 * is passed to setData, usually through startFromAction. setData fills the amounts, the sub-order
 * numbers and the life-bill or mobile details, parses supportPayType into mPayType, and fetches
 * the card balance when key 6 is offered. Encrypted calls need the static key pair ms/iv; each one
 * checks for it first, runs a hello handshake through getHelloService when it is absent, and
 * reruns the handshake when the server answers 0537. Results move on by switching the WGTContainer
 * to a success, part-pay, card, offline or bank-card widget. A custom keyboard in a PopupWindow
 * collects the pay password.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.SignEnc;
import com.norvavel.ule.api.base.secret.SignEncException;
import com.norvavel.ule.api.base.service.AsyncShoppingBindUleCard2PayService;
import com.norvavel.ule.api.base.service.AsyncShoppingGetWeChatResult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncCreateInsteadOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindUleCard2PayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetUinonPayTnService;
import com.norvavel.ule.api.ule.service.AsyncShoppingPayPwdExistService;
import com.norvavel.ule.api.ule.service.AsyncShoppingSendUnionPayXmlService;
import com.norvavel.ule.api.ule.service.AsyncShoppingUerBalanceInfoEncService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.GetWeChatResultModle;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.life.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UnionPayTnViewModle;
import com.norvavel.ule.common.base.domain.UserBalanceInfo;
import com.norvavel.ule.common.life.domain.CreateLifeOrder;
import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;
import com.norvavel.ule.common.ule.domain.CreateInsteadModle;
import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.RechargeOrdersInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardPay;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;
import com.norvavel.ule.common.ule.rDomain.RUerBalanceInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.ui.DownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for every payment row, the sub-order list, the expand arrow and the
 * submit button, and as the editor-action listener for the password field. Both submit paths, the
 * button and the IME done action, check that the password is non-empty, hide the custom keyboard,
 * then call bindUleCard2PayEnc.
 */
public class OrderToPay extends BaseWgtAdapter implements 
								View.OnClickListener, TextView.OnEditorActionListener{
	public final static String TOPAY_KEY = "@to_pay_key";
	public final static int ULE_CARD = 1, POST_CARD = 2;
	/**
	 * Static, so every instance sees the sub type of the last OrderPayParams given to setData;
	 * setLifeLayout reads it to choose the field titles and the logo drawable.
	 */
	public static String subType;
	private View mPayMethodPostLayout, mPayMethodQuickLayout, 
						mPayMethodUleCardLayout, mPayMethodOfflineLayout, mPayMethodFriendLayout
						, mPayMethodWXLayout;
	private LinearLayout mOrderNumContainer,layout_life_pay,lifePayLayout,lifeNameLayout,ll_moblie,row_02_new_add,ll_ordertopay,couponAmount_layout,preAmountLayout,ll_order_num;
	private View mPayMethodWXDivide, mPayMethodQuickDivide, mPayMethodUleCardDivide, mPayMethodPostDivide, mFriendPayDivider;
	private TextView mPayMethodFriendText, mPayMethodPostText, mPayMethodQuickText, mPayMethodOfflineText, mPayMethodUleCardText,mPayMethodWXText;
	private TextView tv_prdname,tv_mobile,lifeName,lifeNumber,lifeNumberContent,lifePlace,lifeUnit,payNameTitle,payAreaTitle,payUnitTitle;
	private TextView mOrderTotalAmount, mPaiedAmountTV, mShould2PayPriceTV, mUleBalanceTv,order_paied_couponAmount,tv_order_paied_couponAmount_title,
						tv_order_total_amount_title,pay_ordernum_title,tv_fg_line,tv_fengeline;
	private Button mMsn,mWeChat,mCancelBn;
	private View mUleBalanceLayout, mUlePayPasswordLayout, mUleDivider,keyboard_padding;
	private ScrollView parentScrollView;
	private DownPopupDialog edit;
	private TextView mNeedToPayText;
	private OrderPayParams mPayParams;
	private ImageView pay_logo_img,mArrowsImg;
	/**
	 * unionPayTn holds the transaction number from the last successful tn request, so onUleEvent
	 * can pass it to the result check after the relay activity returns.
	 */
	private String RMBChar,unionPayTn;
	private EditText mPasswordText;
	private View mSubmitUleCard;
	private UleImageView activityImage;
	/**
	 * Maps trimmed payment type keys to their display labels; loadSupportPayMethod builds it fresh
	 * each time, refreshPayTypeVisible shows rows from it, and setData and the balance reply test
	 * it for key 6.
	 */
	private Map<String,String> mPayType;
	private PopupWindow mKBPopWindow;
	/**
	 * Becomes true once the server confirms a payment password exists; until then every request to
	 * show the keyboard first runs a password-existence check.
	 */
	private boolean mIsHasPayPwd = false;
	private CustomKB mCustomKeyboard;
	private StockKB mKeyboardView;
	/**
	 * Static session keys shared by all instances: the hello handshake sets ms and iv, and the
	 * balance and encrypted card-pay calls read them; an empty ms or a null iv means a handshake
	 * must run before those calls.
	 */
	public static String ms = "";
	public static byte[] iv = null;
	/**
	 * Non-null while a password-existence request is running; isHasPayPwd starts nothing new until
	 * the reply or failure sets it back to null, so repeated taps send one request.
	 */
	private AsyncShoppingPayPwdExistService mIsHasPayPwdService = null;
	/**
	 * Same single-request guard for the union pay tn request; both callbacks clear it.
	 */
	private AsyncShoppingGetUinonPayTnService mUinonPay = null;
	/**
	 * Filled from a successful invite-code reply; otherwise stays empty.
	 */
	private String invitedCode = "";
	private final String TAG="OrderToPay";
	private PostLifeApplication mApp;
	/**
	 * Chooses what getHelloService does once the handshake succeeds: NORMAL derives keys silently
	 * and chains nothing, GETACCOUNT stores this class's keys and loads the balance, GETBANKCARDS
	 * stores PersonalCenter's keys and checks bank cards, and PLBINDULECARDPAYENC stores this
	 * class's keys and retries the card payment.
	 */
	public enum HELLO_TYPE
	{
		NORMAL, GETACCOUNT,GETBANKCARDS,PLBINDULECARDPAYENC
	}
	
	/**
	 * Serializable description of one payment. Each factory copies fields from one order model and
	 * marks the result single or combined; setLifeLayout uses that mark, together with skipType,
	 * to pick the layout.
	 */
	public static class OrderPayParams implements Serializable{
		
		
		@Override
		public String toString() {
			// Lists every public field; startFromAction logs this text after setData.
			return "OrderPayParams [type=" + type + ", subType=" + subType
					+ ", couponAmount=" + couponAmount + ", activityUrl="
					+ activityUrl + ", activityDesc=" + activityDesc
					+ ", subOrderList=" + subOrderList + ", orderAmount="
					+ orderAmount + ", prePayAmount=" + prePayAmount
					+ ", supportPayType=" + supportPayType
					+ ", friendPayAmount=" + friendPayAmount
					+ ", referceOrderId=" + referceOrderId + ", prdAmout="
					+ prdAmout + ", mobile=" + mobile + ", payCertificate="
					+ payCertificate + ", buyerNote=" + buyerNote
					+ ", mEscIds=" + mEscIds + ", skipType=" + skipType
					+ ", lifeName=" + lifeName + ", lifeNumber=" + lifeNumber
					+ ", lifePlace=" + lifePlace + ", lifeUnit=" + lifeUnit
					+ ", buyerPayTime=" + buyerPayTime + ", orderType="
					+ orderType + "]";
		}

		private static final long serialVersionUID = 1052735789889525466L;
		public static final int SINGLE_ORDER = 1;
		public static final int COMBINE_ORDER = 2;
		public static final String SKIP_TYPE_YBH = "YBH_ORDER";
		public static final String SKIP_TYPE_Model = "YBH_ORDER";

		public static final String SKIP_TYPE_FLIGHT = "FLIGHT";
		public static final String SKIP_TYPE_LIFE = "LIFE";
		public static final String SKIP_HOTEL_ORDER="HOTEL_ORDER";
		/**
		 * Either SINGLE_ORDER or COMBINE_ORDER; only isCombineOrder reads it.
		 */
		private int type;
		public String subType,couponAmount;
		public String activityUrl = "", activityDesc = "";
		/**
		 * Order numbers shown on the page; with more than two of them the expand arrow appears and
		 * the extra rows start hidden.
		 */
		public ArrayList<String> subOrderList = new ArrayList<String>();
		/**
		 * orderAmount and prePayAmount are decimal strings subtracted by loadBasicInfo.
		 * supportPayType is a comma list of key:label pairs. A non-empty referceOrderId marks a
		 * friend payment whose amount is friendPayAmount.
		 */
		public String orderAmount, prePayAmount, supportPayType, friendPayAmount = ""
				, referceOrderId = "", prdAmout,mobile;
		public String payCertificate, buyerNote = "";
		public String mEscIds;
		/**
		 * The empty-string defaults matter: setLifeLayout treats an empty lifeName as a barcode
		 * bill, and refreshPayTypeVisible calls equals on buyerNote without a null check.
		 */
		public String skipType = "", lifeName = "", lifeNumber = "", lifePlace = "", lifeUnit = "", buyerPayTime = "";
		public String orderType;
		
		public OrderPayParams(int type)
		{
			this.type = type;
		}
		
		public boolean isCombineOrder()
		{
			return type == COMBINE_ORDER;
		}
		
		/**
		 * Builds a combined payment from several sub-orders and joins their ids with commas; for
		 * ids A and B the builder holds "A,B," and the final comma is cut off, giving "A,B".
		 * OrderInfo must hold at least one entry: both get(0) and the substring throw on an empty
		 * list.
		 */
		public static OrderPayParams createPayParams(CombinOrderInfo item)
		{
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			StringBuilder tempStr = new StringBuilder("");
			for(CombinOrderInfo.subOrderInfo info : item.OrderInfo) {
				params.subOrderList.add(info.escOrderId);
				tempStr.append(info.escOrderId+",");
			}
			params.activityDesc = item.activityDesc;
			params.activityUrl = item.activityUrl;
			// Concatenating with "" turns a null note into the text "null" instead of null, so the
			// later buyerNote.equals call cannot fail.
			params.buyerNote = "" + item.OrderInfo.get(0).buyerNote;
			params.payCertificate = item.combinOrderId;
			params.orderAmount = item.OrderAmount;
			params.prePayAmount = item.prePay;
			params.supportPayType = item.supportBuyType;
			params.mEscIds = tempStr.toString().substring(0,tempStr.length()-1);
			
			return params;
		}
		
		/**
		 * Builds a friend payment for one instead order. Setting referceOrderId to the order id
		 * makes loadBasicInfo show friendPayAmount as the amount due, and makes the union pay and
		 * card pay requests carry that amount. mEscIds is left unset.
		 */
		public static OrderPayParams createPayParams(InsteadOrder item, String payAmount)
		{
			UleLog.error("payParams", item.supportBuyType);
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.order_amount;
			params.prePayAmount = item.pay_amount;
			params.supportPayType = item.supportBuyType;
			params.friendPayAmount=payAmount;
			params.referceOrderId=item.esc_orderid;
			return params;
		}
		
		/**
		 * Builds a life-bill payment. skipType LIFE sends setLifeLayout to the bill layout,
		 * prePayAmount "0" makes the amount due equal orderAmount, and supportPayType is taken
		 * from order_type. The life fields keep their "" defaults unless the caller sets them.
		 */
		public static OrderPayParams creatPayParams(CreateLifeOrder item)
		{
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.order_amount;
			params.supportPayType = item.order_type;
			params.prePayAmount = "0";
			params.skipType=SKIP_TYPE_LIFE;
			params.buyerPayTime=item.create_time;
			return params;
		}
		
		/**
		 * Together with the recharge factory, this is one of two that produce SINGLE_ORDER, which
		 * routes setLifeLayout to the mobile layout. It is also the only Order factory that copies
		 * face value, coupon and mobile.
		 */
		public static OrderPayParams createPayParams(Order item)
		{
			OrderPayParams params = new OrderPayParams(SINGLE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.order_amount;
			params.prePayAmount = item.pay_amount;
			params.supportPayType = item.supportBuyType;
			params.mEscIds = item.esc_orderid;
			params.activityDesc=item.activityDesc;
			params.activityUrl=item.activityUrl;
			params.buyerPayTime=item.create_time;
			params.prdAmout=item.faceValue;
			params.couponAmount=item.couponAmount;
			params.mobile=item.mobile;
			return params;
		}
		
		/**
		 * Copies the same fields as createLifePayParams and marks the result combined, so
		 * setLifeLayout shows the plain combined layout with no face value, mobile or coupon.
		 */
		public static OrderPayParams createMidAutumnPayParams(Order item)
		{
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.order_amount;
			params.prePayAmount = item.pay_amount;
			params.supportPayType = item.supportBuyType;
			params.mEscIds = item.esc_orderid;
			params.activityDesc= item.activityDesc;
			params.activityUrl= item.activityUrl;
			params.buyerPayTime=item.create_time;
			return params;
		}
		
		/**
		 * Identical to createMidAutumnPayParams; skipType stays "", so the life layout is not
		 * chosen from this factory alone.
		 */
		public static OrderPayParams createLifePayParams(Order item)
		{
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.order_amount;
			params.prePayAmount = item.pay_amount;
			params.supportPayType = item.supportBuyType;
			params.mEscIds = item.esc_orderid;
			params.activityDesc=item.activityDesc;
			params.activityUrl=item.activityUrl;
			params.buyerPayTime=item.create_time;
			return params;
		}
		
		/**
		 * prePayAmount is "0", so the amount still due equals amount; face value, mobile and
		 * coupon feed the mobile layout.
		 */
		public static OrderPayParams createPayParams(RechargeOrdersInfo item)
		{
			OrderPayParams params = new OrderPayParams(SINGLE_ORDER);
			params.subOrderList.add(item.escOrderid);
			params.payCertificate = item.escOrderid;
			params.orderAmount = item.amount;
			params.prePayAmount = String.valueOf(0);
			params.supportPayType = item.supportBuyType;
			params.mEscIds = item.escOrderid;
			params.prdAmout=item.prdAmout;
			params.mobile=item.mobile;
			params.buyerPayTime=item.orderCreateTime;
			params.couponAmount=item.couponAmount;

			return params;
		}

		/**
		 * Uses big_order_amount as the order total; create time, face value and mobile stay unset.
		 */
		public static OrderPayParams createPayParams(BigOrderDetail item)
		{
			OrderPayParams params = new OrderPayParams(COMBINE_ORDER);
			params.subOrderList.add(item.esc_orderid);
			params.payCertificate = item.esc_orderid;
			params.orderAmount = item.big_order_amount;
			params.prePayAmount = item.pay_amount;
			params.supportPayType = item.supportBuyType;
			params.mEscIds = item.esc_orderid;
			params.activityDesc = item.activityDesc;
			params.activityUrl = item.activityUrl;
			return params;
		}
	}

	/**
	 * Each constructor caches the application object, which supplies the loading indicator,
	 * toasts, dialogs, login state and the session id used below.
	 */
	public OrderToPay(Context context) {
		super(context);
		mApp = PostLifeApplication.getApp(context);
	}

	public OrderToPay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mApp = PostLifeApplication.getApp(context);
	}

	public OrderToPay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mApp = PostLifeApplication.getApp(context);
	}


	
	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_ordertopay_layout, this);
		// Currency sign prefixed to every amount this page shows.
		RMBChar = getContext().getString(R.string.RMB_character);
		mUleBalanceLayout = findViewById(R.id.ule_balance_layout);
		mUlePayPasswordLayout = findViewById(R.id.ule_pay_password_layout);
		mUleDivider = findViewById(R.id.ule_divider);
		mOrderNumContainer = (LinearLayout) findViewById(R.id.order_id_container);
		mOrderTotalAmount = (TextView) findViewById(R.id.order_total_amount);
		mShould2PayPriceTV = (TextView) findViewById(R.id.order_should_2_pay);
		mPaiedAmountTV = (TextView) findViewById(R.id.order_paied_total_amount);
		mPayMethodFriendLayout = findViewById(R.id.pay_method_friend);
		preAmountLayout=(LinearLayout) findViewById(R.id.pre_amount_layout);
		mPayMethodPostLayout = findViewById(R.id.pay_method_post);
		mPayMethodQuickLayout = findViewById(R.id.pay_method_quickly);
		mPayMethodUleCardLayout = findViewById(R.id.pay_method_ulecard);
		mPayMethodOfflineLayout = findViewById(R.id.pay_method_offline);
		mPayMethodWXLayout=findViewById(R.id.pay_method_wx);
		mPayMethodWXDivide=findViewById(R.id.pay_method_wx_divide);
		mPayMethodPostDivide = findViewById(R.id.pay_method_post_divide);
		mPayMethodQuickDivide = findViewById(R.id.pay_method_quickly_divide);
		mPayMethodUleCardDivide = findViewById(R.id.pay_method_ulecard_divide);
		mArrowsImg = (ImageView) findViewById(R.id.arrows_icon);
		mFriendPayDivider = findViewById(R.id.pay_method_friend_divide);
		mPayMethodFriendText = (TextView) findViewById(R.id.pay_method_friend_text);
		mPayMethodPostText = (TextView) findViewById(R.id.pay_method_post_text);
		mPayMethodQuickText = (TextView) findViewById(R.id.pay_method_quickly_text);
		mPayMethodUleCardText = (TextView) findViewById(R.id.pay_method_ulecard_text);
		mPayMethodOfflineText = (TextView) findViewById(R.id.pay_method_offline_text);
		mPayMethodWXText=(TextView) findViewById(R.id.pay_method_wx_text);
		mUleBalanceTv = (TextView) findViewById(R.id.order_paied_ulecard_balance);
		mNeedToPayText = (TextView) findViewById(R.id.need_to_pay_text);
		mPasswordText = (EditText) findViewById(R.id.ule_pay_password_edit);
		mSubmitUleCard = findViewById(R.id.submit_ulecard);
		activityImage = (UleImageView) findViewById(R.id.activity_image);
		
		lifePayLayout = (LinearLayout) findViewById(R.id.ordertopay_layout_ll_life);
		lifeName= (TextView) findViewById(R.id.ordertopay_layout_tv_name);
		lifeNumber = (TextView) findViewById(R.id.ordertopay_layout_tv_number);
		lifeNumberContent = (TextView) findViewById(R.id.ordertopay_layout_tv_number_content);
		lifePlace = (TextView) findViewById(R.id.ordertopay_layout_tv_place);
		lifeUnit = (TextView) findViewById(R.id.ordertopay_layout_tv_unit);
		lifeNameLayout = (LinearLayout) findViewById(R.id.ordertopay_layout_ll_name);
		layout_life_pay = (LinearLayout) findViewById(R.id.layout_life_pay);
		payNameTitle=(TextView) findViewById(R.id.payNameTitle);
		payAreaTitle=(TextView) findViewById(R.id.payAreaTitle);
		payUnitTitle=(TextView) findViewById(R.id.payUnitTitle);
		row_02_new_add=(LinearLayout) findViewById(R.id.row_02_new_add);
		
		
		ll_moblie=(LinearLayout) findViewById(R.id.ll_moblie);
		tv_prdname=(TextView) findViewById(R.id.mobile_order_info_tv_prdname);
		tv_mobile=(TextView) findViewById(R.id.mobile_order_info_tv_mobile);
		pay_logo_img=(ImageView) findViewById(R.id.pay_logo_img);
		
		mOrderNumContainer=(LinearLayout) findViewById(R.id.order_id_container);
		tv_fengeline=(TextView) findViewById(R.id.tv_fengeline);
		ll_ordertopay=(LinearLayout) findViewById(R.id.ll_ordertopay);
		tv_fg_line=(TextView) findViewById(R.id.tv_fg_line);
		couponAmount_layout=(LinearLayout) findViewById(R.id.couponAmount_layout);
		order_paied_couponAmount=(TextView) findViewById(R.id.order_paied_couponAmount);
		ll_order_num=(LinearLayout) findViewById(R.id.ll_order_num);
		tv_order_paied_couponAmount_title=(TextView) findViewById(R.id.tv_order_paied_couponAmount_title);
		tv_order_total_amount_title=(TextView) findViewById(R.id.tv_order_total_amount_title);
		pay_ordernum_title=(TextView) findViewById(R.id.pay_ordernum_title);
		parentScrollView=(ScrollView) findViewById(R.id.otp_scroll);
		keyboard_padding=findViewById(R.id.keyboard_padding);
		// Both calls depend on the views bound above; calling them earlier would pass null views.
		initKeyPopWindow();
		setHandler();
	}
	
	/**
	 * Dismisses any earlier popup first so repeated calls leave only one. It then inflates the
	 * keyboard layout, attaches a CustomKB to mPasswordText in hidden-password mode, and wraps the
	 * layout in a full-width PopupWindow.
	 */
	private void initKeyPopWindow() {
		if (mKBPopWindow != null) {
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}
		View popView = LayoutInflater.from(getContext()).inflate(
				R.layout.ulife_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) popView.findViewById(R.id.keyboard_view);
		// The cast requires this widget's context to be an Activity.
		mCustomKeyboard=new CustomKB((Activity)getContext(), mKeyboardView);
		//设置密码样式
		mCustomKeyboard.setHidePwd(true);
		mCustomKeyboard.registerEditText(mPasswordText);
		// isHasPayPwd is asynchronous, so when the flag is still false the check starts and the
		// popup is not opened here; the type 1 reply opens it. When the flag is already true, the
		// popup opens at once.
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			
			@Override
			public void showKeyboard() {
				if(!mIsHasPayPwd){
					isHasPayPwd(1);
				}
				if(mIsHasPayPwd)
				showKBPopWindow();
			}
			
			@Override
			public boolean hideKeyboard(boolean enforce) {
				// Closes the popup and hides the padding view that made room for it.
				mKBPopWindow.dismiss();
				keyboard_padding.setVisibility(View.GONE);
				return false;
			}
		});

		mKBPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mKBPopWindow.setTouchable(true);

		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());

		// Turns touch modality off, so taps outside the keyboard still reach the page below, such
		// as the submit button.
		setPopupWindowTouchModal(mKBPopWindow, false);
	}
	
	/**
	 * Set by onSentToBack; the next showKBPopWindow clears it and dismisses any stale popup before
	 * showing it again.
	 */
	boolean hasSentToBack=false;
	
	/**
	 * Created with the widget and used to run sizing work after the popup has been laid out.
	 */
	Handler handler=new Handler();
	
	/**
	 * Anchors the keyboard at the bottom of the window and reveals keyboard_padding, which
	 * lengthens the scroll content so the password field can scroll above the keyboard.
	 */
	private void showKBPopWindow() {
		if(hasSentToBack){
			hasSentToBack=false;
			hideKBKeyword();
		}
		keyboard_padding.setVisibility(View.VISIBLE);
		mKBPopWindow.showAtLocation(mPasswordText,
				Gravity.BOTTOM, 0, 0);
		// Posted so it runs after the popup is laid out: only then does mKeyboardView report a
		// real height to size the popup to. The scroll to the bottom then brings the password area
		// into view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
						mKeyboardView.getHeight());
				parentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * 设置是否可用点击弹窗外区域消失弹窗
	 * 
	 * @param popupWindow
	 * @param isOpen
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow,
			boolean isOpen) {
		// A null popup is ignored. setTouchModal is not public API, so it is looked up and invoked
		// through reflection; if the lookup or call fails, the exception is printed and the popup
		// keeps its default behavior.
		if (null == popupWindow) {
			return;
		}
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, isOpen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onClick tells these sources apart by object identity.
	 */
	private void setHandler()
	{
		mPayMethodFriendLayout.setOnClickListener(this);
		mPayMethodPostLayout.setOnClickListener(this);
		mPayMethodQuickLayout.setOnClickListener(this);
		mPayMethodUleCardLayout.setOnClickListener(this);
		mPayMethodOfflineLayout.setOnClickListener(this);
		mPayMethodWXLayout.setOnClickListener(this);
		mArrowsImg.setOnClickListener(this);
		mOrderNumContainer.setOnClickListener(this);
		mSubmitUleCard.setOnClickListener(this);
	}
	
	/**
	 * 是否有支付密码
	 * 1,show 键盘 2,检查绑定的邮政银行卡
	 */
	private void isHasPayPwd(final int type) {
		// A call made while a check is already running does nothing. type 1 opens the keyboard
		// once a password is confirmed; type 2 goes on to the bound bank card check.
		if(mIsHasPayPwdService==null){
			  mIsHasPayPwdService =new AsyncShoppingPayPwdExistService(PostLifeApplication.config.SERVER_ULE,
					  PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
					  PostLifeApplication.dev.deviceInfo,"paidorderlist"+PostLifeApplication.MSGID , PostLifeApplication.config.marketId,
					  PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
					  mApp.getSessionID());
		      mIsHasPayPwdService.setShoppingPayPwdExistServiceLinstener(new AsyncShoppingPayPwdExistService.ShoppingPayPwdExistServiceLinstener() {
		          @Override
		          public void Success(httptaskresult result, ResultHaspwdModle item) {
		              mApp.endLoading();
		              // When the code is 0000 but no password is set, a dialog offers the
		              // set-password page; both of its buttons also hide the keyboard. Any other
		              // code toasts the server message, and a null reply toasts the no-network
		              // text.
		              if(item!=null&&item.returnCode.equals("0000")){
			              if(!item.isSetPaymentPwd){
			            	  //pop去设置支付密码
			              	new AlertDialog.Builder(getContext()).setTitle(R.string.order_to_set_pay_password)
		            		.setMessage(R.string.order_to_nopay_pwd_reset).setPositiveButton(R.string.order_to_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            send2SetPwdLayout();
							hideKBKeyword();
                        }
                    }).setNegativeButton(R.string.order_to_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
									hideKBKeyword();
                                }
                            }).show();
			              }else{
							  if(type==2){
								mIsHasPayPwd = true;
								  checkHasBindPostCardEnc();
							   }else if(type==1){
									  mIsHasPayPwd = true;
									  showKBPopWindow();
							   }
			              }
		              }else if(item!=null){
                          mApp.openToast(getContext(), item.returnMessage);
		              }else{
                          mApp.openToast(getContext(), getContext().getString(R.string.order_to_pay_no_net));
                      }
		              // Cleared after every reply so the next call can start a fresh check.
		              mIsHasPayPwdService=null;
		          }
		          @Override
		          public void Start(httptaskresult result) {
		              mApp.startLoading(getContext());
		          }
		          @Override
		          public void Failure(httptaskresult result){
		              mApp.endLoading();
		              // Only a type 1 failure resets the flag; a failed type 2 check leaves it
		              // unchanged.
		              if(type==1)
		            	  mIsHasPayPwd = false;
		              mIsHasPayPwdService=null;
		          }
		      });
		      try {
		    	  mIsHasPayPwdService.getData();
		      } catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Runs the key-exchange handshake. A 28-character client random p1 is wrapped natively and
	 * sent. On success, the server random from the reply is combined with p1 to derive ms and iv,
	 * the pair is stored according to hello_type, and the call that was waiting for keys is
	 * retried.
	 */
	private void getHelloService(final HELLO_TYPE hello_type) 
	{
		final String p1 = SecureRandomUtil.getRandomS1("", 28);
		AsyncShoppingHelloService service = new AsyncShoppingHelloService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,"paybyulecard"+PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), UleJni.wrapRealRandom(context,p1.getBytes()), hello_type==HELLO_TYPE.GETBANKCARDS ? "1" : "2",
				PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userToken);
		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, HelloModel item) {
				mApp.endLoading();
				// A non-"0000" reply ends here, after the loading indicator has been closed, with the
				// server message for a handshake started by a user action.
				if(item.returnCode.equals("0000"))
				{
					try 
					{
						byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
						// ms is derived with selector 0 and size 32, and iv with selector 1 and
						// size 16, both from the same two randoms.
						byte[] ms = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
						if(hello_type == HELLO_TYPE.GETACCOUNT)
						{
							OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
							// ms is stored as a String built from the raw bytes with the platform
							// default charset; HMAC headers and encrypted services read it back in
							// that form.
							OrderToPay.ms = new String(ms);
							getUleCardBalanceInfoEnc();
						}
						else if(hello_type == HELLO_TYPE.GETBANKCARDS)
						{
							// Bank card calls use PersonalCenter's key pair rather than this
							// class's, so each pair is cleared and refreshed on its own.
							PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
							PersonalCenter.ms = new String(ms);
							checkHasBindPostCardEnc();
						}
						else if(hello_type == HELLO_TYPE.PLBINDULECARDPAYENC)
						{
							OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
							OrderToPay.ms = new String(ms);
							bindUleCard2PayEnc();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else if(hello_type != HELLO_TYPE.NORMAL)
				{
					mApp.openToast(getContext(), item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				// NORMAL handshakes show no loading indicator and no toasts.
				if(hello_type != HELLO_TYPE.NORMAL) mApp.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				if(hello_type != HELLO_TYPE.NORMAL) mApp.openToast(getContext(), getContext().getString(R.string.order_to_pay_no_net));
			}
		});
		// An exception while starting the request is swallowed, so no callback runs, the waiting
		// call is not retried and no indicator is shown.
		try {
			service.getData();
		} catch (Exception e) 
		{
		}
	}
	/**
	 * 检查绑定的邮政用户银行卡
	 */
	private void checkHasBindPostCardEnc() {
		// Needs PersonalCenter's key pair; without it a GETBANKCARDS handshake runs and calls back
		// here once the keys are stored.
		if(!TextUtils.isEmpty(PersonalCenter.ms) && PersonalCenter.iv != null){
			  final RGetBankCards rGetBankCards = new RGetBankCards(PostLifeApplication.domainUser.userID);
			  AsyncShoppingGetBankCardsEncService service = new AsyncShoppingGetBankCardsEncService(PostLifeApplication.config.SERVER_ULE, 
					  PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "ordertopay"+ PostLifeApplication.MSGID,
					  PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PersonalCenter.ms, PersonalCenter.iv, PostLifeApplication.domainUser.userToken, rGetBankCards);
				  // The X-Emp-Signature header is an HMAC-SHA1 keyed with ms over the text
				  // "userToken", the token, "userID" and the id, computed when the request headers
				  // are built.
				  service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {	
						public void setHeadParams(Configitem config)
						{
							config.headMap.put("X-Emp-Signature", UleJni.doHMACSha1(context, PersonalCenter.ms, "userToken"+PostLifeApplication.domainUser.userToken+"userID"+rGetBankCards.userID));	
						}});
				  service.setGetBankCardsEncServiceLinstener(new AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener() {
					
					@Override
					public void Success(httptaskresult result, PostCardsViewModle item) {
						mApp.endLoading();
						// With code 0000, a non-empty card list opens pay-by-card and an empty or
						// null list opens bind-and-pay. Code 0537 clears the keys and reruns the
						// handshake, which returns here. Any other code or a null reply also opens
						// bind-and-pay.
						if(item != null && item.returnCode.equals("0000")){
							if(item.cardsInfo != null && item.cardsInfo.size() > 0){
								//去支付
								goPayByPostCard(item);
							}else{
								//绑卡支付
								goBindAndPayPostCard();
							}
						}else if(item != null && item.returnCode.equals("0537")){
							PersonalCenter.ms = "";
							PersonalCenter.iv = null;
							getHelloService(HELLO_TYPE.GETBANKCARDS);
						}else{//绑卡支付
							goBindAndPayPostCard();
						}
					}
					
					@Override
					public void Start(httptaskresult result) {
						mApp.startLoading(getContext());
					}
					
					@Override
					public void Failure(httptaskresult result) {
						mApp.endLoading();
						mApp.openToast(getContext(), getContext().getString(R.string.order_to_pay_no_net));
					}
				});
				  try {
					service.getData();
				
				} catch (Exception e) {
					e.printStackTrace();
				}
		  }else{
			  getHelloService(HELLO_TYPE.GETBANKCARDS); 
		  }
	}
	
	/**
	 * Entry point for showing an order, and the order of calls matters. loadSupportPayMethod must
	 * fill mPayType before the key 6 test below, and setLifeLayout runs last because it overrides
	 * visibility set by the earlier loaders.
	 */
	public void setData(OrderPayParams data)
	{
		mPayParams = data;
		// The arrow appears only with more than two sub-orders, matching the two ids that
		// loadOrderNumbersList leaves visible.
		if(data.subOrderList.size()<=2){
			mArrowsImg.setVisibility(View.GONE);
		}else{
			mArrowsImg.setVisibility(View.VISIBLE);
		}
		// Copies the sub type into the static field that setLifeLayout reads.
		subType=mPayParams.subType;
		loadActivityView(data);
		loadOrderNumbersList(data);
		loadBasicInfo(data);
		loadSupportPayMethod(data);
		// The balance and password rows start hidden; a balance reply may show them again.
		showUlePayLayout(false);
		if(mPayType.containsKey("6")) {
			getUleCardBalanceInfoEnc();
		}
		setLifeLayout();
	}
	
	/**
	 * Chooses between three layouts: the life-bill layout when skipType is LIFE, the mobile
	 * recharge layout for a single order, and a plain combined layout otherwise.
	 */
	private void setLifeLayout() {
		if(mPayParams.skipType != null && mPayParams.skipType.equals(OrderPayParams.SKIP_TYPE_LIFE))
		{
			lifePayLayout.setVisibility(View.VISIBLE);
			// Sub type 1107 switches the four field titles to a different set of wording; other
			// sub types keep the layout's default titles.
			if(subType!=null&&subType.equals("1107")){
				payNameTitle.setText("预存户名");
				lifeNumber.setText("预存户号");
				payAreaTitle.setText("预存地区");
				payUnitTitle.setText("预存单位");
			}
			UleLog.error("mPayParams.lifeName",mPayParams.lifeName+"123");
			if(mPayParams.lifeName!=null){
				// An empty lifeName, the factory default, relabels the number as a barcode and
				// hides the name row. A literal "null" name keeps the number label but also hides
				// the row; a null lifeName skips this block entirely.
				if(mPayParams.lifeName.equals("")){
					lifeNumber.setText("条形码：");
					lifeNameLayout.setVisibility(View.GONE);
				}else{
					if(subType!=null&&!subType.equals("1107")){
					lifeNumber.setText("缴费户号");
					}
					if(mPayParams.lifeName!=null&&!mPayParams.lifeName.equals("")&&!mPayParams.lifeName.equals("null")){
						lifeNameLayout.setVisibility(View.VISIBLE);
						lifeName.setText(mPayParams.lifeName);
					}else{
						lifeNameLayout.setVisibility(View.GONE);
					}
				}
			}
			ll_order_num.setVisibility(View.GONE);
			lifeNumberContent.setText(mPayParams.lifeNumber);
			lifePlace.setText(mPayParams.lifePlace);
			lifeUnit.setText(mPayParams.lifeUnit);
			layout_life_pay.setVisibility(View.VISIBLE);
			// Sub types 1101 to 1105 each select a logo drawable; a null or any other value hides
			// the logo.
			if(subType!=null&&subType.equals("1101")){
				pay_logo_img.setImageResource(R.drawable.ulife_water_pay);
			}else if(subType!=null&&subType.equals("1102")){
				pay_logo_img.setImageResource(R.drawable.ulife_electric_pay);
			}else if(subType!=null&&subType.equals("1103")){
				pay_logo_img.setImageResource(R.drawable.ulife_fire_pay);
			}else if(subType!=null&&subType.equals("1104")){
				pay_logo_img.setImageResource(R.drawable.ulife_tv_pay);
			}else if(subType!=null&&subType.equals("1105")){
				pay_logo_img.setImageResource(R.drawable.ulife_guhua_pay);
			}else{
				pay_logo_img.setVisibility(View.GONE);
			}
			// The coupon is formatted only when non-empty; otherwise the coupon view keeps its
			// layout text.
			if(mPayParams.couponAmount!=null&&!mPayParams.couponAmount.equals("")){
				String couponAmoun=mPayParams.couponAmount;
				couponAmoun=UtilTools.formatCurrency(couponAmoun);
				order_paied_couponAmount.setText(couponAmoun);
			}
		}else if(mPayParams!=null&&!mPayParams.isCombineOrder())
		{
			ll_ordertopay.setVisibility(View.GONE);
			lifeNameLayout.setVisibility(View.GONE);
			row_02_new_add.setVisibility(View.GONE);
			ll_moblie.setVisibility(View.VISIBLE);
			mOrderTotalAmount.setTextColor(0xFFF30000);
			tv_order_paied_couponAmount_title.setTextColor(0xFF0D90C4);
			tv_order_total_amount_title.setTextColor(0xFF0D90C4);
			pay_ordernum_title.setTextColor(0xFF0D90C4);
			String prdAmout=mPayParams.prdAmout;
			if(prdAmout!=null&&!prdAmout.equals("")&&!prdAmout.equals("null")){
				// For example, a prdAmout of "50" shows "50" followed by the face-value suffix. A
				// null, empty or literal "null" value clears the text and hides both divider lines
				// around it.
				tv_prdname.setText(prdAmout+"面值");
			}else{
				tv_prdname.setText("");
				tv_fengeline.setVisibility(View.GONE);
				tv_fg_line.setVisibility(View.GONE);
			}
			String mobile=mPayParams.mobile;
			// A missing mobile clears the text and hides one divider; the other stays under the
			// face value's control.
			if(mobile!=null&&!mobile.equals("")&&!mobile.equals("null")){
				tv_mobile.setText(mPayParams.mobile);
			}else{
				tv_fengeline.setVisibility(View.GONE);
				tv_mobile.setText("");
			}
			pay_logo_img.setImageResource(R.drawable.ulife_phone_pay);
			// A coupon shows as the formatted amount plus a currency suffix in red; without one,
			// the whole coupon row is hidden.
			if(mPayParams.couponAmount!=null&&!mPayParams.couponAmount.equals("")){
				tv_order_paied_couponAmount_title.setText("优  惠  券");
				String couponAmoun=mPayParams.couponAmount;
				couponAmoun=UtilTools.formatCurrency(couponAmoun);
				order_paied_couponAmount.setTextColor(0xFFF30000);
				order_paied_couponAmount.setText(couponAmoun+"元");
			}else{
				couponAmount_layout.setVisibility(View.GONE);
			}
		}else {
			layout_life_pay.setVisibility(View.GONE);
			couponAmount_layout.setVisibility(View.GONE);
			loadOrderNumbersList(mPayParams);
			pay_logo_img.setVisibility(View.GONE);
			lifePayLayout.setVisibility(View
					.GONE);
			lifeNameLayout.setVisibility(View.GONE);
			row_02_new_add.setVisibility(View.GONE);
			lifeUnit.setText(mPayParams.lifeUnit);
			lifeNumberContent.setText(mPayParams.lifeNumber);
		}
	}
	
	private void loadActivityView(OrderPayParams data)
	{
		// Shows the banner only when activityUrl is non-empty; otherwise the view is removed from
		// layout.
		if(!TextUtils.isEmpty(data.activityUrl))
		{
			activityImage.setVisibility(VISIBLE);
			activityImage.setImageUrl(data.activityUrl, ImageType.L);
		}
		else
		{
			activityImage.setVisibility(GONE);
		}
	}
	
	/**
	 * Requests an invite code for the given order ids over HTTPS and stores it in invitedCode when
	 * the reply has code 0000 and a non-empty code. Other codes toast a fixed message, and a
	 * network failure opens a dialog. Nothing further is started from the reply.
	 */
	private void createInviteCode(String orderId){
		AsyncCreateInsteadOrderService service=new AsyncCreateInsteadOrderService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
			    PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
			    "", "android", PostLifeApplication.domainUser.userID, PostLifeApplication.domainUser.userMobile,PostLifeApplication.domainUser.userName,
			    orderId);
			service.setHttps(true);
			service.setOnonCreateInsteadOrderServiceLinstener(new AsyncCreateInsteadOrderService.onCreateInsteadOrderServiceLinstener() {
				@Override
				public void Success(httptaskresult result,CreateInsteadModle item) {
					mApp.endLoading();
					if(item!=null&&item.returnCode.equals("0000")){
						if(!TextUtils.isEmpty(item.inviteCode)){
							invitedCode=item.inviteCode;
						}
					}else{
						mApp.openToast(getContext(), "生成邀请码失败");
					}
				}
				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(getContext());
				}
				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
					mApp.openOptionsDialog(getContext(), getContext().getString(R.string.order_to_prompt),getContext().getString(R.string.order_to_pay_no_net), null);
				}
			});
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Parses a value like "1:Card,6:Balance" into {1=Card, 6=Balance}. An entry without a colon is
	 * dropped, keys are trimmed but labels keep their spaces, "1:a:b" keeps only "a", and a
	 * repeated key keeps its last label. An empty or null value leaves the map empty.
	 */
	private void loadSupportPayMethod(OrderPayParams item) 
	{
		String sypportMethods = item.supportPayType;
		mPayType = new HashMap<String, String>();
		if(!TextUtils.isEmpty(sypportMethods)){
			String[] sMethodArr = sypportMethods.trim().split(",");
			for (int i = 0; i< sMethodArr.length; i++) 
			{
				String[] payTypeItem = sMethodArr[i].split(":");
				if(payTypeItem!= null && payTypeItem.length > 1){
					mPayType.put(payTypeItem[0].trim(), payTypeItem[1]);
				}
			}
		}
		refreshPayTypeVisible();
	}
	
	/**
	 * Hides every row and divider, then shows the rows for the keys present in sorted order,
	 * appending each counted key to line so the divider under the last counted row can be hidden.
	 */
	private void refreshPayTypeVisible()
	{
		mPayMethodPostLayout.setVisibility(View.GONE);
		mPayMethodQuickLayout.setVisibility(View.GONE);
		mPayMethodUleCardLayout.setVisibility(View.GONE);
		mPayMethodOfflineLayout.setVisibility(View.GONE);
		mPayMethodWXLayout.setVisibility(View.GONE);
		mPayMethodPostDivide.setVisibility(View.GONE);
		mPayMethodQuickDivide.setVisibility(View.GONE);
		mPayMethodUleCardDivide.setVisibility(View.GONE);
		mPayMethodFriendLayout.setVisibility(View.GONE);
		mPayMethodWXDivide.setVisibility(View.GONE);
		mFriendPayDivider.setVisibility(View.GONE);
		
		mPayMethodPostText = (TextView) findViewById(R.id.pay_method_post_text);
		mPayMethodQuickText = (TextView) findViewById(R.id.pay_method_quickly_text);
		mPayMethodUleCardText = (TextView) findViewById(R.id.pay_method_ulecard_text);
		mPayMethodOfflineText = (TextView) findViewById(R.id.pay_method_offline_text);
		mPayMethodWXText=(TextView) findViewById(R.id.pay_method_wx_text);

		Set<Map.Entry<String, String>> set=mPayType.entrySet();
		List<String> tomp=new ArrayList<String>();  
		// Collects the counted keys in order; for example, keys 1, 2 and 6 build "126", whose last
		// character names the last row.
		String line = "";
		for(Map.Entry<String,String> entry:set){
			tomp.add(entry.getKey());
		}    
		// Keys are sorted as strings, so "10" comes before "2".
		Collections.sort(tomp);    
		for (String integer : tomp) {
			UleLog.error("entry", integer);
			if("1".equals(integer.trim())){//邮政银行卡
				line += 1;
				mPayMethodPostLayout.setVisibility(View.VISIBLE);
				mPayMethodPostDivide.setVisibility(View.VISIBLE);
				mPayMethodPostText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("2".equals(integer.trim())){//银联快捷
				line += 2;
				mPayMethodQuickLayout.setVisibility(View.VISIBLE);
				mPayMethodQuickDivide.setVisibility(View.VISIBLE);
				mPayMethodQuickText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("4".equals(integer.trim())){//线下支付
				line += 4;
				mPayMethodOfflineLayout.setVisibility(View.VISIBLE);
				mPayMethodOfflineText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("6".equals(integer.trim())){//优理卡
				line += 6;
				mPayMethodUleCardLayout.setVisibility(View.VISIBLE);
				mPayMethodUleCardDivide.setVisibility(View.VISIBLE);
				mPayMethodUleCardText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("9".equals(integer.trim())){//WX支付
				// The WeChat row and its divider stay hidden even when key 9 is present. Only the
				// label is filled in; the key is not added to line, as no row of it is shown.
				mPayMethodWXDivide.setVisibility(View.GONE);
				mPayMethodWXLayout.setVisibility(View.GONE);
				mPayMethodWXText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("7".equals(integer)){
				line += 7;
				mPayMethodFriendText.setText(mPayType.get(integer.trim()));
				continue;
			}else if("10".equals(integer.trim())){
				
			}
		}
		// For example, keys 1 and 6 give "16": the last character 6 hides the card divider, so no
		// divider trails the final row. A last character of 4 or 7 matches no case and leaves the
		// dividers as they are.
		if(!TextUtils.isEmpty(line)){
			String lastType = line.substring(line.length() - 1, line.length());
			switch (Integer.parseInt(lastType)) {
			case 1://邮政
				mPayMethodPostDivide.setVisibility(View.GONE);
				break;
			case 2:
				mPayMethodQuickDivide.setVisibility(View.GONE);
				break;
			case 6:
				mPayMethodUleCardDivide.setVisibility(View.GONE);
				break;
			case 9:
				mPayMethodWXDivide.setVisibility(View.GONE);
				break;
			}
			
			Log.e("支付", line+":"+lastType);
		}
		
		// The buyerNote value DAIGOUORDER alone decides whether the friend-pay row and its divider
		// appear. buyerNote must be non-null; the factories default it to "".
		if(mPayParams.buyerNote.equals("DAIGOUORDER")){
			mPayMethodFriendText.setText("邀请好友付款");
			mFriendPayDivider.setVisibility(View.VISIBLE);
			mPayMethodFriendLayout.setVisibility(View.VISIBLE);
			mFriendPayDivider.setVisibility(View.VISIBLE);
		}else{
			mFriendPayDivider.setVisibility(View.GONE);
			mPayMethodFriendLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The amount due is total minus prepaid, computed by String2Double.sub. For example,
	 * orderAmount "100.00" and prePayAmount "30.00" give 70.0, shown after the currency sign once
	 * formatCurrency has formatted it.
	 */
	private void loadBasicInfo(OrderPayParams item)
	{
		mOrderTotalAmount.setText(RMBChar + UtilTools.formatCurrency(item.orderAmount));
		mPaiedAmountTV.setText(RMBChar + UtilTools.formatCurrency(item.prePayAmount));
		mShould2PayPriceTV.setText(RMBChar + UtilTools.formatCurrency(
				String.valueOf(String2Double.sub(item.orderAmount, item.prePayAmount))));
		// A friend payment replaces the amount due with the unformatted friendPayAmount and hides
		// the prepaid rows.
		if(!TextUtils.isEmpty(item.referceOrderId)){
			mNeedToPayText.setText("本次支付：");
			mShould2PayPriceTV.setText(RMBChar + item.friendPayAmount);
			preAmountLayout.setVisibility(View.GONE);
			mPaiedAmountTV.setVisibility(View.GONE);
		}else{
			mNeedToPayText.setText(getResources().getString(R.string.order_to_still_pay_amount));
			mPaiedAmountTV.setVisibility(View.VISIBLE);
		}
	}
	
	private void showUlePayLayout(boolean show)
	{
		// The three views always change together: balance, password entry and their divider.
		int i = 0;
		if(show) {
			i = View.VISIBLE;
		}else {
			i = View.GONE;
		}
		mUleBalanceLayout.setVisibility(i);
		mUlePayPasswordLayout.setVisibility(i);
		mUleDivider.setVisibility(i);
	}
	
	private void getUleCardBalanceInfoEnc() {
		  // Needs this class's key pair; without it a GETACCOUNT handshake runs and calls back
		  // here once the keys are stored.
		  if(!TextUtils.isEmpty(ms) && iv != null){
			  final RUerBalanceInfo rUerBalanceInfo = new RUerBalanceInfo(PostLifeApplication.domainUser.userID);
			  AsyncShoppingUerBalanceInfoEncService service = new AsyncShoppingUerBalanceInfoEncService(PostLifeApplication.config.SERVER_ULE, 
					  PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "paidorderlist",
					  PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), ms, iv, PostLifeApplication.domainUser.userToken, rUerBalanceInfo);
			  service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {	
					public void setHeadParams(Configitem config)
					{
						// Same HMAC header as the bank card call, but keyed with this class's ms.
						config.headMap.put("X-Emp-Signature", UleJni.doHMACSha1(context, OrderToPay.ms, "userToken"+PostLifeApplication.domainUser.userToken+"userID"+rUerBalanceInfo.userID));	
					}});
			  service.setOnUserBalanceInfoEncServiceLinstener(new AsyncShoppingUerBalanceInfoEncService.UserBalanceInfoEncServiceLinstener() {
					
					@Override
					public void Success(httptaskresult result, UserBalanceInfo item) {
						if(item != null){
							if(item.returnCode.equals("0000")){
								if(!TextUtils.isEmpty(item.uleCardBalance)){
                                    // The card section shows only when balance minus prepaid is
                                    // above zero and key 6 is offered. For example, balance "50"
                                    // and prepaid "50" give 0, which hides it; balance "80" shows
                                    // it with the formatted balance.
                                    if(String2Double.sub(item.uleCardBalance, mPayParams.prePayAmount) <= 0){
										//余额 <= 已付金额 ，隐藏UP理卡支付
										showUlePayLayout(false);
									}else if(mPayType.containsKey("6")){
										//余额 > 已付金额 ，显示UP理卡支付
										showUlePayLayout(true);
										mUleBalanceTv.setText(RMBChar + UtilTools.formatCurrency(item.uleCardBalance));
									}else{
										//此订单不支持UP理卡支付
										showUlePayLayout(false);
									}
								}else{
									//余额数据拿不到，隐藏
									showUlePayLayout(false);
								}
							}else if(item.returnCode.equals("0537")){
								// Code 0537 clears the static keys and reruns a GETACCOUNT
								// handshake, which calls back here. Other codes, and a null reply,
								// change nothing.
								ms = "";iv = null;
								getHelloService(HELLO_TYPE.GETACCOUNT);
							}
						}
					}
					
					// Start and Failure are empty, so this request shows no loading indicator, and
					// a failure leaves the card rows as setData left them.
					@Override
					public void Start(httptaskresult result) {
					}
					
					@Override
					public void Failure(httptaskresult result) {
					}
				});
				// An exception while starting is swallowed without output.
				try {
					service.getData();
				} catch (Exception e) {
				}
		  }else{
			  getHelloService(HELLO_TYPE.GETACCOUNT);
		  }
	}
	
	/**
	 * Rebuilds the sub-order rows: one text view per id, with a thin gray divider after every id
	 * except the last. Only the first two ids and the first divider stay visible until the list is
	 * expanded.
	 */
	private void loadOrderNumbersList(OrderPayParams item)
	{
		final ViewGroup subGroup = (ViewGroup) mOrderNumContainer.findViewById(R.id.sub_order_id_container);
		// Clearing first keeps the list from doubling, because setLifeLayout can call this method
		// a second time for the same params.
		if(subGroup.getChildCount() > 0){
			subGroup.removeAllViews();
		}
		if(item.subOrderList.size() <= 0){
			mOrderNumContainer.setVisibility(View.GONE);
		}else {
			mOrderNumContainer.setVisibility(View.VISIBLE);
			final int N = item.subOrderList.size();
			View[] divide = null;
			if(N-1>0){
			    // For N = 3 the children are id0, div0, id1, div1 (hidden), id2 (hidden), so the
			    // collapsed list shows two ids with one divider between them.
			    divide = new View[N-1];
			    for(int i=0; i<divide.length; i++) {
					divide[i] = new View(getContext());
					// Each divider is full width and 0.2 dp tall, converted to pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(getContext(), 0.2f));
					params.setMargins(UtilTools.dip2Px(getContext(), 0f), 0, 0, 0);
					divide[i].setLayoutParams(params);
					divide[i].setBackgroundColor(Color.parseColor("#CCCCCC"));
			    }
			}
			 
			for(int i=0; i<N; i++)
			{
				final TextView orderNum = (TextView) inflate(getContext(), R.layout.ulife_ordertopay_simple_text, null);
				orderNum.setText(item.subOrderList.get(i));
				subGroup.addView(orderNum);
				if(i>=2){
					orderNum.setVisibility(View.GONE);
				}
				if(divide != null && divide.length > i && divide[i] != null){
					subGroup.addView(divide[i]);
					if(i>=1){
						divide[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	
	@Override
	protected String getTitleString() {
		return getContext().getString(R.string.order_to_pay_title_name);
	}
	
	@Override
	protected boolean needTitle() {
		return true;
	}
	
	@Override
	public int getLifeCycle() {
		return 2;
	}

	/**
	 * Dispatches by view identity. Each payment row logs a click with the order ids. The post,
	 * quick and card rows also store the click time in payStartTime slots 0, 1 and 2; slot 1 is
	 * read back when logging the union pay duration.
	 */
	@Override
	public void onClick(View v) 
	{
		UleLog.debug(TAG, "mPayParams.mEscIds"+mPayParams.mEscIds);
		if(v == mPayMethodFriendLayout)
		{
			// The invite code is requested only for a logged-in user; otherwise the tap does
			// nothing.
			if(mApp.islogin()){
				UleMobileLog.onClick(getContext(), mPayParams.mEscIds, "支付方式选择", "INVITEPAY", PostLifeApplication.domainUser.userID);
					createInviteCode(mPayParams.mEscIds);
			}
			

		}
		else if(v == mPayMethodPostLayout)
		{
			mApp.payStartTime[0] = System.currentTimeMillis();
			UleMobileLog.onClick(getContext(), mPayParams.mEscIds, "支付方式选择", "POSTCARD", PostLifeApplication.domainUser.userID);
			// The post card path first confirms a payment password exists (type 2), and that check
			// then looks for bound cards.
			isHasPayPwd(2);
		}
		else if(v == mPayMethodQuickLayout)
		{
			mApp.payStartTime[1] = System.currentTimeMillis();
			UleMobileLog.onClick(getContext(), mPayParams.mEscIds, "支付方式选择", "UNIONPAY", PostLifeApplication.domainUser.userID);
			
			send2UnionPay();
		}
		else if(v == mPayMethodUleCardLayout)
		{
			mApp.payStartTime[2] = System.currentTimeMillis();
			UleMobileLog.onClick(getContext(), mPayParams.mEscIds, "支付方式选择", "ULECARD", PostLifeApplication.domainUser.userID);
			order2PayByUleCard();
		}else if(v == mPayMethodOfflineLayout)
		{
			UleMobileLog.onClick(getContext(), mPayParams.mEscIds, "支付方式选择", "OFFLINE", PostLifeApplication.domainUser.userID);
			order2PayByOffeLine();
		}
		else if(v == mSubmitUleCard)
		{
			// An empty password only toasts a prompt; with one, the keyboard is hidden before the
			// encrypted payment starts.
			if(TextUtils.isEmpty(mPasswordText.getText())){
				mApp.openToast(getContext(), 
						getContext().getString(R.string.order_to_prompt_input_pay_pwd));
			}else{
				//发送支付密码
				hideKBKeyword();
				bindUleCard2PayEnc();
			}
		}else if(v == mPasswordText)
		{
				UleLog.debug(TAG, "mPasswordText click mIsHasPayPwd "+mIsHasPayPwd);
				if(!mIsHasPayPwd) isHasPayPwd(1); 
		}
		else if(v == mArrowsImg||v == mOrderNumContainer)
		{
			if(mPayParams.subOrderList.size()>2){
				// The arrow's tag holds the expanded state. A null tag counts as collapsed, so the
				// first tap expands; with two or fewer sub-orders the tap does nothing.
				Boolean flag = (Boolean) mArrowsImg.getTag();
				if(flag != null && flag)
				{
					mArrowsImg.setTag(false);
					smallIconAnimation(false);
				}
				else
				{
					mArrowsImg.setTag(true);
					smallIconAnimation(true);
				}
			}
		}else if(v == mCancelBn)
		{
			if(edit.isShowing()) edit.dismiss();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		// When the password is empty, false is returned so the
		// editor can handle the action itself.
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			if(TextUtils.isEmpty(mPasswordText.getText())){
				mApp.openToast(getContext(), 
						getContext().getString(R.string.order_to_prompt_input_pay_pwd));
				return false;
			}else{
				//发送支付密码
				hideKBKeyword();
				bindUleCard2PayEnc();
			}
		}
		// Any other action id, and a done action with a password, returns true, which marks the
		// action as consumed.
		return true;
	}
	
	/**
	 * Rotates the arrow half a turn over 500 ms, to -180 degrees when opening and back to 0 when
	 * closing. setFillAfter keeps the final angle, and the list is then expanded or collapsed to
	 * match.
	 */
	private void smallIconAnimation(boolean isOpen)
	{
		if(isOpen)
		{
			RotateAnimation rotateAnima = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF
					, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnima.setInterpolator(new LinearInterpolator());
			rotateAnima.setDuration(500);
			rotateAnima.setFillAfter(true);
			mArrowsImg.startAnimation(rotateAnima);
			
		}
		else
		{
			RotateAnimation rotateAnima = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF
					, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnima.setInterpolator(new LinearInterpolator());
			rotateAnima.setDuration(500);
			rotateAnima.setFillAfter(true);
			mArrowsImg.startAnimation(rotateAnima);
			
		}
		showAllOrderList(isOpen);
	}
	
	/**
	 * 展开或收起子订单号列表
	 * @param isOpen
	 */
	private void showAllOrderList(boolean isOpen)
	{
		// When collapsed, children 0 to 2 stay visible; with dividers between ids these are two
		// ids and the divider between them. When expanded, every child is shown.
		ViewGroup subGroup = (ViewGroup) mOrderNumContainer.findViewById(R.id.sub_order_id_container);
		if(subGroup != null)
		{
			for(int i=0; i<subGroup.getChildCount(); i++)
			{
				if(isOpen)
				{
					subGroup.getChildAt(i).setVisibility(View.VISIBLE);
					
				}
				else
				{
					if(i == 0 || i == 1 || i == 2) {
						subGroup.getChildAt(i).setVisibility(View.VISIBLE);
					}else {
						subGroup.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	private void startPreUnionPayServiceNew()
	{
		// Requests a union pay transaction number for payCertificate over HTTPS, with at most one
		// request at a time. Friend payments pass referceOrderId and friendPayAmount.
		if(mUinonPay == null)
		{
			mUinonPay = new AsyncShoppingGetUinonPayTnService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "ordertopay"+
					PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
					PostLifeApplication.domainUser.userID, mPayParams.payCertificate, PostLifeApplication.config.CHANNEL, "",mPayParams.referceOrderId,mPayParams.friendPayAmount);
			mUinonPay.setHttps(true);
			mUinonPay.setGetUnionPayTnServiceLinstener(new AsyncShoppingGetUinonPayTnService.ShoppingGetUinonPayTnLinstener() {
				
				@Override
				public void Success(httptaskresult result, UnionPayTnViewModle item) {
					mApp.endLoading();
					if(item != null && item.returnCode.equals("0000"))
					{
						// Stored so the result check after the relay activity can send the same
						// tn.
						unionPayTn = item.tn;
						goUnionPayByTn(item.tn);
					}
					else
					{
						// A non-0000 code shows the server message in a dialog, and a null reply
						// shows the no-network text.
						if(item!=null) mApp.openOptionsDialog(getContext(), getContext().getString(R.string.order_to_prompt),item.returnMessage , null);
						else mApp.openOptionsDialog(getContext(), getContext().getString(R.string.order_to_prompt), getContext().getString(R.string.order_to_pay_no_net), null);
					}
					mUinonPay = null;
				}
				
				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(getContext());
				}
				
				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
					mUinonPay = null;
					mApp.openOptionsDialog(getContext(), getContext().getString(R.string.order_to_prompt),getContext().getString(R.string.order_to_pay_no_net), null);
				}
			});
			try {
				mUinonPay.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * UP理支付
	 */
	private void bindUleCard2PayEnc() {
		// Pays from the card balance using the custom keyboard's buffered characters rather than
		// the EditText text. Without a key pair it runs a PLBINDULECARDPAYENC handshake, which
		// calls back here.
		if(!TextUtils.isEmpty(ms) && iv != null)
		{
			// Copies the keyboard's buffer into a char array of the same size.
			char[] pwd = new char[mCustomKeyboard.getData().size()];
			for(int i = 0; i<mCustomKeyboard.getData().size(); i++){
				pwd[i] = mCustomKeyboard.getData().get(i);
			}
			// An empty buffer clears both the field and the buffer, then prompts; no request is
			// sent.
			if(TextUtils.isEmpty(new String(pwd))){
				mPasswordText.setText("");
				mCustomKeyboard.getData().clear();
				mApp.openToast(getContext(), 
						getContext().getString(R.string.order_to_prompt_input_pay_pwd));
				return;
			}
			String sign = "";
			try 
			{
				// The signature covers certificate, password and user id under the app secret. If
				// SignEnc fails, sign stays "" and the request is still sent.
				String data = AsyncShoppingBindUleCard2PayEncService.buildSignParam(mPayParams.payCertificate, new String(pwd), PostLifeApplication.domainUser.userID);
				sign = SignEnc.sign(data, PostLifeApplication.domainAppinfo.Appsec);
			} catch (SignEncException e1) {
				e1.printStackTrace();
			}
			// The request body carries the natively encrypted password; the plain characters are
			// used again only in the signature above and the header HMAC below.
			String tmp = new String(UleJni.encryptPW(OrderToPay.this.context, SecureRandomUtil.NextInt(26)+ 1, pwd));
			final RBindUleCardPay rBindUleCardPay = new RBindUleCardPay(PostLifeApplication.domainUser.userID, 
					mPayParams.payCertificate, tmp,sign,"2",mPayParams.referceOrderId,mPayParams.friendPayAmount);
			AsyncShoppingBindUleCard2PayEncService bindUleCardInfo = new AsyncShoppingBindUleCard2PayEncService(PostLifeApplication.config.SERVER_ULE, 
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "paidorderlist"+
					PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), ms, iv, 
					PostLifeApplication.domainUser.userToken, rBindUleCardPay);
			bindUleCardInfo.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {	
				public void setHeadParams(Configitem config)
				{
					// This HMAC, keyed with ms, also covers the order id and the plain password,
					// joined as name-value text in a fixed order.
					config.headMap.put("X-Emp-Signature", UleJni.doHMACSha1(context, OrderToPay.ms, 
							"userToken"+PostLifeApplication.domainUser.userToken+""
							+ "userID"+rBindUleCardPay.userID+""
							+ "escOrderId"+rBindUleCardPay.escOrderId+""
							+ "payPwd"+new String(pwd)));	
				}});
			bindUleCardInfo.setOnBindUleCardResultEncServiceLinstener(new AsyncShoppingBindUleCard2PayEncService.BindUleCardResultEncServiceLinstener() {
				
				@Override
				public void Success(httptaskresult result, BindUleCardResult item) {
					mApp.endLoading();
					if(item!=null){
						if(item.returnCode.equals("0000"))
						{
							// With code 0000, operateType PAY logs the amount and opens the
							// success page, and PRE_PAY opens the part-pay page; any other
							// operateType does nothing.
							if(item.operateType.equalsIgnoreCase("PAY"))
							{
								UleMobileLog.onAction(getContext(), item.amount, "ULECARD", "4", mPayParams.mEscIds);
								send2PaySuccessLayout();
							}else if(item.operateType.equalsIgnoreCase("PRE_PAY")){ // 支付失败跳转到局部支付成功的页面
								send2PayFailureLayout(item);
							}
						}else if(item.returnCode.equals("0537")){
							// Code 0537 clears the keys and reruns the handshake, which retries
							// this payment; any other code toasts the server message.
							ms = "";iv = null;
							getHelloService(HELLO_TYPE.PLBINDULECARDPAYENC);
						}else if(item!=null){
							mApp.openToast(context, item.returnMessage);
						}
					}
				}
				
				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(getContext());
				}
				
				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
					mApp.openToast(getContext(), getContext().getString(R.string.order_to_pay_no_net));
				}
			});
			try {
				bindUleCardInfo.getData();
			} catch (Exception e) {
			}
		}else{
			getHelloService(HELLO_TYPE.PLBINDULECARDPAYENC);
		}
	}
	
	/**
	 * Pays from the card balance by sending the EditText's trimmed text and a signature over
	 * HTTPS, with no session keys or header HMAC. Its Success handling matches bindUleCard2PayEnc
	 * except that there is no 0537 branch, and a failure only closes the loading indicator.
	 */
	private void bindUleCard2Pay()
	{
		String sign = "";
		try 
		{
			String data = AsyncShoppingBindUleCard2PayService.buildSignParam(mPayParams.payCertificate, mPasswordText.getText().toString().trim(), PostLifeApplication.domainUser.userID);
			sign = SignEnc.sign(data, PostLifeApplication.domainAppinfo.Appsec);
		} catch (SignEncException e1) {
			e1.printStackTrace();
		}
		AsyncShoppingBindUleCard2PayService bindUleCardInfo = new AsyncShoppingBindUleCard2PayService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "paidorderlist"+
				PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
				mPayParams.payCertificate, mPasswordText.getText().toString().trim(),sign,"2",mPayParams.referceOrderId,mPayParams.friendPayAmount);
		bindUleCardInfo.setHttps(true);
		bindUleCardInfo.setOnBindUleCardResultServiceLinstener(new AsyncShoppingBindUleCard2PayService.BindUleCardResultServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, BindUleCardResult item) {
				mApp.endLoading();
				if(item!=null&&item.returnCode.equals("0000"))
				{
					if(item.operateType.equalsIgnoreCase("PAY"))
					{
						UleMobileLog.onAction(getContext(), item.amount, "ULECARD", "4", mPayParams.mEscIds);
						send2PaySuccessLayout();
					}else if(item.operateType.equalsIgnoreCase("PRE_PAY")){
						send2PayFailureLayout(item);
					}
				}else if(item!=null){
					mApp.openToast(context, item.returnMessage);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
			}
		});
		try {
			bindUleCardInfo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sends the union pay response XML and tn to the server. On code 0000 it logs the time since
	 * the quick-pay click, logs the paid amount and opens the success page; other codes or a null
	 * reply show a tip dialog.
	 */
	private void checkUnionPayResultService(final String rspXml, String tn)
	{
		
		AsyncShoppingSendUnionPayXmlService service = new AsyncShoppingSendUnionPayXmlService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "ordertopay"+
				PostLifeApplication.MSGID, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,rspXml , tn);
		service.setHttps(true);
		service.setShoppingSendUnionPayXmlServiceLinstener(new AsyncShoppingSendUnionPayXmlService.ShoppingSendUnionPayXmlServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				mApp.endLoading();
				if(item != null && item.returnCode.equals("0000"))
				{
					// The duration is logged only when slot 1 was set by a quick-pay click.
					if(mApp.payStartTime[1] != 0)
					{
						long time = System.currentTimeMillis() - mApp.payStartTime[1];
						UleMobileLog.onAction(getContext(), "UNIONPAY", "支付耗时", "0", time);
					}
					// A friend payment, marked by a non-empty referceOrderId, logs friendPayAmount
					// instead of orderAmount.
					if(mPayParams.referceOrderId.equals("")) {
						UleMobileLog.onAction(getContext(), mPayParams.orderAmount, "UNIONPAY", "4", mPayParams.mEscIds);
					}else {
						UleMobileLog.onAction(getContext(), mPayParams.friendPayAmount, "UNIONPAY", "4", mPayParams.mEscIds);
					}
					send2PaySuccessLayout();
				}
				else if(item != null)
				{
					mApp.openOptionsDialogTip(getContext(), getContext().getString(R.string.prompting), item.returnMessage);
				}else{
					mApp.openOptionsDialogTip(getContext(), getContext().getString(R.string.prompting), context.getResources().getString(R.string.order_to_pay_no_net));
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
				mApp.openOptionsDialogTip(context, getContext().getString(R.string.prompting), context.getResources().getString(R.string.order_to_pay_no_net));
			}
		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询微信支付结果
	 * @param paymentId
	 */
	private void checkWXPayResult(String paymentId){
		// Queries the WeChat payment status for paymentId. The success page opens only when the
		// code is 0000 and paymentStatus is true; otherwise the server message is toasted.
		AsyncShoppingGetWeChatResult service = new AsyncShoppingGetWeChatResult(PostLifeApplication.config.SERVER_ULE, 
						PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "ordertopay"+PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), paymentId, PostLifeApplication.domainUser.userToken,
						PostLifeApplication.config.SHARESDK_WX_KEY);
		service.setShoppingGetWeChatResultListener(new AsyncShoppingGetWeChatResult.ShoppingGetWeChatResultListener() {
			
			@Override
			public void Success(httptaskresult result, GetWeChatResultModle item) {
				mApp.endLoading();
				if(item.returnCode.equals("0000") && item.paymentStatus)
				{
					send2PaySuccessLayout();
				}else{
					mApp.openToast(getContext(), item.returnMessage+"");
				}
			}
			
			// Start shows no indicator; Success and Failure still close the indicator.
			@Override
			public void Start(httptaskresult result) {

			}
			
			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hides the keyboard when the page goes to the back and marks it, so the next show first
	 * dismisses any leftover popup.
	 */
	@Override
	public void onSentToBack() {
		hasSentToBack=true;
		hideKBKeyword();
	}
	
	/**
	 * Does nothing unless the popup exists and is showing.
	 */
	private void hideKBKeyword(){
		if(mKBPopWindow!=null&&mKBPopWindow.isShowing()){
			keyboard_padding.setVisibility(View.GONE);
			mKBPopWindow.dismiss();
		}
	}

	private void send2FriendPaySuccessLayout()
	{
		// Passes the params only when the container returned a widget.
		FriendPayInvitedSuccess wgt = (FriendPayInvitedSuccess) container.switchView(FriendPayInvitedSuccess.class);
		if(wgt != null){
			wgt.setData(mPayParams);
		}
	}
	
	private void send2FriendPayFailureLayout()
	{
		UleLog.error("send2FriendPayFailureLayout", "OK");
		// Unlike the success switch, the failure switch also expires this widget in the container
		// before passing the params.
		FriendPayInvitedFailure wgt = (FriendPayInvitedFailure) container.switchView(FriendPayInvitedFailure.class);
		if(wgt != null){
			UleLog.error("send2FriendPayFailureLayout", wgt+"");
			container.expireWgt(this);
			wgt.setData(mPayParams);
		}
	}
	
	/**
	 * 支付成功界面
	 */
	private void send2PaySuccessLayout(){
		// Passes the params to the success widget; this widget is not expired here.
		PaySuccess wgt = (PaySuccess) container.switchView(PaySuccess.class);
		if(wgt != null){
			wgt.setData(mPayParams);
		}
	}
	
	/**
	 * 部分支付界面
	 * @param item
	 */
	private void send2PayFailureLayout(BindUleCardResult item){
		// Expires this widget, then hands the part-pay widget both the params and the pay result,
		// since that page needs the server's reply.
		PartPaySuccess wgt = (PartPaySuccess) container.switchView(PartPaySuccess.class);
		if(wgt != null){
			container.expireWgt(this);
			wgt.setData(mPayParams,item);
		}
	}

	private void goUnionPayByTn(String tn_number)
	{

		// Starts the relay activity with request code 17 and the tn as extras; onUleEvent's case
		// 4098 later checks the result using the tn stored in unionPayTn.
		Intent intent = new Intent(getContext(), DummyActivityForResultActy.class);
		intent.putExtra("request_code_key", 17);
		intent.putExtra("tn_number", tn_number);
		getContext().startActivity(intent);
	}
	
	private void send2UnionPay()
	{
			startPreUnionPayServiceNew();
	}
	
	private void order2PayByUleCard()
	{
		// Switches to the card pay widget and hands it the params.
		PayByUleCard wgt = (PayByUleCard) container.switchView(PayByUleCard.class);
		wgt.getData(mPayParams);
	}
	private void order2PayByOffeLine()
	{
		// Switches to the offline pay widget and hands it the params.
		PayByOffLine wgt = (PayByOffLine) container.switchView(PayByOffLine.class);
		wgt.getData(mPayParams);
	}
	
	private void send2SetPwdLayout()
	{
		// Opens the set-password page; no params are passed.
		container.switchView(SetUlePayPassword.class);
	}

	private void goPayByPostCard(PostCardsViewModle item)
	{
		// Hands the returned card list and the params to the pay-by-card widget.
		PayByPostBankCard wgt = (PayByPostBankCard) container.switchView(PayByPostBankCard.class);
		if(wgt != null){
			wgt.getData(item,mPayParams);
		}
	}
	private void goBindAndPayPostCard(){
		// Used both for an empty card list and for any failure code from the card check.
		BindPostBankCard wgt=(BindPostBankCard) container.switchView(BindPostBankCard.class);
		if(wgt!=null){
			wgt.getData(mPayParams);
		}
	}
	
	/**
	 * Event 4098 checks the union pay result, sending an empty XML and the stored tn; event 74597
	 * expires this widget. Every event is then passed to the base handler, and its result is
	 * returned.
	 */
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container)
	{
		UleLog.error("OrderToPay", "onUleEvent "+event.Event);
		switch (event.Event)
		{
			case 4098:
			{
				checkUnionPayResultService("", unionPayTn);
			}
			break;
			case 74597:
			{
				container.expireWgt(this);
			}
			break;
		}
		return super.onUleEvent(event, wgt, container);
	}
	
	@Override
	public boolean onBackKeyDown() {
		// A first back press only closes a visible keyboard and reports the event handled;
		// otherwise the base class decides.
		boolean isHandled = false;
		if(mKBPopWindow!=null&&mKBPopWindow.isShowing()){
			keyboard_padding.setVisibility(View.GONE);
			mKBPopWindow.dismiss();
			isHandled=true;
		}else{
			isHandled=super.onBackKeyDown();
		}
		return isHandled;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// Expects the params under the key orderParam; a missing or null entry leaves the page
		// unfilled, and a value of another type fails the cast.
		OrderPayParams payParams = (OrderPayParams) params.get("orderParam");
		if(payParams!=null){
			UleLog.error("OrderToPay", "PAY_AMOUNT: "+payParams.prePayAmount); 
			setData(payParams);
			Log.e("订单信息", payParams.toString());
		}
}

	@Override
	public String getPageName() {
		return "ORDERPAY";
	}
	
}
