/*
 * Shows the confirmation step of a car insurance order. It reads a CarSureModel from the launching
 * intent, binds its vehicle, person, fee and price data to the layout, and works out the total,
 * original and saved prices. onCreate must run getIntentData before filldata, and initView before
 * filldata, because filldata reads the three PersonInfo fields and writes into views that initView
 * looks up. The update links finish some earlier screens, reached through their static weak
 * references, and then this one. The next button checks two consent controls, posts a confirm
 * request and passes the result with the three price strings to CarPayActivity.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncComfirmInsureService;
import com.norvavel.ule.common.life.domain.CarSureModel;
import com.norvavel.ule.common.life.domain.InsuranceResultModel;
import com.norvavel.ule.common.life.domain.PersonInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.assist.SureItem;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.util.String2Double;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 保险确认投保
 */
public class CarBeSureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extras key under which getIntentData expects the serializable CarSureModel.
	 */
	public static final String		SUREDATA	= "sure_data";
	public static final int			STEPINDEX	= 7;
	/**
	 * Held weakly, so the static field does not keep this activity in memory after it is
	 * destroyed.
	 */
	public static WeakReference<BaseActivity>	carBeSure;
	private LinearLayout			sure_regist_date_layout;
	private View					beinsure_person;
	private View					insure_person;
	private TextView				sure_carnumber, sure_enginenumber, sure_discern, sure_holder, sure_regist_date, sure_brand,
			sure_insure_name, sure_insure_type, sure_insure_number, sure_insure_phone, sure_insure_email, sure_insure_address,
			sure_beinsure_name, sure_beinsure_type, sure_beinsure_number, sure_beinsure_phone, sure_beinsure_email,
			sure_beinsure_address, sure_owner_name, sure_owner_type, sure_owner_number, sure_effective_date, strong_pay,
			bu_taxes, overdue, now_taxes, should_pay, car_pay, post_pay, car_boat_pay, total_pay, save_describle, update1,
			update2, update3, update4, update5, update6, update7, phone_label, email_label, address_label;
	private Button					cbs_next;
	private RadioButton				cbs_agree, cbs_disagree;
	private CheckBox				sure_agree;
	private CarSureModel			sureModel;
	private LinearLayout			pay_container;
	private SureItem[]				pay;
	/**
	 * Price strings stay empty until filldata sets them; requestData forwards all three to the pay
	 * screen.
	 */
	private String					savePrice	= "";
	private String					totalPrice	= "";
	private String					primaryPrice	= "";

	/**
	 * Set only by getIntentData. filldata reads all three, so the person list must hold entries of
	 * types "1", "2" and "3".
	 */
	private PersonInfo				insure, owner, beinsure;

	/**
	 * Indexed by cardType minus one, so only card types "1" to "4" map to a name; any other value
	 * makes the lookup throw.
	 */
	private String[]				cardNames	= { "身份证", "护照", "军官证", "驾驶证" };

	private SimpleDateFormat		sdf1		= new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);

	private SimpleDateFormat		sdf2		= new SimpleDateFormat("yyyy年MM月dd日HH时");
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_car_be_sure);
		// Published before the data is bound, so the reference exists while the rest of onCreate
		// runs.
		carBeSure = new WeakReference<BaseActivity>(this);
		getIntentData();
		initTitleBar();
		initView();
		filldata();

	}

	private void getIntentData() {
		// Requires extras on the intent; getExtras() itself is dereferenced with no null check.
		sureModel = (CarSureModel) getIntent().getExtras().getSerializable(SUREDATA);
		for (PersonInfo p : sureModel.personList) {
			// Each type must be non-null. A later entry with the same type replaces an earlier
			// one, and unknown type codes are skipped.
			if (p.type.equals("2")) {
				insure = p;
			} else if (p.type.equals("3")) {
				beinsure = p;
			} else if (p.type.equals("1")) {
				owner = p;
			}
		}
	}

	private void initTitleBar() {
		requestTitleBar().setTitle("确定投保");
	}

	@SuppressWarnings("deprecation")
	private void filldata() {
		sure_carnumber.setText(sureModel.vehicleInfo.vehicleNo);
		sure_enginenumber.setText(sureModel.vehicleInfo.cEngNo);
		sure_discern.setText(sureModel.vehicleInfo.cVhlFrm);
		sure_holder.setText(sureModel.vehicleInfo.ownerName);
		sure_regist_date.setText(sureModel.vehicleInfo.cFstRegDte);
		sure_brand.setText(sureModel.vehicleInfo.cVehicleBrand);

		// An empty first registration date hides its whole row instead of showing a blank value.
		if (sureModel.vehicleInfo.cFstRegDte.equals("")) {
			sure_regist_date_layout.setVisibility(LinearLayout.GONE);
		} else {
			sure_regist_date_layout.setVisibility(LinearLayout.VISIBLE);
		}

		sure_insure_name.setText(insure.name);
		// Example: cardType "2" parses to 2, and index 1 gives "护照".
		sure_insure_type.setText(cardNames[Integer.parseInt(insure.cardType) - 1]);
		sure_insure_number.setText(insure.cardNo);
		sure_insure_phone.setText(insure.phone);
		sure_insure_email.setText(insure.email);
		// The four address parts are joined with no separator between them.
		sure_insure_address.setText(insure.provinceName + insure.cityName + insure.areaName + insure.address);

		sure_beinsure_name.setText(beinsure.name);
		sure_beinsure_type.setText(cardNames[Integer.parseInt(beinsure.cardType) - 1]);
		sure_beinsure_number.setText(beinsure.cardNo);
		sure_beinsure_phone.setText(beinsure.phone);
		sure_beinsure_email.setText(beinsure.email);
		sure_beinsure_address.setText(beinsure.provinceName + beinsure.cityName + beinsure.areaName + beinsure.address);

		sure_owner_name.setText(owner.name);
		sure_owner_type.setText(cardNames[Integer.parseInt(owner.cardType) - 1]);
		sure_owner_number.setText(owner.cardNo);
		sure_effective_date.setText(sureModel.policyInfo.vciBgnTm + "至" + sureModel.policyInfo.vciEndTm);

		// one row per fee item, filled from the matching insurance kind
		pay_container = (LinearLayout) findViewById(R.id.pay_container);
		// Each fee gets a row, and it is added to the container before the match is searched. A
		// fee whose ioKindCode matches no vciItemList entry still shows as an empty row.
		pay = new SureItem[sureModel.feeList.size()];
		for (int i = 0; i < pay.length; i++) {
			pay[i] = new SureItem(this);
			pay_container.addView(pay[i]);
			for (int j = 0; j < sureModel.vciItemList.size(); j++) {
				if (sureModel.feeList.get(i).ioKindCode.equals(sureModel.vciItemList.get(j).ioKindCode)) {
					pay[i].setTitle(sureModel.vciItemList.get(j).ioKindName);
					// "1" shows 是, "0" shows 否, and any other flag shows "-".
					if (sureModel.feeList.get(i).iSelectedFlag.equals("1")) {
						pay[i].setTf("是");
					} else if (sureModel.feeList.get(i).iSelectedFlag.equals("0")) {
						pay[i].setTf("否");
					} else {
						pay[i].setTf("-");
					}
					pay[i].setPayTwo(sureModel.vciItemList.get(j).kindLabel);
					// An empty fee string is read as "0", so BigDecimal does not throw. floatValue
					// then drops trailing zeros, so "12.50" is shown as 12.5.
					String fee = sureModel.feeList.get(i).nPrmFee;
					BigDecimal bdf = new BigDecimal(fee.length() == 0 ? "0" : fee);
					pay[i].setPayFour(bdf.floatValue() + "");
					// Only the first kind with a matching code fills the row.
					break;
				}
			}
		}
		// When tciFlag is "1", the tax and compulsory fields come from tciItemInfo. Otherwise they
		// are cleared, so tciItemInfo is not read in that case.
		if (sureModel.policyInfo.tciFlag.equals("1")) {
			strong_pay.setText(sureModel.tciItemInfo.tciRealAmt + "");
			bu_taxes.setText(sureModel.tciItemInfo.lastYearTax + "");
			overdue.setText(sureModel.tciItemInfo.overdueFine + "");
			now_taxes.setText(sureModel.tciItemInfo.vvtRealAmt + "");
			should_pay.setText(sureModel.tciItemInfo.vvtRealAmt + "");
		} else {
			strong_pay.setText("");
			bu_taxes.setText("");
			overdue.setText("");
			now_taxes.setText("");
			should_pay.setText("");
		}

		car_pay.setText(sureModel.policyInfo.vciRealAmt + "");
		if (sureModel.policyInfo.tciFlag.equals("1")) {
			// The total is (vciRealAmt + vvtRealAmt) + tciRealAmt. Each partial sum is turned back
			// into a string with + "" so it can be passed on as the first argument of the next
			// sum.
			totalPrice = String2Double.sum(String2Double.sum(sureModel.policyInfo.vciRealAmt, sureModel.tciItemInfo.vvtRealAmt)
					+ "", sureModel.tciItemInfo.tciRealAmt)
					+ "";
			// The original price is built the same way from the non-"Real" amounts: vciAmt, vvtAmt
			// and tciAmt.
			primaryPrice = String2Double.sum(
					String2Double.sum(sureModel.policyInfo.vciAmt, sureModel.tciItemInfo.vvtAmt) + "", sureModel.tciItemInfo.tciAmt)
					+ "";
			post_pay.setText(sureModel.tciItemInfo.tciRealAmt + "");
			car_boat_pay.setText(sureModel.tciItemInfo.vvtRealAmt + "");
		} else {
			// Without the tciFlag, the total and original prices are the commercial amounts alone,
			// taken as they are.
			totalPrice = sureModel.policyInfo.vciRealAmt;
			primaryPrice = sureModel.policyInfo.vciAmt;
			post_pay.setText("");
			car_boat_pay.setText("");
		}

		total_pay.setText(totalPrice + "");
		// Both strings must parse as decimals, or BigDecimal throws. Example: primary "1200.5" and
		// total "1000" give savePrice "200.5".
		BigDecimal bd1 = new BigDecimal(primaryPrice);
		BigDecimal bd2 = new BigDecimal(totalPrice);
		savePrice = bd1.subtract(bd2).doubleValue() + "";
		save_describle.setText("原价:￥" + primaryPrice + " 网上投保为你节省" + savePrice);
	}

	private void initView() {
		final RadioGroup indiction_group = (RadioGroup) findViewById(R.id.indiction_group);
		final HorizontalScrollView hori_laber = (HorizontalScrollView) findViewById(R.id.hori_laber);
		// The fourth button (index 3) is checked to mark this step in the step indicator.
		RadioButton temp = (RadioButton) indiction_group.getChildAt(3);
		temp.setChecked(true);
		// Posted with a 75 ms delay, so the horizontal scroll to x = 500 runs after the view has
		// been laid out.
		indiction_group.postDelayed(new Runnable() {

			@Override
			public void run() {
				hori_laber.scrollTo(500, 0);
			}
		}, 75);
		sure_carnumber = (TextView) findViewById(R.id.sure_carnumber);
		sure_enginenumber = (TextView) findViewById(R.id.sure_enginenumber);
		sure_discern = (TextView) findViewById(R.id.sure_discern);
		sure_holder = (TextView) findViewById(R.id.sure_holder);
		sure_regist_date = (TextView) findViewById(R.id.sure_regist_date);
		sure_brand = (TextView) findViewById(R.id.sure_brand);

		sure_regist_date_layout = (LinearLayout) findViewById(R.id.sure_regist_date_layout);

		sure_insure_name = (TextView) findViewById(R.id.sure_insure_name);
		insure_person = findViewById(R.id.insure_person);

		// The insure and beinsure blocks reuse the same child ids, so each lookup is scoped to its
		// own container view to keep them apart.
		sure_insure_type = (TextView) insure_person.findViewById(R.id.sure_insure_type);
		sure_insure_number = (TextView) insure_person.findViewById(R.id.sure_insure_number);
		sure_insure_phone = (TextView) insure_person.findViewById(R.id.sure_insure_phone);
		sure_insure_email = (TextView) insure_person.findViewById(R.id.sure_insure_email);
		sure_insure_address = (TextView) insure_person.findViewById(R.id.sure_insure_address);

		sure_beinsure_name = (TextView) findViewById(R.id.sure_beinsure_name);
		beinsure_person = findViewById(R.id.beinsure_person);
		sure_beinsure_type = (TextView) beinsure_person.findViewById(R.id.sure_insure_type);
		sure_beinsure_number = (TextView) beinsure_person.findViewById(R.id.sure_insure_number);
		sure_beinsure_phone = (TextView) beinsure_person.findViewById(R.id.sure_insure_phone);
		sure_beinsure_email = (TextView) beinsure_person.findViewById(R.id.sure_insure_email);
		sure_beinsure_address = (TextView) beinsure_person.findViewById(R.id.sure_insure_address);
		// The shared layout's labels are overwritten only inside the beinsure block, giving it
		// insured-person captions.
		phone_label = (TextView) beinsure_person.findViewById(R.id.phone_label);
		phone_label.setText("被保险人手机:");
		email_label = (TextView) beinsure_person.findViewById(R.id.email_label);
		email_label.setText("被保险人邮箱:");
		address_label = (TextView) beinsure_person.findViewById(R.id.address_label);
		address_label.setText("被保险人地址:");

		sure_owner_name = (TextView) findViewById(R.id.sure_owner_name);

		sure_owner_type = (TextView) findViewById(R.id.sure_owner_type);
		sure_owner_number = (TextView) findViewById(R.id.sure_owner_number);
		sure_effective_date = (TextView) findViewById(R.id.sure_effective_date);

		strong_pay = (TextView) findViewById(R.id.strong_pay);
		bu_taxes = (TextView) findViewById(R.id.bu_taxes);
		overdue = (TextView) findViewById(R.id.overdue);
		now_taxes = (TextView) findViewById(R.id.now_taxes);
		should_pay = (TextView) findViewById(R.id.should_pay);

		View container = findViewById(R.id.should_pay_container);
		// These lookups are scoped to should_pay_container.
		car_pay = (TextView) container.findViewById(R.id.car_pay);
		post_pay = (TextView) container.findViewById(R.id.post_pay);
		car_boat_pay = (TextView) container.findViewById(R.id.car_boat_pay);
		total_pay = (TextView) container.findViewById(R.id.total_pay);
		save_describle = (TextView) container.findViewById(R.id.save_describle);

		update1 = (TextView) findViewById(R.id.update1);
		update2 = (TextView) findViewById(R.id.update2);
		update3 = (TextView) findViewById(R.id.update3);
		update4 = (TextView) findViewById(R.id.update4);
		update5 = (TextView) findViewById(R.id.update5);
		update6 = (TextView) findViewById(R.id.update6);
		update7 = (TextView) findViewById(R.id.update7);

		// All seven update links share one listener, which tells them apart by view id.
		update1.setOnClickListener(update);
		update2.setOnClickListener(update);
		update3.setOnClickListener(update);
		update4.setOnClickListener(update);
		update5.setOnClickListener(update);
		update6.setOnClickListener(update);
		update7.setOnClickListener(update);

		cbs_agree = (RadioButton) findViewById(R.id.cbs_agree);
		cbs_disagree = (RadioButton) findViewById(R.id.cbs_disagree);
		sure_agree = (CheckBox) findViewById(R.id.sure_agree);
		cbs_next = (Button) findViewById(R.id.cbs_next);
		cbs_next.setOnClickListener(this);
	}

	/**
	 * Each link closes a different set of earlier screens, then finishes this one. update1 closes
	 * four, update5 three, update6 and update7 one, and update2 to update4 none. Each step checks
	 * both the static field and the referent for null before calling finish.
	 */
	private android.view.View.OnClickListener update	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {

															if (v.getId() == R.id.update1) {
																if (CarEngineInfoActivity.carEngineInfo != null
																		&& CarEngineInfoActivity.carEngineInfo.get() != null) {
																	CarEngineInfoActivity.carEngineInfo.get().finish();
																}
																if (ChooseCarActivity.chooseCar != null
																		&& ChooseCarActivity.chooseCar.get() != null) {
																	ChooseCarActivity.chooseCar.get().finish();
																}
																if (PrecisePriceActivity.quotedPrice != null
																		&& PrecisePriceActivity.quotedPrice.get() != null) {
																	PrecisePriceActivity.quotedPrice.get().finish();
																}
																if (InputInsureActivity.inputInsure != null
																		&& InputInsureActivity.inputInsure.get() != null) {
																	InputInsureActivity.inputInsure.get().finish();
																}
															} else if (v.getId() == R.id.update2 || v.getId() == R.id.update3
																	|| v.getId() == R.id.update4) {

															} else if (v.getId() == R.id.update5) {
																if (ChooseCarActivity.chooseCar != null
																		&& ChooseCarActivity.chooseCar.get() != null) {
																	ChooseCarActivity.chooseCar.get().finish();
																}

																if (PrecisePriceActivity.quotedPrice != null
																		&& PrecisePriceActivity.quotedPrice.get() != null) {
																	PrecisePriceActivity.quotedPrice.get().finish();
																}

																if (InputInsureActivity.inputInsure != null
																		&& InputInsureActivity.inputInsure.get() != null) {
																	InputInsureActivity.inputInsure.get().finish();
																}
															} else if (v.getId() == R.id.update6 || v.getId() == R.id.update7) {
																if (InputInsureActivity.inputInsure != null
																		&& InputInsureActivity.inputInsure.get() != null) {
																	InputInsureActivity.inputInsure.get().finish();
																}
															}
															// Runs for every link, including update2 to update4,
															// which close nothing else.
															finish();
														}
													};

	@Override
	public String getName() {

		return "CarBeSureActivity";
	}

	@Override
	public void onClick(View v) {
		// Checked in order: the commercial-terms checkbox first, then the declaration radio
		// button. Only when both are set is a request sent.
		if (!sure_agree.isChecked()) {
			showToast("请先同意商业险条款", toastLong);
		} else if (!cbs_agree.isChecked()) {
			showToast("请先同意投保声明", toastLong);
		} else {
			requestData();
		}
	}

	private void requestData() {
		// Built from application-wide config, app, user and device data.
		// PostLifeApplication.domainUser must be non-null because userID is read from it.
		AsyncComfirmInsureService asyncService = new AsyncComfirmInsureService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);

		// Start shows the loading indicator, and both Success and Failure end it before doing
		// anything else.
		asyncService.setComfirmInsureServiceLinstener(new AsyncComfirmInsureService.ComfirmInsureServiceLinstener() {

			@Override
			public void Success(httptaskresult error, InsuranceResultModel domain) {
				app.endLoading();
				if (domain != null) {
					// Only return code "0000" opens the pay screen. Any other code shows the
					// server message, and a null result only ends loading.
					if (domain.returnCode.equals("0000")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("pay_result", domain);
						// Passes the prices computed in filldata, so this request depends on
						// filldata having run.
						bundle.putString("save_price", savePrice);
						bundle.putString("total_price", totalPrice);
						bundle.putString("primary_price", primaryPrice);
						goActy(CarPayActivity.class, bundle);
					} else {
						showToast(domain.returnMessage, toastLong);
					}
				}
			}

			@Override
			public void Start(httptaskresult error) {
				app.startLoading(CarBeSureActivity.this);

			}

			@Override
			public void Failure(httptaskresult error) {
				app.endLoading();
			}
		});
		try {
			// Any exception from getData is only printed, so no message is shown to the user.
			asyncService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
