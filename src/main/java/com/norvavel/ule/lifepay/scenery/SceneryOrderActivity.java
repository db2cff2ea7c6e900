/*
 * Runs the order screen for scenic-spot tickets in one of two modes, chosen once from the launch
 * extras: a scenery policy ticket or a YBH ticket type. In each mode it fetches a price calendar,
 * which fills dateList with priced dates and, for YBH, first fetches the remaining stock. The
 * quantity buttons and the calendar result then keep orderNum, the unit price and the amount
 * strings in step with the view. On submit the form is checked into a request object, the matching
 * create-order service is called, and success leads to a payment page, a success dialog or the
 * shopping pay flow.
 */
package com.norvavel.ule.lifepay.scenery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncCreateSceneryOrderService;
import com.norvavel.ule.api.travel.service.AsyncCreateYBHOrderService;
import com.norvavel.ule.api.travel.service.AsyncGetSceneryCalendarService;
import com.norvavel.ule.api.travel.service.AsyncGetYBHCalendarService;
import com.norvavel.ule.api.travel.service.AsyncGetYBHTicketNumService;
import com.norvavel.ule.common.travel.domain.SceneryCalendarInfo;
import com.norvavel.ule.common.travel.domain.SceneryCalendarModle;
import com.norvavel.ule.common.travel.domain.SceneryCreatOrderModle;
import com.norvavel.ule.common.travel.domain.SceneryPolicyInfo;
import com.norvavel.ule.common.travel.domain.YBHCalendarModle;
import com.norvavel.ule.common.travel.domain.YBHCreatOrderModle;
import com.norvavel.ule.common.travel.domain.YBHTicketModle;
import com.norvavel.ule.common.travel.domain.YBHTicketNumModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.EditTextUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 创建订单界面
 */
public class SceneryOrderActivity extends BaseActivity implements View.OnClickListener {
	public static BaseActivity sceneryOrderAc;

	private TextView scenery_order_name;
	private TextView scenery_order_detail;
	private RelativeLayout scenery_order_date_layout;
	private TextView scenery_order_date;
	private TextView scenery_order_count;
	private TextView scenery_order_cut;
	private TextView scenery_order_num;
	private TextView scenery_order_add;
	private EditText scenery_order_contact_input;
	private EditText scenery_order_phone_input;
	private EditText scenery_order_idcard_input;
	private RelativeLayout scenery_order_idcard_layout;
	private View scenery_order_idcard_line;
	private TextView scenery_order_price;
	private TextView scenery_order_pay;

	/**
	 * Ticket count the user is ordering; reset to minT (scenery) or 1 (YBH) when the views are
	 * filled, then changed only by cutNum and addNum.
	 */
	private int orderNum = 1;
	private DetailPopupWindow orderPop;
	private int screenWidth;
	private int screenHeight;
	private SceneryPolicyInfo policyInfo = null;
	private String themeId = "";
	private String themeName = "";

	/**
	 * Per-date policy values; they start from policyInfo and are replaced in onActivityResult by
	 * the calendar entry for the chosen date.
	 */
	public String tcPrice = "";
	public String minT = "";
	public String maxT = "";
	public String pMode = "";
	public String sceneryOfficeHours = "";
	public String sceneryNotice = "";
	public String sceneryPolcy = "";

	/**
	 * Both amounts are stored as String.valueOf of a double, so whole sums carry a fraction, for
	 * example "160.0".
	 */
	public String orderAmount = "";
	public String productAmount = "";
	private AsyncCreateSceneryOrderService.SceneryCreateOrderInfo orderInfo;
	private boolean isShowIdCard = false;
	private String policyId = "";
	private String startDate = "";
	private String checkDate = "";

	/**
	 * Non-null only in YBH mode; initData uses it to choose the mode and sets isYBHType to match.
	 */
	private YBHTicketModle.YBHTicketTypeInfo ybh_policy_info = null;// 邮保汇门票类型
	private String ybhTicketDescriptionUrl;// 邮保汇产品说明
	private String ybhPrice;// 邮保汇门票单价
	/**
	 * Stock count from the stock request; stays null until that request succeeds, and addNum uses
	 * it as the upper limit in YBH mode.
	 */
	private String ybhTicketNum;// 库存数量
	private AsyncCreateYBHOrderService.YBHCreateOrderInfo ybhOrderInfo;
	private String ybhIsBookToday;
	
	/**
	 * The two formats match the date keys of each calendar: yyyy-MM-dd for scenery dates, yyyyMMdd
	 * for YBH transDate, so the chosen date can be compared by string equality.
	 */
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat formatYbh = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	
	private ArrayList<YBHCalendarModle.YBHCalendarInfo> ybhcalendarList = new ArrayList<YBHCalendarModle.YBHCalendarInfo>();
	private ArrayList<SceneryCalendarInfo> calendarList = new ArrayList<SceneryCalendarInfo>();
	/**
	 * Priced dates passed to the calendar screen; both calendar callbacks append to it, and an
	 * empty list makes the date row show the not-on-sale dialog.
	 */
	private ArrayList<String> dateList = new ArrayList<String>();
	private boolean isYBHType = false;// 是否邮保汇
	
	/**
	 * Request code for both calendar launches; onActivityResult handles only this code and only
	 * with RESULT_OK.
	 */
	public static final int REQUEST_DATE_CHECK = 128;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before initData, because initData writes into the views it looks up.
		setContentView(R.layout.ulife_activity_scenery_order);
		requestTitleBar().setTitle("提交订单");
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// screenHeight is later handed to the detail popup.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		findViews();
		initData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		this.ybh_policy_info=(YBHTicketModle.YBHTicketTypeInfo) bundle.getSerializable("ybh_policy_info");
		this.ybhTicketDescriptionUrl=bundle.getString("ybh_ticket_type_url");
		if(ybh_policy_info == null){
			isYBHType = false;
			policyInfo = (SceneryPolicyInfo) bundle.getSerializable("scenery_policy_ifo");
			themeId = bundle.getString("scenery_theme_id");
			themeName = bundle.getString("scenery_theme_name");
			System.out.println("themeId===4==" + themeId);
			System.out.println("themeName===4==" + themeName);
			policyId = policyInfo.policyId;
			startDate = DateUtils.getNowDate()[4];
			fillDataToViews();
			getCalendarPrice();
		}else{
			isYBHType = true;
			startDate = DateUtils.getNowDate()[1];
			// getTicketNum sends startDate, so startDate is set just above it.
			getTicketNum(ybh_policy_info.ticketTypecode);
			fillYBHDataToViews();
			getYBHCalendarPrice();
		}
	}

	// 获得库存量
	private void getTicketNum(String ticketType) {
		AsyncGetYBHTicketNumService service = new AsyncGetYBHTicketNumService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				"wh_1000", ticketType,startDate);
		service.setGetYBHTicketNumServiceLinstener(new AsyncGetYBHTicketNumService.GetYBHTicketNumServiceLinstener() {

			@Override
			public void Success(httptaskresult result, YBHTicketNumModle item) {
				app.endLoading();
				if (item != null && item.returnCode.equals("0000")) {
					ybhTicketNum=item.remainCount;
					scenery_order_count.setText("购买份数 （库存"+item.remainCount+"张）");
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(SceneryOrderActivity.this);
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

	private void findViews() {
		scenery_order_name = (TextView) findViewById(R.id.scenery_order_name);
		scenery_order_detail = (TextView) findViewById(R.id.scenery_order_detail);
		scenery_order_date_layout = (RelativeLayout) findViewById(R.id.scenery_order_date_layout);
		scenery_order_date = (TextView) findViewById(R.id.scenery_order_date);
		scenery_order_count = (TextView) findViewById(R.id.scenery_order_count);
		scenery_order_cut = (TextView) findViewById(R.id.scenery_order_cut);
		scenery_order_num = (TextView) findViewById(R.id.scenery_order_num);
		scenery_order_add = (TextView) findViewById(R.id.scenery_order_add);
		scenery_order_contact_input = (EditText) findViewById(R.id.scenery_order_contact_input);
		scenery_order_phone_input = (EditText) findViewById(R.id.scenery_order_phone_input);
		scenery_order_idcard_input = (EditText) findViewById(R.id.scenery_order_idcard_input);
		// Passes 0 and 11 as the length bounds for the phone field.
		EditTextUtils.controlPhoneInputLength(scenery_order_phone_input, 0, 11);
		scenery_order_idcard_layout = (RelativeLayout) findViewById(R.id.scenery_order_idcard_layout);
		scenery_order_idcard_line = findViewById(R.id.scenery_order_idcard_line);
		scenery_order_price = (TextView) findViewById(R.id.scenery_order_price);
		scenery_order_pay = (TextView) findViewById(R.id.scenery_order_pay);

		scenery_order_detail.setOnClickListener(this);
		scenery_order_date_layout.setOnClickListener(this);
		scenery_order_cut.setOnClickListener(this);
		scenery_order_add.setOnClickListener(this);
		scenery_order_pay.setOnClickListener(this);
	}

	/**
	 * 填充邮保汇数据
	 */
	private void fillYBHDataToViews() {
		ybhPrice=ybh_policy_info.ticketPrice;
		orderNum=Integer.valueOf("1");
		scenery_order_name.setText(ybh_policy_info.ticketTypeName);
		// Placeholder label without a number; the stock callback writes the real stock into this
		// same label.
		scenery_order_count.setText("购买份数 （库存 张）");
		scenery_order_price.setText("￥" + ybhPrice);
		scenery_order_pay.setText("提交订单");
		
		orderAmount = String.valueOf(Double.valueOf(ybhPrice)
				* orderNum);
		productAmount = String.valueOf(Double.valueOf(ybhPrice)
				* Integer.valueOf(orderNum));
		System.out.println("productAmount=="+productAmount);
	}

	/**
	 * 填充数据
	 */
	private void fillDataToViews() {
		tcPrice = policyInfo.tcPrice;
		minT = policyInfo.minT;
		maxT = policyInfo.maxT;
		pMode = policyInfo.pMode;
		orderNum = Integer.valueOf(minT);
		scenery_order_name.setText("" + policyInfo.policyName);
		scenery_order_count.setText("购买份数（" + policyInfo.minT + "-"
				+ policyInfo.maxT + "）");
		scenery_order_num.setText("" + policyInfo.minT);
		scenery_order_price.setText("￥" + tcPrice);
		// A pMode of "1" labels the button for paying; any other value for submitting.
		if ("1".equals(policyInfo.pMode)) {
			scenery_order_pay.setText("去支付");
		} else {
			scenery_order_pay.setText("提交订单");
		}
		// The ID field appears when either realName or useCard is "1"; isShowIdCard then makes
		// checkOrderData require a valid ID number.
		if ("1".equals(policyInfo.realName) || "1".equals(policyInfo.useCard)) {
			scenery_order_idcard_layout.setVisibility(View.VISIBLE);
			scenery_order_idcard_line.setVisibility(View.VISIBLE);
			isShowIdCard = true;
		} else {
			scenery_order_idcard_layout.setVisibility(View.GONE);
			scenery_order_idcard_line.setVisibility(View.GONE);
			isShowIdCard = false;
		}

		orderAmount = String.valueOf(Double.valueOf(tcPrice)
				* orderNum);
		productAmount = String.valueOf(Double.valueOf(policyInfo.price)
				* Integer.valueOf(orderNum));
		System.out.println("productAmount=="+productAmount);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scenery_order_detail) {
			if (isYBHType) {
				// In YBH mode the detail link opens the notice screen only when a description URL
				// came with the launch extras; otherwise the tap does nothing.
				if(ybhTicketDescriptionUrl!=null){
					Bundle noticeBundle=new Bundle();
					noticeBundle.putString("url_ybh_ticket_description", ybhTicketDescriptionUrl);
					goActy(SceneryNoticeActivity.class,noticeBundle);
				}
			} else {
				showPopWindow(policyInfo.tcPrice, policyInfo.sceneryId,
						policyInfo.policyId, policyInfo.pMode);
			}
		} else if (v.getId() == R.id.scenery_order_date_layout) {
			// The YBH calendar is opened only once dateList holds dates, and also receives
			// ybhIsBookToday from the calendar response.
			if (isYBHType && dateList != null && dateList.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("ybh_date_list", dateList);
				bundle.putString("ybh_is_book_datay", ybhIsBookToday);
				goActyForResult(SceneryCalendarActivity.class,REQUEST_DATE_CHECK, bundle);
			} else if (ValueUtils.isListEmpty(dateList)) {
				final SceneryNotBuyDialog noyBuyDialog = new SceneryNotBuyDialog(
						SceneryOrderActivity.this, 
						"该票已暂停售卖，","回去看看该景点其他票");
				noyBuyDialog
						.setIClickButtonListener(new SceneryNotBuyDialog.NotBuyButtonListener() {

							@Override
							public void clickOk() {
								noyBuyDialog.dismiss();
							}

							@Override
							public void clickCancel() {
								noyBuyDialog.dismiss();
							}

						});
				noyBuyDialog.show();
			}else{
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("scenery_date_list", dateList);
				goActyForResult(SceneryCalendarActivity.class,REQUEST_DATE_CHECK, bundle);
			}
		} else if (v.getId() == R.id.scenery_order_cut) {
			// The lower limit is minT for scenery and 1 for YBH.
			if (!isYBHType) {
				cutNum(Integer.valueOf(minT));
			}else{
				cutNum(Integer.valueOf("1"));
			}
		} else if (v.getId() == R.id.scenery_order_add) {
			if (!isYBHType) {
				addNum(Integer.valueOf(maxT));
			}else{
				// Until the stock request has succeeded ybhTicketNum is null or empty, and the add
				// button does nothing in YBH mode.
				if(ybhTicketNum!=null&&!ybhTicketNum.equals("")){
					addNum(Integer.valueOf(ybhTicketNum));
				}
			}
		} else if (v.getId() == R.id.scenery_order_pay) {
			if (!isYBHType) {
				if (checkOrderData()) {
					createOrder();
				}
			}else{
				// YBH orders also need isLogin(); it runs only after the form check passes because
				// of the short-circuit &&.
				if (checkYBHOrderData()&&isLogin()) {
					createYBHOrder();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DATE_CHECK:
				// The calendar screen returns the chosen day as a Calendar in "scenery_cal"; it is
				// formatted per mode so it matches the list keys, and the same text becomes the
				// displayed date that the order checks later read.
				Calendar checkCal=(Calendar) data.getSerializableExtra("scenery_cal");
				System.out.println("format2=="+format2.format(checkCal.getTime()));
				if(isYBHType){
					checkDate=formatYbh.format(checkCal.getTime());
				}else{
					checkDate=format2.format(checkCal.getTime());
				}
				scenery_order_date.setText(""+checkDate);
				// In YBH mode calendarList stays the empty initial list, so this loop changes
				// nothing there. It has no break, so if two entries share a date the last one
				// wins; dates with an empty tcPrice keep the previous values.
				for(int i=0;i<calendarList.size();i++){
					if(checkDate.equals(calendarList.get(i).date) && ValueUtils.isStrNotEmpty(calendarList.get(i).tcPrice)){
						tcPrice = calendarList.get(i).tcPrice;
						minT = calendarList.get(i).minT;
						maxT = calendarList.get(i).maxT;
						pMode = calendarList.get(i).pMode;
						sceneryOfficeHours = calendarList.get(i).sceneryOfficeHours;
						sceneryNotice = calendarList.get(i).sceneryNotice;
						sceneryPolcy = calendarList.get(i).sceneryPolcy;
					}
				}
				if(isYBHType){
					for(int i=0;i<ybhcalendarList.size();i++){
						// Only ybhPrice follows the chosen date. The YBH amounts in cutNum and
						// addNum are computed from ybhPrice.
						if(checkDate.equals(ybhcalendarList.get(i).transDate) && ValueUtils.isStrNotEmpty(ybhcalendarList.get(i).ticketPrice)){
							ybhPrice = ybhcalendarList.get(i).ticketPrice;
						}
					}
				}
				// The amount follows the chosen date's price.
				orderAmount = String.valueOf(Double.valueOf(isYBHType ? ybhPrice : tcPrice) * orderNum);
				scenery_order_price.setText("￥" + orderAmount);
				break;
			}
		}
	}

	/**
	 * 购买份数减法
	 */
	private void cutNum(int minNum) {
		// The clickable check runs before the decrement, so it allows for the count this press
		// leaves. Pressing minus at 5 drops the count to 4 and makes add clickable again.
		if (isYBHType && orderNum > 5) {
			scenery_order_add.setClickable(false);
		} else {
			scenery_order_add.setClickable(true);
		}
		// At the lower limit the count is left alone and only the backgrounds change.
		if (orderNum <= minNum) {
			System.out.println("minNum");
			scenery_order_cut.setBackgroundColor(0xffefeeef);
			scenery_order_add.setBackgroundColor(0xffdfdee0);
		} else {
			scenery_order_cut.setBackgroundColor(0xffdfdee0);
			scenery_order_add.setBackgroundColor(0xffefeeef);
			orderNum--;
		}

		System.out.println("num cut=" + orderNum);
		if(!isYBHType){
			// orderAmount is recomputed from the date-specific tcPrice, productAmount from the
			// policy price.
			// Example: tcPrice "12.5" with 3 tickets gives orderAmount "37.5". Double arithmetic
			// can leave long fractions in the string, such as 0.1 × 3 giving
			// "0.30000000000000004".
			orderAmount = String.valueOf(Double
					.valueOf(tcPrice)
					* orderNum);
			productAmount = String.valueOf(Double.valueOf(policyInfo.price)
					* orderNum);
		}else{
			orderAmount = String.valueOf(Double
					.valueOf(ybhPrice)
					* orderNum);
			// productAmount uses the product price prodPrice while orderAmount uses the ticket
			// price.
			productAmount = String.valueOf(Double.valueOf(ybh_policy_info.prodPrice)
					* orderNum);
		}

		scenery_order_num.setText("" + orderNum);
		scenery_order_price.setText("￥" + orderAmount);
	}

	/**
	 * 加法
	 */
	private void addNum(int maxNum) {
		if(isYBHType){
			// A press at 5 or more only makes add unclickable and leaves count and amounts as they
			// are.
			if (orderNum >= 5) {
				scenery_order_add.setClickable(false);
			} else {
				scenery_order_add.setClickable(true);
				// Example in YBH mode with stock 3: presses from 1 reach 3, and a further press
				// only changes the backgrounds.
				if (orderNum >= maxNum) {
					System.out.println("maxNum");
					scenery_order_add.setBackgroundColor(0xffefeeef);
					scenery_order_cut.setBackgroundColor(0xffdfdee0);
				} else {
					scenery_order_add.setBackgroundColor(0xffdfdee0);
					scenery_order_cut.setBackgroundColor(0xffefeeef);
					orderNum++;
				}

				if(!isYBHType){
					orderAmount = String.valueOf(Double
							.valueOf(policyInfo.tcPrice)
							* orderNum);
					productAmount = String.valueOf(Double.valueOf(policyInfo.price)
							* orderNum);
				}else{
					orderAmount = String.valueOf(Double
							.valueOf(ybhPrice)
							* orderNum);
					productAmount = String.valueOf(Double.valueOf(ybh_policy_info.prodPrice)
							* orderNum);
				}
				System.out.println("num add=" + orderNum);
				scenery_order_num.setText("" + orderNum);
				scenery_order_price.setText("￥" + orderAmount);
			}
		}else{
			// Scenery mode has no fixed limit; maxT alone caps the count.
			scenery_order_add.setClickable(true);
			if (orderNum >= maxNum) {
				System.out.println("maxNum");
				scenery_order_add.setBackgroundColor(0xffefeeef);
				scenery_order_cut.setBackgroundColor(0xffdfdee0);
			} else {
				scenery_order_add.setBackgroundColor(0xffdfdee0);
				scenery_order_cut.setBackgroundColor(0xffefeeef);
				orderNum++;
			}

			if(!isYBHType){
				orderAmount = String.valueOf(Double
						.valueOf(tcPrice)
						* orderNum);
				productAmount = String.valueOf(Double.valueOf(policyInfo.price)
						* orderNum);
			}else{
				orderAmount = String.valueOf(Double
						.valueOf(ybh_policy_info.ticketPrice)
						* orderNum);
				productAmount = String.valueOf(Double.valueOf(ybh_policy_info.prodPrice)
						* orderNum);
			}
			System.out.println("num add=" + orderNum);
			scenery_order_num.setText("" + orderNum);
			scenery_order_price.setText("￥" + orderAmount);
		}
	}

	/**
	 * Shared close handler for the detail popup; it dismisses whichever popup orderPop currently
	 * holds.
	 */
	View.OnClickListener popListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			orderPop.dismiss();
		}
	};

	/**
	 * Builds a new popup on each call, replacing orderPop, and shows it at the bottom centre of
	 * the root layout.
	 */
	private void showPopWindow(String price, String sceneryId, String policyId,
			String pMode) {
		orderPop = new DetailPopupWindow(this, popListener, screenHeight,
				price, sceneryId, policyId, pMode);
		orderPop.showAtLocation((View) findViewById(R.id.scenery_order_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 检查邮保汇数据
	 */
	private boolean checkYBHOrderData() {
		boolean isValid = false;
		if (ybhOrderInfo == null) {
			ybhOrderInfo = new AsyncCreateYBHOrderService.YBHCreateOrderInfo();
		}
		ybhOrderInfo.userId = PostLifeApplication.domainUser.userID;// 用户id
		ybhOrderInfo.userName = PostLifeApplication.domainUser.userName;// 用户名
		// Contact and buyer names are both set from the same input.
		ybhOrderInfo.contactsName=scenery_order_contact_input.getText().toString();
		ybhOrderInfo.buyerName = scenery_order_contact_input.getText().toString();// 联系人姓名
		if (ValueUtils.isStrEmpty(scenery_order_contact_input.getText()
				.toString())) {
			showToast("请先填写联系人");
			return isValid;
		} else if (!ValueUtils.isChinese(ybhOrderInfo.buyerName)) {
			showToast("请输入正确的中文姓名");
			return isValid;
		}
		if (ValueUtils.isStrEmpty(scenery_order_phone_input.getText()
				.toString())) {
			showToast("请先填写联系人手机号");
			return isValid;
		} else if (!ValueUtils.isPhone(scenery_order_phone_input.getText()
				.toString())) {
			showToast("请输入正确的手机号码");
			return isValid;
		}
		ybhOrderInfo.buyerMobile=scenery_order_phone_input.getText().toString();
		ybhOrderInfo.contactsMobile=scenery_order_phone_input.getText().toString();
		ybhOrderInfo.buyerEmail="";// 购买用户的EMAIL
		ybhOrderInfo.buyerPostCode="";
		// Uses ybhPrice, which the chosen date may have replaced, not the launch ticket price.
		ybhOrderInfo.productPrice=ybhPrice;//产品单价
		ybhOrderInfo.productNum=String.valueOf(orderNum);//该产品购买数量
		ybhOrderInfo.productId=ybh_policy_info.ticketTypecode;// 购买产品的ID
		ybhOrderInfo.salesChannel="223";// 销售渠道
		
		// The date is read from the displayed text, so it is in the yyyyMMdd form set in
		// onActivityResult, and empty until a date is picked.
		ybhOrderInfo.userDate = scenery_order_date.getText().toString();// 订单出发日期
		if(ValueUtils.isStrEmpty(ybhOrderInfo.userDate)){
			showToast("请先选择出发日期");
			return isValid;
		}
		isValid = true;
		return isValid;
	}
	
	/**
	 * 获得邮保汇日历价格
	 */
	private void getYBHCalendarPrice() {
		AsyncGetYBHCalendarService calendarService = new AsyncGetYBHCalendarService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				"wh_1000", ybh_policy_info.ticketTypecode);
		calendarService
				.setGetYBHCalendarServiceLinstener(new AsyncGetYBHCalendarService.GetYBHCalendarServiceLinstener() {

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(SceneryOrderActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}

					@Override
					public void Success(httptaskresult result, YBHCalendarModle item) {
						app.endLoading();
						if (item != null && item.returnCode.equals("0000")) {
							ybhcalendarList = item.calendarInfo;
							ybhIsBookToday = item.ahead.day;
							for(int i=0;i<ybhcalendarList.size();i++){
								if(ValueUtils.isStrNotEmpty(ybhcalendarList.get(i).ticketPrice)){
									dateList.add(ybhcalendarList.get(i).transDate);
								}
							}
						}
					}
				});
		try {
			calendarService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得日历价格
	 */
	private void getCalendarPrice() {
		AsyncGetSceneryCalendarService calendarService = new AsyncGetSceneryCalendarService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				policyId, startDate);
		calendarService
				.setGetSceneryCalendarServiceLinstener(new AsyncGetSceneryCalendarService.GetSceneryCalendarServiceLinstener() {

					@Override
					public void Success(httptaskresult result, SceneryCalendarModle item) {
						app.endLoading();
						if (item != null && item.returnCode.equals("0000")) {
							bindData(item);
						}
					}
					
					@Override
					public void Start(httptaskresult result) {
						app.startLoading(SceneryOrderActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});
		try {
			calendarService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查订单数据
	 */
	@SuppressWarnings("deprecation")
	private boolean checkOrderData() {
		boolean isValid = false;
		if (orderInfo == null) {
			orderInfo = new AsyncCreateSceneryOrderService.SceneryCreateOrderInfo();
		}
		orderInfo.buyerOnlyid = PostLifeApplication.domainUser.userID;// 用户id
		orderInfo.buyerLoginId = PostLifeApplication.domainUser.userName;// 用户名
		orderInfo.buyerName = scenery_order_contact_input.getText().toString();// 联系人姓名
		if (ValueUtils.isStrEmpty(orderInfo.buyerName)) {
			showToast("请先填写联系人");
			return isValid;
		} else if (!ValueUtils.isChinese(orderInfo.buyerName)) {
			showToast("请输入正确的中文姓名");
			return isValid;
		}

		orderInfo.buyerAddress = "";// 购买用户地址
		orderInfo.buyerEmail = "";// 购买用户邮箱
		orderInfo.buyerMobile = scenery_order_phone_input.getText().toString();
		if (ValueUtils.isStrEmpty(scenery_order_phone_input.getText()
				.toString())) {
			showToast("请先填写联系人手机号");
			return isValid;
		} else if (!ValueUtils.isPhone(scenery_order_phone_input.getText()
				.toString())) {
			showToast("请输入正确的手机号码");
			return isValid;
		}
		orderInfo.buyerPostCode = "";// 购买用户的邮编
		// productPrice is the price for the chosen date, while facePrice below stays the
		// policy-level tcPrice.
		orderInfo.productPrice = tcPrice;// 产品单价
		orderInfo.productInfo = policyInfo.policyName;// 产品描述
		orderInfo.productId = policyInfo.policyId;// 购买产品的Id
		orderInfo.orderAmount = orderAmount;// 订单总金额
		orderInfo.productAmount = productAmount;
		orderInfo.pMode = pMode;// 支付方式（1：在线支付， 2：电子验证）
		orderInfo.custManagerMobile = "";// 客户经理手机号
		orderInfo.sceneryId = policyInfo.sceneryId;
		orderInfo.sceneryName = policyInfo.sceneryName;
		orderInfo.alias = policyInfo.alias;
		orderInfo.grade = policyInfo.grade;
		// Ticket count and travel date are read from the displayed text, so they match exactly
		// what the user sees.
		orderInfo.tickets = scenery_order_num.getText().toString();// 购买份数
		orderInfo.travelDate = scenery_order_date.getText().toString();// 订单出发日期
		if(ValueUtils.isStrEmpty(orderInfo.travelDate)){
			showToast("请先选择出发日期");
			return isValid;
		}
		if (isShowIdCard) {
			orderInfo.buIdCard = scenery_order_idcard_input.getText()
					.toString();// 用户身份证号码
			if (ValueUtils.isStrEmpty(orderInfo.buIdCard)) {
				showToast("请先填写联系人身份证号");
				return isValid;
			} else if (!ValueUtils.isIDCard(orderInfo.buIdCard)) {
				showToast("请输入正确的身份证号");
				return isValid;
			}
		} else {
			orderInfo.buIdCard = "";
		}
		orderInfo.productClassid = policyInfo.ticketId;// 产品子分类ID
		orderInfo.sceneryProvinceCode = policyInfo.provinceid;// 产品所属省级编码
		orderInfo.sceneryProvince = policyInfo.province;// 产品所属省级
		orderInfo.sceneryCityCode = policyInfo.cityid;// 产品所属城市级编码
		orderInfo.sceneryCity = policyInfo.city;// 产品所属城市级
		orderInfo.branchNo = "";// 经销商编码
		orderInfo.themeId = "";// 玩法ID
		orderInfo.themeName = "";// 玩法名称
		orderInfo.facePrice = policyInfo.tcPrice;// 票面价格
		orderInfo.cuManagerName = "";// 客户经理姓名
		orderInfo.sceneryNotice = sceneryNotice;// 景区公告
		orderInfo.sceneryOfficeHours = sceneryOfficeHours;// 景区开放时间
		orderInfo.sceneryPolcy = sceneryPolcy;// 景区政策
		orderInfo.sceneryAddress = policyInfo.sceneryAddress;
		orderInfo.lon = policyInfo.lon;
		orderInfo.lat = policyInfo.lat;
		isValid = true;
		return isValid;
	}
	
	/**
	 * Opens the shopping activity with the OrderToPay widget for a created YBH order; the ESC
	 * order id serves as both the sub-order entry and the payment certificate, with no prepaid
	 * amount.
	 */
	private void goOrderDetail(YBHCreatOrderModle item) {
		Action action = new Action();
		action.actyName = ShoppingActivity.class.getName();
		action.wgtClass = OrderToPay.class.getName();
		OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
		params.subOrderList.add(item.escOrderId);
		params.payCertificate = item.escOrderId;
		params.orderAmount = item.orderAmount;
		params.supportPayType = item.supportBuyType;
		params.prePayAmount = "0";
		params.skipType="YBH_ORDER";
		action.parameters.put("orderParam", params);
		this.jump(action);
	}
	
	/**
	 * 提交订单
	 */
	private void createYBHOrder() {
		AsyncCreateYBHOrderService orderService = new AsyncCreateYBHOrderService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				ybhOrderInfo);
		orderService.setCreateYBHOrderServiceListener(new AsyncCreateYBHOrderService.CreateYBHOrderServiceListener() {

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(SceneryOrderActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						Toast.makeText(SceneryOrderActivity.this,
								result.Message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void Success(httptaskresult result,
							YBHCreatOrderModle item) {
						app.endLoading();
						if (item != null) {
							if (item.returnCode.equals("0000")) {
								goOrderDetail(item);
							} else {
								Toast.makeText(SceneryOrderActivity.this,
										item.returnMessage, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
		try {
			orderService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * 提交订单
	 */
	private void createOrder() {
		AsyncCreateSceneryOrderService orderService = new AsyncCreateSceneryOrderService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				orderInfo);
		orderService
				.setCreateSceneryOrderServiceListener(new AsyncCreateSceneryOrderService.CreateSceneryOrderServiceListener() {

					@Override
					public void Success(httptaskresult result,
							SceneryCreatOrderModle item) {
						app.endLoading();
						if (item != null) {
							if (item.returnCode.equals("0000")) {
								if (SceneryListActivity.sceneryListAc != null) {
									SceneryListActivity.sceneryListAc.finish();
								}
								if (SceneryDetailActivity.sceneryDetailAc != null) {
									SceneryDetailActivity.sceneryDetailAc.finish();
								}
								// payStatus "1" opens the pay page with the returned URL and
								// closes this screen; "0" shows a success dialog whose OK opens
								// the order list and closes this screen; any other status leaves
								// this screen open.
								if ("1".equals(item.payStatus)) {
									Bundle bundle = new Bundle();
									bundle.putString("scenery_pay_url",
											item.payUrl);
									bundle.putBoolean("isOrderIn", true);
									goActy(SceneryPayActivity.class, bundle);
									finish();
								} else if ("0".equals(item.payStatus)) {
									final SceneryPaySuccessDialog dialog = new SceneryPaySuccessDialog(
											SceneryOrderActivity.this);
									dialog.setIClickButtonListener(new SceneryPaySuccessDialog.PaySuccessButtonListener() {
												@Override
												public void clickOk() {
													dialog.dismiss();
													goActy(SceneryOrderListActivity.class);
													SceneryOrderActivity.this
															.finish();
												}

												// Cancel only closes the dialog and keeps the user
												// on the order form.
												@Override
												public void clickCancel() {
													dialog.dismiss();
												}
											});
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
								}
							} else {
								Toast.makeText(SceneryOrderActivity.this,
										item.returnMessage, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(SceneryOrderActivity.this);
					}

					// A failed request only ends the loading indicator, with no message to the
					// user.
					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});
		try {
			orderService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces calendarList with the response, which onActivityResult later searches by date, and
	 * appends only the dates that have a tcPrice to dateList; dateList is never cleared, so a
	 * second response would add its dates again.
	 */
	private void bindData(SceneryCalendarModle item) {
		calendarList = item.calendarInfo;
		for(int i=0;i<calendarList.size();i++){
			if(ValueUtils.isStrNotEmpty(calendarList.get(i).tcPrice)){
				dateList.add(calendarList.get(i).date);
			}
		}
	}

}
