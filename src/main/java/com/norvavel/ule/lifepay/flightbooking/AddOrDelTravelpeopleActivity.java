/*
 * Runs the screen where a user adds a frequent traveller or edits or deletes an existing one, then
 * sends the change to the server. The MODE_TYPE extra picks add or edit mode. In edit mode
 * getVaules turns the stored codes into the indexes usertype, idtype and sextype, which select
 * entries from the ticket-type, ID-type and gender lists shown by the pick dialogs. Typing an
 * 18-character ID card number fills in the birth date and records the values that number implies.
 * On save, checkTPData validates the form and goAddOrUpdateFlyersAPI turns the indexes back into
 * request codes for addClient or updateClient. Each server call shows loading while it runs and,
 * on return code "0000", sets RESULT_OK and closes the screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncAddClientService;
import com.norvavel.ule.api.travel.service.AsyncAddClientService.AddClientServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncDeleteClientService;
import com.norvavel.ule.api.travel.service.AsyncDeleteClientService.AsyncDeleteClientServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncTravelGetPhoneAreaService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetPhoneAreaService.TravelGetPhoneAreaServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncUpdateClientService;
import com.norvavel.ule.api.travel.service.AsyncUpdateClientService.UpdateClientServiceLinstener;
import com.norvavel.ule.common.base.domain.PhoneAreaViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog.OnDialogButtonClick;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ItemSelectDialog.setPositionText;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.SingleButtonDialog;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.EditTextUtils;
import com.norvavel.ule.lifepay.ule.util.IDCardUtils;
import com.norvavel.ule.lifepay.ule.util.IdcardValidator;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加/修改出行人
 * 
 */
public class AddOrDelTravelpeopleActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = "AddOrDelTravelpeopleActivity";

	private EditText				editFlyerName;
	private EditText				editFlyerMobile;

	private TextView				selectIDType;
	private EditText				editIDNumber;
	private TextView				selectGender;
	private TextView				selectFlyerType;
	private TextView				selectFlyerBirth;

	private TextView				saveFlyerInfo;
	private TextView				delFlyerInfo;
	private LinearLayout			llSaveEditFlyerInfo;
	private TextView				saveAddFlyerInfo;

	/**
	 * Index into flyerTypes: 0 adult, 1 child, 2 infant. goAddOrUpdateFlyersAPI sends it as ticket
	 * code "01", "02" or "03".
	 */
	private int						usertype;
	/**
	 * Index into idTypes. The meaning of index 1 depends on usertype: passport for adults, the
	 * birth-date entry for children and infants.
	 */
	private int						idtype;
	/**
	 * Index into genders. goAddOrUpdateFlyersAPI sends 0 as "1" and any other value as "2".
	 */
	private int						sextype;
	public static final String	MODE_TYPE = "modeType";
	/**
	 * Set from the MODE_TYPE extra. ADDTP_PICK takes the add path and PERSONINFO_ITEM_PICK takes
	 * the edit path; any other value matches neither mode.
	 */
	public int						pick_type;
	public static final int		ADDTP_PICK = 1;
	public static final int		PERSONINFO_ITEM_PICK = 2;

	private List<String>			flyerTypes, idTypes, genders;
	/**
	 * These ids link showDialog, onCreateDialog and onPrepareDialog.
	 */
	private final int		TPTICKETMODEL_DIALOGID = 1;
	private final int		TPTCREDENTIALSMODEL_DIALOGID = 2;
	private final int		TPSEX_DIALOGID = 3;
	private final int		TPTIME_DIALOGID = 4;
	/**
	 * Birth date used by the date picker and by validation. mMonth is zero-based, as in
	 * Calendar.MONTH.
	 */
	private int						mMonth, mYear, mDay;
	private String					Name, Number, Mobile, birthDay;
	public static final String	CLIENTSINGLE = "ClientSingle";
	private TitleBar				titlebar;
	private IdcardValidator		validator = new IdcardValidator();
	/**
	 * Only the asynchronous reply in checkPhoneNumber sets this flag. It keeps its last value
	 * until the next reply arrives.
	 */
	private boolean				phoneNumberErr = false;		//	phoneNumberErr: true出错，不符合规范；

	private ImageView				tpNameRule;

	/**
	 * Filled by mTextWatcher from a valid 18-character ID card number. checkTPData compares them
	 * with the form to decide whether to ask for confirmation. They stay 0 until such a number is
	 * parsed.
	 */
	int								yearFromID, MonthFromID, dayFromID, sextypeFromID,
										tickettypeFromID;

	/**
	 * checkYear sets this when the age from the birth date does not fit the chosen ticket type.
	 */
	private boolean				idNumberError = false;
	private boolean idChildWarning = false;
	private boolean idBabyWarning = false;
	/**
	 * Created on first use by showAdultLessDialog and reused afterwards.
	 */
	private SingleButtonDialog		adultLessDialog;

	/**
	 * Only set in edit mode. updateClient and delClient read its personId, so they depend on edit
	 * mode.
	 */
	private ClientInfo			clientInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_addordel_travelpeople_layout);
		// The launching intent must carry extras. If MODE_TYPE is missing, getInt returns 0, which
		// is neither mode.
		Bundle bundle = getIntent().getExtras();
		pick_type = bundle.getInt(MODE_TYPE);
		this.titlebar = this.requestTitleBar();
		// getVaules must run before fillDataToViews, because fillDataToViews uses the indexes it
		// sets to read the option lists.
		if ((pick_type) == PERSONINFO_ITEM_PICK) {
			clientInfo = (ClientInfo) bundle.getSerializable(AddOrDelTravelpeopleActivity.CLIENTSINGLE);
			getVaules();
			titlebar.setTitle(R.string.edit_frequent_flyer);
		} else {
			titlebar.setTitle(R.string.add_frequent_flyer);
		}
		// Views are looked up before fillDataToViews writes into them.
		findViews();
		fillDataToViews();
	}

	/** 获取要处理的界面元素 */
	private void findViews() {

		editFlyerName = (EditText) findViewById(R.id.edit_flyer_name);
		editFlyerMobile = (EditText) findViewById(R.id.edit_flyer_mobile);
		EditTextUtils.controlPhoneInputLength(editFlyerMobile, 0, 11);

		selectIDType = (TextView) findViewById(R.id.edit_ID_type);
		editIDNumber = (EditText) findViewById(R.id.edit_ID_number);

		selectGender = (TextView) findViewById(R.id.edit_gender);
		selectFlyerType = (TextView) findViewById(R.id.edit_flyer_type);
		selectFlyerType = (TextView) findViewById(R.id.edit_flyer_type);
		selectFlyerBirth = (TextView) findViewById(R.id.edit_flyer_birth);
		saveFlyerInfo = (TextView) findViewById(R.id.save_flyer_info);
		delFlyerInfo = (TextView) findViewById(R.id.del_flyer_info);
		llSaveEditFlyerInfo = (LinearLayout) findViewById(R.id.ll_edit_flyer_info);
		saveAddFlyerInfo = (TextView) findViewById(R.id.save_add_flyer_info);
		tpNameRule = (ImageView) findViewById(R.id.tpnameRule_btn_layout);

		// The focus listener is registered only on the name field.
		editFlyerName.setOnFocusChangeListener(mOnFocusChangeListener);
		editIDNumber.addTextChangedListener(mTextWatcher);
		EditTextUtils.controlInputChinese(editIDNumber);

		selectIDType.setOnClickListener(this);
		selectGender.setOnClickListener(this);
		selectFlyerType.setOnClickListener(this);
		selectFlyerBirth.setOnClickListener(this);
		saveFlyerInfo.setOnClickListener(this);
		delFlyerInfo.setOnClickListener(this);
		saveAddFlyerInfo.setOnClickListener(this);
		tpNameRule.setOnClickListener(this);

	}

	/** 设置界面元素的值(栏目信息) */
	private void fillDataToViews() {
		// 得到系统的日期
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		flyerTypes = new ArrayList<String>();
		flyerTypes.add("成人票(>12周岁)");
		flyerTypes.add("儿童票(2周岁至12周岁)");
		flyerTypes.add("婴儿票(14天至2周岁)");
		idTypes = new ArrayList<String>();
		idTypes.add("身份证");
		idTypes.add("护     照");
		idTypes.add("其     他");
		genders = new ArrayList<String>();
		genders.add("男");
		genders.add("女");
		// Children and infants get a two-item ID list, so idtype must be 0 or 1 for them or
		// idTypes.get(idtype) will throw.
		if (pick_type == PERSONINFO_ITEM_PICK) {
			if (usertype == 0) {
				idTypes.clear();
				idTypes.add("身份证");
				idTypes.add("护     照");
				idTypes.add("其     他");
			} else if (usertype == 1 || usertype == 2) {
				idTypes.clear();
				idTypes.add("身份证");
				idTypes.add("出生年月");
			}
			selectFlyerType.setText(flyerTypes.get(usertype));
			selectIDType.setText(idTypes.get(idtype));
			selectGender.setText(genders.get(sextype));
			editIDNumber.setText(clientInfo.certNo);
			selectFlyerBirth.setText(clientInfo.birthDate);
			editFlyerName.setText(clientInfo.cstmName);
			editFlyerMobile.setText(clientInfo.mobile);
			llSaveEditFlyerInfo.setVisibility(View.VISIBLE);
			saveAddFlyerInfo.setVisibility(View.GONE);

			// 根据查询到的出生日期初始化DATE
			String birthday = clientInfo.birthDate;
			System.out.println("clientInfo.birthDate=="+clientInfo.birthDate);
			Date birthdate = null;
			try {
				// The stored birth date is parsed as yyyy/MM/dd, the same form updateDateDisplay
				// writes. If parsing fails, mYear, mMonth and mDay keep today's date.
				birthdate = new SimpleDateFormat("yyyy/MM/dd").parse(birthday);
				System.out.println("birthdate=="+birthdate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			if (birthdate != null) {
				GregorianCalendar currentDay = new GregorianCalendar();
				currentDay.setTime(birthdate);
				int tempmYear = currentDay.get(Calendar.YEAR);
				int tempmMonth = currentDay.get(Calendar.MONTH);
				int tempmDay = currentDay.get(Calendar.DAY_OF_MONTH);
				mYear = tempmYear;
				mMonth = tempmMonth;
				mDay = tempmDay;
			}
		} else if (pick_type == ADDTP_PICK) {
			idtype = 0;
			sextype = 0;
			usertype = 0;

			selectFlyerType.setText(flyerTypes.get(usertype));
			selectIDType.setText(idTypes.get(idtype));
			selectGender.setText(genders.get(sextype));
			llSaveEditFlyerInfo.setVisibility(View.GONE);
			saveAddFlyerInfo.setVisibility(View.VISIBLE);
		}
		// The phone-area lookup runs whenever the text is exactly 11 characters long. Each change
		// that leaves 11 characters starts a new lookup.
		editFlyerMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phoneNumber = editFlyerMobile.getText().toString();
				if (phoneNumber.length() == 11) {
					checkPhoneNumber(phoneNumber);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any dialog or action.
		hideSoftInuputKeyboards();
		if (v.getId() == R.id.edit_flyer_type) {
			showDialog(TPTICKETMODEL_DIALOGID);
		} else if (v.getId() == R.id.edit_ID_type) {
			showDialog(TPTCREDENTIALSMODEL_DIALOGID);
		} else if (v.getId() == R.id.edit_gender) {
			showDialog(TPSEX_DIALOGID);
		} else if (v.getId() == R.id.edit_flyer_birth) {
			showDialog(TPTIME_DIALOGID);
		} else if (v.getId() == R.id.del_flyer_info) {
			// In add mode there is nothing stored to delete, so this button just closes the
			// screen.
			if (pick_type == PERSONINFO_ITEM_PICK) {
				delClient();
			} else {
				finish();
			}

		} else if (v.getId() == R.id.tpnameRule_btn_layout) {
			goActy(TPNameRule.class);
		}
		// Both save buttons take the same path. When checkTPData returns false it has either shown
		// a toast or posted a confirmation dialog that submits on its own.
		if ((R.id.save_flyer_info == v.getId()) || (v.getId() == R.id.save_add_flyer_info)) {
			if (checkTPData()) {
				goAddOrUpdateFlyersAPI();
			}
		}
	}

	/**
	 * 增加、修改常旅客
	 */
	void goAddOrUpdateFlyersAPI() {
		String certType = "";
		String ticketType = "";
		// Indexes become request codes. For example, usertype 1 with idtype 1 gives ticketType
		// "02" and certType "02", while an adult passport gives certType "04". An index outside
		// the cases leaves an empty string.
		switch (usertype) {
		case 0: // 成人票
			ticketType = "01";
			break;
		case 1: // 儿童票
			ticketType = "02";
			break;
		case 2: // 婴儿票
			ticketType = "03";
			break;
		default:
			break;
		}

		switch (idtype) {
		case 0: // 身份证
			certType = "01";
			break;
		case 1: // 成人票：护照为04，非成人票：护照为02
			if (ticketType.equals("01")) {
				certType = "04";
			} else {
				certType = "02";
			}
			break;
		case 2: // 其他
			certType = "03";
			break;
		default:
			break;
		}

		String sex;
		if (sextype == 0) {
			sex = "1";
		} else {
			sex = "2";
		}

		String phoneNum = editFlyerMobile.getText().toString();
		// A non-empty mobile is sent only if it has 11 digits and the last area lookup did not flag
		// it; an empty mobile is allowed and submitted as is.
		if (ValueUtils.isStrNotEmpty(phoneNum)) {
			if (!phoneNumberErr && phoneNum.length() == 11) {
				if (pick_type == PERSONINFO_ITEM_PICK) {
					// The ID number is upper-cased before sending, so a lowercase letter in it is
					// sent in upper case.
					updateClient(editFlyerName.getText().toString(), sex, ticketType,
							selectFlyerBirth.getText().toString(), certType,
							editIDNumber.getText().toString().toUpperCase(), editFlyerMobile
									.getText().toString());
				} else if (pick_type == ADDTP_PICK) {
					addClient(editFlyerName.getText().toString(), sex, ticketType,
							selectFlyerBirth.getText().toString(), certType,
							editIDNumber.getText().toString().toUpperCase(), editFlyerMobile
									.getText().toString());
				}
			} else {
				showToast("请正确输入手机号码");
			}
		} else {
			if (pick_type == PERSONINFO_ITEM_PICK) {
				updateClient(editFlyerName.getText().toString(), sex, ticketType, selectFlyerBirth
						.getText().toString(), certType, editIDNumber.getText().toString()
						.toUpperCase(), editFlyerMobile.getText().toString());
			} else if (pick_type == ADDTP_PICK) {
				addClient(editFlyerName.getText().toString(), sex, ticketType, selectFlyerBirth
						.getText().toString(), certType, editIDNumber.getText().toString()
						.toUpperCase(), editFlyerMobile.getText().toString());
			}
		}
	}

	/**
	 * Reverses the code mapping in goAddOrUpdateFlyersAPI. For example, type "02", certType "02"
	 * and gender "2" give usertype 1, idtype 1 and sextype 1. A code that matches no branch leaves
	 * that index at its default of 0. The certType branch depends on usertype, so usertype is
	 * resolved first.
	 */
	private void getVaules() {
		if (clientInfo.type.equals("01")) {
			usertype = 0;
		} else if (clientInfo.type.equals("02")) {
			usertype = 1;
		} else if (clientInfo.type.equals("03")) {
			usertype = 2;
		}

		if (usertype == 0) {
			if (clientInfo.certType.equals("01")) {
				idtype = 0;
			} else if (clientInfo.certType.equals("04")) {
				idtype = 1;
			} else if (clientInfo.certType.equals("03")) {
				idtype = 2;
			}
		} else {
			if (clientInfo.certType.equals("01")) {
				idtype = 0;
			} else if (clientInfo.certType.equals("02")) {
				idtype = 1;
			}
		}

		if (clientInfo.gender.equals("1")) {
			sextype = 0;
		} else if (clientInfo.gender.equals("2")) {
			sextype = 1;
		}
	}

	/**
	 * 在显示之前调用
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onCreateDialog builds each dialog once per id, but this runs before every show. It moves
		// the ticket and ID selections to the current indexes and resets the date picker to mYear,
		// mMonth and mDay.
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case TPTICKETMODEL_DIALOGID:
			if (null != dialog) {
				((ItemSelectDialog) dialog).setDefaultSelect(usertype);
			}
			break;
		case TPTCREDENTIALSMODEL_DIALOGID:
			if (null != dialog) {
				((ItemSelectDialog) dialog).setDefaultSelect(idtype);
			}
			break;
		case TPTIME_DIALOGID:
			if (null != dialog) {
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case TPTICKETMODEL_DIALOGID:// 旅客类型
			// Choosing a ticket type clears and refills idTypes instead of replacing it. The list
			// object handed to the ID type dialog therefore stays the one being changed.
			dialog = new ItemSelectDialog(this, R.style.dialog_style2, "旅客类型", flyerTypes,
					new setPositionText() {

						@Override
						public void setTextString(String text, int positon) {
							selectFlyerType.setText(text);
							usertype = positon;
							if (usertype == 0) { // 成人票
								idTypes.clear();
								idTypes.add("身份证");
								idTypes.add("护     照");
								idTypes.add("其     他");
							} else if (usertype == 1) { // 儿童
								idTypes.clear();
								idTypes.add("身份证");
								idTypes.add("出生年月");

								// 提示儿童需有成人陪伴
								showAdultLessDialog(); 
							} else if (usertype == 2) { // 婴儿
								idTypes.clear();
								idTypes.add("身份证");
								idTypes.add("出生年月");

								// 提示儿童需有成人陪伴
								showAdultLessDialog();
							}
							// ID type goes back to index 0, the ID card. That entry exists in both
							// the three-item and two-item lists, so idtype stays in range after
							// the list shrinks.
							idtype = 0;
							selectIDType.setText("身份证");
						}
					});
			((ItemSelectDialog) dialog).setDefaultSelect(usertype);
			break;
		case TPTCREDENTIALSMODEL_DIALOGID:// 证件类型
			dialog = new ItemSelectDialog(this, R.style.dialog_style2, "证件类型", idTypes,
					new setPositionText() {

						@Override
						public void setTextString(String text, int positon) {
							selectIDType.setText(text);
							idtype = positon;
						}
					});
			((ItemSelectDialog) dialog).setDefaultSelect(idtype);
			break;
		case TPSEX_DIALOGID:// 性别
			dialog = new ItemSelectDialog(this, R.style.dialog_style2, "性别", genders,
					new setPositionText() {

						@Override
						public void setTextString(String text, int positon) {
							selectGender.setText(text);
							sextype = positon;
						}
					});
			((ItemSelectDialog) dialog).setDefaultSelect(sextype);
			break;
		default:
			break;
		}

		if (dialog != null) {
			return dialog;
		}

		// The date dialog is built from the current mYear, mMonth and mDay.
		if (id == TPTIME_DIALOGID) {
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}

		return super.onCreateDialog(id);
	}

	// 检查出生日期
	private void checkYear(String birthday) throws ParseException {
		// Checks the birth date against the chosen ticket type. betweenDate with unit 2 is
		// compared with the year limits from flyerTypes, and unit 0 with the 14-day infant
		// minimum. For example, a child ticket with a 5-year age clears idNumberError, and an
		// adult ticket with a 10-year age sets it. A ParseException goes to the caller, which
		// leaves idNumberError at its previous value.
		String nowdate = DateUtils.getNowDate()[1];
		System.out.println("birthday="+birthday);
		System.out.println("nowdate="+nowdate);
		if (usertype == 0) { // 成人票
			System.out.println("成人daysBetween=="+DateUtils.betweenDate(birthday, nowdate, 2));
			if (DateUtils.betweenDate(birthday, nowdate, 2) < 12) {
				idNumberError = true;
			} else {
				idNumberError = false;
			}
		} else if (usertype == 1) { // 儿童票
			System.out.println("儿童daysBetween=="+DateUtils.betweenDate(birthday, nowdate, 2));
			if (DateUtils.betweenDate(birthday, nowdate, 2) < 12
					&& (DateUtils.betweenDate(birthday, nowdate, 2) >= 2)) {
				idNumberError = false;
			} else {
				idNumberError = true;
			}
		}else if (usertype == 2) { // 婴儿票
			System.out.println("儿童daysBetween==days=="+DateUtils.betweenDate(birthday, nowdate, 0));
			System.out.println("儿童daysBetween==years=="+DateUtils.betweenDate(birthday, nowdate, 2));
			if (DateUtils.betweenDate(birthday, nowdate, 0) >= 14
					&& DateUtils.betweenDate(birthday, nowdate, 2) < 2) {
				idNumberError = false;
				System.out.println("idNumberError = false");
			} else {
				idNumberError = true;
				System.out.println("idNumberError = true");
			}
		}
	}

	/**
	 * 将选择的时间分成两部分，小于10的加个0 如：2013/1/2 为显示的时候为 2013/01/02
	 */
	private void updateDateDisplay() {
		// mMonth is zero-based, so 1 is added before padding. For example, mMonth 11 and mDay 5
		// give "/12/05".
		selectFlyerBirth.setText(new StringBuilder().append(mYear).append("/")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("/")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * True only if the whole string is one or more ASCII digits. An empty string returns false.
	 */
	public boolean isDigit(String strNum) {
		Pattern pattern = Pattern.compile("[0-9]{1,}");
		Matcher matcher = pattern.matcher(strNum);
		return matcher.matches();
	}

	/**
	 * 检查时间是否正确
	 */
	private boolean checkTPTime(String birthday, int year, int month, int day) {
		boolean checkOK = false;
		try {
			if (birthday != null && birthday.length() == 8) {
				year = Integer.valueOf(birthday.substring(0, 4));
				// 月份与Calendar.MONTH一致，从0开始
				month = Integer.valueOf(birthday.substring(4, 6)) - 1;
				day = Integer.valueOf(birthday.substring(6, 8));
			}
		} catch (Exception e) {
		}

		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR); // 获取当前年份
		int m = c.get(Calendar.MONTH);// 获取当前月份
		int d = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		if (year <= y) {
			if (year == y) {
				if (month <= m) {
					if (month == m) {
						if (day <= d) {
							checkOK = true;
						}
					} else {
						checkOK = true;
					}
				} else {
					checkOK = false;
				}
			} else {
				checkOK = true;
			}
		} else {
			checkOK = false;
		}
		return checkOK;
	}

	/**
	 * 检查数据是否合格
	 */
	private boolean checkTPData() {

		// Form text is copied into the fields that checkYear and the checks below read.
		Name = editFlyerName.getText().toString();

		birthDay = selectFlyerBirth.getText().toString();
		Number = editIDNumber.getText().toString();
		// checkYear runs before the checks so idNumberError is current. An 18-character ID card
		// number supplies its digits 6 to 14. Otherwise the birth date text with slashes removed
		// is used, e.g. "2010/01/01" becomes "20100101".
		try {
			if (idtype == 0 && Number.length() == 18) {
				checkYear(Number.substring(6, 14));
			} else {
				checkYear(birthDay.replace("/", "").trim());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Checks run in order. The first one that fails shows its toast, and the method returns
		// false.
		if (Name.length() <= 0) {
			showToast("请输入姓名");
		} else if (selectGender.getText().toString().length() <= 0) {
			showToast("请选择性别");
		} else if (selectFlyerType.getText().toString().length() <= 0) {
			showToast("请选择购买类型");
		} else if (birthDay.length() <= 0) {
			showToast("请选择出生日期");
		} else if (selectIDType.getText().toString().length() <= 0) {
			showToast("请选择证件类型");
		} else if (Number.length() <= 0) {
			showToast("请输入证件号码");
		} else if (!IDCardUtils.checkTPName(Name)) {
			showToast("请正确输入姓名");
		} else if (idtype == 0 && validator.getBirth(Number.toUpperCase()) == null) {
			showToast("请正确输入身份证号码");
		} else if (!checkTPTime("", mYear, mMonth, mDay)) {
			showToast("请正确输入出生日期");
		} else if (idtype == 1 && (usertype == 1 || usertype == 2)
				&& !Number.trim().equals(birthDay.replace("/", "").trim())) {
			showToast("购买儿童票证件号码必须与生日统一,格式为:yyyymmdd,例如:20100101");
		} else if (idNumberError) {
			showToast("您输入的证件号码与旅客类型不符，请重新输入");
		} else if (idtype == 0
				&& (usertype != tickettypeFromID || sextype != sextypeFromID || mYear != yearFromID
						|| mMonth != MonthFromID || mDay != dayFromID)) {
			// The dialog is posted to the view's queue, so it is built after this method has
			// returned false.
			delFlyerInfo.post(new Runnable() {

				@Override
				public void run() {
					DoubleButtonDialog dialog = new DoubleButtonDialog(AddOrDelTravelpeopleActivity.this, "确定", "取消");
					dialog.setTitleString("温馨提示");
					dialog.setMessageString("证件信息与其他信息不符，是否保存？");
					dialog.setLeftButtonClickLinstener(new OnDialogButtonClick() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							goAddOrUpdateFlyersAPI();
						}
					});

					dialog.setRightButtonClickLinstener(new OnDialogButtonClick() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

		} else {
			return true;
		}
		return false;
	}

	private OnDateSetListener	mDateSetListener	= new OnDateSetListener() {

														@Override
														public void onDateSet(DatePicker view, int year, int monthOfYear,
																						int dayOfMonth) {
															// A future date is rejected with a toast, and the
															// stored date and display stay unchanged.
															if (checkTPTime("", year, monthOfYear, dayOfMonth)) {
																mYear = year;
																mMonth = monthOfYear;
																mDay = dayOfMonth;
																updateDateDisplay();
															} else {
																showToast("请正确输入出生日期");
															}
														}
													};

	private TextWatcher			mTextWatcher		= new TextWatcher() {

														@Override
														public void onTextChanged(CharSequence s, int start, int before, int count) {
														}

														@Override
														public void beforeTextChanged(CharSequence s, int start, int count,
																						int after) {
														}

														@Override
														public void afterTextChanged(Editable s) {

															// Only ID card numbers are parsed. Other ID types
															// are accepted as typed.
															if (idtype == 0 && s.length() > 0) {
																if (s.length() == 18) {
																	// For 18 characters, validator.getBirth gives the
																	// birth date. If that date is valid and not in the
																	// future, it overwrites the picker date and its
																	// display, and the ID-derived values are recorded
																	// for checkTPData.
																	Date birthdata = validator.getBirth(s.toString());
																	if (birthdata != null) {
																		GregorianCalendar currentDay = new GregorianCalendar();
																		currentDay.setTime(birthdata);
																		int tempmYear = currentDay.get(Calendar.YEAR);
																		int tempmMonth = currentDay.get(Calendar.MONTH);
																		int tempmDay = currentDay.get(Calendar.DAY_OF_MONTH);

																		if (!checkTPTime("", tempmYear, tempmMonth, tempmDay)) {
																			showToast("请正确输入身份证号码");
																		} else {
																			mYear = tempmYear;
																			mMonth = tempmMonth;
																			mDay = tempmDay;
																			updateDateDisplay();

																			sextypeFromID = IDCardUtils.checkSexByID(String.valueOf(s).trim());
																			yearFromID = tempmYear;
																			MonthFromID = tempmMonth;
																			dayFromID = tempmDay;

																			tickettypeFromID = usertype;
																			// The earlier assignment is always overwritten here.
																			// An age in years of 12 or less, measured with a
																			// null end date, gives 1; anything older gives 0. So
																			// this value is only ever 0 or 1.
																			if (DateUtils.betweenDate(s.toString().substring(6, 14), null,
																									2) <= 12) {
																				tickettypeFromID = 1;
																			} else {
																				tickettypeFromID = 0;
																			}
																		}
																	} else {
																		showToast("请正确输入身份证号码");
																	}
																} else if (s.length() > 15 && s.length() < 18) {
																	String birthday = s.toString().substring(6, 14);
																	if (isDigit(birthday)
																					&& !checkTPTime(birthday, 0, 0, 0)) {
																		showToast("请正确输入身份证号码");
																	}
																} else if (s.toString().length() > 18) {
																	showToast("请正确输入身份证号码");
																}
															}
														}
													};

	private OnFocusChangeListener	mOnFocusChangeListener	= new OnFocusChangeListener() {

																@Override
																public void onFocusChange(View v, boolean hasFocus) {
																	// Runs whenever the name field is not focused but
																	// has text, and warns if IDCardUtils.checkTPName
																	// rejects the name.
																	if (!editFlyerName.hasFocus()
																													&& editFlyerName.getText().toString().length() > 0) {
																		String tempname = editFlyerName.getText().toString();
																		if (!IDCardUtils.checkTPName(tempname)) {
																			showToast("请正确输入姓名");
																		}
																	}

																	// For a 15-character ID card number, a valid birth
																	// date that is not in the future fills the picker
																	// date. Shorter text shows a warning.
																	if (v == editIDNumber && !hasFocus && idtype == 0) {
																		String text = editIDNumber.getText().toString()
																						.toUpperCase();
																		if (text.length() < 15) {
																			showToast("请正确输入身份证号码");
																		} else if (text.length() == 15) {
																			Date birthdata = validator.getBirth(text);
																			if (birthdata != null) {
																				GregorianCalendar currentDay = new GregorianCalendar();
																				currentDay.setTime(birthdata);
																				int tempmYear = currentDay.get(Calendar.YEAR);
																				int tempmMonth = currentDay.get(Calendar.MONTH);
																				int tempmDay = currentDay
																								.get(Calendar.DAY_OF_MONTH);

																				if (!checkTPTime("", tempmYear, tempmMonth, tempmDay)) {
																					showToast("请正确输入身份证号码");
																				} else {
																					mYear = tempmYear;
																					mMonth = tempmMonth;
																					mDay = tempmDay;
																					updateDateDisplay();
																				}
																			} else {
																				showToast("请正确输入身份证号码");
																			}
																		}
																	}
																}

															};

	public void addClient(String cstm_name, String gender, String type, String birth_date,
					String cert_type, String cert_no, String mobile) {
		UleLog.debug(TAG, "----addClient----");
		// The request is built from app-wide config, device and user data plus the form values.
		// The empty string and "0" arguments are passed as they are.
		AsyncAddClientService addClient = new AsyncAddClientService(
						PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						PostLifeApplication.domainUser.userID, cstm_name, gender, type, birth_date,
						cert_type, cert_no, mobile, "0");
		addClient.setHttps(true);
		addClient.setAddClientServiceLinstener(new AddClientServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				// Start shows loading, and both Success and Failure end it.
				app.endLoading();
				UleLog.debug(TAG, "----增加乘机人结束----");

				// Only return code "0000" counts as success. It returns RESULT_OK with an empty
				// intent and closes the screen.
				if (item.returnCode.equals("0000")) {
					UleLog.debug(TAG, "----增加乘机人成功----");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("增加乘机人失败");
				}
			}

			@Override
			public void Start(httptaskresult result) {
				UleLog.debug(TAG, "----增加乘机人开始----");
				app.startLoading(AddOrDelTravelpeopleActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				UleLog.debug(TAG, "----增加乘机人----失败----result----" + result.Message);
				app.endLoading();
				showToast("增加乘机人失败");
			}
		});

		try {
			// Exceptions thrown by getData are only printed, and the screen stays open.
			addClient.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateClient(String cstm_name, String gender, String type, String birth_date,
					String cert_type, String cert_no, String mobile) {
		AsyncUpdateClientService updateClient;

		// Sends clientInfo.personId, so this only works in edit mode where clientInfo is set.
		updateClient = new AsyncUpdateClientService(PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						PostLifeApplication.domainUser.userID, cstm_name, "", mobile,
						clientInfo.personId, gender, type, birth_date, cert_type, cert_no, "0");
		updateClient.setHttps(true);
		updateClient.setUpdateClientServiceLinstener(new UpdateClientServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				app.endLoading();
				UleLog.debug(TAG, "----修改乘机人结束----");

				if (item.returnCode.equals("0000")) {
					UleLog.debug(TAG, "----修改乘机人成功----");
					// The local clientInfo takes the submitted values before
					// updateOrRemoveLocalSeclectedFlyer is called with 0. Delete passes 1 instead.
					clientInfo.cstmName = cstm_name;
					clientInfo.gender = gender;
					clientInfo.type = type;
					clientInfo.birthDate = birth_date;
					clientInfo.certType = cert_type;
					clientInfo.certNo = cert_no;
					clientInfo.mobile = mobile;

					updateOrRemoveLocalSeclectedFlyer(clientInfo, 0);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("修改乘机人失败");
				}
			}

			@Override
			public void Start(httptaskresult result) {
				UleLog.debug(TAG, "----修改乘机人开始----");
				app.startLoading(AddOrDelTravelpeopleActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				UleLog.debug(TAG, "----修改乘机人----失败----result----" + result.Message);
				app.endLoading();
				showToast("修改乘机人失败");
			}
		});

		try {
			updateClient.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delClient() {
		AsyncDeleteClientService delClient = new AsyncDeleteClientService(
						PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(), clientInfo.personId,
						PostLifeApplication.domainUser.userID);
		delClient.setHttps(true);
		delClient.setAsyncDeleteClientServiceLinstener(new AsyncDeleteClientServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				app.endLoading();
				UleLog.debug(TAG, "----删除乘机人结束----");

				// "0000" updates local selections and closes. "7002", logged as having no frequent
				// traveller record, closes too. Any other code leaves the screen open with no
				// message.
				if (item.returnCode.equals("0000")) {
					UleLog.debug(TAG, "----删除乘机人成功----");
					updateOrRemoveLocalSeclectedFlyer(clientInfo, 1);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else if (item.returnCode.equals("7002")) {
					UleLog.debug(TAG, "----无常用登机人信息----");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				UleLog.debug(TAG, "----删除乘机人开始----");
				app.startLoading(AddOrDelTravelpeopleActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				UleLog.debug(TAG, "----删除乘机人----失败----result----" + result.Message);
				app.endLoading();
				showToast("删除乘机人失败");
			}
		});

		try {
			delClient.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets phoneNumberErr from the reply: any return code other than "0000" marks the number as
	 * wrong. Failure leaves the flag unchanged. Because the lookup is asynchronous, a save tapped
	 * before the reply uses the previous value.
	 */
	private void checkPhoneNumber(String number) {
		AsyncTravelGetPhoneAreaService service = new AsyncTravelGetPhoneAreaService(
						PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(), number);
		service.setTravelGetPhoneAreaServiceLinstener(new TravelGetPhoneAreaServiceLinstener() {

			@Override
			public void Success(httptaskresult result, PhoneAreaViewModle item) {
				app.endLoading();
				if (!item.returnCode.equals("0000")) {
					showToast("请正确输入手机号码");
					phoneNumberErr = true;
				} else {
					phoneNumberErr = false;
				}

			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(AddOrDelTravelpeopleActivity.this);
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

	private void showAdultLessDialog() {
		// The dialog is built once and then shown again on each later child or infant selection.
		if (adultLessDialog == null) {
			adultLessDialog = new SingleButtonDialog(AddOrDelTravelpeopleActivity.this, "确定");
			adultLessDialog.setTitleString("温馨提示");
			adultLessDialog.setMessageString("请您确认儿童有成人陪伴，无成人陪伴的儿童只能直接向航空公司预订。");
			adultLessDialog.setButtonClickLinstener(new OnDialogButtonClick() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		adultLessDialog.show();
	}

	@Override
	public String getName() {
		return "PASSENGEREDIT";
	}

}
