/*
 * Shows an order's id and amount, and opens the phone dialer on a fixed service number. onCreate
 * reads a serialized order from the launching Intent under the DATA key. It runs initViews before
 * initDatas because initDatas writes into the TextViews that initViews looks up.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

public class TelephoneCallActivity extends BaseActivity{

	private static final String TAG = TelephoneCallActivity.class.getSimpleName();
	/*初始传送的数据key*/
	public static String DATA = "data";
	private RelativeLayout telephone_call_btn;
	private TextView telephone_order_id,telephone_order_money;
	
	private TravelOrderDetailViewModle mDetailOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_telephone_call);
		TitleBar titlebar = this.requestTitleBar();
		titlebar.setTitle("申请改期");
		
		// The caller must put a TravelOrderDetailViewModle under DATA. If it is absent,
		// mDetailOrder is null and initDatas throws a NullPointerException.
		mDetailOrder = (TravelOrderDetailViewModle) getIntent().getSerializableExtra(DATA);
		
		initViews();
		initDatas();
	}
	
	private void initDatas() {
		telephone_order_id.setText("订单号：" + mDetailOrder.escOrderid);
		telephone_order_money.setText("金额：" + mDetailOrder.amount);
	}

	private void initViews() {
		telephone_order_id = (TextView) findViewById(R.id.telephone_order_id);
		telephone_order_money = (TextView) findViewById(R.id.telephone_order_money);
		telephone_call_btn = (RelativeLayout) findViewById(R.id.telephone_call_btn);
		
		telephone_call_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + 11185);
		        // ACTION_DIAL only opens the dialer with the number filled in; the user still
		        // places the call, so no call permission is needed.
		        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		        startActivity(intent);
			}
		});
	}

	@Override
	public String getName() {
		return null;
	}
}
