/*
 * Drives a utility payment page: it settles on a service area, loads the companies that serve it,
 * shows a prepayment, postpayment or bill-code form to match the chosen company, and hands a found
 * bill or a checked amount to a LifePaymentDetail widget. Setup begins in startFromAction, whose
 * lifepaytype branch sets subType and reaches setLifeData through cached or fetched area lists.
 * setLifeData picks areaData and calls requestServiceData, which ends in bindData setting
 * serviceData and payMode. The confirm buttons call getODBService, and in bill mode the pay button
 * calls checkPaymentFromServer once validateData passes. A history order list, loaded by
 * getHistoryBill and paged by loadMoreOrders while scrolling, lets a tapped order start a one-shot
 * pay-again lookup through mPagAgainFlag. Area, company, mode and charge fields are shared mutable
 * state, and each network callback acts on whatever values they hold when it runs.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.life.service.AsyncGetLifeCostService;
import com.norvavel.ule.api.life.service.AsyncGetLifeOrderService;
import com.norvavel.ule.api.life.service.AsyncGetOverDueBillService;
import com.norvavel.ule.api.life.service.AsyncGetPayLifeAreaServiceNew;
import com.norvavel.ule.api.life.service.AsyncGetPayLifeService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.common.life.domain.LifeAreaViewModle;
import com.norvavel.ule.common.life.domain.LifeCostViewModle;
import com.norvavel.ule.common.life.domain.LifeOrder;
import com.norvavel.ule.common.life.domain.LifeOrdersViewModle;
import com.norvavel.ule.common.life.domain.LifeService;
import com.norvavel.ule.common.life.domain.LifeServiceViewModle;
import com.norvavel.ule.common.life.domain.OverDueBillViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.AddressChooseActivity;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.ErrorDialog;
import com.norvavel.ule.lifepay.ule.ui.LifeActivity;
import com.norvavel.ule.lifepay.ule.ui.SpinnerDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.LifeHistoryOrderListAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.SpinnerDialogAdapter;
import com.norvavel.ule.lifepay.ule.ui.obj.CitysCache;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;
import com.norvavel.ule.log.UleMobileLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the form's buttons and as the scroll listener of the
 * history list. onClick dispatches on view id, and onScrollStateChanged triggers paging of the
 * history list.
 */
public class LifePayment extends BaseWgt implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "PaymentFragment";

	/**
	 * Keys of the params map read by startFromAction. The pay-again group carries the account
	 * number, city and company of an order being paid again. When no LifeArea is passed,
	 * BUNDLE_LIFEAREA_PAY_AGAIN must equal "1" to choose that path.
	 */
	public static final String BUNDLE_AREA_CODE_KEY = "area_code";
	public static final String BUNDLE_CITY_CACHE_KEY = "city_cache";
	public static final String BUNDLE_LIFEAREA_CACHE_KEY = "lifearea_cache";
	public static final String BUNDLE_LIFEAREA_PAY_AGAIN = "life_pay_agian";
	public static final String BUNDLE_LIFEAREA_PAY_AGAIN_CITY = "life_pay_agian_city";
	public static final String BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYID = "life_pay_agian_companyid";
	public static final String BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYNAME = "life_pay_agian_companyname";
	public static final String BUNDLE_LIFEAREA_PAY_AGAIN_NUMBER = "life_pay_agian_city_number";
	public static final String BUNDLE_PAY_FLAG_KEY = "pay_flag";
	public static final String BUNDLE_SUB_TYPE_KEY = "sub_type";

	/**
	 * At most one of the three form layouts is meant to be visible. goPrepaymentMode,
	 * goPostpaymentMode and goBillPaymentMode each show one and hide the other two.
	 */
	LinearLayout prePaymentLayout;
	LinearLayout postPaymentLayout;
	LinearLayout paymentByBillLayout;
	LinearLayout postPaymentContainer;
	TextView switchAreaText;

	/**
	 * The hosting context, cast in initView. It shows toasts in the history callbacks, supplies
	 * strings, and launches the address and scan activities.
	 */
	LifeActivity activity;
	private PostLifeApplication app;
	private Context mContext;
	String subType;
	/**
	 * Area handed in under BUNDLE_LIFEAREA_CACHE_KEY. When it is present, startFromAction skips
	 * the cached-area lookup and goes straight into pay-again with this area.
	 */
	LifeArea _lifeArea;

	/**
	 * Companies for the current area, as cached in dataCache or just fetched. getLifeService is
	 * only reached after mergeCompanyData has checked that this list is non-empty.
	 */
	List<LifeService> lifeServiceData;
	/**
	 * Selected area. Its code keys the company cache, and a canSelectMonth of "1" forces the
	 * prepayment form in setPayMode and setPayModeView.
	 */
	LifeArea areaData;
	/**
	 * Selected company. Its flag decides prepayment or postpayment, a desc2 of "1" selects bill
	 * mode, and its companyId goes into the bill and cost requests.
	 */
	LifeService serviceData;

	private RelativeLayout pay_unit_layout;
	/**
	 * 左侧标题 —— 缴费单位
	 */
	private TextView mPayUnitTitle;
	/**
	 * 左侧标题 —— 缴 费 号
	 */
	private TextView mPayNoTitle;

	/**
	 * Picker dialog whose adapter wraps the same companys list that mergeCompanyData refills, so
	 * its rows follow the current area's companies.
	 */
	SpinnerDialog companyDialog;

	SpinnerDialogAdapter areaDialogAdapter;;

	SpinnerDialogAdapter companyDialogAdapter;

	ImageView advBanner;
	ImageView closeBannerIcon;
	FrameLayout bannerLayout;

	/**
	 * 历史账单按钮
	 */
	private TextView billHistry;
	/**
	 * 缴费单位选择栏
	 */
	RelativeLayout companyInput;
	/**
	 * 缴费单位
	 */
	TextView companyText;
	/**
	 * 立即缴费按钮
	 */
	Button btnRecharge;
	/**
	 * 用户号码
	 */
	EditText etFamilyId;
	/**
	 * 预缴费 输入框
	 */
	EditText etFamilyIdForPrePayment;

	/**
	 * 用户号码确定按钮
	 */
	Button btnFamilyIdConfirm;
	/**
	 * 预缴费 确定按钮
	 */
	Button btnFamilyIdConfirmForPrePayment;
	/**
	 * 剩余金额 TextView
	 */
	TextView prePaymentBalanceLeftValue;
	/**
	 * 账单号
	 */
	EditText etQrCode;
	/**
	 * 账单缴费 金额
	 */
	EditText billModeMoneyInput;

	ImageButton goScanQrCode;

	/**
	 * 煤气 提示
	 */
	RelativeLayout relayoutGasTip;
	/**
	 * 详情布局账单总计布局
	 */
	RelativeLayout billTotalRow;

	/**
	 * Both are rebuilt together in mergeCompanyData. The list keeps the display order, and the map
	 * resolves a chosen name back to its LifeService. Two companies with the same name share one
	 * map entry, and the later one wins.
	 */
	List<String> companys = new ArrayList<String>();
	Map<String, LifeService> companysMap = new HashMap<String, LifeService>();
	/**
	 * Sent as the invoice title in the bill-mode cost check.
	 */
	String invoiceTitle = "default";
	// 默认城市和省份
	public static final String defaultProvince = "上海市";
	public static final String defaultCity = "上海市";

	// 按地区编码缓存的缴费单位列表
	Map<String, List<LifeService>> dataCache = new HashMap<String, List<LifeService>>();
	String _provinceCache = null;
	int mProvincePosition = 0;
	List<String> strings = new ArrayList<String>();
	private String payAgainAreaCode = "";

	public LifePayment(Context context) {
		super(context);
	}

	/**
	 * Inflation must come before every findViewById. The three find helpers must run before
	 * setLinstener, because it attaches listeners to the views they assign. The history list click
	 * handler and the scroll listener are installed here once, and the history and detail flags
	 * start false.
	 */
	@Override
	protected void initView(Context context) {
		mContext = context;
		app = PostLifeApplication.getApp(context);
		activity = (LifeActivity) getContext();
		// subType is read here for the saved city cache. startFromAction reloads mCitysCache once
		// the lifepaytype param has given subType.
		mCitysCache = getCitysObjectFromXML(subType);
		screenWidth = UtilTools.getDisplayWidth(context);
		inflate(context, R.layout.ulife_payment_main_layout, this);

		mPayUnitTitle = (TextView) findViewById(R.id.row_02_title);
		mPayNoTitle = (TextView) findViewById(R.id.mPayNoTitle);
		prePaymentLayout = (LinearLayout) findViewById(R.id.prepayment);
		postPaymentLayout = (LinearLayout) findViewById(R.id.postpayment);

		paymentByBillLayout = (LinearLayout) findViewById(R.id.paymentbybill);

		companyInput = (RelativeLayout) findViewById(R.id.company_input);

		companyText = (TextView) findViewById(R.id.company);
		btnRecharge = (Button) findViewById(R.id.btn_pay);
		advBanner = (ImageView) findViewById(R.id.payment_adv_banner);
		bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
		closeBannerIcon = (ImageView) findViewById(R.id.close_banner_icon);
		bannerLayout.setVisibility(View.GONE);
		relayoutGasTip = (RelativeLayout) findViewById(R.id.gas_tip);
		list = (ListView) findViewById(R.id.history_bill_list);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);

		view_stub = findViewById(R.id.view_stub);
		
		findBillModeComponent();
		findPrePaymentCompenent();
		findPostPaymentComponent();
		
		initSpinnerDialog();
		setLinstener();
		mHistroyListIsShow = false;
		// Tapping a history order copies its account number, city and company into the pay-again
		// fields. It then looks for the first cached area whose name equals the order's transCity
		// or is a prefix of it; an order city "CityA North" matches area "CityA". That area
		// becomes areaData and triggers a company fetch. Because mPagAgainFlag is set, the fetch's
		// success continues into getODBService with the order's number. If no area matches, the
		// loop starts no company fetch.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// orders is null until the first history response has been bound.
				if (orders == null)
					return;
				mHisListClickNum = orders.get(position).billKey;
				String city = orders.get(position).transCity;
				mListShowCompanyId = orders.get(position).companyId;
				mListShowCompanyName = orders.get(position).companyName;
				// getHistroyData also feeds a non-empty cache to setLifeData. That picks an area
				// and starts its own company request before the loop below replaces areaData.
				LifeAreaViewModle item = getHistroyData();
				if (item != null && item.lifeInfo != null) {
					for (int i = 0; i < item.lifeInfo.size(); i++) {

						if (city.equals(item.lifeInfo.get(i).area)
								|| city.startsWith(item.lifeInfo.get(i).area)) {
							areaData = item.lifeInfo.get(i);
							switchAreaText
									.setText(stringFilter(areaData.area));

							// 显示缴费界面
							mClickListItem = true;
							mPagAgainFlag = true;
							// An area with canSelectMonth "1" sets mCanSelectMonth.
							// setCanSelectMonthParm then sends "1" as the month parameter of the
							// bill lookup.
							if (areaData.canSelectMonth != null
									&& areaData.canSelectMonth.equals("1")) {
								if (serviceData != null) {
									serviceData.flag = "2";
								}
								mCanSelectMonth = true;
							} else {
								mCanSelectMonth = false;
							}
							getCompanyFromServer(areaData.code,"");
							return;
						}
					}
				}

			}
		});
		list.setOnScrollListener(this);
		mIsDetailLayoutShow = false;
	}

	/**
	 * Searches inside prePaymentLayout because both form layouts contain a view with id
	 * family_id_input, and the subtree search returns the prepayment one. findPostPaymentComponent
	 * does the same for the postpayment layout.
	 */
	private void findPrePaymentCompenent() {
		prePaymentBalanceLeftValue = (TextView) prePaymentLayout
				.findViewById(R.id.left_amout);
		etFamilyIdForPrePayment = (EditText) prePaymentLayout
				.findViewById(R.id.family_id_input);
		btnFamilyIdConfirmForPrePayment = (Button) prePaymentLayout
				.findViewById(R.id.pre_family_id_input_confirm);
	}

	private void findPostPaymentComponent() {
		etFamilyId = (EditText) postPaymentLayout
				.findViewById(R.id.family_id_input);
		btnFamilyIdConfirm = (Button) postPaymentLayout
				.findViewById(R.id.family_id_input_confirm);
		postPaymentContainer = (LinearLayout) postPaymentLayout
				.findViewById(R.id.postpayment_container);
		// billTotalRow is searched from the whole widget, not only from the postpayment layout.
		billTotalRow = (RelativeLayout) findViewById(R.id.bill_total_row);
	}

	private void findBillModeComponent() {
		etQrCode = (EditText) findViewById(R.id.qr_code_input);
		goScanQrCode = (ImageButton) findViewById(R.id.go_scan_qr_code);
		billModeMoneyInput = (EditText) findViewById(R.id.bill_mode_money_input);
	}

	private void setLinstener() {
		companyInput.setOnClickListener(this);
		btnFamilyIdConfirm.setOnClickListener(this);
		btnFamilyIdConfirmForPrePayment.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
		closeBannerIcon.setOnClickListener(this);
		goScanQrCode.setOnClickListener(this);
		advBanner.setOnClickListener(this);
		// Any edit to the postpayment number sets isFamilyIdChanged, which validateData checks,
		// and discards the bill rows shown for the previous number. setText from bindData also
		// fires this watcher, so a prefilled number counts as changed too.
		etFamilyId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isFamilyIdChanged = true;
				if (postPaymentContainer.getVisibility() == View.VISIBLE) {
					postPaymentContainer.removeAllViewsInLayout();
				}
				postPaymentContainer.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Editing the prepayment number sets isFamilyIdChangedForPrePayment and blanks the
		// balance, which belonged to the previous number.
		etFamilyIdForPrePayment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isFamilyIdChangedForPrePayment = true;
				prePaymentBalanceLeftValue.setText("");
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

	/**
	 * Account number or bill code that validateData takes from the field of the active mode.
	 */
	String billKey = null;
	/**
	 * Number, company name and company id of the order being paid again. getODBService reads these
	 * instead of the form, but only while mPagAgainFlag is set.
	 */
	private String mHisListClickNum;
	private String mListShowCompanyName;
	private String mListShowCompanyId;

	/**
	 * Checks run in a fixed order, and each failure shows one toast and returns false. First an
	 * area must be chosen, then a company, then the active mode's field must hold a non-blank key.
	 * Unless the detail layout is shown, prepayment and postpayment also require that the number
	 * was not edited since the last confirm. Bill mode also needs an amount, and stores the code
	 * and the currency-formatted amount for checkPaymentFromServer.
	 */
	private boolean validateData() {
		boolean result = false;
		if (areaData == null) {
			Toast.makeText(context, R.string.city_not_chose, Toast.LENGTH_SHORT)
					.show();
		} else if (serviceData == null) {
			Toast.makeText(context, R.string.company_not_chose,
					Toast.LENGTH_SHORT).show();
		} else {
			String mount = null;
			String tipBillkey = null;
			if (payMode == PayMode.PREPAYMENT) {
				billKey = etFamilyIdForPrePayment.getText().toString().trim();
				tipBillkey = "请输入正确的户号";
			} else if (payMode == PayMode.BILL) {
				// Thousands separators are removed only for the emptiness check, so "1,250.00"
				// becomes "1250.00". paymentDataMoney is formatted separately from the raw text.
				mount = billModeMoneyInput.getText().toString().trim()
						.replace(",", "").trim();
				billKey = etQrCode.getText().toString().trim();
				tipBillkey = activity.getString(R.string.qr_code_err);
			} else if (payMode == PayMode.POSTPAYMENT) {
				billKey = etFamilyId.getText().toString().trim();
				tipBillkey = "请输入正确的户号";
			}
			// When the detail layout is shown, its number text replaces whatever the mode's input
			// holds.
			if (mIsDetailLayoutShow) {
				billKey = ordertopay_layout_tv_number.getText().toString()
						.trim();
			}
			PayMode mode = PayMode.BILL;
			if (billKey == null || billKey.equals("")) {
				Toast.makeText(context, tipBillkey, Toast.LENGTH_SHORT).show();
			} else if (payMode == PayMode.PREPAYMENT && !mIsDetailLayoutShow
					&& isFamilyIdChangedForPrePayment) {
				Toast.makeText(context, "输入完缴费户号后，请点击“确定”按钮",
						Toast.LENGTH_SHORT).show();
			} else if (payMode == PayMode.POSTPAYMENT && !mIsDetailLayoutShow
					&& isFamilyIdChanged) {
				Toast.makeText(context, "输入完缴费户号后，请点击“确定”按钮",
						Toast.LENGTH_SHORT).show();
			} else if (payMode == PayMode.BILL) {
				paymentDataQrcode = etQrCode.getText().toString().trim();
				paymentDataMoney = UtilTools.formatCurrency(billModeMoneyInput
						.getText().toString().trim());

				// In bill mode the amount is only checked for emptiness here. Whether it matches
				// the bill is decided by the server response in checkPaymentFromServer.
				if (mount == null || mount.equals("")) {
					Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT)
							.show();
				} else {
					result = true;
				}
			} else {
				// Prepayment and postpayment pass once the key is present and confirmed.
				result = true;
			}
		}
		return result;
	}

	/**
	 * Restores the form for the current payMode when leaving the history list. As in setPayMode,
	 * an area with canSelectMonth "1" shows the prepayment layout whatever payMode holds.
	 */
	private void setPayModeView() {
		if (payMode == PayMode.PREPAYMENT) {
			goPrepaymentMode();
		} else {
			goPostpaymentMode();
		}
		// canSelectMonth 为 1 时按预付费模式显示
		if (areaData != null && areaData.canSelectMonth != null
				&& areaData.canSelectMonth.equals("1")) {
			goPrepaymentMode();
		}

	}

	/**
	 * The three form variants. bindData picks BILL from desc2, and setPayMode chooses between the
	 * other two.
	 */
	enum PayMode {
		/**
		 * 预付费
		 */
		PREPAYMENT, /**
		 * 后付费
		 */
		POSTPAYMENT, /**
		 * 账单模式
		 */
		BILL
	}

	/**
	 * Current mode, plus the bill-mode code and amount that validateData saves for
	 * checkPaymentFromServer.
	 */
	PayMode payMode;
	String paymentDataMoney;
	String paymentDataQrcode;

	/**
	 * Requires serviceData with a non-null flag. Flag "2" gives prepayment with payFlagParam "011"
	 * and chargeType "1"; any other flag gives postpayment with "001" and "0". An area with
	 * canSelectMonth "1" then overrides the mode to prepayment and chargeType to "0", but keeps
	 * payFlagParam and moudleDesc. For example, flag "1" in such an area ends as PREPAYMENT,
	 * "001", "0", "缴费".
	 */
	private void setPayMode() {
		if (serviceData.flag.equals("2")) {
			payMode = PayMode.PREPAYMENT;
			payFlagParam = "011";
			// 当flag==2时,查询账单的chargeType类型为1
			chargeType = "1";
			moudleDesc = "充值";
			goPrepaymentMode();
		} else {
			payMode = PayMode.POSTPAYMENT;
			payFlagParam = "001";
			// 当flag非2时,查询账单的chargeType类型为0
			chargeType = "0";
			goPostpaymentMode();
			moudleDesc = "缴费";
		}

		// canSelectMonth 为 1 时按预付费模式处理
		if (areaData != null && areaData.canSelectMonth != null
				&& areaData.canSelectMonth.equals("1")) {
			payMode = PayMode.PREPAYMENT;
			chargeType = "0";
			goPrepaymentMode();
		}
	}

	/**
	 * Also blanks the balance, so a value from an earlier number or company is not shown.
	 */
	private void goPrepaymentMode() {
		prePaymentLayout.setVisibility(View.VISIBLE);
		postPaymentLayout.setVisibility(View.GONE);
		paymentByBillLayout.setVisibility(View.GONE);
		postPaymentLayout.setVisibility(View.GONE);
		prePaymentBalanceLeftValue.setText("");
	}

	/**
	 * The bill container stays hidden until a lookup fills it.
	 */
	private void goPostpaymentMode() {
		prePaymentLayout.setVisibility(View.GONE);
		paymentByBillLayout.setVisibility(View.GONE);
		postPaymentLayout.setVisibility(View.VISIBLE);
		postPaymentContainer.setVisibility(View.GONE);
	}

	private void goBillPaymentMode() {
		prePaymentLayout.setVisibility(View.GONE);
		// 账单模式
		postPaymentLayout.setVisibility(View.GONE);
		paymentByBillLayout.setVisibility(View.VISIBLE);
		postPaymentLayout.setVisibility(View.GONE);
	}

	/**
	 * The adapter is created once and shares the companys list. A selection resolves the shown
	 * name through companysMap, so the list and the map must stay in step, as mergeCompanyData
	 * keeps them.
	 */
	private void initSpinnerDialog() {
		companyDialog = new SpinnerDialog(activity,
				R.layout.ulife_spinner_company_layout);
		companyDialog.setTitleData(context
				.getString(R.string.please_chose_company));
		if (companyDialogAdapter == null) {
			companyDialogAdapter = new SpinnerDialogAdapter(context, companys);
		}
		companyDialog.setSpinnerDialogAdapter(companyDialogAdapter);
		companyDialog
				.setOnDialogItemSelectLinstener(new SpinnerDialog.OnDialogItemSelectLinstener() {
					@Override
					public void onItemSelect(View v, int position) {
						String companyName = companys.get(position);

						serviceData = companysMap.get(companyName);

						companyText.setText(serviceData.companyName);
						companyDialog.setPrimePositon(position);
					}
				});

	}

	/***
	 * 初始化公司列表 从缓存数据中获取公司列表,如果没有缓存数据,则从服务器获取
	 */
	private void requestServiceData() {
		UleLog.error("areaData.code", "" + areaData.code);
		// Precondition: areaData is non-null. Companies are cached in dataCache by area code, and
		// only a successful fetch fills it. A cache hit binds at once. A miss fetches with an
		// empty lifeArea, and that fetch stores its list under this code before binding.
		lifeServiceData = dataCache.get(areaData.code);
		if (lifeServiceData == null) {
			getCompanyFromServer(areaData.code,"");
		} else {
			bindData();
		}
	}

	int mCompanyPosition = 0;

	/**
	 * 遍历所有LifeService,返回用户选取的缴费单位在其中的下标,如果未选过缴费单位,则返回所有LifeService数组的第一个值.
	 * 如果选择过缴费单位,则返回用户所选缴费单位在所有缴费单位数组中的下标
	 * 
	 * @return
	 */
	private LifeService getLifeService() {
		// Precondition: mCitysCache is set and lifeServiceData is non-empty. Example: if the saved
		// company code matches the entry at index 2, mCompanyPosition becomes 2 and that entry is
		// returned. With no match it falls back to index 0. bindData later passes mCompanyPosition
		// to the picker dialog as its selected row.
		for (int i = 0; i < lifeServiceData.size(); i++) {
			if (lifeServiceData.get(i).companyId
					.equals(mCitysCache.mCompanyCode)) {
				mCompanyPosition = i;
				return lifeServiceData.get(i);
			}
		}

		mCompanyPosition = 0;
		return lifeServiceData.get(0);
	}

	/**
	 * 合并需要显示到弹出框中的公司
	 */
	private void mergeCompanyData() {
		// With no companies it returns early, leaving serviceData and the company lists from the
		// previous area untouched.
		if (lifeServiceData == null || lifeServiceData.size() == 0) {
			return;
		}

		// Without a saved city cache the first company is chosen; otherwise the saved company is
		// preferred.
		if (mCitysCache == null) {
			serviceData = lifeServiceData.get(0);
		} else {
			serviceData = getLifeService();
		}
		companys.clear();
		companysMap.clear();

		for (int i = 0; i < lifeServiceData.size(); i++) {
			LifeService lifeService = lifeServiceData.get(i);
			companys.add(lifeService.companyName);
			companysMap.put(lifeService.companyName, lifeService);
		}
		companyDialogAdapter.setDatas(companys);
	}

	/**
	 * Merges companies, then sets the company label, the dialog's selected row and the form mode.
	 * A desc2 of "1" selects bill mode with chargeType "0"; otherwise setPayMode decides. The
	 * saved account number is prefilled only when the saved company code equals the chosen
	 * company; in every other case the field is set to an empty string.
	 */
	private void bindData() {
		mergeCompanyData();
		// serviceData stays null when the list was empty and nothing was chosen before, and then
		// the form is left as it was.
		if (serviceData == null) {
			return;
		}
		companyText.setText(serviceData.companyName);
		companyDialog.setPrimePositon(mCompanyPosition);
		if ("1".equals(serviceData.desc2)) {
			payMode = PayMode.BILL;
			goBillPaymentMode();
			chargeType = "0";
			moudleDesc = "缴费";
			familyName = "";
		} else {
			setPayMode();
			// 这里只是保留上一次缴费的的户号
			String cacheFamilyId = "";
			if (mCitysCache != null
					&& mCitysCache.mCompanyCode.equals(serviceData.companyId)) {
				cacheFamilyId = mCitysCache.mFamilyId;
			}
			if (payMode == PayMode.PREPAYMENT) {
				etFamilyIdForPrePayment.setText(cacheFamilyId);
			} else if (payMode == PayMode.POSTPAYMENT) {
				etFamilyId.setText(cacheFamilyId);
			}
		}
	}

	/**
	 * 从服务器请求缴费公司信息
	 * 
	 * @param area_code
	 */
	private void getCompanyFromServer(final String area_code, final String lifeArea) {
		// The area code selects the companies. lifeArea is forwarded to getODBService only when
		// the pay-again flag is set at success. Return code "0000" with a list caches it under
		// area_code and binds it. "6101" clears the selected company through showErrorDialog.
		// Other codes and transport failures only end the loading indicator.
		UleLog.debug(TAG, "getCompanyFromServer获取 缴费单位信息" + area_code);

		AsyncGetPayLifeService service = new AsyncGetPayLifeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), area_code,
				subType);
		service.setHttps(true);
		service.setGetPayLifeServiceLinstener(new AsyncGetPayLifeService.GetPayLifeServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, LifeServiceViewModle item) {
				app.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					if (item.lifeInfo != null) {
						lifeServiceData = item.lifeInfo;

						dataCache.put(area_code, lifeServiceData);
						bindData();

						if (mPagAgainFlag) {
						    getODBService(setCanSelectMonthParm(), lifeArea);
						}
					}
				} else if (item != null && item.returnCode.equals("6101")) {
					showErrorDialog();

				}

			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();

			}
		});

		// Exceptions thrown while starting the request are printed, not shown to the user.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the selected company before showing the dialog, so validateData reports that no
	 * company is chosen until another one is bound or picked.
	 */
	private void showErrorDialog() {
		ErrorDialog ed = new ErrorDialog(getContext());
		serviceData = null;
		companyText.setText("");
		ed.setOnErrorDialogConfirmLinstener(new ErrorDialog.OnErrorDialogConfirmLinstener() {
			@Override
			public void onClick(View v) {

			}
		});
		ed.setTitleText(context.getString(R.string.err_prompt));
		ed.setMessageText(context.getString(R.string.not_support_alert));
		ed.show();
	}

	/***
	 * 立即缴费
	 */
	private void checkPaymentFromServer() {
		// Uses the paymentDataQrcode and paymentDataMoney that validateData stored, so it must
		// only run after validateData returns true. On "0000" the server's payAmount is compared
		// with the entered amount through String2Double.compare. When that returns true and the
		// user is logged in, the click is logged and the detail widget receives the result. A
		// false comparison toasts a wrong-amount message, and other return codes show the server
		// message in an error dialog.
		AsyncGetLifeCostService service = new AsyncGetLifeCostService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				paymentDataQrcode, serviceData.companyId, paymentDataMoney,
				invoiceTitle);
		service.setHttps(true);
		service.setGetLifeCostServiceLinstener(new AsyncGetLifeCostService.GetLifeCostServiceLinstener() {
			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(context, context.getString(R.string.network_err));
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, LifeCostViewModle item) {
				app.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					if (item.payAmount != null) {
						if (String2Double.compare(item.payAmount,
								paymentDataMoney)) {
							// Without a login nothing further happens here. needLogin returns
							// false, so the page itself can be opened while logged out.
							if (app.islogin()) {

								UleMobileLog.onClick(context, "", moudleId,
										moudleDesc,
										PostLifeApplication.domainUser.userID);

								LifePaymentDetail detail = (LifePaymentDetail) container.switchView(LifePaymentDetail.class);
								if (detail != null) {
									detail.setData(item, paymentDataQrcode,
											serviceData.companyName, payMode,
											subType, chargeType,
											serviceData.companyId, areaData);
								}
							}
						} else {
							app.openToast(context, "输入金额不正确,请重新输入");
						}
					}
				} else if (item != null) {
					ErrorDialog ed = new ErrorDialog(getContext());
					ed.setTitleText(context.getString(R.string.err_prompt));
					ed.setMessageText(item.returnMessage);
					ed.show();
				}
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String familyName = "";
	String couponNo = "";
	/**
	 * mPagAgainFlag is one-shot. A history tap or pay-again params set it, the company fetch and
	 * the bill lookup read it, and it is cleared when a lookup finishes, whether it succeeds or
	 * fails.
	 */
	private boolean mPagAgainFlag = false;
	private boolean mHasNoBill = false;
	private TextView switchHistry;
	private String payTypeString = "";

	/***
	 * 获取账单 水、电、气
	 * 
	 * @param canSelectMonth
	 */
	private void getODBService(String canSelectMonth, String lifeArea) {
		// canSelectMonth is "1" or empty, and lifeArea is a province or empty; both go straight
		// into the request together with payFlagParam. The number and company are copied into
		// final locals, so the callback uses this call's values even after later calls change the
		// fields. Success switches to the detail widget and, in pay-again, reloads history page
		// "1". Any other code returns to the form through clickPlus and toasts the server message
		// when there is one.
		String numTxt;
		String companyId;
		String companyName;
		// Bill lookup uses the typed number and the selected company, unless this is a pay-again
		// flow. In that case the number and company come from the history item
		// or the start parameters.
		if (!mPagAgainFlag) {
			if (payMode == PayMode.PREPAYMENT) {
				numTxt = etFamilyIdForPrePayment.getText().toString().trim();
			} else {
				numTxt = etFamilyId.getText().toString().trim();
			}
			// Outside pay-again, serviceData must be non-null here.
			companyId = serviceData.companyId;
			companyName = serviceData.companyName;
		} else {
			numTxt = mHisListClickNum;
			companyId = mListShowCompanyId;
			companyName = mListShowCompanyName;
		}
		AsyncGetOverDueBillService service = new AsyncGetOverDueBillService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				payFlagParam, companyId, numTxt, canSelectMonth, lifeArea);
		service.setHttps(true);
		final String finalNumTxt = numTxt;
		final String finalCompanyId = companyId;
		final String finalCompanyName = companyName;
		service.setGetOverDueBillServiceListener(new AsyncGetOverDueBillService.GetOverDueBillServiceListener() {
			@Override
			public void Failure(httptaskresult result) {
				// A transport failure also ends pay-again, so a later confirm reads the typed
				// number.
				app.endLoading();
				mPagAgainFlag = false;
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, OverDueBillViewModle item) {
				app.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
				    mHasNoBill = false;
                    LifePaymentDetail detail = (LifePaymentDetail) container.switchView(LifePaymentDetail.class);
                    if (detail != null) {
                        detail.setData(item, finalNumTxt, finalCompanyName, payMode,
                                subType, chargeType, finalCompanyId, areaData);
					}

					if (mPagAgainFlag) {
						getHistoryBill("1");
					}

					// The pay-again mode is one-shot. It is cleared once a lookup ends so
					// later confirms use the typed input.
					mPagAgainFlag = false;
				} else {
					mPagAgainFlag = false;
					clickPlus();
				    if(item != null && item.returnMessage != null) {
				        app.openToast(context, item.returnMessage);
				    }
				}

			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the history list and returns the title bar to the area switch. When the detail layout
	 * is shown it also restores the mode form.
	 */
	private void clickPlus() {
		setListViewVisble(View.GONE);
		if (mIsDetailLayoutShow) {
			billHistry.setVisibility(View.GONE);
			switchAreaText.setVisibility(View.VISIBLE);
			setPayModeView();
		} else {
			billHistry.setVisibility(View.GONE);
			switchAreaText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the serialized area list saved for the current subType. When that type's change flag
	 * is set, it starts a network refresh instead and returns null, so callers that test the
	 * result skip their work this time. subType "1107" has no change flag and always reads the
	 * cache, and an unknown subType returns null. A non-empty result is also passed to
	 * setLifeData, which chooses an area and starts its company request.
	 */
	private LifeAreaViewModle getHistroyData() {
		LifeAreaViewModle item = null;
		try {
			if (subType.equals("1101")) {// 水
				// 获取本地缓存的城市数据，需要更新时从服务器重新获取
				if (PostLifeApplication.isWaterChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_water"));
				}
			} else if (subType.equals("1102")) {// 电
				if (PostLifeApplication.isElectricChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_elect"));
				}
			} else if (subType.equals("1103")) {// 煤气
				if (PostLifeApplication.isGasChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_gas"));
				}
			} else if (subType.equals("1104")) {// 有线电视
				if (PostLifeApplication.isTVChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_tv"));
				}
			} else if (subType.equals("1105")) {// 固话
				if (PostLifeApplication.isFixedPhoneChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_fixed_phone"));
				}
			} else if (subType.equals("1107")) {// 商户预存
				item = (LifeAreaViewModle) UtilTools.fromString(app
						.getSharedPreferences("recharge_prestore"));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (ValueUtils.isNotEmpty(item)) {
			setLifeData(item);
		}
		return item;

	}

	/**
	 * Same cache lookup as getHistroyData. When no usable list comes back, it falls back to
	 * getCityAreaNew, so an empty or failed cache read still leads to a network request for areas.
	 */
	private void getDate() {
		LifeAreaViewModle item = null;
		try {
			if (subType.equals("1101")) {// 水
				// 获取本地缓存的城市数据，需要更新时从服务器重新获取
				if (PostLifeApplication.isWaterChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_water"));
				}
			} else if (subType.equals("1102")) {// 电
				if (PostLifeApplication.isElectricChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_elect"));
				}
			} else if (subType.equals("1103")) {// 煤气
				if (PostLifeApplication.isGasChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_gas"));
				}
			} else if (subType.equals("1104")) {// 有线电视
				if (PostLifeApplication.isTVChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_tv"));
				}
			} else if (subType.equals("1105")) {// 固话
				if (PostLifeApplication.isFixedPhoneChange) {
					getCityAreaNew();
				} else {
					item = (LifeAreaViewModle) UtilTools.fromString(app
							.getSharedPreferences("recharge_fixed_phone"));
				}
			} else if (subType.equals("1107")) {// 商户预存
				item = (LifeAreaViewModle) UtilTools.fromString(app
						.getSharedPreferences("recharge_prestore"));
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (ValueUtils.isNotEmpty(item)) {
			setLifeData(item);
		} else {
			getCityAreaNew();
		}
	}

	// 从XML中获取CitysCache对象
	public CitysCache getCitysObjectFromXML(String sub_type) {
		// Returns a CitysCache only when the preference stored under sub_type is JSON holding all
		// three of mCityCode, mCompanyCode and mFamilyId. An empty string, a missing key or
		// malformed JSON gives null.
		String cityStr = app.getSharedPreferences(sub_type);
		if ("".equals(cityStr)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(cityStr);
			if (jsonObject.has("mCityCode")
					&& jsonObject.has("mCompanyCode")
					&& jsonObject.has("mFamilyId")) {
				CitysCache citysCache = new CitysCache();
				citysCache.mCityCode = jsonObject.getString("mCityCode");
				citysCache.mCompanyCode = jsonObject.getString("mCompanyCode");
				citysCache.mFamilyId = jsonObject.getString("mFamilyId");
				return citysCache;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On "0000" with a non-empty list, setLifeData takes over; an empty list only toasts.
	 * getIndexBanner runs for any non-null response whatever its code, while a transport failure
	 * toasts and skips the banner.
	 */
	private void getCityAreaNew() {
		AsyncGetPayLifeAreaServiceNew service = new AsyncGetPayLifeAreaServiceNew(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				PostLifeApplication.msgid + "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), subType);
		service.setGetPayLifeAreaServiceLinstener(new AsyncGetPayLifeAreaServiceNew.GetPayLifeAreaServiceLinstenerNew() {

			@Override
			public void Success(httptaskresult result, LifeAreaViewModle item) {
				app.endLoading();
				if (item != null) {
					if (item.returnCode.equals("0000")) {
						if (item.lifeInfo == null || item.lifeInfo.size() == 0) {
							app.openToast(context, "暂无城市");
						} else {
							setLifeData(item);

						}
					}
					getIndexBanner();
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(context, "获取城市失败");

			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses areaData from item.lifeInfo in a fixed priority. The current area is found again by
	 * province and name; failing that comes the SDK-located city, then the last saved city, then
	 * myCity, each falling back to the default province and city. If all of these miss, the SDK
	 * city is tried once more and then the first entry is taken, so item.lifeInfo must be
	 * non-empty. The list is then saved under the subType's key, its change flag is cleared, and
	 * requestServiceData starts.
	 */
	private void setLifeData(final LifeAreaViewModle item) {
		if (areaData != null) {
			// The current area is looked up again in the new list, so its fields come from the
			// refreshed data. If it is gone, areaData becomes null and only the final fallback
			// below applies.
			List<LifeArea> subLifeAreaData = getSubLifeAreaData(
					areaData.province, item.lifeInfo);
			areaData = getLifeAreaDataFromLocation(subLifeAreaData,
					areaData.area);
		} else if (ValueUtils.isStrNotEmpty(app.postSdkCity)
				&& ValueUtils.isStrNotEmpty(app.postSdkProvince)) {
			List<LifeArea> subLifeAreaData = getSubLifeAreaData(
					app.postSdkProvince, item.lifeInfo);
			areaData = getLifeAreaDataFromLocation(subLifeAreaData,
					app.postSdkCity);
			if (areaData == null) {
				List<LifeArea> _subLifeAreaData = getSubLifeAreaData(
						defaultProvince, item.lifeInfo);
				areaData = getLifeAreaDataFromLocation(_subLifeAreaData,
						defaultCity);
			}
		} else if (ValueUtils.isStrNotEmpty(app.getLastProvince())
				&& ValueUtils.isStrNotEmpty(app.getLastCity())) {
			System.out.println("app.getLastProvince()=="
					+ app.getLastProvince());
			System.out.println("app.getLastCity()==" + app.getLastCity());
			System.out.println("item.lifeInfo.size()==" + item.lifeInfo.size());
			List<LifeArea> subLifeAreaData = getSubLifeAreaData(
					app.getLastProvince(), item.lifeInfo);
			areaData = getLifeAreaDataFromLocation(subLifeAreaData,
					app.getLastCity());
			if (areaData == null) {
				List<LifeArea> _subLifeAreaData = getSubLifeAreaData(
						defaultProvince, item.lifeInfo);
				areaData = getLifeAreaDataFromLocation(_subLifeAreaData,
						defaultCity);
			}
		} else if (ValueUtils.isStrNotEmpty(app.myCity)) {
			List<LifeArea> subLifeAreaData = getSubLifeAreaData(app.myProvince,
					item.lifeInfo);
			areaData = getLifeAreaDataFromLocation(subLifeAreaData, app.myCity);
			if (areaData == null) {
				List<LifeArea> _subLifeAreaData = getSubLifeAreaData(
						defaultProvince, item.lifeInfo);
				areaData = getLifeAreaDataFromLocation(_subLifeAreaData,
						defaultCity);
			}
		} else {
			List<LifeArea> _subLifeAreaData = getSubLifeAreaData(defaultProvince, item.lifeInfo);
			areaData = getLifeAreaDataFromLocation(_subLifeAreaData, defaultCity);
		}
		// Last resort: the SDK city, then the default city, then the first entry. Example: with no
		// SDK city and an areaData that vanished from the list, the first LifeArea in
		// item.lifeInfo is chosen.
		if (areaData == null) {
			if (ValueUtils.isStrNotEmpty(app.postSdkCity) && ValueUtils.isStrNotEmpty(app.postSdkProvince)) {
				List<LifeArea> subLifeAreaData = getSubLifeAreaData(app.postSdkProvince, item.lifeInfo);
				areaData = getLifeAreaDataFromLocation(subLifeAreaData, app.postSdkCity);
				if (areaData == null) {
					List<LifeArea> _subLifeAreaData = getSubLifeAreaData(defaultProvince, item.lifeInfo);
					areaData = getLifeAreaDataFromLocation(_subLifeAreaData, defaultCity);
				}
				if (areaData == null) {
					areaData = item.lifeInfo.get(0);
				}
			} else {
				areaData = item.lifeInfo.get(0);
			}
		}
		switchAreaText.setText(stringFilter(areaData.area));

		// Saving the list and clearing the change flag lets getHistroyData and getDate use this
		// cache until the flag is set to true again.
		try {
			if (subType.equals("1101")) {// 水

				app.setSharedPreferences("recharge_water",
						UtilTools.toString(item));
				PostLifeApplication.isWaterChange = false;
			} else if (subType.equals("1102")) {// 电

				app.setSharedPreferences("recharge_elect",
						UtilTools.toString(item));
				PostLifeApplication.isElectricChange = false;
			} else if (subType.equals("1103")) {// 煤气

				app.setSharedPreferences("recharge_gas",
						UtilTools.toString(item));
				PostLifeApplication.isGasChange = false;
			} else if (subType.equals("1104")) {// 有线电视

				app.setSharedPreferences("recharge_tv",
						UtilTools.toString(item));
				PostLifeApplication.isTVChange = false;
			} else if (subType.equals("1105")) {// 固话

				app.setSharedPreferences("recharge_fixed_phone",
						UtilTools.toString(item));
				PostLifeApplication.isFixedPhoneChange = false;
			} else if (subType.equals("1107")) {// 商户预存

				app.setSharedPreferences("recharge_prestore",
						UtilTools.toString(item));
				
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		requestServiceData();
	}

	/**
	 * Keeps areas whose province, after stringFilter, equals or starts with the filtered province
	 * argument. For example "上海市" filters to "上海", so areas with province "上海" or "上海市" are both
	 * kept. It always returns a new list, which may be empty.
	 */
	private List<LifeArea> getSubLifeAreaData(String province,
			List<LifeArea> lifeAreaData) {
		List<LifeArea> temp = new ArrayList<LifeArea>();
		for (int i = 0; i < lifeAreaData.size(); i++) {
			LifeArea lifeArea = lifeAreaData.get(i);
			System.out.println("a.province==" + lifeArea.province);
			if (stringFilter(lifeArea.province).equals(
					stringFilter(province))
					|| stringFilter(lifeArea.province).startsWith(
							stringFilter(province))) {
				temp.add(lifeArea);
			}
		}
		return temp;
	}

	/**
	 * Returns the first area whose name equals city or is a prefix of city, or null. Names are
	 * compared raw, without stringFilter, so city "上海市" matches an area named "上海" because it
	 * starts with it.
	 */
	private LifeArea getLifeAreaDataFromLocation(
			List<LifeArea> subLifeAreaData, String city) {
		for (int i = 0; i < subLifeAreaData.size(); i++) {
			if (subLifeAreaData.get(i).area.equals(city)
					|| city.startsWith(subLifeAreaData.get(i).area)) {
				return subLifeAreaData.get(i);
			}
		}
		return null;
	}

	/**
	 * Banner image URL and action of the entry that setIndexBanner chose.
	 */
	private String indexCouponBannerUrl = "";
	private String action1 = "";

	/**
	 * One month's unpaid bill: the period taken from oweId and the amount from oweAmount1.
	 */
	public static class Bill {

		public Bill(String date, String oweAmount) {
			this.date = date;
			this.oweAmount = oweAmount;
		}

		public String date;
		public String oweAmount;
	}

    /**
     * 获取每个月账单列表
     *
     * @param item
     * @return
     */
    public ArrayList<Bill> getBillList(OverDueBillViewModle item) {
        // Splits the two comma-separated fields and pairs them by index, up to the shorter length.
        // oweId "a,b,c" with oweAmount1 "10,20" gives two bills, ("a","10") and ("b","20"). A null
        // or empty field on either side gives an empty list, never null.
        String[] dateList = null;
        String[] amountList = null;
        if (item.oweId != null && !item.oweId.equals("")) {
            dateList = item.oweId.split(",");
        }
        if (item.oweAmount1 != null && !item.oweAmount1.equals("")) {
            amountList = item.oweAmount1.split(",");
        }
        ArrayList<Bill> billList = null;
        if (dateList != null && amountList != null) {
            int billCount = dateList.length > amountList.length ? amountList.length
                    : dateList.length;
            billList = new ArrayList<Bill>();
            for (int index = 0; index < billCount; index++) {
                Bill bill = new Bill(dateList[index], amountList[index]);
                billList.add(bill);
            }
        } else {
            billList = new ArrayList<Bill>();
        }
        return billList;
    }
	
	// 去掉字符串末尾的“省”或“市”
	public String stringFilter(String str) throws PatternSyntaxException {
		// Only the single last character is removed, and only when it is 省 or 市; the result is
		// then trimmed. "上海市" becomes "上海", and "浙江省" becomes "浙江".
		String regEx = "[省市]$"; // 要匹配的字符
		Pattern pattern = Pattern.compile(regEx);
		String rlt = pattern.matcher(str).replaceAll("").trim();
		return rlt;
	}

	@Override
	protected String getTitleString() {
		return "缴费";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {

		// Handles one kind of params per call, checked in order: a chosen area, a scan result, a
		// coupon, then a pay type. Only the first present key is applied. A chosen area resets the
		// month flag from its canSelectMonth, loads its companies and asks for a banner for it.
		if (params.get("addresschoose_resultcode_key") != null) {
			areaData = (LifeArea) params.get("addresschoose_resultcode_key");
			if (areaData != null) {
				switchAreaText.setText(stringFilter(areaData.area));
				if (areaData.canSelectMonth != null
						&& areaData.canSelectMonth.equals("1")) {
					if (serviceData != null) {
						serviceData.flag = "2";
					}
					mCanSelectMonth = true;
				} else {
					mCanSelectMonth = false;
				}
				requestServiceData();
			}
			getIndexBanner();
		} else if (!TextUtils.isEmpty((String) params.get("life_scan_result"))) {
			String barCode = (String) params.get("life_scan_result");
			paymentDataQrcode = barCode;
			etQrCode.setText(paymentDataQrcode);
		} else if (!TextUtils.isEmpty((String) params.get("rebate_number"))
				&& !TextUtils.isEmpty((String) params.get("rebate_amount"))) {
			// The coupon number and value are stored, and isCouponSelected is set.
			couponNo = (String) params.get("rebate_number");
			couponValue = (String) params.get("rebate_amount");
			isCouponSelected = true;
		} else if (!TextUtils.isEmpty((String) params.get("lifepaytype"))) {
			// Sets subType, the title and payTypeString; setIndexBanner matches payTypeString
			// against a banner entry's limit. Type "1107" also renames the two row titles.
			subType = (String) params.get("lifepaytype");
			relayoutGasTip.setVisibility(View.GONE);
			if (subType.equals("1101")) {
				payTypeString = "WATER";
				changeTitleText("水费");
			} else if (subType.equals("1102")) {
				payTypeString = "ELECT";
				changeTitleText("电费");
			} else if (subType.equals("1103")) {
				payTypeString = "GAS";
				changeTitleText("燃气费");
				relayoutGasTip.setVisibility(View.GONE);
			} else if (subType
					.equals("1104")) {
				payTypeString = "TV";
				changeTitleText("有线电视");
			} else if (subType
					.equals("1105")) {
				payTypeString = "FIXED_PHONE";
				changeTitleText("固话");
			} else if (subType.equals("1107")) {
				payTypeString = "PRESTORE";
	            changeTitleText("商户预存");
                mPayUnitTitle.setText("预存单位");
                mPayNoTitle.setText("预存户号");
	        }

			// A city cache passed in wins over the one saved under subType.
			CitysCache _cityCache = (CitysCache) params
					.get(BUNDLE_CITY_CACHE_KEY);
			_lifeArea = (LifeArea) params.get(BUNDLE_LIFEAREA_CACHE_KEY);
			UleLog.error("subType", subType + "");
			if (_cityCache == null) {
				mCitysCache = getCitysObjectFromXML(subType);
			} else {
				mCitysCache = _cityCache;
			}
			// With no passed area, the area saved under "citychoose_key" becomes the preferred
			// current area. The finally block runs getDate even if reading that value throws, so
			// areas are loaded in both cases.
			if (_lifeArea == null) {
				try {
					areaData = (LifeArea) UtilTools.fromString(app
							.getSharedPreferences("citychoose_key"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					getDate();
				}
				btnRecharge.setVisibility(View.VISIBLE);
				btnRecharge.setText("下一步");
				// Without the pay-again marker, the first history page is loaded. With it, the
				// city from the params is matched against the cached area list, and companies are
				// fetched with the area's province as lifeArea, which then flows into the bill
				// lookup.
				if (!"1".equals(params.get(BUNDLE_LIFEAREA_PAY_AGAIN))) {
					getHistoryBill("1");
				} else {
					mPagAgainFlag = true;

					mHisListClickNum = (String) (params
							.get(BUNDLE_LIFEAREA_PAY_AGAIN_NUMBER));

					String city = (String) params
							.get(BUNDLE_LIFEAREA_PAY_AGAIN_CITY);

					mListShowCompanyId = (String) params
							.get(BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYID);
					mListShowCompanyName = (String) params
							.get(BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYNAME);
					LifeAreaViewModle item = getHistroyData();
					if (item != null && item.lifeInfo != null) {
						for (int i = 0; i < item.lifeInfo.size(); i++) {

							// City matching uses equality or prefix, just like the history tap,
							// and only the first match is used.
							if (city.equals(item.lifeInfo.get(i).area)
									|| city.startsWith(item.lifeInfo.get(i).area)) {
								areaData = item.lifeInfo.get(i);
								switchAreaText.setText(stringFilter(city));

								getCompanyFromServer(areaData.code, areaData.province);
								break;
							}
						}
					}

				}

			} else {
				// A passed LifeArea means pay-again directly. serviceData is looked up by company
				// name in companysMap as it stands now, and the company fetch is started with the
				// area's province as lifeArea.
				mPagAgainFlag = true;
				areaData = _lifeArea;
				serviceData = companysMap.get((String) params
						.get(BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYNAME));
				switchAreaText.setText(stringFilter(areaData.area));
				getCompanyFromServer(areaData.code, areaData.province);

				mHisListClickNum = (String) (params
						.get(BUNDLE_LIFEAREA_PAY_AGAIN_NUMBER));
				mListShowCompanyId = (String) params
						.get(BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYID);
				mListShowCompanyName = (String) params
						.get(BUNDLE_LIFEAREA_PAY_AGAIN_COMPANYNAME);

			}

		}

	}

	@Override
	public String getPageName() {
		// Maps subType to a page name. The names differ from payTypeString for "1105" and "1107",
		// and an empty or unknown subType gives "LIFE".
		UleLog.debug(TAG, "subType:" + subType);
		if (!TextUtils.isEmpty(subType)) {
			if (subType.equals("1101")) {
				return "WATER";
			} else if (subType.equals("1102")) {
				return "ELECT";
			} else if (subType.equals("1103")) {
				return "GAS";
			} else if (subType.equals("1104")) {
				return "TV";
			} else if (subType.equals("1105")) {
				return "FIXEDLINE";
			} else if (subType.equals("1107")) {
				return "DEPOSIT";
			} else {
				return "LIFE";
			}
		} else {
			return "LIFE";
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
		return super.onUleEvent(event, wgt, container);
	}

	private boolean mClickListItem = false;
	/**
	 * 账单缴费 详情布局是否显示
	 */
	private boolean mIsDetailLayoutShow = false;
    /**
     * Saved city, company and account number; null when nothing was saved for the subType.
     */
    CitysCache mCitysCache = null;
	private View view_stub;
	private boolean mHistroyListIsShow = false;
	/**
	 * 缴费金额
	 */
	private TextView pay_amount;
	/**
	 * 缴费金额前面的单位
	 */
	private TextView pay_amount_state;
	/**
	 * 账单布局
	 */
	private RelativeLayout bill_layout;
	private LinearLayout main_layout;
	private LinearLayout ll_have_bill;
	/**
	 * 没有账单布局
	 */
	private LinearLayout ll_no_bill;
	/**
	 * 名称
	 */
	private TextView ordertopay_layout_tv_name;
	/**
	 * 单位数量
	 */
	private TextView ordertopay_layout_tv_unit;
	/**
	 * 户号
	 */
	private TextView ordertopay_layout_tv_number;
	private ListView list;
	/**
	 * 显示缴费金额的 textview
	 */
	private TextView tv_ulife_amount;

	/**
	 * GONE returns to the form: the list and the plus icon are hidden and the pay button is shown.
	 * The title then shows the history label when the detail layout is up, or the area switch
	 * otherwise. VISIBLE shows the list and the plus icon, and hides the form, the pay button and
	 * the other title views. Other values are ignored. The title bar's click handler relies on
	 * these visibilities to choose its action.
	 */
	private void setListViewVisble(int visible) {
		if (visible == View.GONE) {
			mHistroyListIsShow = false;
			list.setVisibility(View.GONE);
			main_layout.setVisibility(View.VISIBLE);

			btnRecharge.setVisibility(View.VISIBLE);
			switchHistry.setVisibility(View.GONE);
			if (mIsDetailLayoutShow) {
				billHistry.setVisibility(View.VISIBLE);
				switchAreaText.setVisibility(View.GONE);
			} else {
				billHistry.setVisibility(View.GONE);
				switchAreaText.setVisibility(View.VISIBLE);
			}
			if (areaData != null) {
				switchAreaText.setText(areaData.area);
			}
		} else if (visible == View.VISIBLE) {
			switchHistry.setVisibility(View.VISIBLE);
			billHistry.setVisibility(View.GONE);
			switchAreaText.setVisibility(View.GONE);
			mHistroyListIsShow = true;
			list.setVisibility(View.VISIBLE);
			main_layout.setVisibility(View.GONE);
			btnRecharge.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the first page of history orders for subType; history is passed straight to the
	 * service. With orders, the list is shown, totalSize is taken from item.total (20 if it does
	 * not parse), and the orders are sorted and bound. With no orders, or on any code other than
	 * "0000" and "0023", the form is shown instead. "0023" only toasts its message, and a
	 * transport failure only ends loading.
	 */
	private void getHistoryBill(String history) {
		AsyncGetLifeOrderService service = new AsyncGetLifeOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"OrderList" + PostLifeApplication.msgid,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "", "", subType, "", "", "",
				"", "5002", history);

		service.setHttps(true);
		service.setGetLifeOrderServiceLinstener(new AsyncGetLifeOrderService.GetLifeOrderServiceLinstener() {

			@TargetApi(8)
			@Override
			public void Success(httptaskresult result, LifeOrdersViewModle item) {
				app.endLoading();

				if (item != null && item.returnCode.equals("0000")) {
					mHistroyListIsShow = true;
					if (item.lifeInfo == null || item.lifeInfo.size() == 0) {
						// 隐藏历史缴费列表
						setListViewVisble(View.GONE);
					} else {
						setListViewVisble(View.VISIBLE);
						try {
							totalSize = Integer.valueOf(item.total);
						} catch (Exception e) {
							totalSize = 20;
						}
						sortData(item.lifeInfo);
					}
				} else if (item != null && "0023".equals(item.returnCode)) {
					Toast.makeText(activity, item.returnMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// 隐藏历史缴费列表
					setListViewVisble(View.GONE);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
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

	private LifeHistoryOrderListAdapter adapter;

    /**
     * Same value as the order type literal passed in both history requests.
     */
    private final String orderType = "5002";

	/**
	 * Reuses the adapter once it exists. The first visible row is restored because setAdapter
	 * returns the list to the top.
	 */
	private void bindData(List<LifeOrder> orders) {
		this.orders = orders;
		if (adapter != null) {
			adapter.setData(orders);
		} else {
			adapter = new LifeHistoryOrderListAdapter(mContext, orders);
		}
		int firstVisible = list.getFirstVisiblePosition();
		list.setAdapter(adapter);
		list.setSelection(firstVisible);
	}

	private List<LifeOrder> orders;
	String moudleDesc = "";
	String moudleId = "";
	/**
	 * chargeType goes to the detail widget and payFlagParam into the bill lookup. Both stay null
	 * until a company is bound.
	 */
	String chargeType = null;;
	String payFlagParam = null;

	/**
	 * visibleLastIndex comes from onScroll. totalSize is the server's total count; it starts at 20
	 * and is reset from each response.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int totalSize = 20;// 总数据数
	private String balAmt;
    /**
     * 常用 水费 城市缓存key
     */
    public static final String COMMON_WATER_CITY_KEY = "water_city";
    /**
     * 常用 水费 公司缓存key
     */
    public static final String COMMON_WATER_COMPANY_KEY = "water_company";
    /**
     * 常用 电费 城市缓存key
     */
    public static final String COMMON_ELECTRICTIY_CITY_KEY = "electrictiy_city";
    /**
     * 常用 电费 公司缓存key
     */
    public static final String COMMON_ELECTRICTIY_COMPANY_KEY = "electrictiy_company";
    /**
     * 常用 燃气费 城市缓存key
     */
    public static final String COMMON_GAS_CITY_KEY = "gas_city";
    /**
     * 常用 燃气费 公司缓存key
     */
    public static final String COMMON_GAS_COMPANY_KEY = "gas_company";

	/**
	 * Orders LifeOrder items newest first by comparing their orderCreateTime strings. An item with
	 * a greater time string sorts before one with a smaller string, and equal strings keep their
	 * relative order because Collections.sort is stable. Times are compared as text, so the order
	 * is chronological only when the strings sort that way.
	 */
	class SortComparator<T> implements Comparator<T> {

		@SuppressWarnings("unchecked")
		@Override
		public int compare(T object1, T object2) {
			LifeOrder lifeMobileOrder1 = (LifeOrder) object1;
			LifeOrder lifeMobileOrder2 = (LifeOrder) object2;
			return lifeMobileOrder2.orderCreateTime
					.compareTo(lifeMobileOrder1.orderCreateTime) > 0 ? 1
					: lifeMobileOrder2.orderCreateTime
							.equals(lifeMobileOrder1.orderCreateTime) ? 0 : -1;
		}
	}

	/**
	 * Sorts the list in place and then binds it, so the caller's list object becomes orders.
	 */
	private void sortData(List<LifeOrder> orderList) {
		Collections.sort(orderList, new SortComparator<LifeOrder>());
		bindData(orderList);
	}

	/**
	 * 标题栏右侧视图：城市切换、历史账单
	 */
	private View RightView() {
		// Builds the title bar's right side: the area switch with a trailing icon, the history
		// label, and a plus icon, all sharing one layout params object. A click anywhere on it
		// acts on the first visible view in the order plus icon, history label, area switch. The
		// plus icon returns from the history list, the history label reloads page "1", and the
		// area switch opens AddressChooseActivity with the subType and the current area.
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		params.gravity = Gravity.CENTER;
		layout.setPadding(0, 0, UtilTools.dip2Px(getContext(), 10), 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		switchAreaText = new TextView(getContext());
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		switchAreaText.setLayoutParams(tvParams);
		switchAreaText.setSingleLine(true);
		switchAreaText.setGravity(Gravity.CENTER);
		switchAreaText.setTextSize(14);
		switchAreaText.setTextColor(getResources().getColor(R.color.ff333333));
		switchAreaText.setSingleLine();
		switchAreaText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		Drawable d = getResources().getDrawable(
				R.drawable.ulife_category_list_up);
		int length = UtilTools.dip2Px(getContext(), 25);
		d.setBounds(0, 0, length, length);
		switchAreaText.setCompoundDrawables(null, null, d, null);
		layout.addView(switchAreaText);

		billHistry = new TextView(getContext());
		billHistry.setLayoutParams(tvParams);
		billHistry.setGravity(Gravity.CENTER);
		billHistry.setText("历史账单");
		billHistry.setTextSize(14);
		billHistry.setTextColor(getResources().getColor(R.color.ff333333));
		billHistry.setSingleLine();
		billHistry.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		layout.addView(billHistry);
		billHistry.setVisibility(GONE);

		switchHistry = new TextView(getContext());
		switchHistry.setLayoutParams(tvParams);
		switchHistry.setGravity(Gravity.CENTER);
		Drawable b = getResources().getDrawable(
				R.drawable.ulife_jiahao);
		int len = UtilTools.dip2Px(getContext(), 15);
		b.setBounds(0, 0, len, len);
		switchHistry.setCompoundDrawables(b, null, null, null);
		layout.addView(switchHistry);
		switchHistry.setVisibility(GONE);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (switchHistry.getVisibility() == VISIBLE) {
					setListViewVisble(View.GONE);
					if (mIsDetailLayoutShow) {
						billHistry.setVisibility(View.GONE);
						switchAreaText.setVisibility(View.VISIBLE);
						setPayModeView();
					} else {
						billHistry.setVisibility(View.GONE);
						switchAreaText.setVisibility(View.VISIBLE);
					}

				} else if(billHistry.getVisibility() == VISIBLE){
					if(list != null) {
                        getHistoryBill("1");
                    }
				} else if(switchAreaText.getVisibility() == VISIBLE) {
					// startFromAction's first branch accepts a LifeArea passed under
					// addresschoose_resultcode_key.
					Intent intent = new Intent(context, AddressChooseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("modeType", 21);
					bundle.putString("addresschoose_subtype_key", subType);
					bundle.putSerializable("addresschoose_defaultarea_key", areaData);

					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 3000);
				}
			}
		});

		return layout;
	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {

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
		return RightView();
	}

	@Override
	public int getLifeCycle() {

		return 2;
	}

	@Override
	public boolean needLogin() {
		// Opening the page needs no login. Only the bill-mode cost check requires one before
		// moving to the detail widget.
		return false;
	}

	/**
	 * The text watchers set these whenever a number is edited, and validateData checks them.
	 */
	boolean isFamilyIdChangedForPrePayment = false;
	boolean isFamilyIdChanged = false;

	/**
	 * Dispatches on view id. The company row opens CompanyChoose with the current names; a pick
	 * there resolves through companysMap and updates serviceData and the label, without running
	 * setPayMode again. The pay button validates and, in bill mode only, checks the cost with the
	 * server. Each confirm button starts a bill lookup once its number is non-empty. The
	 * prepayment one passes the month parameter, and the postpayment one passes an empty string.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.company_input) {
			final CompanyChoose wgt = (CompanyChoose) container
					.switchView(CompanyChoose.class);
			if (wgt != null) {
				wgt.setData(companys, companyText.getText().toString());
				final LifePayment wgtParent = this;
				wgt.setOnChildClickLinstener(new CompanyChoose.OnChildClickLinstener() {
					@Override
					public void onChildClick(String data) {
						wgt.setData(companys, data);
						wgtParent.serviceData = companysMap.get(data);
						wgtParent.companyText.setText(data);
					}
				});
			}
		} else if (v.getId() == R.id.btn_pay) {
			if (validateData()) {
			    if(payMode == PayMode.BILL) {
		            checkPaymentFromServer();
		        }
			}
		} else if (v.getId() == R.id.close_banner_icon) {
			bannerLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.pre_family_id_input_confirm) {
			String familyId = etFamilyIdForPrePayment.getText().toString();
			if (familyId == null || familyId.equals("")) {
				Toast.makeText(context, "请输入正确的户号", Toast.LENGTH_SHORT).show();
			} else {
				getODBService(setCanSelectMonthParm(), "");
			}
		} else if (v.getId() == R.id.family_id_input_confirm) {
			String familyid = etFamilyId.getText().toString();
			if (TextUtils.isEmpty(familyid)) {
				Toast.makeText(context, "请输入正确的户号", Toast.LENGTH_SHORT).show();
			} else {
				getODBService("", "");
			}
		} else if (v.getId() == R.id.go_scan_qr_code) {
            UleMobileLog.onClick(context, "", "扫码查询", "",
                    PostLifeApplication.domainUser.userID);
			goQrcode();
		} else if (v.getId() == R.id.payment_adv_banner && areaData != null
				&& areaData.activityInfo != null
				&& areaData.activityInfo.activityUrl != null) {
			areaData.activityInfo.activityUrl.equals("");
		}
	}

	/**
	 * 打开扫码页面
	 */
	private void goQrcode() {
		// startFromAction fills the bill code field when the params carry life_scan_result.
		Intent dummy = new Intent(getContext(),
				DummyActivityForResultActy.class);
		dummy.putExtra("request_code_key", 22);
		activity.startActivity(dummy);
	}

	/**
	 * Display width taken in initView, used to scale the banner's height.
	 */
	int screenWidth;

	/**
	 * 主页获取 banner地址
	 */
	private void getIndexBanner() {
		// Fetches the featured list for the banner slot. Only a "0000" response with entries
		// stores indexInfo and calls setIndexBanner; a failure leaves the banner as it is.
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.config.TRANS_BANNER);
		service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
			}

			@Override
			public void Success(httptaskresult result, IndexFeatureInfo arg1) {
				if (arg1 != null && "0000".equals(arg1.returnCode)) {
					if (arg1.indexInfo != null && arg1.indexInfo.size() > 0) {
						indexInfo = arg1.indexInfo;
						setIndexBanner();
					}
				}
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
	 * Latest featured entries, replaced only by a successful, non-empty banner fetch.
	 */
	private List<IndexItemInfo> indexInfo;

	/**
	 * Requires a non-empty areaData.province and a non-null indexInfo. The province loses one
	 * trailing 省 or 市, so "浙江省" becomes "浙江", and the first entry with that title decides. If its
	 * limit does not contain payTypeString, nothing is shown and the national entry is not tried.
	 * Only when no entry matches the province is the first "全国" entry used, under the same rules.
	 * The URL and action are stored even when the limit excludes this pay type.
	 */
	private void setIndexBanner() {
		if (areaData != null && !TextUtils.isEmpty(areaData.province)) {
			String province;
			if (areaData.province.subSequence(areaData.province.length() - 1,
					areaData.province.length()).equals("省")
					|| areaData.province.subSequence(
							areaData.province.length() - 1,
							areaData.province.length()).equals("市")) {
				province = (String) areaData.province.subSequence(0,
						areaData.province.length() - 1);
			} else {
				province = areaData.province;
			}
			for (int i = 0; i < indexInfo.size(); i++) {
				if (indexInfo.get(i).title.equals(province)) {
					indexCouponBannerUrl = indexInfo.get(i).imgUrl;
					action1 = indexInfo.get(i).action1;
					UleLog.error("url", indexCouponBannerUrl);
					if (!indexInfo.get(i).limit.contains(payTypeString)) {
						return;
					}
					if (!TextUtils.isEmpty(indexCouponBannerUrl)) {
						bannerLayout.setVisibility(View.VISIBLE);
						advBanner.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								indexCouponBannerUrl, advBanner, app.option,
								imageLoaderLisenter);
 					}
                    return;

				}
			}
			for (int i = 0; i < indexInfo.size(); i++) {
				if (indexInfo.get(i).title.equals("全国")) {
					indexCouponBannerUrl = indexInfo.get(i).imgUrl;
					action1 = indexInfo.get(i).action1;
                    if (!indexInfo.get(i).limit.contains(payTypeString)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(indexCouponBannerUrl)) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        advBanner.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(
                                indexCouponBannerUrl, advBanner, app.option,
                                imageLoaderLisenter);
                    }
                    return;
				}
			}
		}
	}

	// banner 图片加载完成后按屏幕宽度调整高度
	private ImageLoadingListener imageLoaderLisenter = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			Bitmap bmp = loadedImage;
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// Keeps the bitmap's aspect ratio at full screen width, using integer division. A
			// 750x300 image on a 1080-pixel-wide screen gives 1080 * 300 / 750 = 432.
			int imageHeight = screenWidth * height / width;
			reSize(imageHeight);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Posts to handler, which was created with the widget on its thread, so the layout change runs
	 * there. The layout params are replaced only when the height differs, which avoids a needless
	 * relayout.
	 */
	private void reSize(final int height) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = advBanner.getLayoutParams();
				if (params.height != height) {
					UleLog.info("FamousSaleListAdapter", "resize");
					params.height = height;
					advBanner.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Set from the coupon params in startFromAction.
	 */
	String couponValue = "";
	boolean isCouponSelected = false;

	Handler handler = new Handler();

	/**
	 * Set from the chosen area's canSelectMonth by the area-choice and history paths.
	 */
	private boolean mCanSelectMonth = false;

	/**
	 * 根据 canSelectMonth 返回查询账单时的月份参数
	 */
	private String setCanSelectMonthParm() {
		// Returns "1" when the current area allows month selection, otherwise an empty string.
		// Only the prepayment confirm and the pay-again fetch send it.
		String parm = "";
		if (mCanSelectMonth) {
			parm = "1";
		}
		return parm;
	}

	/**
	 * 滑动 是否需要 加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到缴费单位的最后一个单元
		int itemLastIndex = adapter.getCount() - 1;

		// Loads more when the list settles with its last row visible, unless every order is
		// already loaded, meaning the last visible index plus one and the adapter count both equal
		// totalSize. Example: totalSize 45, 20 rows and last visible index 19 give
		// loadMoreOrders(21), the 1-based position after the last row. With 45 rows and last index
		// 44, nothing is requested.
		if ((!(totalSize == (visibleLastIndex + 1) && totalSize == adapter
				.getCount()))
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemLastIndex) {

			loadMoreOrders(itemLastIndex + 2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the last visible position for the idle check; for example, first visible 12 with
		// 8 rows visible gives 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	/**
	 * 加载更多历史账单
	 * 
	 * @param startIndex
	 */
	private void loadMoreOrders(final int startIndex) {
		// Requests 20 orders starting at startIndex. A page is appended only when the list still
		// holds exactly startIndex minus one orders, so a second response for the same start is
		// dropped. With 20 orders, a response for 21 appends; a repeat for 21 then sees 40 and is
		// skipped. Either way the list is re-sorted and rebound, and totalSize is refreshed for
		// the next paging check.
		AsyncGetLifeOrderService service = new AsyncGetLifeOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"OrderList" + PostLifeApplication.msgid,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "", "", subType, "", "",
				String.valueOf(startIndex), "20", "5002", "1");
		service.setHttps(true);
		service.setGetLifeOrderServiceLinstener(new AsyncGetLifeOrderService.GetLifeOrderServiceLinstener() {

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
							if (orders != null
									&& orders.size() == startIndex - 1) {
								orders.addAll(item.lifeInfo);
							}
							sortData(orders);
						}
						adapter.setData(orders);
					}
				} else if (item != null && "0023".equals(item.returnCode)) {
					Toast.makeText(activity, item.returnMessage,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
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

	/**
	 * String forms of the flag values. setPayMode treats flag "2" as prepayment and any other
	 * value as postpayment.
	 */
	public static final String POSTPAYMENT = "1";
	public static final String PREPAYMENT = "2";
}
