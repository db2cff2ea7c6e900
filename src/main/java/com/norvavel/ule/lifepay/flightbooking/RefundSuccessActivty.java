/*
 * Shows a confirmation screen after a refund request is accepted, with an HTML-rendered note on
 * when the refunded amount comes back.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

// 退款成功界面
public class RefundSuccessActivty extends BaseActivity {

    private TextView textView;
    /**
     * Html.fromHtml in initView turns the font tag into red styled text instead of showing it
     * literally.
     */
    private String sor = "退票成功后，退票金额将在<font color='red'>4-7个工作日</font>返还原支付卡.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_refund_success);
        requestTitleBar().setTitle("完成提交");
        initView();

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.textview);
        textView.setText(Html.fromHtml(sor));
    }
    @Override
	public String getName() {
		return null;
	}
}
