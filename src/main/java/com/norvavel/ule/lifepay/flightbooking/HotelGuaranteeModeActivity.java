/*
 * Collects credit-card guarantee details for a hotel booking, checks them on the device, has a
 * remote service verify the card number, then submits the order and opens the result page.
 * onCreate loads the booking from the intent extras, binds the views and prefills the card fields
 * from a stored per-user map, or failing that only the bank name from a stored history list.
 * Pressing the pay button runs checkInputText, then checkOrderData, then goToCheckCardNo. That
 * order matters because the verify callback writes into hotelOrderInfo and then calls
 * goToHotelOrder, whose success path reaches bindOrderData. Each service starts the loading
 * indicator in its Start callback and ends it on failure or rejection.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncCreateHotelOrderService;
import com.norvavel.ule.api.travel.service.AsyncVerifyCardNoService;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.VerifyBankInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.IdcardValidator;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 信用卡担保页面
 */
public class HotelGuaranteeModeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Prefix of the preferences key for the saved card map; the current user ID is appended, so
	 * each user has a separate entry written by saveBankInfo and read by getSavedBankInfo.
	 */
	public static final String HOTEL_SAVED_GUARANTEE_BANK_INFO_KEY = "hotel_saved_guarantee_bank_info_key";
	public static final String TAG = HotelBankPickActivity.class.getSimpleName();

	RelativeLayout rlCardBank;
	TextView tvhotelName;
	TextView totalAmount;
	TextView bankName;
	EditText etCardNumber;
	TextView spCardExpDate;
	EditText etValidCode;
	EditText etCardHolderName;
	TextView IDType;
	EditText etIDNumber;
	TextView btnGuatee;
	TextView linkPayInstructions;
	ImageView checkBtnSavedBankInfo;
	
	
	/**
	 * calendar, year and month set where the expiry picker opens; dateSetListener overwrites year
	 * and month, so reopening the picker shows the last choice.
	 */
	Calendar calendar;
	int year;
	int month;
	CustomerDatePickerDialog datePickerDialog;
	/**
	 * Deserialized list of previously picked bank names; only its first element is shown, and it
	 * stays null when nothing is stored or reading fails.
	 */
	LinkedList<String> historyBankData = null;
	private IdcardValidator validator = new IdcardValidator();
	/**
	 * Toggled by the checkbox; bindOrderData reads it to decide whether the card details are
	 * persisted.
	 */
	boolean isSavedBankInfo = true;//是否保存银行信息，默认保存

	private String clmId = "main";
	private String escOrderid = "";
	private int guaranteed = 0;//是否需要担保
	private String hotelId = "";//酒店ID
	private String hotelName = "";//酒店名称
	private String hotelAddress = "";//酒店地址
	private String hotelTel = "";//酒店电话
	private int starRate = 0;//酒店星级
	private double totalPrice = 0;//结算总价
	private String buyerName = "";//客人姓名
	private String buyerPhone = "";//手机号码
	private String buyerEmail = "";//邮箱地址
	private String buyerNote = "";//订单备注
	private String buyerContactName = "";//紧急联系人
	private String roomPersistDate = "";//房间保留日期
	private double guaranteedAmount = 0;//担保金额
	private String ruleDescription = "1";
	private int roomNum = 0;
	private String checkinDate = "";
	private String checkoutDate = "";
	public String customerType;
	public String paymentType;

	private HotelRoomInfo roomInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_guarantee_by_credit_card);
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		// Calendar months are zero-based, so December (11) rolls over to January (0) of the next
		// year; any other month just adds one, e.g. 4 becomes 5.
		if (month == 11) {
			year = year + 1;
			month = 0;
		} else {
			month = month + 1;
		}
		
		// Must run before the views are filled, because hotelName and totalPrice come from the
		// extras.
		initDatas();

		requestTitleBar().setTitle("信用卡担保");
		initView();

		// A stored card map takes priority; only when none exists is the bank name taken from the
		// history list, and the other card fields then stay empty.
		HashMap<String, String> savedBankInfo = getSavedBankInfo();
		if (savedBankInfo != null) {

			bankName.setText(savedBankInfo.get("hotel_card_bank_key"));
			etCardNumber.setText(savedBankInfo.get("hotel_card_no_key"));
			// Rebuilt in the same month/year order that dateSetListener writes, so the split in
			// checkOrderData works whichever way the text was set.
			spCardExpDate.setText(savedBankInfo.get("hotel_card_valid_month_key") + "/" + savedBankInfo.get("hotel_card_valid_year_key"));
			etValidCode.setText(savedBankInfo.get("hotel_card_cvv_key"));
			etCardHolderName.setText(savedBankInfo.get("hotel_card_holder_name_key"));
			etIDNumber.setText(savedBankInfo.get("hotel_card_holder_papers_no_key"));
		} else initHistoryBankData();

		tvhotelName.setText(hotelName);
		// Uses Java's double-to-string conversion, so 350 shows as "￥350.0".
		totalAmount.setText("￥" + totalPrice);

	}
	
    /**
     * 初始化数据
     */ 
	private void initDatas(){
		Bundle bundle;
		bundle = getIntent().getExtras();
		// Without extras every field keeps its default and roomInfo stays null; a missing key
		// yields null for strings and 0 for ints and doubles.
		if(bundle!=null){
			hotelName = bundle.getString("hotel_name");
			hotelId = bundle.getString("hotel_id");
			hotelAddress = bundle.getString("hotel_address");
			hotelTel = bundle.getString("hotel_tel");
			starRate = bundle.getInt("hotel_star_rate");
			totalPrice = bundle.getDouble("totalPrice");
			roomInfo =(HotelRoomInfo) bundle.getSerializable("hotel_room_info");
			buyerName = bundle.getString("hotel_buyer_name");
			buyerPhone = bundle.getString("hotel_buyer_phone");
			buyerContactName = bundle.getString("hotel_buyerContactName");
			roomNum = bundle.getInt("hotel_room_num");
			checkinDate = bundle.getString("depart_date");
			checkoutDate = bundle.getString("return_date");
			guaranteed = bundle.getInt("guaranteed");
			guaranteedAmount = bundle.getDouble("guaranteedAmount");
			roomPersistDate = bundle.getString("roomPersistDate");
			customerType = bundle.getString("hotel_customerType");
			paymentType = bundle.getString("hotel_paymentType");
		}

	}
	
	
	/**
	 * Binds the views and routes four of them to onClick; setCheckBtnView runs last so the icon
	 * matches the default isSavedBankInfo of true.
	 */
	private void initView() {
		rlCardBank = (RelativeLayout) findViewById(R.id.rl_card_bank);
		tvhotelName = (TextView) findViewById(R.id.hotel_name);
		totalAmount = (TextView) findViewById(R.id.total_amount);
		bankName = (TextView) findViewById(R.id.bank_name);
		etCardNumber = (EditText) findViewById(R.id.et_card_number);
		spCardExpDate = (TextView) findViewById(R.id.et_card_exp_date);
		etValidCode = (EditText) findViewById(R.id.et_card_validate_code);
		etCardHolderName = (EditText) findViewById(R.id.et_cardholder_name);
		IDType = (TextView) findViewById(R.id.ID_type);
		etIDNumber = (EditText) findViewById(R.id.et_ID_number);
		btnGuatee = (TextView) findViewById(R.id.btn_pay);
		linkPayInstructions = (TextView) findViewById(R.id.pay_instructions);
		checkBtnSavedBankInfo = (ImageView)findViewById(R.id.check_btn_save_guarantee_info);
		

		rlCardBank.setOnClickListener(this);
		spCardExpDate.setOnClickListener(this);
		btnGuatee.setOnClickListener(this);
		checkBtnSavedBankInfo.setOnClickListener(this);
		setCheckBtnView();
	}

	/**
	 * Picks the saved or unsaved icon from isSavedBankInfo; called at start-up and after every
	 * toggle.
	 */
	private void setCheckBtnView() {
		if(isSavedBankInfo)checkBtnSavedBankInfo.setImageResource(R.drawable.ulife_flight_icons_hotel_bank_info_saved);
		else checkBtnSavedBankInfo.setImageResource(R.drawable.ulife_flight_icons_hotel_bank_info_unsaved);
	}

	/**
	 * Reads a serialized LinkedList stored under "history_bank_key" plus the user ID and shows its
	 * head; if nothing is stored, the list is empty or deserialization throws, the fixed default
	 * bank name is shown instead.
	 */
	public void initHistoryBankData() {
		// 读取历史银行信息数据
		String temp = app
				.getSharedPreferences("history_bank_key"
						+ PostLifeApplication.domainUser.userID);
		if (temp != null && !temp.equals(""))
			try {
				historyBankData = (LinkedList<String>) UtilTools
						.fromString(temp);
				UleLog.debug(TAG, historyBankData.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		if (historyBankData != null) {
			if (historyBankData.size() != 0)
				bankName.setText(historyBankData.peek());
			else
				bankName.setText("中国银行");
		} else {
			bankName.setText("中国银行");
		}
	}
	
	/**
	 * Stores the same seven keys that onCreate reads back. If serialization throws, temp stays ""
	 * and that empty value is written, which getSavedBankInfo treats as nothing saved.
	 */
	private void saveBankInfo(String bank_name,String card_number,String card_holder_name,String id_number,String card_cvv_key,String valid_year,String valid_month){
		String temp = "";
		HashMap<String,String> bankInfo = new HashMap<String,String>();
		bankInfo.put("hotel_card_bank_key",bank_name);
		bankInfo.put("hotel_card_no_key",card_number);
		bankInfo.put("hotel_card_holder_name_key",card_holder_name);
		bankInfo.put("hotel_card_holder_papers_no_key",id_number);
		bankInfo.put("hotel_card_cvv_key",card_cvv_key);
		bankInfo.put("hotel_card_valid_year_key",valid_year);
		bankInfo.put("hotel_card_valid_month_key",valid_month);
		
		try {
			temp = UtilTools.toString(bankInfo);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		app.setSharedPreferences(HOTEL_SAVED_GUARANTEE_BANK_INFO_KEY+PostLifeApplication.domainUser.userID, temp);
	}
	
	/**
	 * Returns null when the entry is absent, empty or cannot be deserialized, which sends onCreate
	 * to the history fallback.
	 */
	private HashMap<String,String> getSavedBankInfo(){
		String temp = app.getSharedPreferences(HOTEL_SAVED_GUARANTEE_BANK_INFO_KEY+PostLifeApplication.domainUser.userID);
		HashMap<String,String> bankInfo = null;
		if (temp != null && !temp.equals(""))
			try {
				bankInfo = (HashMap<String,String>) UtilTools.fromString(temp);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		return bankInfo;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in initView.
		if (rlCardBank== v) {
			Intent intent = new Intent(HotelGuaranteeModeActivity.this,
					HotelBankPickActivity.class);
			// The request code 512 is matched in onActivityResult to receive the picked bank.
			startActivityForResult(intent, 512);
		} else if(btnGuatee==v){

			// checkOrderData must fill hotelOrderInfo before goToCheckCardNo, because the verify
			// callback modifies it and then submits it.
			if(checkInputText()){
				//填充订单数据后校验卡号
				checkOrderData();
				goToCheckCardNo();
			}
		} else if(spCardExpDate == v){
			// 自定义Dialog样式
			if (datePickerDialog == null)
				datePickerDialog = new CustomerDatePickerDialog(HotelGuaranteeModeActivity.this,dateSetListener, year, month, 1);
			else
				datePickerDialog.updateDate(year, month, 1);

			datePickerDialog.show();
			// Searched after show() so that the dialog's view hierarchy exists.
			DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());

			// 隐藏日期选择器中的"日"
			if (dp != null) {
				// Before Honeycomb the day column is reached by child position; later versions
				// look it up by the system id "day", and nothing is hidden if that id is 0 or the
				// view is not found.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).setVisibility(View.GONE);
				} else {
					int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
					View day = dayId != 0 ? dp.findViewById(dayId) : null;
					if (day != null) day.setVisibility(View.GONE);
				}
			}
		} else if(v== checkBtnSavedBankInfo){
			isSavedBankInfo = !isSavedBankInfo;
			setCheckBtnView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 512:
			// Only RESULT_OK updates the name; a cancelled pick keeps the current bank.
			if (resultCode == Activity.RESULT_OK) {
				bankName.setText(data.getStringExtra("picked_bank_key"));
			}
			break;

		default:
			break;
		}

	}
	/**
	 * 校验输入内容
	 */ 
	private boolean checkInputText() {
		// Checks run in order and the first failure shows its toast and returns false. The card
		// number must be all digits with at least 14 characters, so a 13-digit number fails. The
		// CVV must be exactly three digits. Expiry and holder name must be non-empty. The ID
		// number is uppercased and passes when getBirth returns non-null.
		boolean valid = false;
		if (etCardNumber.getText().toString().trim().equals("")||
				!etCardNumber.getText().toString().trim().matches("[0-9]*")||
				etCardNumber.getText().toString().trim().length()<14) {
			Toast.makeText(this, "请正确输入信用卡卡号", Toast.LENGTH_SHORT).show();
		} else if(etValidCode.getText().toString().trim().equals("")||
				!etValidCode.getText().toString().trim().matches("[0-9]*")||
				etValidCode.getText().toString().trim().length()!=3){
			Toast.makeText(this, "请正确输入信用卡验证码", Toast.LENGTH_SHORT).show();
		} else if(spCardExpDate.getText().toString().trim().equals("")) {
			Toast.makeText(this, "信用卡有效期不能为空", Toast.LENGTH_SHORT).show();
		} else if(etCardHolderName.getText().toString().trim().equals("")) {
			Toast.makeText(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if(validator.getBirth(etIDNumber.getText().toString().trim().toUpperCase()) == null) {
			Toast.makeText(this, "请正确输入身份证号码", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	
	/**
	 * Stores the picked year and month and writes the expiry as a two-digit month, a slash and the
	 * last two year digits. monthOfYear 8 gives 9, and 9/10 is 0, so it is padded to "09";
	 * monthOfYear 10 gives "11" unpadded.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			HotelGuaranteeModeActivity.this.year = year;
			HotelGuaranteeModeActivity.this.month = monthOfYear;
			String tempYear = String.valueOf(HotelGuaranteeModeActivity.this.year);
			if ((HotelGuaranteeModeActivity.this.month+1)  / 10 > 0)
				spCardExpDate.setText(new StringBuilder().append(HotelGuaranteeModeActivity.this.month+1).append("/").append(tempYear.substring(tempYear.length()-2)));
			else
				spCardExpDate.setText(new StringBuilder().append("0").append(HotelGuaranteeModeActivity.this.month+1).append("/").append(tempYear.substring(tempYear.length()-2)));
		}
	};

	/**
	 * Depth-first search that returns the first DatePicker found, or null when there is none or
	 * the group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}	
	
    /**
     * Retitles the dialog with year and one-based month on every change; it goes through the outer
     * datePickerDialog field, which refers to this instance once assigned.
     */
    class CustomerDatePickerDialog extends DatePickerDialog {
		public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			datePickerDialog.setTitle(new StringBuilder().append(year).append("年").append(month+1).append("月"));
		}
	}
	
	/**
	 * 填充订单数据
	 */ 
	private void checkOrderData(){
		// The order object is created on the first call and reused; every call overwrites all of
		// the fields set below.
		if (hotelOrderInfo == null) {
			hotelOrderInfo = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
		}
		hotelOrderInfo.userOnlyId = PostLifeApplication.domainUser.userID;
		hotelOrderInfo.buyerName = buyerName.toString();
		hotelOrderInfo.buyerPhone = buyerPhone;
		hotelOrderInfo.buyerEmail = PostLifeApplication.domainUser.userEmail;
		hotelOrderInfo.buyerNote = buyerNote;
		hotelOrderInfo.buyerContactName = buyerContactName;
		hotelOrderInfo.userNickName = PostLifeApplication.domainUser.userName;
		hotelOrderInfo.roomPersistDate = roomPersistDate;
		hotelOrderInfo.roomNumber = roomNum;
		hotelOrderInfo.guaranteed = guaranteed;
		hotelOrderInfo.guaranteedAmount = guaranteedAmount;
		// Both dates are converted from the yyyy/MM/dd form to yyyy-MM-dd.
		hotelOrderInfo.checkinDate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "yyyy-MM-dd");
		hotelOrderInfo.checkoutDate = DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd", "yyyy-MM-dd");
		hotelOrderInfo.ruleDescription = ruleDescription;
		hotelOrderInfo.orderAmount = totalPrice;
		
		//hotel 
		hotelOrderInfo.hotelId = hotelId;
		hotelOrderInfo.hotelName = hotelName;
		hotelOrderInfo.hotelAddress = hotelAddress;
		hotelOrderInfo.hotelPhone = hotelTel;
		hotelOrderInfo.hotelStarRate = starRate;
		
		//room
		hotelOrderInfo.roomId = roomInfo.roomId;
		hotelOrderInfo.roomTypeId = roomInfo.roomTypeId;
		hotelOrderInfo.roomName = roomInfo.roomName;
		hotelOrderInfo.ratePlanId = roomInfo.ratePlanId;
		hotelOrderInfo.roomBreakfast = roomInfo.breakfast;
		hotelOrderInfo.roomBedType = roomInfo.roomBedType;
		hotelOrderInfo.roomBroadnet = 1;
		hotelOrderInfo.roomImageUrl = "1";
		hotelOrderInfo.nightlyRates = 1;
		hotelOrderInfo.customerType = customerType;
		hotelOrderInfo.paymentType = paymentType;
		
		// needPhoneNo 是否需要手机号码
		hotelOrderInfo.needPhoneNo = 1;
		
		//cardInfo
		hotelOrderInfo.cardBank = bankName.getText().toString();
		hotelOrderInfo.cardNo =etCardNumber.getText().toString().trim();
		hotelOrderInfo.cardholderName = etCardHolderName.getText().toString().trim();
		hotelOrderInfo.cardholderPapersType = "6";
		hotelOrderInfo.cardholderPapersNo = etIDNumber.getText().toString().trim();

		hotelOrderInfo.cardCvv = etValidCode.getText().toString().trim();
		// Starts at "1"; the verify callback replaces it with the service's isNeedVerifyCode
		// answer before submission.
		hotelOrderInfo.cvvVerify ="1";//是否需要填写验证码

		// The expiry text is split on "/", with the year at index 1 and the month at index 0, so
		// "09/27" yields year "27" and month "09".
		hotelOrderInfo.cardValidYear = spCardExpDate.getText().toString().trim().split("/")[1];
		hotelOrderInfo.cardValidMonth = spCardExpDate.getText().toString().trim().split("/")[0];
		
	}
		
	/**
	 * 校验信用卡卡号，通过后提交订单
	 */ 
	private void goToCheckCardNo(){
		// Verifies the trimmed card number. A valid reply sets cvvVerify and goes straight on to
		// goToHotelOrder without ending the loading indicator; otherwise the indicator ends and
		// item.desc is toasted when a reply object exists.
		String cardNo = etCardNumber.getText().toString().trim();
		AsyncVerifyCardNoService asyncVerifyCardNoService = new AsyncVerifyCardNoService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				cardNo
				);
		asyncVerifyCardNoService.setVerifyCardNoServiceLinstener(new AsyncVerifyCardNoService.VerifyCardNoServiceLinstener() {

			@Override
			public void Success(httptaskresult result, VerifyBankInfo item) {
				if (item != null && item.isValid) {
					hotelOrderInfo.cvvVerify = item.isNeedVerifyCode?"1":"0";
					goToHotelOrder();
				}
				else{
					app.endLoading();
					if(item!=null)
					showToast(item.desc);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelGuaranteeModeActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});

		// Exceptions thrown by getData are only printed.
		try {
			
			asyncVerifyCardNoService.getData();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared order state, written by checkOrderData and the verify callback and read by
	 * goToHotelOrder and bindOrderData; it is null until the first checkOrderData.
	 */
	private AsyncCreateHotelOrderService.HotelCreateOrderInfo hotelOrderInfo;
	/**
	 * 提交酒店订单
	 */ 
	private void goToHotelOrder(){
		String versionCode = String.valueOf(app.packageinfo.versionCode);
		String deviceId = PostLifeApplication.dev.deviceInfo.getDeviceId();
		// The parts are joined with "#", e.g. versionCode 12, marketId "m1" and device ID "abc"
		// give "ADR#12#m1#abc".
		String device = "ADR#"+versionCode+"#"+PostLifeApplication.config.marketId+"#"+deviceId;
		
		AsyncCreateHotelOrderService asynchotelOrdertService = new AsyncCreateHotelOrderService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"", 
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				hotelOrderInfo,
				device
				);
		asynchotelOrdertService.setCreatHotelOrderLinstener(new AsyncCreateHotelOrderService.CreatHotelOrderListener() {
			@Override
			public void Success(httptaskresult result, CreatHotelOrderModle item) {
				// Loading ends first. A null reply shows a server-error toast. returnCode "0000"
				// goes to bindOrderData. "0503" picks a toast by whether returnMessage contains
				// "4444" or "0004", with a generic toast otherwise. Any other code shows
				// returnMessage.
				app.endLoading();
				if(item!=null){
					if(item.returnCode.equals("0000")){
						if(item == null)showToast("服务器错误");
						else bindOrderData(item);
					}
					else if(item.returnCode.equals("0503")){
						if(item.returnMessage.contains("4444"))
						showToast("请不要重复提交订单");
						else if(item.returnMessage.contains("0004"))showToast("订单总价错误");
						else showToast("生成订单错误");
					}
					else showToast(item.returnMessage);
				}
				else showToast("服务器错误");
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelGuaranteeModeActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		
		try {
			asynchotelOrdertService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Persists the card details only when the checkbox is on, and passes the order ID and
	 * guarantee flag to HotelOrderResultActivity. finish() removes this form from the back stack.
	 */
	private void bindOrderData(CreatHotelOrderModle item){
		escOrderid= item.escOrderid;
		if (isSavedBankInfo)
			saveBankInfo(hotelOrderInfo.cardBank, hotelOrderInfo.cardNo, hotelOrderInfo.cardholderName, hotelOrderInfo.cardholderPapersNo,
					hotelOrderInfo.cardCvv, hotelOrderInfo.cardValidYear, hotelOrderInfo.cardValidMonth);
		Bundle bundle = new Bundle();
		bundle.putString("hotel_escOrderid", escOrderid);
		bundle.putInt("guaranteed", guaranteed);
		goActy(HotelOrderResultActivity.class, bundle);
		finish();
	}

	@Override
	public String getName() {
		return "HOTELPREPAY";
	}
}
