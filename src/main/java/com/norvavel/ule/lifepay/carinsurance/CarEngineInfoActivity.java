/*
 * Android screen where the user confirms a vehicle's brand and model, engine number and
 * identification number, and picks the commercial-insurance start date, before a quote is
 * requested. On creation it shows tomorrow as the start date, then asynchronously asks the server
 * for stored vehicle details and, on return code "0000", copies them into the inputs. The next
 * button runs checkData, which also copies the input text into the instance fields, and then sends
 * those fields in an edit request. If the reply lists several cars the user is sent to
 * ChooseCarActivity; if it lists one, to PrecisePriceActivity.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncEditVehicleDetailInfoService;
import com.norvavel.ule.api.life.service.AsyncGetVehicleInfoDetailInfoService;
import com.norvavel.ule.common.life.domain.CarVehicleInfo;
import com.norvavel.ule.common.life.domain.CarVehicleModle;
import com.norvavel.ule.common.life.domain.EditVehicleDetailInfo;
import com.norvavel.ule.common.life.domain.EditVehicleDetailModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.view.DatePicker;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.LineView;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CarEngineInfoActivity extends BaseActivity {
	/**
	 * 爱车信息的车品牌型号
	 */
	private String cVehicleBrand = "";

	/**
	 * 发动机号
	 */
	private String cEngNo = "";
	/**
	 * 识别码
	 */
	private String cVhlFrm = "";
	/**
	 * 领证时间
	 */
	private String cFstRegDte = "";
	/**
	 * 证件日期
	 */
	private String certificateDate = "";
	/**
	 * 开始日期
	 */
	private String vciBgnTm = "";

	/**
	 * Its text is read as the start date in checkData and watched in initEvents, so the end-date
	 * label follows whatever text it holds.
	 */
	private DatePicker info2_et_startdate;
	private Button info2_opendate;
	private TextView info2_tv_enddate;
	private LineView info2_line1;
	private LineView info2_line2;
	private LineView info2_line3;

	private Button info2_btn_next;// 下一步
	/**
	 * Replaced with the response list when the edit request succeeds, and then passed to the next
	 * screen.
	 */
	private ArrayList<EditVehicleDetailInfo> carList = new ArrayList<EditVehicleDetailInfo>();// 车辆信息集合

	/**
	 * Set in onCreate; being weak, it does not keep a finished activity alive, so readers must
	 * handle get() returning null.
	 */
	public static WeakReference<BaseActivity> carEngineInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_car_engine_info);
		carEngineInfo = new WeakReference<BaseActivity>(this);
		requestTitleBar().setTitle("车辆信息");
		findViews();
		// The lookup runs before initEvents, but bindData sets the end-date label itself, so the
		// result does not depend on the watcher being installed.
		GetVehicleInfoDetail();
		initEvents();
	}

	@Override
	public String getName() {
		return null;
	}

	private void findViews() {
		info2_line1 = (LineView) findViewById(R.id.info2_line1);
		info2_line1.setLabel("品牌型号", LineView.LineViewType.SHOWINPUT);
		info2_line1.etContent.setHint("请输入品牌型号");
		info2_line2 = (LineView) findViewById(R.id.info2_line2);
		info2_line2.setLabel("发动机号码", LineView.LineViewType.SHOWINPUT);
		info2_line2.etContent.setHint("请输入发动机号");
		info2_line3 = (LineView) findViewById(R.id.info2_line3);
		info2_line3.setLabel("车辆识别号", LineView.LineViewType.SHOWINPUT);
		info2_line3.etContent.setHint("请输入车辆识别号");
		info2_et_startdate = (DatePicker) findViewById(R.id.info2_et_startdate);
		info2_opendate = (Button) findViewById(R.id.info2_opendate);
		info2_tv_enddate = (TextView) findViewById(R.id.info2_tv_enddate);

		// The default start date is tomorrow; Calendar.add rolls over, so on a month's last day it
		// moves into the next month, and the label is built from the same string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);// 把日期往后增加一天,整数往后推,负数往前移动
		String dateTemp = df.format(calendar.getTime());
		info2_et_startdate.setText(dateTemp);
		info2_tv_enddate.setText("零时起至" + Util.getYears(dateTemp));
		info2_btn_next = (Button) findViewById(R.id.info2_btn_next);
	}

	private void initEvents() {
		// The watcher is added once the views are set up, so every later change of the start
		// date recomputes the end-date label, whether or not the vehicle lookup succeeds.
		info2_et_startdate.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				info2_tv_enddate.setText("零时起至"
						+ Util.getYears(s.toString()));
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		info2_opendate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		info2_btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// checkData must run first: besides validating, it loads the fields that
				// EditVehicleInfoDetail sends.
				if (checkData()) {
					// 保存车辆信息
					EditVehicleInfoDetail();
				}
			}
		});
	}

	/**
	 * 获取爱车信息
	 */
	private void GetVehicleInfoDetail() {
		AsyncGetVehicleInfoDetailInfoService service = new AsyncGetVehicleInfoDetailInfoService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID);
		service
				.setVehicleDetailInfoServiceLinstener(new AsyncGetVehicleInfoDetailInfoService.QueryVehicleDetailInfoServiceLinstener() {
					// endLoading here pairs with startLoading in Start; a null item leaves the
					// form on its defaults without any message.
					public void Success(httptaskresult result,
							CarVehicleModle item) {
						app.endLoading();
						if (item != null) {
							// response正常
							if (item.returnCode.equals("0000")) {
								// 成功获取爱车信息
								CarVehicleInfo detailInfo = item.data;
								// An empty detail object also leaves the defaults from findViews
								// in place.
								if (ValueUtils.isNotEmpty(detailInfo)) {
									bindData(detailInfo);
								}

							} else
								showToast(
										"" + item.returnMessage,
										toastLong);
						}
					}

					public void Start(httptaskresult result) {
						app.startLoading(CarEngineInfoActivity.this);
					}

					// On failure only the loading indicator is closed; the user can still type the
					// data by hand.
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});

		// An exception thrown by getData is only printed, and the screen keeps its defaults.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将获取了的爱车信息展示出来
	 * 
	 * @param detailInfo
	 *            CarVehicleInfo
	 */
	private void bindData(CarVehicleInfo detailInfo) {
		// A null field is shown as an empty box, so checkData asks the user to fill it in.
		info2_line1.etContent.setText(detailInfo.cVehicleName == null ? "" : detailInfo.cVehicleName);
		info2_line2.etContent.setText(detailInfo.cEngNo == null ? "" : detailInfo.cEngNo);
		info2_line3.etContent.setText(detailInfo.cVhlFrm == null ? "" : detailInfo.cVhlFrm);
		// With no stored start date this falls back to tomorrow, as findViews does; otherwise the
		// server string is shown as received, without reformatting.
		if (ValueUtils.isStrEmpty(detailInfo.vciBgnTm)) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);// 把日期往后增加一天,整数往后推,负数往前移动
			String dateTemp = df.format(calendar.getTime());
			info2_et_startdate.setText(dateTemp);
			info2_tv_enddate.setText("零时起至" + Util.getYears(dateTemp));
		} else {
			info2_et_startdate.setText("" + detailInfo.vciBgnTm);
			info2_tv_enddate.setText("零时起至"
					+ Util.getYears(detailInfo.vciBgnTm));
		}
	}

	/**
	 * 检查车辆信息的数据是否合理
	 * 
	 * @return boolean true能通过，false不能通过
	 */
	private boolean checkData() {
		// Each call overwrites the fields with the current input, so a later submit always sends
		// what is on screen at that moment.
		cVehicleBrand = info2_line1.etContent.getText().toString();
		cEngNo = info2_line2.etContent.getText().toString();
		cVhlFrm = info2_line3.etContent.getText().toString();

		vciBgnTm = info2_et_startdate.getText().toString();

		// Checks run in a fixed order and stop at the first empty value; with both brand and
		// engine number empty, only the brand prompt is shown.
		if (ValueUtils.isStrEmpty(cVehicleBrand)) {
			showToast(
					"请输入品牌型号",
					toastLong);
			return false;
		} else if (ValueUtils.isStrEmpty(cEngNo)) {
			showToast("请输入发动机号",
					toastLong);
			return false;
		} else if (ValueUtils.isStrEmpty(cVhlFrm)) {
			showToast(
					"请输入车辆识别号",
					toastLong);
			return false;
		} else if (ValueUtils.isStrEmpty(vciBgnTm)) {
			showToast(
					"请选择商业险保险起期",
					toastLong);
			return false;
		}
		// True only when all four values are non-empty; their format is not checked here.
		return true;
	}

	/**
	 * 编辑爱车信息
	 */
	private void EditVehicleInfoDetail() {
		// Sends the values captured by the last successful checkData together with the user and
		// device context.
		AsyncEditVehicleDetailInfoService editService = new AsyncEditVehicleDetailInfoService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, cVehicleBrand, cEngNo,
				cVhlFrm, cFstRegDte, vciBgnTm);
		editService
				.setEditVehicleDetailInfoServiceLinstener(new AsyncEditVehicleDetailInfoService.EditVehicleDetailInfoServiceLinstener() {
					public void Success(httptaskresult result,
							EditVehicleDetailModle item) {
						app.endLoading();
						// Success needs both code "0000" and a non-empty list; a "0000" reply with
						// zero cars falls through to the toast with returnMessage.
						if (item != null) {
							// response正常
							if (item.returnCode.equals("0000")
									&& item.data.size() > 0) {
								// 成功开启精确报价
								carList = item.data;
								System.out.println("carList.size()=="
										+ carList.size());
								// Two or more cars go as the whole list under "carList" so the
								// user can choose; exactly one goes as that single entry under
								// "car_checked_info".
								if (carList.size() > 1) {
									// 如果服务器返回的车子不是唯一，将跳入多车列表界面
									Bundle bundle = new Bundle();
									bundle.putSerializable("carList",
											carList);
									goActy(ChooseCarActivity.class, bundle);
								} else {
									// 如果服务器返回的车子是唯一，将进入精确报价界面
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											"car_checked_info",
											item.data.get(0));
									goActy(PrecisePriceActivity.class,
											bundle);
								}
							} else
								showToast("" + item.returnMessage,
										toastLong);
						}
					}

					public void Start(httptaskresult result) {
						app.startLoading(CarEngineInfoActivity.this);
					}

					// No message is shown on failure; the user stays on this screen and can press
					// next again.
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});

		// As with the lookup, exceptions from getData are only printed, so the submit can end with
		// no visible feedback.
		try {
			editService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
