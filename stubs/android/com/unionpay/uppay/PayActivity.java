// Stand-in for UnionPay's payment screen PayActivity (not served by any registry; there is no UnionPay
// service here). A screen built in code shows the order number (tn) and the mode ("00" production, "01"
// test); the user's choice is the result: "确认支付" answers pay_result=success, "取消" (or back) answers
// cancel, and an order without a number answers fail - returned with RESULT_OK and the extra "pay_result",
// as the UnionPay plugin returns it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		String mode = getIntent().getStringExtra("mode");
		if (tn == null || tn.trim().length() == 0) {
			answer("fail");
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(48, 48, 48, 48);
		TextView title = new TextView(this);
		title.setText("银联支付");
		title.setTextSize(22);
		TextView order = new TextView(this);
		order.setText("订单号：" + tn + ("01".equals(mode) ? "（测试环境）" : ""));
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer("success");
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer("cancel");
			}
		});
		root.addView(title);
		root.addView(order);
		root.addView(pay);
		root.addView(cancel);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		answer("cancel");
	}

	private void answer(String result) {
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
