/*
 * Shows the result of a card payment that covered only part of an order. setData keeps the payment
 * params and the card result. It shows the amount just paid and a remainder computed from the
 * order amount, the amount paid earlier and this payment. "继续支付" adds this payment to the params
 * and reopens the payment page with them. The other button opens the order list.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

/**
 * 部分支付成功: the card paid only part of the order. Shows the amount paid and what is still to
 * pay; "继续支付" opens the payment page for the rest, "查看订单" the order list.
 */
public class PartPaySuccess extends BaseWgtAdapter implements View.OnClickListener {

	private TextView paidText;
	private TextView restText;
	private Button continueButton;
	private Button orderButton;
	private OrderToPay.OrderPayParams params;
	private BindUleCardResult result;

	public PartPaySuccess(Context context) {
		super(context);
	}

	public PartPaySuccess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView(Context context) {
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		int pad = (int) (15 * d);
		content.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText("部分支付成功");
		title.setTextSize(18);
		title.setTextColor(Color.parseColor("#3D3D3D"));
		content.addView(title);
		paidText = new TextView(context);
		restText = new TextView(context);
		restText.setTextColor(Color.parseColor("#E8380D"));
		content.addView(paidText);
		content.addView(restText);
		continueButton = new Button(context);
		continueButton.setText("继续支付");
		continueButton.setOnClickListener(this);
		orderButton = new Button(context);
		orderButton.setText("查看订单");
		orderButton.setOnClickListener(this);
		content.addView(continueButton);
		content.addView(orderButton);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setData(OrderToPay.OrderPayParams params, BindUleCardResult result) {
		this.params = params;
		this.result = result;
		String rmb = getResources().getString(R.string.RMB_character);
		// A missing result counts as "0" paid, both here and in onClick.
		String paid = result == null ? "0" : result.amount;
		paidText.setText("本次已支付: " + rmb + UtilTools.formatCurrency(paid));
		// String2Double.sub takes the order amount and prePayAmount, its result is turned back
		// into a string, and it is applied again with this payment. Math.max keeps the shown
		// remainder from going below zero.
		double rest = String2Double.sub(String.valueOf(String2Double.sub(params.orderAmount, params.prePayAmount)), paid);
		restText.setText("还需支付: " + rmb + UtilTools.formatCurrency(Math.max(0, rest)));
	}

	public OrderToPay.OrderPayParams getData() {
		return params;
	}

	@Override
	public void onClick(View v) {
		if (v == continueButton && params != null) {
			String paid = result == null ? "0" : result.amount;
			// Adds this payment to prePayAmount through String2Double.sum. Because the payment
			// page receives the changed params, it sees the earlier part payments included.
			params.prePayAmount = String.valueOf(String2Double.sum(params.prePayAmount, paid));
			OrderToPay pay = (OrderToPay) container.switchView(OrderToPay.class);
			// This page is expired and the params handed over only when the switch returns an
			// OrderToPay.
			if (pay != null) {
				container.expireWgt(this);
				pay.setData(params);
			}
		} else if (v == orderButton) {
			// Switches by class name here, while the payment page is reached by class.
			container.switchView(PersonalOrderList.class.getName());
		}
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "支付结果";
	}

	@Override
	public String getPageName() {
		return "部分支付成功";
	}
}
