/*
 * Runs a phone top-up screen: the user enters or picks an 11-digit number, the widget fetches the
 * denominations and three DES keys for it, the user picks a denomination and may apply a coupon,
 * and a confirm dialog creates an order that is signed with fields encrypted under those keys.
 * State passes between callbacks through shared fields: a price click sets salePriceString and
 * priceString, a coupon check or list event sets couponPrice and couponString, and the info fetch
 * sets key1 to key3, which createRechargeOrder reads. An optional section sends an SMS code and
 * binds a mobile number to the user. The last price response is cached in shared preferences and
 * reused when the widget comes back to the front.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.DESSecret;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.service.AsyncMobileChargeCheckCouponService;
import com.norvavel.ule.api.base.service.AsyncShoppingPhoneRechargeCouponInfoService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncGetCodeForBindService;
import com.norvavel.ule.api.ule.service.AsyncMobileChargeCreateOrderDESService;
import com.norvavel.ule.api.ule.service.AsyncMobileChargeGetInfoService;
import com.norvavel.ule.api.ule.service.AsyncRosterBindMobileService;
import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.base.domain.CouponInfoViewModle;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.base.domain.PhoneRechargeCouponInfoModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderViewModle;
import com.norvavel.ule.common.ule.domain.RechargeInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.mobile.ReadSms;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.view.RechargePriceGroup;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventContactPick;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventCouponInfo;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventMobileRegister;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 话费充值(手机充值)
 */
public class MobileRecharge extends BaseWgt implements View.OnClickListener, RechargePriceGroup.OnPriceItemClickListener {
	/**
	 * Both coupon services receive these two values as their order type and coupon purpose
	 * arguments.
	 */
	public static final String COUPON_TYPE_MOBILE="5004";
	public static final String COUPON_PROPOSE="300";
	public static final String RECHARGE_COUPON_LIST = "mobile_recharge_coupon_list";
	
	private RechargePriceGroup priceGroup;
	private EditText phoneNumberInput, couponInput, validatePhoneInput, validateCode;
	private Button goRecharge;
	private TextView salePrice, rule, useCoupon, mobile_recharge_province, salePrice1, preferentialInfo, coupon_go_use, coupon_go_cancel;
	private LinearLayout validateLayout, validateInputLayout, IsValidate_layout;
	private UleImageView mBanner;
	private ImageView getContactors, isValidateCheck;
	private GetValidateCodeButton getValidateBtn;
	/**
	 * phoneNumber starts as the logged-in user's mobile and may be null until initPhoneNum maps
	 * null to "". salePriceString is the amount actually charged and priceString the face value,
	 * both taken from the chosen denomination. couponPrice is the coupon discount as a string ("0"
	 * when none). couponAmount is the formatted discount that createOrderSuccess uses as a
	 * fallback.
	 */
	private String telephone_number = "", security_code = "", phoneNumber = PostLifeApplication.domainUser.userMobile, clmid = "", salePriceString, priceString, couponString, couponPrice, showPriceString, couponAmount;
	private PostLifeApplication app;
	/**
	 * isRegister is true only while a bind request is in flight: Start sets it and both Success
	 * and Failure clear it. The code watcher reads it so that the same phone and code are not sent
	 * twice.
	 */
	private boolean isRegister = false, isGetPrice = false;

	private RechargeDialog dialog;
	/**
	 * Denomination list from the last info response; price group positions index into it.
	 */
	private List<RechargeInfoViewModle.PrizeInfo> prizeInfos;

	private final String TAG = "MobileRecharge";

	private ImageView orderListView;

	private RelativeLayout mobile_recharge_province_layout;
	/**
	 * mIsNeedCheckCoupon marks an applied coupon. It must be checked again when the denomination
	 * changes, and it stops createRechargeOrder from dropping couponString.
	 */
	private boolean isFromList = false, isCancel = false, mIsNeedCheckCoupon = false;
	private String mCouponPrice, mCouponCode;// 券码券钱
	
	private IndexItemInfo mIndexitem;
	
	/**
	 * Filled from the info response by decryption and stay "" until that succeeds;
	 * createRechargeOrder uses key1 for the session id, key2 for the phone and coupon, and key3
	 * for the token.
	 */
	private String key1 = "", key2 = "", key3 = "";

	public MobileRecharge(Context context) {
		super(context);
	}

	public MobileRecharge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobileRecharge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Order matters here: findView must run before initPhoneNum, which writes to phoneNumberInput.
	 * Listeners are attached only after initPhoneNum, so its setText does not fire the 11-digit
	 * watcher, and initPhoneNum fetches prices itself instead. couponPrice is set to "0" before
	 * the asynchronous price response can call refereshSalePrice, which subtracts it.
	 */
	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_mobile_recharge, this);
		
		// The host context must be a WorkingActivity; on the very first load ever, its image view
		// is shown, and onDetachedFromWindow hides it again.
		WorkingActivity wa = (WorkingActivity) getContext();
		if (wa != null) {
			if (isFirstLoading()) {
				wa.imageViewVisibility(View.VISIBLE);
			}
		}
		phoneNumber = PostLifeApplication.domainUser.userMobile;

		findView();
		initPhoneNum();
		setViewListener();
		couponPrice = "0";
		getActivitRule();
	}

	/**
	 * A null mobile becomes "", and only a non-empty number is put in the field and triggers a
	 * price fetch.
	 */
	private void initPhoneNum() {
		phoneNumber = PostLifeApplication.domainUser.userMobile;
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		if (phoneNumber != null && !phoneNumber.equals("")) {
			phoneNumberInput.setText(phoneNumber);
			getInfoData(true);
		}
	}

	/**
	 * The first call stores false under "first" with a synchronous commit and returns true, and
	 * every later call returns false.
	 */
	private boolean isFirstLoading() {
		SharedPreferences share = getContext().getSharedPreferences("UleMobileRecharge", Context.MODE_PRIVATE);
		boolean isFirstLoad = share.getBoolean("first", true);
		if (isFirstLoad) {
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean("first", false);
			editor.commit();
		}
		return isFirstLoad;
	}

	private void findView() {
		priceGroup = (RechargePriceGroup) findViewById(R.id.mobile_recharge_price_group);
		phoneNumberInput = (EditText) findViewById(R.id.mobile_recharge_phone_input);
		couponInput = (EditText) findViewById(R.id.mobile_recharge_coupon_input);
		validatePhoneInput = (EditText) findViewById(R.id.mobile_recharge_phoneNum);
		validateCode = (EditText) findViewById(R.id.mobile_recharge_validate_code);
		salePrice = (TextView) findViewById(R.id.mobile_recharge_sale_price);
		salePrice1 = (TextView) findViewById(R.id.mobile_recharge_sale_price1);
		rule = (TextView) findViewById(R.id.mobile_recharge_activity_rule);
		goRecharge = (Button) findViewById(R.id.mobile_recharge_go_recharge);
		getContactors = (ImageView) findViewById(R.id.mobile_recharge_get_contactors);
		useCoupon = (TextView) findViewById(R.id.goSelect);
		mBanner = (UleImageView) findViewById(R.id.mobile_recharge_banner);
		isValidateCheck = (ImageView) findViewById(R.id.mobile_recharge_IsValidate);
		getValidateBtn = (GetValidateCodeButton) findViewById(R.id.mobile_recharge_getValidate);
		validateLayout = (LinearLayout) findViewById(R.id.mobile_recharge_validate_phonenum_layout);
		validateInputLayout = (LinearLayout) findViewById(R.id.mobile_recharge_input_layout);
		IsValidate_layout = (LinearLayout) findViewById(R.id.mobile_recharge_IsValidate_layout);
		// The bind inputs start visible only if the check image is already selected; the
		// IsValidate_layout click toggles both together afterwards.
		validateInputLayout.setVisibility(isValidateCheck.isSelected() ? View.VISIBLE : View.GONE);
		preferentialInfo = (TextView) findViewById(R.id.mobile_recharge_hint);

		coupon_go_use = (TextView) findViewById(R.id.coupon_go_use);
		coupon_go_cancel = (TextView) findViewById(R.id.coupon_go_cancel);

		// The underline is applied twice, once through the paint flag and once as a span over the
		// whole rule string.
		rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		String content = getResources().getString(R.string.mobile_charge_rule);
		SpannableString ss = new SpannableString(content);
		ss.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		rule.setText(ss);
		
		mobile_recharge_province_layout = (RelativeLayout) findViewById(R.id.mobile_recharge_province_layout);
		mobile_recharge_province = (TextView) findViewById(R.id.mobile_recharge_province);

	}

	private void setViewListener() {
		priceGroup.setOnPriceItemClickListener(this);
		rule.setOnClickListener(this);
		goRecharge.setOnClickListener(this);
		getContactors.setOnClickListener(this);
		useCoupon.setOnClickListener(this);
		getValidateBtn.setOnClickListener(this);
		mBanner.setOnClickListener(this);
		// The fetch runs only when the text is exactly 11 characters long; 10 or 12 characters do
		// nothing. The field is disabled while the request runs, and getInfoData's Success and
		// Failure enable it again.
		phoneNumberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 11) {
					phoneNumberInput.setEnabled(false);
					phoneNumber = s.toString();
					System.out.println("setViewListener");
					getInfoData(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		IsValidate_layout.setOnClickListener(this);
		validateCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s.toString() validate_code
				if (s.toString().trim().length() == 6) {
					// A bind is sent only if the app reports no bound mobile and the phone and
					// code pair is not the one already in flight. For example, if a bind for a
					// given number with code 123456 is running, entering 123456 again sends
					// nothing new.
					if (!app.mobileIsBind() && !(isRegister && (telephone_number.equals(validatePhoneInput.getText().toString().trim()) && security_code.equals(s.toString().trim())))) {
						String phoneInput = validatePhoneInput.getText().toString().trim();
						if (checkPhoneInput(phoneInput, false)) {
							telephone_number = phoneInput;
							security_code = s.toString().trim();
							goRegister();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		coupon_go_use.setOnClickListener(this);
		coupon_go_cancel.setOnClickListener(this);
		
		// Gaining focus wipes the coupon field; losing focus leaves it as it is, because isFocused
		// is false then.
		couponInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(couponInput.isFocused()){
					couponInput.setText("");
				}
			}
		});
		
		couponInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// count is 1 only when a single character is inserted or replaces text in one
					// edit, and that swaps the select button for the use button. A deletion has
					// count 0 and a multi-character paste has count above 1, and both leave the
					// buttons unchanged.
					if(count==1){
						useCoupon.setVisibility(View.GONE);
						coupon_go_cancel
								.setVisibility(View.GONE);
						coupon_go_use
								.setVisibility(View.VISIBLE);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	// 右边的订单按钮
	private View RightView() {
		// Builds a 29dp square order icon with 12dp right padding. A click switches the container
		// to MobileOrderListWgt and loads its list, and does nothing when there is no container.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		orderListView = new ImageView(context);
		orderListView.setPadding(0, 0, UtilTools.dip2Px(context, 12), 0);
		orderListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null) {
					MobileOrderListWgt listWgt = (MobileOrderListWgt) container.switchView(MobileOrderListWgt.class);
					if (listWgt != null) {
						listWgt.getOrderList();
					}
				}
			}
		});
		orderListView.setImageResource(R.drawable.ulife_dingdan);
		orderListView.setLayoutParams(params);
		return orderListView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		WorkingActivity wa = (WorkingActivity) getContext();
		if (wa != null) {
			wa.imageViewVisibility(View.GONE);
		}
	}

	// 多个充值页面的切换
	@Override
	public void onBringToFront() {
		isRegister = false;
		System.out.println("onBringToFront");

		RechargeInfoViewModle rechargeInfoViewModle = null;
		try {
			String jsonString = app.getSharedPreferences("recharge_phone_info");
			rechargeInfoViewModle = (RechargeInfoViewModle) UtilTools.fromString(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (ValueUtils.isNotEmpty(rechargeInfoViewModle)) {
			setPriceData(rechargeInfoViewModle);
		} else {
			getInfoData(true);
		}
		
		hideFooter();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");
		
		hideFooter();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	// 点击返回按钮清除focus
	private void clearViewFocus() {
		View focusView = ((Activity) getContext()).getCurrentFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
	}

	// 多个充值页面的切换
	@Override
	public void onSentToBack() {
		showFooter();
	}

	@Override
	public void onAddToStack() {
		System.out.println("onAddToStack");
	}

	@Override
	public void onDestory() {
		System.out.println("onDestory");
	}

	@Override
	public void onDispose() {
		System.out.println("onDispose");
	}

	@Override
	public int leftBackVisibility() {
		return VISIBLE;
	}

	@Override
	public View setRightView() {
		return RightView();
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	/**
	 * The event with code 8192 carries a contact intent; its number is normalized and written to
	 * the field, where the text watcher fetches prices if it has 11 characters. A normalization
	 * result of "" empties the field. Event 5381 fetches again directly when the field already
	 * holds the same 11 digits, fills the field when it does not hold 11 characters, and does
	 * nothing when it holds 11 different digits. Event 16384 applies a coupon chosen from the
	 * list.
	 */
	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		boolean handle = false;
		UleLog.error("123456", event.Event + "");
		if (event.Event == 8192) {
			UleEventContactPick contact = (UleEventContactPick) event;
			String number = getContactByData(contact.data);
			UleLog.debug("onUleEvent", "number: " + number);

			number = mergePhoneNumber(number);
			UleLog.debug("onUleEvent", "mergePhoneNumber: " + number);

			phoneNumberInput.setText(number);
			handle = true;
		} else if (event.Event == 5381) {
			UleEventMobileRegister mEvent = (UleEventMobileRegister) event;
			String tempphoneNum = phoneNumberInput.getText().toString().trim();
			if (tempphoneNum.length() == 11) {
				if (mEvent.phoneNum.equals(tempphoneNum)) {
					phoneNumber = mEvent.phoneNum;
					System.out.println("onUleEvent");
					getInfoData(true);
				}
			} else {
				phoneNumberInput.setText(mEvent.phoneNum);
			}

			handle = true;
		} else if (event.Event == 16384) {
			isFromList = true;
			mIsNeedCheckCoupon = true;
			UleEventCouponInfo couponInfo = (UleEventCouponInfo) event;
			String txt = "共优惠" + UtilTools.formatCurrency(couponInfo.amount) + "元";
			mCouponPrice = couponInfo.amount;
			mCouponCode = couponInfo.codeInfo;
			SpannableStringBuilder builder = new SpannableStringBuilder(txt);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The red span starts at index 3, after the three-character prefix, and ends before
			// the yuan sign. For example, a formatted amount of "5.00" gives "共优惠5.00元" and a span
			// over indices 3 to 7.
			builder.setSpan(redSpan, 3, txt.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			preferentialInfo.setText(builder);
			preferentialInfo.setVisibility(VISIBLE);

			// The code is written before the field is disabled, so the discount, code and locked
			// field are all in place before the price refresh below.
			couponInput.setText(mCouponCode);

			couponPrice = mCouponPrice;
			couponString = mCouponCode;

			refereshSalePrice();
			couponInput.setEnabled(false);

			useCoupon.setVisibility(GONE);
			coupon_go_use.setVisibility(GONE);
			coupon_go_cancel.setVisibility(VISIBLE);
			handle = true;
		}
		// Events none of the three branches handle fall through to the base widget.
		if (!handle)
			handle = super.onUleEvent(event, wgt, container);
		return handle;
	}

	// 标题
	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.phone_recharge_title);
	}

	// 是否需要标题
	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * The caller can pass a number under "mobile_recharge_param"; the text watcher then fetches
	 * prices if the number has 11 characters.
	 */
	@Override
	protected void startFromAction(Map<String, Object> params) {
		String phone = (String) params.get("mobile_recharge_param");
		if (phone != null && !phone.equals("")) {
			phoneNumberInput.setText(phone);
		}
	}

	// 手机号码(查的优惠券还有充值)
	private boolean checkPhoneInput(String phoneNum, boolean RechargePhone) {
		// Checks only for empty input and a length of exactly 11, shows a toast on failure, and
		// does not check for digits; the second argument does not change the result.
		boolean z = false;
		if (phoneNum == null || phoneNum.equals("")) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_phone_number_first));
			return z;
		}
		if (phoneNum.length() != 11) {
			app.openToast(getContext(), getResources().getString(R.string.login_pls_input_right_phone_number));
			return z;
		}
		return true;
	}

	// 优惠规则
	private void goRule() {
		// Acts only after the banner fetch has stored an item with a non-empty attribute3; that
		// value is wrapped in an Action and sent to the container, and any exception from building
		// it is only printed.
		UleMobileLog.onClick(getContext(), "", "充值规则", "", PostLifeApplication.domainUser.userID);
		if(null != mIndexitem && !TextUtils.isEmpty(mIndexitem.attribute3)){
			try {
				Action act = new Action(getContext(), mIndexitem.attribute3);
				UleEventAction uleEventAction = new UleEventAction(act);
				container.alertUleEvent(uleEventAction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Examples: "123 4567 8901" loses its spaces and stays at 11 characters; "+8612345678901" has
	 * 14 characters and becomes its last 11. A 14-character string without "+86" gives "". Any
	 * 16-character string keeps its last 11 characters whatever its first five are. Lengths of 12,
	 * 13, 15 and above 16 give "". Only spaces are removed, not dashes.
	 */
	private String mergePhoneNumber(String org) {
		// 支持 11 位号码、带空格的号码以及带 +86 前缀的号码

		String ret = "";

		// This trims only the ends, so internal spaces still count toward this length; the length
		// checks after the spaces are removed are the ones that decide.
		if (org == null || org.trim().length() < 11)
			return ret;

		ret = org.replace(" ", "");
		if (ret.length() < 11)
			ret = "";
		else if (ret.length() > 11 && ret.length() < 14)
			ret = "";
		else if (ret.length() == 14) {
			if (ret.startsWith("+86"))
				ret = ret.substring(3);
			else
				ret = "";
		} else if (ret.length() > 14 && ret.length() < 16)
			ret = "";
		else if (ret.length() == 16) {
			ret = ret.substring(5);
		} else if (ret.length() > 16) {
			ret = "";
		}

		return ret;
	}

	/**
	 * The dialog is built once and reused; each call refreshes its message and replaces its
	 * listener. Confirm starts order creation before dismissing, and the request runs
	 * asynchronously after that.
	 */
	private void showRechargeDialog(String number, String amount) {
		if (dialog == null) {
			dialog = new RechargeDialog(getContext(), number, amount);
		}
		dialog.setMessage(number, amount);
		dialog.setOnRechargeBtnListener(new RechargeDialog.RechargeBtnListener() {
			@Override
			public void onConfirmCilck() {
				createRechargeOrder();
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The form is reset first, then any order fields the server left "" or "null" are filled from
	 * the tphone and tamount values saved in createRechargeOrder. The order is then sent as
	 * payment parameters to OrderToPay inside ShoppingActivity.
	 */
	private void createOrderSuccess(OrderViewModle item) {
		reinit();
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		Order ov = item.order;
		// If faceValue is present but blank or "null", or if mobile is, both are replaced
		// together, and only when both saved values are non-empty. A null faceValue goes to the
		// else branch for the same replacement.
		if ((ov.faceValue != null && ov.faceValue != null)) {
			if (ov.faceValue.equals("") || ov.faceValue.equals("null") || ov.mobile.equals("") || ov.mobile.equals("null")) {
				if ((tphone != null && tamount != null) && !tphone.equals("") && !tamount.equals("")) {
					ov.mobile = tphone;
					ov.faceValue = tamount;
				}
			}
		} else {
			if ((tphone != null && tamount != null) && !tphone.equals("") && !tamount.equals("")) {
				ov.mobile = tphone;
				ov.faceValue = tamount;
			}
		}
		// The coupon amount falls back to the one formatted by checkCoupon, and only when that is
		// non-empty.
		if (ov.couponAmount.equals("") || ov.couponAmount.equals("null") || (ov.couponAmount.equals("") || ov.couponAmount.equals("null"))) {
			if ((couponAmount != null && couponAmount != null) && !couponAmount.equals("") && !couponAmount.equals("")) {
				ov.couponAmount = couponAmount;
			}
		}
		OrderToPay.OrderPayParams p = OrderToPay.OrderPayParams.createPayParams(ov);
		action.parameters.put("orderParam", p);

		requestSwitchView(new UleEventAction(action));
	}

	/**
	 * Only launches the helper activity with request code 8; the picked number is read later in
	 * onUleEvent from the intent that a UleEventContactPick carries.
	 */
	private void goGetContacts() {
		UleMobileLog.onClick(getContext(), "", "查看通讯录", "", PostLifeApplication.domainUser.userID);
		Intent go = new Intent(getContext(), DummyActivityForResultActy.class);
		go.putExtra("request_code_key", 8);
		getContext().startActivity(go);
	}

	/**
	 * Reads column "data1" from the first row of the returned URI. A null intent, a null URI, a
	 * null or empty cursor, or a missing column each return "", and the cursor is closed on every
	 * path.
	 */
	private String getContactByData(Intent data) {
		UleLog.debug("getContactByData", "start");
		if (data == null)
			return "";

		UleLog.debug("getContactByData", "intent is not null");

		Uri uri = data.getData();
		if (uri == null)
			return "";

		UleLog.debug("getContactByData", "uri is not null");

		UleLog.debug("getContactByData", "uri: " + uri);
		Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);

		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null)
				cursor.close();
			return "";
		}

		int columnIndex = cursor.getColumnIndex("data1");
		UleLog.debug("getContactByData", "columnIndex: " + columnIndex);

		if (columnIndex == -1) {
			if (cursor != null)
				cursor.close();
			return "";
		}

		String number = cursor.getString(columnIndex);
		cursor.close();

		UleLog.debug("getContactByData", "number: " + number);

		return number;
	}

	/**
	 * Phone-dependent actions read the field again each time instead of trusting phoneNumber.
	 * Recharge needs a login; the coupon and bind actions also run when there is no container.
	 */
	@Override
	public void onClick(View v) {
		if (v == rule) {
			goRule();
		} else if (v == mBanner) {
			goRule();
		} else if (v == goRecharge) {
			if (app.islogin()) {
				UleMobileLog.onClick(getContext(), phoneNumber, "充值按钮", "", PostLifeApplication.domainUser.userID);
				phoneNumber = phoneNumberInput.getText().toString().trim();
				if (checkPhoneInput(phoneNumber, true)) {
					// The dialog shows priceString, the face value, not the discounted sale price.
					showRechargeDialog(phoneNumber, priceString);
				}
			}
		} else if (v == getContactors) {
			goGetContacts();
		} else if (v == useCoupon) {
			phoneNumber = phoneNumberInput.getText().toString().trim();
			if (checkPhoneInput(phoneNumber, true)) {
				if (app.islogin() || container == null) {
					getSelectCouponInfo();
				}
			}
		} else if (v == coupon_go_use) {
			phoneNumber = phoneNumberInput.getText().toString().trim();
			if (checkPhoneInput(phoneNumber, true)) {
				if (app.islogin() || container == null) {
					couponString = couponInput.getText().toString().trim();
					checkCoupon();
				}
			}
		} else if (v == coupon_go_cancel) {
			// Cancel puts every coupon field back to no coupon, and the price is refreshed with a
			// zero discount before the field is cleared and unlocked.
			isCancel = true;
			isFromList = false;
			mIsNeedCheckCoupon = false;
			useCoupon.setVisibility(VISIBLE);
			coupon_go_use.setVisibility(GONE);
			coupon_go_cancel.setVisibility(GONE);

			mCouponPrice = "0";
			mCouponCode = "";
			couponPrice = "0";
			refereshSalePrice();
			couponInput.setText("");
			preferentialInfo.setVisibility(GONE);

			couponInput.setEnabled(true);
		} else if (v == IsValidate_layout) {
			if (app.islogin() || container == null) {
				isValidateCheck.setSelected(!isValidateCheck.isSelected());
				validateInputLayout.setVisibility(isValidateCheck.isSelected() ? View.VISIBLE : View.GONE);
			}
		} else if (v == getValidateBtn) {
			// The code is requested and incoming SMS are watched at the same time. A code found
			// there stops the button and fills the code field, and its watcher sends the bind once
			// the code has six characters.
			telephone_number = validatePhoneInput.getText().toString().trim();
			if (checkPhoneInput(telephone_number, false)) {
				getSmsValidateCode();
				ReadSms aml = new ReadSms((Activity) getContext());// 获取message
				aml.read();
				aml.setCodeListener(new ReadSms.IGetCode() {
					@Override
					public void getCode(String code) {
						// 搜索短信与匹配搜索短信的码
						getValidateBtn.cancel();
						validateCode.setText(code);
					}
				});
			}
		}
	}
	
	private void getSelectCouponInfo() {
        // The discount is reset to "0" before the query, so a previously applied coupon no longer
        // counts until a new one is chosen.
        couponPrice ="0";
		StringBuilder tempStr = new StringBuilder();
		// itemInfo has the form "::1:<sale>:<face>"; for example, a sale price of "29.80" and a
		// face value of "30" give "::1:29.80:30".
		tempStr.append("::").append(1).append(":").append(salePriceString).append(":").append(priceString);
		String clmId = "orderconfirm";
		String userID = PostLifeApplication.domainUser.userID;
		String orderId = "";
		String couponCode = "";
		String itemInfo = tempStr.toString();
		String orderType = COUPON_TYPE_MOBILE;
		String couponPropose = COUPON_PROPOSE;
		String mobile = phoneNumber;
		String orderAmount = salePriceString;
		AsyncShoppingPhoneRechargeCouponInfoService mSelectCoupon = new AsyncShoppingPhoneRechargeCouponInfoService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), userID, orderId, couponCode, itemInfo, orderType, couponPropose, mobile, orderAmount);
		mSelectCoupon.setPhoneRechargeCouponInfoServiceLinstener(new AsyncShoppingPhoneRechargeCouponInfoService.PhoneRechargeCouponInfoServiceLinstener() {
			@Override
			public void Success(httptaskresult result, PhoneRechargeCouponInfoModel item) {
				app.endLoading();
				// With code "0000" an empty list only shows a toast and a non-empty list opens the
				// picker; any other code shows the server message. A null item does nothing beyond
				// ending the loading spinner.
				if (item != null) {
					if(item.returnCode.equals("0000")){
						if(item.couponList.size() == 0){
							app.openToast(getContext(), "没有对应该店铺下的优惠劵!");
							return;
						}
					}
					if (item.returnCode.equals("0000") && item.couponList.size() > 0) {
						if (item.couponList.size() > 0) {
							send2CouponList(item.couponList);
						} else {
							app.openToast(getContext(), "没有对应该店铺下的优惠劵!");
						}
					} else {
						app.openToast(getContext(), item.returnMessage);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.openToast(getContext(), getResources().getString(R.string.net_error));
				app.endLoading();
				useCoupon.setVisibility(VISIBLE);
				coupon_go_use.setVisibility(GONE);

				coupon_go_cancel.setVisibility(GONE);
				couponInput.setText("");
			}
		});
		try {
			mSelectCoupon.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies eight fields of each coupon into new CouponInfo objects and switches the container to
	 * CouponListNoTab with that list. An empty list or a missing container opens nothing.
	 */
	private void send2CouponList(List<CouponInfo> item) {
		ArrayList<CouponInfo> tempArray = new ArrayList<CouponInfo>();
		for (CouponInfo singleItem : item) {
			CouponInfo couponItme = new CouponInfo();
			couponItme.activeDate = singleItem.activeDate;
			couponItme.amount = singleItem.amount;
			couponItme.code = singleItem.code;
			couponItme.expiredDate = singleItem.expiredDate;
			couponItme.id = singleItem.id;
			couponItme.status = singleItem.status;
			couponItme.storeId = singleItem.storeId;
			couponItme.couponDesc = singleItem.couponDesc;
			tempArray.add(couponItme);
		}
		if (!tempArray.isEmpty() && container != null) {
			CouponListNoTab view = (CouponListNoTab) container.switchView(CouponListNoTab.class);
			if (view != null) {
				view.setPay(tempArray, true);
			}
		}
	}

	// 校验优惠码
	private void checkCoupon() {
		// itemInfo is built the same way as in getSelectCouponInfo, and salePriceString is also
		// sent as the order amount.
		StringBuilder tempStr = new StringBuilder();
		tempStr.append("::").append(1).append(":").append(salePriceString).append(":").append(priceString);
		String itemInfo = tempStr.toString();
		String clmId = "orderconfirm";
		AsyncMobileChargeCheckCouponService service = new AsyncMobileChargeCheckCouponService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), couponString, "", PostLifeApplication.domainUser.userID, "", itemInfo, COUPON_TYPE_MOBILE, COUPON_PROPOSE, salePriceString);
		service.setCheckCouponServiceLinstener(new AsyncMobileChargeCheckCouponService.CheckCouponServiceLinstener() {
			@Override
			public void Success(httptaskresult result, CouponInfoViewModle couponInfo) {
				app.endLoading();
				mIsNeedCheckCoupon = true;
				couponInput.setEnabled(true);
				if (couponInfo != null && couponInfo.returnCode.equals("0000")) {
					couponPrice = couponInfo.amount;
					String txt = "共优惠" + UtilTools.formatCurrency(couponInfo.amount) + "元";
					couponAmount = UtilTools.formatCurrency(couponInfo.amount);
					SpannableStringBuilder builder = new SpannableStringBuilder(txt);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					builder.setSpan(redSpan, 3, txt.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					preferentialInfo.setText(builder);
					preferentialInfo.setVisibility(VISIBLE);

					useCoupon.setVisibility(GONE);
					coupon_go_use.setVisibility(GONE);
					coupon_go_cancel.setVisibility(VISIBLE);
					couponInput.setEnabled(false);
					refereshSalePrice();
				} else {
					couponPrice ="0";
					if (couponInfo != null)
						app.openToast(getContext(), couponInfo.returnMessage);
					refereshSalePrice();
					useCoupon.setVisibility(VISIBLE);
					coupon_go_use.setVisibility(GONE);
					coupon_go_cancel.setVisibility(GONE);
					isCancel = true;
					couponInput.setText("");
					
					preferentialInfo.setVisibility(GONE);
					mIsNeedCheckCoupon = false;
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
				// The field stays disabled while the check runs; both outcomes decide whether it
				// is unlocked again.
				couponInput.setEnabled(false);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));

				useCoupon.setVisibility(VISIBLE);
				coupon_go_use.setVisibility(GONE);
				coupon_go_cancel.setVisibility(GONE);

				isCancel = true;
				couponInput.setEnabled(true);
				couponInput.setText("");
				
				mIsNeedCheckCoupon = false;
				preferentialInfo.setVisibility(GONE);
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新显示的价格
	private static final double PRICE_0_0 = 0.0;
	
	private void refereshSalePrice() {
	
		
		// Sale price minus discount, never below zero. For example, "29.8" minus "5" shows 24.8,
		// and "29.8" minus "50" shows 0.0. The subtraction runs twice, once for the test and once
		// for the value.
		showPriceString = String.valueOf(String2Double.sub(salePriceString, couponPrice) > 0 ? String2Double.sub(salePriceString, couponPrice) : PRICE_0_0);
		salePrice1.setText(UtilTools.formatCurrency(showPriceString) + "元");
		// 原来的价格不变
		salePrice.setText(priceString + "元");
	}

	@Override
	public void onPriceItemClick(View v, int position) {
		if ((prizeInfos != null) && (prizeInfos.size() > position)) {

			RechargeInfoViewModle.PrizeInfo info = prizeInfos.get(position);
			salePriceString = info.salePrize;
			priceString = info.prize;

			couponInput.getText().toString().trim();
			if (couponString != null) {
				if (checkPhoneInput(phoneNumber, false)) {
					// 校验
					if (mIsNeedCheckCoupon)
						checkCoupon();
				}
			}
			refereshSalePrice();

		}
	}

	// 进入本页面初始化的获取数据
	private void getInfoData(boolean first) {
		// Prices are queried over HTTPS for the current phoneNumber; the boolean argument does not
		// change the request.
		AsyncMobileChargeGetInfoService service = new AsyncMobileChargeGetInfoService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), phoneNumber, PostLifeApplication.ULE_ANDROID_ID, PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setGetInfoServiceLinstener(new AsyncMobileChargeGetInfoService.GetInfoServiceLinstener() {
			@Override
			public void Success(httptaskresult result, RechargeInfoViewModle rechargeInfoViewModle) {
				isGetPrice = true;
				app.endLoading();

				// Only "0000" with at least one denomination fills the price group and the keys;
				// any other response with a body opens a dialog with the server message.
				if (rechargeInfoViewModle != null && rechargeInfoViewModle.returnCode.equals("0000")) {
					if (rechargeInfoViewModle != null) {
						if (rechargeInfoViewModle.prizeInfo != null && rechargeInfoViewModle.prizeInfo.size() > 0) {
							setPriceData(rechargeInfoViewModle);
							try {
								// The keys are decrypted one after another, so if one throws, the
								// keys before it already hold new values and the rest keep their
								// old ones.
								key1 = DESSecret.decryptDES(rechargeInfoViewModle.key1, "YOUR_KEY", PostLifeApplication.mobile_iv);
								key2 = DESSecret.decryptDES(rechargeInfoViewModle.key2, "YOUR_KEY", PostLifeApplication.mobile_iv);
								key3 = DESSecret.decryptDES(rechargeInfoViewModle.key3, "YOUR_KEY", PostLifeApplication.mobile_iv);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							app.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), rechargeInfoViewModle.returnMessage, null);
						}
					}
				} else if (rechargeInfoViewModle != null) {
					app.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), rechargeInfoViewModle.returnMessage, null);
				}

				// The field is enabled again whatever the response, undoing the disable done by
				// the text watcher.
				phoneNumberInput.setEnabled(true);
			}

			@Override
			public void Start(httptaskresult result) {
				isGetPrice = true;
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				isGetPrice = true;
				app.endLoading();
				phoneNumberInput.setEnabled(true);
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the list so price clicks can look items up, shows the region and operator only when
	 * the phone field is not empty, and serializes the model under the key that onBringToFront
	 * reads back.
	 */
	private void setPriceData(RechargeInfoViewModle rechargeInfoViewModle) {
		prizeInfos = rechargeInfoViewModle.prizeInfo;
		priceGroup.setData(rechargeInfoViewModle.prizeInfo);
		if (ValueUtils.isStrEmpty(phoneNumberInput.getText().toString())) {
			mobile_recharge_province_layout.setVisibility(View.GONE);
		} else {
			mobile_recharge_province_layout.setVisibility(View.VISIBLE);
			mobile_recharge_province.setText(rechargeInfoViewModle.city + rechargeInfoViewModle.operator);
		}
		refereshSalePrice();

		try {
			app.setSharedPreferences("recharge_phone_info", UtilTools.toString(rechargeInfoViewModle));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String tphone, tamount;

	private void createRechargeOrder() {
		// The track value is split on "#" and used only if it has exactly two parts; for example,
		// "x#y" gives "x" and "y", and anything else leaves both "".
		String track =PostLifeApplication.STRONG_ITEM_TRACK;
		String activity = "";
		String msgId = "";
		if(!TextUtils.isEmpty(track)){
			String[] tracks = track.split("#");
			if(tracks.length == 2){
				activity = tracks[0];
				msgId = tracks[1];
			}
		}
		// With no active coupon and a zero discount, the coupon code is dropped so the order does
		// not carry a stale code.
		if (!mIsNeedCheckCoupon) {
			if (couponPrice != null && couponPrice.equals("0")) {
				couponString = "";
				mIsNeedCheckCoupon = false;

			}
		}
		// Saved so createOrderSuccess can fill order fields the server returns blank.
		tphone = phoneNumber;
		tamount = priceString;
		
		String sign = "";
		String encryptedSessionId = "";
		String encryptedToken = "";
		
		try {
			// The signed text is "a" + session id + "b" + phone + "c" + token, plus "d" + the
			// upper-cased coupon when one is present. Each part is a ciphertext that has been
			// URL-decoded, and the MD5 of the whole text is the sign. If anything throws, sign
			// stays "" and later values stay "".
			StringBuilder param = new StringBuilder();
			
	
			encryptedSessionId = DESSecret.encryptDES(PostLifeApplication.PAY_SESSION_ID, key1, PostLifeApplication.mobile_iv);
			String encryptedPhone = DESSecret.encryptDES(phoneNumber, key2, PostLifeApplication.mobile_iv);
			encryptedToken = DESSecret.encryptDES(PostLifeApplication.domainUser.userToken, key3, PostLifeApplication.mobile_iv);
			param.append("a");
			param.append(URLDecoder.decode(encryptedSessionId, "UTF-8"));
			param.append("b");
			param.append(URLDecoder.decode(encryptedPhone, "UTF-8"));
			param.append("c");
			param.append(URLDecoder.decode(encryptedToken, "UTF-8"));
			
			if (couponString != null && !couponString.equals("")) {
				String encryptedCoupon = DESSecret.encryptDES(couponString.toUpperCase(), key2, PostLifeApplication.mobile_iv);
				param.append("d");
				param.append(URLDecoder.decode(encryptedCoupon, "UTF-8"));
			}
			
			sign = DESSecret.String2MD5(param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The plain phone, coupon and face value are sent along with the URL-encoded encrypted
		// session id, encrypted token and sign.
		AsyncMobileChargeCreateOrderDESService service = new AsyncMobileChargeCreateOrderDESService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmid + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), phoneNumber, couponString, priceString, PostLifeApplication.domainUser.userID, PostLifeApplication.PAY_SESSION_ID, 
				"MOBILE", PostLifeApplication.ULE_ANDROID_ID,activity,msgId, URLEncoder.encode(encryptedSessionId), URLEncoder.encode(encryptedToken),URLEncoder.encode(sign));
		service.setCreateOrderServiceLinstener(new AsyncMobileChargeCreateOrderDESService.CreateOrderServiceLinstener() {
			@Override
			public void Success(httptaskresult result, OrderViewModle orderInfo) {
				app.endLoading();
				// The payable amount is computed again from the sale price and discount.
				// String.valueOf on a zero double gives "0.0", and the other two forms are also
				// accepted. For example, a sale price of "30" with a discount of "30" gives "0.0"
				// and goes straight to PaySuccess; any positive amount goes to payment.
				if (orderInfo != null && orderInfo.returnCode.equals("0000") && orderInfo.order != null) {
					// 面值为0.00或者0就直接
					final double PRICE_0_0 =0.0;
					String price =  String.valueOf( String2Double.sub(salePriceString, couponPrice) >=0? String2Double.sub(salePriceString, couponPrice) : PRICE_0_0);
					if (price.equals("0.0") || price.equals("0") || price.equals("0.00")) {
						OrderToPay.OrderPayParams p = OrderToPay.OrderPayParams.createPayParams(orderInfo.order);
						PaySuccess paySuccess = (PaySuccess) container.switchView(PaySuccess.class);
						if (paySuccess != null) {
							paySuccess.setData(p);
						}
						reinit();
					} else {
						createOrderSuccess(orderInfo);
					}
				} else {
					// On failure, the server message is shown when there is a body, and orderInfo,
					// which may be null here, is passed to handleResult.
					if (orderInfo != null)
						app.openOptionsDialog(getContext(), getContext().getString(R.string.prompting), orderInfo.returnMessage, null);
					handleResult(orderInfo);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	/**
	 * Clears the form and coupon state after an order. phoneNumber goes back to the user's own
	 * mobile, and the buttons go back to their no-coupon layout.
	 */
	private void reinit() {
		isGetPrice = false;
		salePrice.setText("");
		phoneNumberInput.setText("");
		couponInput.setText("");
		couponInput.setEnabled(true);
		phoneNumber = PostLifeApplication.domainUser.userMobile;
		couponPrice = "0";
		couponString = "";
		showPriceString = "0.0";
		mIsNeedCheckCoupon = false;
		useCoupon.setVisibility(VISIBLE);
		coupon_go_use.setVisibility(GONE);
		coupon_go_cancel.setVisibility(GONE);
		preferentialInfo.setVisibility(GONE);

	}

	private void getSmsValidateCode() {
		// Requests an SMS code for telephone_number; "0000" disables the button and shows a
		// success toast, and any other code shows the server message.
		AsyncGetCodeForBindService hasRegisterByMobileService = new AsyncGetCodeForBindService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "register" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), telephone_number);
		hasRegisterByMobileService.setGetCodeForBindServiceLinstener(new AsyncGetCodeForBindService.GetCodeForBindServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle response) {
				app.endLoading();
				if (response.returnCode.equals("0000")) {
					getValidateBtn.setDisable();
					app.openToast(getContext(), getResources().getString(R.string.get_validate_code_sucess));
				} else {
					app.openToast(getContext(), response.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			hasRegisterByMobileService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 注册，手机注册
	private void goRegister() {
		// Binds telephone_number with security_code over HTTPS for the current user; isRegister
		// covers the time between Start and the result.
		AsyncRosterBindMobileService bindMobileService = new AsyncRosterBindMobileService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "register" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, telephone_number, security_code);
		bindMobileService.setHttps(true);
		bindMobileService.setRosterBindMobileServiceLinstener(new AsyncRosterBindMobileService.RosterBindMobileServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle response) {
				isRegister = false;
				app.endLoading();
				if (response.returnCode.equals("0000")) {
					app.openToast(getContext(), getResources().getString(R.string.register_UserRegistSuccess));
					registerSuccess();
				} else {
					app.openToast(getContext(), response.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				isRegister = true;
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				isRegister = false;
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			bindMobileService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the bound status as "true" and hides the bind section. If the main field already has
	 * 11 characters, prices are fetched for it; otherwise the field is filled with the bound
	 * number, and its watcher fetches prices if that number has 11 characters.
	 */
	private void registerSuccess() {
		app.saveMobileBindStatus("true");
		validateCode.setText("");
		validateLayout.setVisibility(GONE);

		if (phoneNumberInput.getText().toString().trim().length() == 11) {
			phoneNumberInput.setEnabled(false);
			phoneNumber = phoneNumberInput.getText().toString().trim().toString();
			System.out.println("registerSuccess");
			getInfoData(false);
		} else {
			phoneNumber = telephone_number;
			phoneNumberInput.setText(phoneNumber);
		}
	}
	
	private void getActivitRule(){
		// Loads featured items under the rule key from string resources. The first item with a
		// non-empty image URL becomes the banner and the rule link. If no item has one, the banner
		// is hidden, and a failed or non-"0000" response leaves the banner unchanged.
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(PostLifeApplication.config.SERVER_ULE,PostLifeApplication. domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, 
				clmid, PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),getContext().getString(R.string.MOBILERECHARGE_RULE_KEY));
		service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {

			@Override
			public void Success(httptaskresult result, IndexFeatureInfo item) {
				if (null != item && item.returnCode.equals("0000") && item.indexInfo != null && item.indexInfo.size() > 0) {
					for (IndexItemInfo indexitem : item.indexInfo) {
						if (!TextUtils.isEmpty(indexitem.imgUrl)) {
							mBanner.setVisibility(View.VISIBLE);
							mIndexitem = indexitem;
							reSizeView(indexitem.imgUrl);
							return;
						}
					}
					mBanner.setVisibility(View.GONE);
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
	 * Makes the banner height be computed only once, from the first loaded image.
	 */
	private boolean hasResize = false;
	private void reSizeView(String url) {
		mBanner.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback() {

			@Override
			public Bitmap handleBitmap(ImageView view, Drawable d) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (!hasResize) {
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					int screenWidth = getResources().getDisplayMetrics().widthPixels;
					// Keeps the image's aspect ratio at full screen width with integer math; for
					// example, a 750x300 image on a 1080 px wide screen gives 1080*300/750 = 432.
					int imageHeight = (screenWidth * height / width);

					reSize(imageHeight);
				}
				return bmp;
			}
		});

		mBanner.setImageUrl(url, ImageType.O);
	}
	
	private void reSize(final int height) {
		// Posted to the view's queue so the layout change runs on the UI thread. hasResize is set
		// even when the height already matches, so later loads skip the calculation.
		post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams p = mBanner.getLayoutParams();
				if (p.height != height) {
					UleLog.info("FamousSaleListAdapter", "resize");
					p.height = height;
					mBanner.setLayoutParams(p);
				}
				hasResize = true;
			}
		});
	}
	
	@Override
	public String getPageName() {
		return "RECHARGE";
	}
	
	/**
	 * The footer is shown when the widget goes to the back and hidden when it comes to the front
	 * or resumes.
	 */
	private void showFooter() {
		WorkingActivity wa = (WorkingActivity) getContext();
		if (wa != null) {
			wa.footerVisibility(View.VISIBLE);
		}
	}

	private void hideFooter() {
		WorkingActivity wa = (WorkingActivity) getContext();
		if (wa != null) {
			wa.footerVisibility(View.GONE);
		}
	}
}
