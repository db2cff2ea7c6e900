/*
 * Shows the screen for a failed friend-payment request and offers retry or cancel. The caller
 * supplies the pending order through setData. Retry switches the container to OrderToPay and
 * passes those params on. Cancel posts an action event that opens Index in WorkingActivity.
 * FriendPayInvitedSuccess posts event 74597 when it comes to front, and this page expires itself
 * from the container when that event arrives.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;

public class FriendPayInvitedFailure extends BaseWgtAdapter implements
		View.OnClickListener {

	public static final String DES = "PayFailure";

	private Button mRePay, mCancelPay;

	private Context mContext;
	/**
	 * This is set only through setData, and if setData was never called, retry hands null to
	 * OrderToPay.
	 */
	private OrderToPay.OrderPayParams mPayParams;

	public FriendPayInvitedFailure(Context context) {
		super(context);
	}

	public FriendPayInvitedFailure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.friend_pay_request_failed);
	}

	@Override
	protected void initView(Context context) {
		mContext = getContext();
		inflate(mContext, R.layout.ulife_friend_pay_invited_failure_layout,
				this);
		mRePay = (Button) findViewById(R.id.friend_payFailure_reInvite);
		mCancelPay = (Button) findViewById(R.id.friend_payFailure_cancel);
		setHandler();
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * 取消支付，返回首页
	 */
	private void sendCancel2Layout() {
		// The action names both the widget class and its hosting activity, and it goes to the
		// container wrapped in UleEventAction instead of being switched directly.
		Action act = new Action();
		act.wgtClass = Index.class.getName();
		act.actyName = WorkingActivity.class.getName();
		UleEventAction uleEventAction = new UleEventAction(act);
		container.alertUleEvent(uleEventAction);
	}

	/**
	 * 发起重新支付
	 */
	private void send2OrderToPayLayout() {
		OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
		// switchView may return null, and in that case the params are not delivered.
		if (wgt != null)
			wgt.setData(mPayParams);
	}

	public void setData(OrderToPay.OrderPayParams payParams) {
		this.mPayParams = payParams;
	}

	private void setHandler() {
		mRePay.setOnClickListener(this);
		mCancelPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mCancelPay) {
			sendCancel2Layout();
		} else if (v == mRePay) {
			send2OrderToPayLayout();
		}
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {

		switch (event.Event) {
		case 74597:
			// 代付成功页回到前台时发出此事件，使本页失效
			container.expireWgt(this);
			break;
		}
		// The base handler still runs for every event, including 74597, and its result is
		// returned.
		return super.onUleEvent(event, wgt, container);
	}

	@Override
	public String getPageName() {
		return "FRIENDSPAYMENTRESULT";
	}
	
	@Override
	public boolean onBackKeyDown() {
		return super.onBackKeyDown();
	}

}
