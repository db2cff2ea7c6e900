/*
 * Shows the price breakdown of an approved car insurance order and submits the chosen payment
 * method. onCreate must run getIntentData before fillView, since fillView reads the model and
 * prices taken from the extras, which CarOrderSeeActivity packs under the four key constants.
 * cp_next calls requestData, which sends the order id with payment type "1" or "2". On success the
 * earlier flow screens are finished, and the user moves on to CarRealPayActivity or back to the
 * order list. return_home finishes the same screens and this one without sending any request.
 */
package com.norvavel.ule.lifepay.carinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncCarPayService;
import com.norvavel.ule.common.life.domain.CarBuyModel;
import com.norvavel.ule.common.life.domain.InsuranceResultModel;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;

/**
 * 支付 
 * */
public class CarPayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the current instance in onCreate.
	 */
	public static BaseActivity carPay;

	private TextView car_pay, post_pay, car_boat_pay, total_pay, save_describle,
			pay_order;
	private RadioButton cp_internet, cp_door;
	private String primaryPrice, totalPrice,savePrice, paymentType;
	private Button cp_next, return_home;
	private InsuranceResultModel result;
	
	/**
	 * PAYRESULT carries the InsuranceResultModel, and the other three keys carry prices that are
	 * already strings.
	 */
	public static final String PAYRESULT = "pay_result";
	public static final String SAVEPRICE = "save_price";
	public static final String TOTALPRICE = "total_price";
	public static final String PRIMARYPRICE = "primary_price";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_car_pay);
		carPay = this;
		getIntentData();
		initTitleBar();
		initView();
		fillView();
	}
	
	private void getIntentData(){
		// getExtras is used without a null check, so this screen must be opened with the bundle
		// the sender builds.
		Bundle bundle = getIntent().getExtras();
		result = (InsuranceResultModel) bundle.getSerializable(PAYRESULT);
		savePrice = bundle.getString(SAVEPRICE);
		totalPrice = bundle.getString(TOTALPRICE);
		primaryPrice = bundle.getString(PRIMARYPRICE);
	}
	
	private void initTitleBar(){
		requestTitleBar().setTitle("支付");
	}
	
	private void initView(){
		View view = findViewById(R.id.car_pay_container);
		car_pay = (TextView) view.findViewById(R.id.car_pay);
		post_pay = (TextView)view.findViewById(R.id.post_pay);
		car_boat_pay = (TextView)view.findViewById(R.id.car_boat_pay);
		total_pay = (TextView)view.findViewById(R.id.total_pay);
		save_describle = (TextView)view.findViewById(R.id.save_describle);
		cp_internet = (RadioButton)findViewById(R.id.cp_internet);
		pay_order = (TextView)findViewById(R.id.pay_order);
		cp_door = (RadioButton)findViewById(R.id.cp_door);
		cp_next = (Button)findViewById(R.id.cp_next);
		return_home = (Button)findViewById(R.id.return_home);
		cp_next.setOnClickListener(this);
		return_home.setOnClickListener(this);
	}
	
	private void fillView(){
		pay_order.setText("您投保申请已审核通过,您的订单号为"+result.escOrderid);
		car_pay.setText(new StringBuilder(String.valueOf(result.vciRealAmt)).toString());
		// A tciRealAmt holding the literal text "null" is shown as blank.
		if("null".equals(result.tciRealAmt)) {
			post_pay.setText("");
		} else {
			post_pay.setText(new StringBuilder(String.valueOf(result.tciRealAmt)).toString());
		}
		car_boat_pay.setText(new StringBuilder(String.valueOf(result.vvtRealAmt)).toString());
		total_pay.setText(new StringBuilder(String.valueOf(totalPrice)).toString());
		// Example: primaryPrice "1000" and savePrice "100.0" show an original price of 1000 and a
		// saving of 100.0.
		save_describle.setText("原价:￥" + primaryPrice + " 网上投保为你节省"
				+ savePrice);
	}

	@Override
	public String getName() {
		return "CarPayActivity";
	}

	@Override
	public void onClick(View v) {
		// The two buttons are told apart by reference, since this activity is the single listener
		// for both.
		if(v==cp_next){
			requestData();
		}else if(v==return_home){
			// Each static is null-checked before get(), as it may not be set when this screen
			// is reached from the order list in a fresh process.
			if (CarInfoActivity.carInfo != null
					&& CarInfoActivity.carInfo.get() != null) {
				CarInfoActivity.carInfo.get().finish();
			}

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
			if (CarBeSureActivity.carBeSure != null
					&& CarBeSureActivity.carBeSure.get() != null) {
				CarBeSureActivity.carBeSure.get().finish();
			}
			if (CarOrderSeeActivity.carOrderSee != null
					&& CarOrderSeeActivity.carOrderSee.get() != null) {
				CarOrderSeeActivity.carOrderSee.get().finish();
			}

			this.finish();
		}
	}
	
	private void requestData(){
		// cp_internet sends "1" and any other choice, cp_door included, sends "2".
		// CarOrderSeeActivity later hides the pay button for "2" and offers online payment for
		// "1".
		if(cp_internet.isChecked()) {
			paymentType = "1";
		} else {
			paymentType = "2";
		}
		
		AsyncCarPayService service = new AsyncCarPayService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,result.escOrderid,paymentType);
		service.setCarPayServiceLinstener(new AsyncCarPayService.CarPayServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, CarBuyModel item) {
				app.endLoading();
				if (item != null) {
					// On "0000" the earlier flow screens still alive are finished first, so Back
					// does not lead into the forms. Online payment then continues to
					// CarRealPayActivity with the new order number. The other choice shows a
					// success toast and opens CarOrderSeeActivity again, whose older instance was
					// just finished.
					if (item.returnCode.equals("0000")) {
						//退出表单页
						if (CarInfoActivity.carInfo.get() != null) {
							CarInfoActivity.carInfo.get().finish();
						}
						if (CarEngineInfoActivity.carEngineInfo != null
								&& CarEngineInfoActivity.carEngineInfo.get() != null) {
							CarEngineInfoActivity.carEngineInfo.get().finish();
						}
						if (ChooseCarActivity.chooseCar != null
								&& ChooseCarActivity.chooseCar.get() != null) {
							ChooseCarActivity.chooseCar.get().finish();
						}
						
						//退出计算页
						if (PrecisePriceActivity.quotedPrice.get() != null) { 
							PrecisePriceActivity.quotedPrice.get()
									.finish();
						}
					
						//退出投保页
						if (InputInsureActivity.inputInsure.get() != null) {
							InputInsureActivity.inputInsure.get().finish();
						}
						
						//退出确认页
						if (CarBeSureActivity.carBeSure.get() != null) {
							CarBeSureActivity.carBeSure.get().finish();
						}
						
						//退出查看页
						if (CarOrderSeeActivity.carOrderSee != null
								&& CarOrderSeeActivity.carOrderSee.get() != null) {
							CarOrderSeeActivity.carOrderSee.get()
									.finish();
						}
						
						if(cp_internet.isChecked()) {
							Intent intent = new Intent(CarPayActivity.this, CarRealPayActivity.class);
							intent.putExtra(CarRealPayActivity.ORDERNO, item.buyInfo.orderNo);
							CarPayActivity.this.startActivity(intent);
						} else {
							showToast("您已投保成功",toastLong);
							goActy(CarOrderSeeActivity.class);
						}
					} else {
						showToast(item.returnMessage, toastLong);
					}
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(CarPayActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		// An exception thrown while starting the request is only printed, and the screen stays as
		// it is.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
