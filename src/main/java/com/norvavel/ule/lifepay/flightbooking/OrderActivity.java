/*
 * Collects the input for a flight order lookup in one of two modes and either opens a result
 * screen or runs a remote lookup first. Two radio buttons switch between a passenger mode (name,
 * ID, phone) and an order mode (name, phone); both modes share one verification-code field and
 * button. onCheckedChanged sets isHotelOrderQuery, and onClick reads it to choose which fields to
 * check and which phone number gets a code. Passenger mode passes its fields straight to
 * OrderListActivity in a Bundle. Order mode calls AsyncQueryHotelOrderListService and opens
 * HotelOrderActivity only when that returns orders.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetCommonCodeService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrderListService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.HotelOrderListInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelOrdersListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private View view_left, view_right;
	private RadioButton mPersonRadio;
	private RadioButton mOrderRadio;
	private EditText mOrderName;
	private EditText mOrderPhone;
	private EditText mPersonName;
	private EditText mPersonId;
	private EditText mPersonPhone;
	private EditText mVerifiEdit;
	private GetValidateCodeButton mVerifiBtn;
	private View mOrderLayout;
	private View mPersonLayout;
	private Button mQueryBtn;
	private ImageView tpname_rule_view;
	private TextView flyerTicketsQueryTip;

	/**
	 * Starts false, so the screen is in passenger mode until the order radio is checked; onClick
	 * and query both branch on it.
	 */
	private boolean isHotelOrderQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题部分
		requestTitleBar().setTitle("机票查询");
		setContentView(R.layout.ulife_flight_order_query_layout);

		initUI();

	}

	private void initUI() {
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		mPersonRadio = (RadioButton) findViewById(R.id.person_radio);
		mPersonRadio.setOnCheckedChangeListener(this);
		mOrderRadio = (RadioButton) findViewById(R.id.order_id_radio);
		mOrderRadio.setOnCheckedChangeListener(this);
		mOrderLayout = findViewById(R.id.order_id_layout);
		mOrderName = (EditText) findViewById(R.id.order_id_edit);
		mOrderPhone = (EditText) findViewById(R.id.order_phone_edit);
		tpname_rule_view = (ImageView) findViewById(R.id.tpname_rule_view);
		tpname_rule_view.setOnClickListener(this);
		mPersonName = (EditText) findViewById(R.id.person_name_edit);
		mPersonId = (EditText) findViewById(R.id.person_id_edit);
		mPersonPhone = (EditText) findViewById(R.id.person_phone_edit);
		mPersonLayout = findViewById(R.id.person_name_layout);

		mVerifiEdit = (EditText) findViewById(R.id.verification_code_edit);
		mVerifiBtn = (GetValidateCodeButton) findViewById(R.id.verification_code_btn);
		mVerifiBtn.setOnClickListener(this);
		mQueryBtn = (Button) findViewById(R.id.query_btn);
		mQueryBtn.setOnClickListener(this);
		flyerTicketsQueryTip = (TextView) findViewById(R.id.flyer_ticket_query_tip);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A check change fires for the button being unchecked as well, so only the call with
		// isChecked true applies the new mode.
		if (isChecked) {
			if (buttonView == mPersonRadio) {
				view_right.setBackgroundColor(Color.parseColor("#eaeaea"));
				view_left.setBackgroundColor(Color.parseColor("#f7632c"));
				isHotelOrderQuery = false;
				mOrderLayout.setVisibility(View.GONE);
				mPersonLayout.setVisibility(View.VISIBLE);
				flyerTicketsQueryTip.setVisibility(View.VISIBLE);
			} else if (buttonView == mOrderRadio) {
				view_right.setBackgroundColor(Color.parseColor("#f7632c"));
				view_left.setBackgroundColor(Color.parseColor("#eaeaea"));
				isHotelOrderQuery = true;
				mOrderLayout.setVisibility(View.VISIBLE);
				mPersonLayout.setVisibility(View.GONE);
				flyerTicketsQueryTip.setVisibility(View.GONE);
			}
			// Each mode switch resets the code button through cancel() and empties the shared code
			// field, so a code requested for one mode's phone number is not left filled in for the
			// other mode.
			mVerifiBtn.cancel();
			mVerifiEdit.setText(null);

		}
	}

	@Override
	public void onClick(View v) {
		// The query button needs every field of the current mode filled in, while the code button
		// only needs that mode's phone field to be non-empty.
		if (v == mQueryBtn) {
			if (isHotelOrderQuery) {
				if (checkOrder()) {
					query();
				}
			} else {
				if (checkSeize()) {
					query();
				}
			}
		} else if (v == mVerifiBtn) {
			if (isHotelOrderQuery) {
				if (checkPhone(mOrderPhone)) {
					sendCheckCode(mOrderPhone.getText().toString());
				}
			} else {
				if (checkPhone(mPersonPhone)) {
					sendCheckCode(mPersonPhone.getText().toString());
				}
			}

		}
		// A separate if rather than else-if, so the rule icon opens TPNameRule whatever else was
		// checked above.
		if (v == tpname_rule_view) {
			goActy(TPNameRule.class);
		}
	}

	/**
	 * Only checks for emptiness and does no format check; on an empty field it shows the toast and
	 * returns false.
	 */
	private boolean checkPhone(EditText source) {
		boolean isCheck = false;
		if (TextUtils.isEmpty(source.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * The result arrives through codeListener, not a return value. If getData throws, the stack
	 * trace is printed and the user sees no message.
	 */
	private void sendCheckCode(String phoneNum) {
		AsyncGetCommonCodeService asy = new AsyncGetCommonCodeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), phoneNum);
		asy.setGetCommonCodeServiceLinstener(codeListener);
		try {
			asy.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passenger mode sends the raw, untrimmed text with order_type 2 and query_which 1, so
	 * OrderListActivity does the lookup. Order mode trims each value and looks it up here before
	 * leaving the screen.
	 */
	private void query() {
		Bundle data = new Bundle();
		if (!isHotelOrderQuery) {
			data.putInt("order_type", 2);
			data.putInt("query_which", 1);
			data.putString("params_name", mPersonName.getText().toString());
			data.putString("params_id", mPersonId.getText().toString());
			data.putString("params_phone", mPersonPhone.getText().toString());
			data.putString("params_vaildit", mVerifiEdit.getText().toString());
			goActy(OrderListActivity.class, data);
		} else {
			getDataByMobile(mOrderName.getText().toString().trim(),
					mOrderPhone.getText().toString().trim(), mVerifiEdit
							.getText().toString().trim());
		}
	}

	/**
	 * Fields are checked in screen order: name, ID, phone, code. Only the first empty one gets a
	 * toast, so at most one message appears per tap.
	 */
	private boolean checkSeize() {
		boolean isCheck = false;
		if (TextUtils.isEmpty(mPersonName.getText())) {
			Toast.makeText(this, "乘机人不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPersonId.getText())) {
			Toast.makeText(this, "乘机人身份证不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPersonPhone.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mVerifiEdit.getText())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * Same first-empty-wins order as checkSeize, but over the order-mode name and phone plus the
	 * shared code field.
	 */
	private boolean checkOrder() {
		boolean isCheck = false;
		if (TextUtils.isEmpty(mOrderName.getText())) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mOrderPhone.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mVerifiEdit.getText())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * Start shows the app-wide loading indicator, and both Success and Failure close it. A
	 * returnCode of "0000" counts as sent and calls setDisable() on the code button; any other
	 * code shows the server's returnMessage.
	 */
	private AsyncGetCommonCodeService.GetCommonCodeServiceLinstener codeListener = new AsyncGetCommonCodeService.GetCommonCodeServiceLinstener() {

		@Override
		public void Failure(httptaskresult handle) {
			app.endLoading();
			Toast.makeText(OrderActivity.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void Start(httptaskresult handle) {
			app.startLoading(OrderActivity.this);
		}

		@Override
		public void Success(httptaskresult handle, ResultViewModle t) {
			app.endLoading();
			if (t.returnCode.equals("0000")) {
				Toast.makeText(OrderActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
				mVerifiBtn.setDisable();
			} else {
				Toast.makeText(OrderActivity.this, t.returnMessage,
						Toast.LENGTH_SHORT).show();

			}

		}
	};

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Passes the trimmed name, phone and code along with the strings "0" and "20". The listener is
	 * registered before getData so that Start can show loading for this request.
	 */
	private void getDataByMobile(final String name, final String phone,
			final String valid_code) {
		AsyncQueryHotelOrderListService asy = new AsyncQueryHotelOrderListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), name,
				phone, valid_code, 0 + "", 20 + "");

		asy.setQueryHotelOrderListServiceLinstener(new AsyncQueryHotelOrderListService.QueryHotelOrderListServiceLinstener() {

			@Override
			public void Start(httptaskresult handle) {
				app.startLoading(OrderActivity.this);
			}

			@Override
			public void Success(httptaskresult handle, QueryHotelOrdersListViewModle t) {
				app.endLoading();
				if (t.returnCode.equals("0000")) {
					// Stays 20 whenever t.total is null or not an integer, because the parse
					// exception is swallowed. For example, "35" gives 35 and "abc" gives 20.
					int data_total = 20;
					try {
						data_total = Integer.parseInt(t.total);
					} catch (Exception e) {
					}
					// The cast requires the service to return an ArrayList. It lets the list go
					// into the Bundle through putSerializable.
					ArrayList<HotelOrderListInfo> result = (ArrayList<HotelOrderListInfo>) t.hotelOrderListInfo;

					// A null or empty list keeps the user on this screen with a toast. Otherwise
					// the search inputs, type 17, the total and the list itself go to
					// HotelOrderActivity.
					if (result == null || result.size() == 0) {
						Toast.makeText(OrderActivity.this, "没有订单",
								Toast.LENGTH_SHORT).show();
					} else {
						UleLog.debug(OrderActivity.this.getClass().getSimpleName(), result.toString());
						Bundle b = new Bundle();
						b.putString("params_name", name);
						b.putString("params_phone", phone);
						b.putString("params_vaildit", valid_code);
						b.putInt("params_order_type", 17);
						b.putInt("params_order_total_by_mobile", data_total);
						b.putSerializable("params_order_data", result);
						OrderActivity.this.goActy(HotelOrderActivity.class, b);
					}
				} else {
					Toast.makeText(OrderActivity.this, t.returnMessage,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Failure(httptaskresult handle) {
				app.endLoading();
				Toast.makeText(OrderActivity.this, R.string.err_network_err,
						Toast.LENGTH_SHORT).show();
			}
		});

		// Any exception thrown while starting the request is only printed, so no loading indicator
		// or toast appears.
		try {
			asy.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
