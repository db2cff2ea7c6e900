/*
 * Lists the deductible coupons available for an order and lets the user pick one or type a code,
 * which the server then checks. onCreate reads the order type and amount from the launching
 * Intent, maps the type to a check type, builds the views and calls getRebate to fill the list. A
 * row tap and the button both send the code to isRebateAvailable. When a coupon is confirmed, its
 * code and amount are passed back through ActivityResultTransfer under request code 33 and the
 * screen closes.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncAvailableDeductibleInfoService;
import com.norvavel.ule.api.life.service.AsyncAvailableDeductibleInfoService.AvailableDeductibleInfoServiceLinstener;
import com.norvavel.ule.api.life.service.AsyncCheckCouponService;
import com.norvavel.ule.api.life.service.AsyncCheckCouponService.CheckCouponServiceLinstener;
import com.norvavel.ule.common.life.domain.CheckCouponModle;
import com.norvavel.ule.common.life.domain.Coupon;
import com.norvavel.ule.common.life.domain.CouponModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.ui.adapter.CouponType2ListAdapter;

import java.util.List;

public class LifeRebate extends BaseActivity {

	@Override
	public String getName() {
		return "GAINCOUPON";
	}
	// rebate number
	public static final String REBATE_NUMBER = "rebate_number";
	// rebate amount
	public static final String REBATE_AMOUNT = "rebate_amount";
	/**
	 * Set in onCreate before either service is built. Every network callback below uses it for
	 * loading indicators, toasts and server settings.
	 */
	private PostLifeApplication app;

	private String orderAmount;
	private String orderType;

	/**
	 * Intent extra keys. onCreate calls finish when either value is missing or empty.
	 */
	public static final String ORDER_TYPE = "order_type";
	public static final String ORDER_AMOUNT = "order_amount";

	/**
	 * Order-type codes compared against the ORDER_TYPE extra to choose checkRebateType.
	 */
	public static final String WATER_DEBATE = "50021101";
	public static final String ELECT_DEBATE = "50021102";
	public static final String GAS_DEBATE = "50021103";
	public static final String TV_DEBATE = "50021104";

	/**
	 * Filled only by a non-empty getRebate result. Row taps index into it, so it must stay in the
	 * same order as the adapter's data.
	 */
	private List<Coupon> couponList;
	private EditText rebate_input;
	private Button rebate_button;

	/**
	 * Passed unchanged to the coupon-list request; nothing in this class reassigns it.
	 */
	private String ticketType = "";
	/**
	 * Check type sent with each coupon check. It stays empty when the order type matches none of
	 * the four codes.
	 */
	private String checkRebateType = "";
	private LinearLayout emptyLayout;

	/**
	 * The activity itself, kept for use inside the anonymous listeners.
	 */
	private BaseActivity mActivity;
	private ListView rebateList;
	private CouponType2ListAdapter couponListAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = PostLifeApplication.getApp(LifeRebate.this);
		mActivity = this;
		if (TextUtils.isEmpty(LifeRebate.this.getIntent().getStringExtra(
				LifeRebate.ORDER_TYPE))
				|| TextUtils.isEmpty(LifeRebate.this.getIntent()
						.getStringExtra(LifeRebate.ORDER_AMOUNT))) {
			finish();
		} else {
			orderAmount = LifeRebate.this.getIntent().getStringExtra(
					LifeRebate.ORDER_AMOUNT);
			orderType = LifeRebate.this.getIntent().getStringExtra(
					LifeRebate.ORDER_TYPE);

			// WATER_DEBATE maps to "0", ELECT_DEBATE to "1", GAS_DEBATE to "3" and TV_DEBATE to
			// "4"; no branch produces "2".
			if (orderType.equals(WATER_DEBATE)) {
				checkRebateType = "0";
			} else if (orderType.equals(ELECT_DEBATE)) {
				checkRebateType = "1";
			} else if (orderType.equals(GAS_DEBATE)) {
				checkRebateType = "3";
			} else if (orderType.equals(TV_DEBATE)) {
				checkRebateType = "4";
			}
		}

		setContentView(R.layout.ulife_rebate_list_layout);
		this.requestTitleBar().setTitle("抵扣券");
		emptyLayout = (LinearLayout) findViewById(R.id.rebate_empty_layout);
		rebateList = (ListView) this.findViewById(R.id.rebate_list);
		// The adapter starts empty and is filled by getRebate's success callback.
		couponListAdapter2 = new CouponType2ListAdapter(this);
		rebateList.setAdapter(couponListAdapter2);

		rebate_input = (EditText) findViewById(R.id.rebate_input);
		rebate_button = (Button) findViewById(R.id.rebate_button);

		rebateList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks the tapped coupon's code the same way a typed code is checked.
				isRebateAvailable(couponList.get(position).code);
			}
		});

		this.getRebate();
		this.setHandler();
	}

	/**
	 * @Description:设置点击事件
	 * @Return:void
	 */
	private void setHandler() {

		rebate_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input sends nothing. Otherwise every space is removed first, so "1234
				// 5678" is checked as "12345678".
				if (!TextUtils.isEmpty(rebate_input.getText())) {
					isRebateAvailable(rebate_input.getText().toString()
							.replace(" ", ""));
				}
			}
		});
	}

	/**
	 * @Description:显示暂无抵扣券
	 * @Return:void
	 */
	private void showCouponEmptyView() {
		rebateList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description:使用抵扣券（判断优惠券是否可用）
	 * @Parameters::rebateCode优惠券号码
	 * @Return:void
	 */
	private void isRebateAvailable(String rebateCode) {
		// checkRebateType fills two argument slots, with the order amount and "0" placed between
		// them.
		AsyncCheckCouponService service = new AsyncCheckCouponService(
				app.config.SERVER_ULE, app.domainAppinfo,
				app.domainUser, app.dev.deviceInfo, "",
				app.config.marketId, "", rebateCode, "", checkRebateType,
				orderAmount, "0", "", checkRebateType);
		service.setHttps(true);
		service.setCheckCouponServiceLinstener(new CheckCouponServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {

			}

			@Override
			public void Success(httptaskresult result, CheckCouponModle item) {
				// Only code "0000" with both a code and an amount returns a result; "0000" missing
				// either one does nothing. Any other code shows the server's message as a toast.
				if (item.returnCode.equals("0000")) {
					if (!TextUtils.isEmpty(item.code)
							&& !TextUtils.isEmpty(item.amount)) {
						Intent data = new Intent();
						data.putExtra(LifeRebate.REBATE_NUMBER, item.code);
						data.putExtra(LifeRebate.REBATE_AMOUNT, item.amount);
						// The result is delivered through ActivityResultTransfer under request
						// code 33 instead of setResult, and then the screen closes.
						ActivityResultTransfer.INSTANCE.onActivityResult(33, Activity.RESULT_OK, data);
						mActivity.finish();
					}
				} else {
					app.openToast(mActivity, item.returnMessage);
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				app.openToast(mActivity, "网络错误");
			}
		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description:获得抵扣券
	 * @Return:void
	 */
	private void getRebate() {
		// Lists coupons for the current user and the order amount, passing the raw order type
		// rather than the mapped check type.
		AsyncAvailableDeductibleInfoService service = new AsyncAvailableDeductibleInfoService(
				app.config.SERVER_ULE, app.domainAppinfo,
				app.domainUser, app.dev.deviceInfo, "",
				app.config.marketId, "", app.domainUser.userID, "0", ticketType,
				orderAmount, orderType, "");
		service.setHttps(true);
		service.setAvailableDeductibleInfoServiceLinstener(new AvailableDeductibleInfoServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(mActivity);
			}

			@Override
			public void Success(httptaskresult result, CouponModle item) {
				app.endLoading();
				// A "0000" result with coupons fills couponList and the adapter. An empty list or
				// any other code shows the empty view instead.
				if (item.returnCode.equals("0000")) {
					if (item.couponInfo.size() > 0) {
						couponList = item.couponInfo;
						couponListAdapter2.setDatas(item.couponInfo);
						couponListAdapter2.notifyDataSetChanged();
					} else {
						showCouponEmptyView();
					}

				} else {
					showCouponEmptyView();
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				// Failure also closes the loading indicator opened in Start.
				app.openToast(mActivity, "网络错误");
				app.endLoading();
			}

		});

		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
