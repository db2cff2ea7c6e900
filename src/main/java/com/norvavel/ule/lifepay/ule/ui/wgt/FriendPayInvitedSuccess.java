/*
 * Shows the screen after a friend-payment request has been sent, with buttons to pay now, view
 * orders or go on shopping. setData supplies the order params: pay-now forwards them to
 * OrderToPay, and they also decide which order list opens. Each time the page comes to front it
 * posts an expire event with 74597, which FriendPayInvitedFailure handles by expiring itself. Back
 * is intercepted only when the container already holds a PersonalOrderList.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventExpireWgt;

/**
 * 好友代付请求发起成功界面
 */
public class FriendPayInvitedSuccess extends BaseWgtAdapter implements
		View.OnClickListener {

	public static final String DES = "FriendPaySuccess";

	private Button mCheckOrder, mGoBuy, mPayNow;

	/**
	 * This stays null until setData runs, and a null value sends the check-order button down the
	 * PersonalOrderList branch.
	 */
	private OrderToPay.OrderPayParams mOrderPayParams;

	public FriendPayInvitedSuccess(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendPayInvitedSuccess(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_friend_pay_invited_success_layout, this);
		mPayNow = (Button) findViewById(R.id.friend_pay_directed);
		mCheckOrder = (Button) findViewById(R.id.paySuccess_checkorder);
		mGoBuy = (Button) findViewById(R.id.paySuccess_reBuy);
		setHanlder();
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	public void setData(OrderToPay.OrderPayParams order) {
		mOrderPayParams = order;
	}

	private void setHanlder() {
		mCheckOrder.setOnClickListener(this);
		mGoBuy.setOnClickListener(this);
		mPayNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mCheckOrder) {
			send2OrderCheckLayout();
		} else if (v == mGoBuy) {
			send2IndexLayout();
		} else if (v == mPayNow) {
			send2OrderToPay();
		}
	}

	private void send2OrderToPay() {
		OrderToPay wgt = (OrderToPay) container.switchView(OrderToPay.class);
		if (wgt != null)
			wgt.setData(mOrderPayParams);
	}

	private void send2OrderCheckLayout() {
		// A non-combined order opens MobileOrderListWgt by having the hosting activity jump there,
		// and this cast requires getContext() to be a ShoppingActivity. Null params or a combined
		// order take the else branch instead.
		if (mOrderPayParams != null && !mOrderPayParams.isCombineOrder()) {
			Action act = new Action();
			act.actyName = WorkingActivity.class.getName();
			act.wgtClass = MobileOrderListWgt.class.getName();
			ShoppingActivity activity = (ShoppingActivity) getContext();
			activity.jump(act);
		}else{

			// An expire event with 74598 is posted before switching to PersonalOrderList, which is
			// then set to selector 2. onBackKeyDown repeats this sequence.
			this.container.alertUleEvent(new UleEventExpireWgt(74598));
			PersonalOrderList wgt = (PersonalOrderList) this.container
					.switchView(PersonalOrderList.class.getName());
			if (wgt != null) {
				wgt.setSelector(2);
			}
				
		}
	}

	private void send2IndexLayout() {
		Action act = new Action();
		act.wgtClass = Index.class.getName();
		act.actyName = WorkingActivity.class.getName();
		UleEventAction uleEventAction = new UleEventAction(act);
		container.alertUleEvent(uleEventAction);
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.friend_pay_request_success);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public String getPageName() {
		return "FRIENDSPAYMENTRESULT";
	}

	@Override
	public void onBringToFront() {
		// The event is posted before the base onBringToFront runs.
		container.alertUleEvent(new UleEventExpireWgt(74597));
		super.onBringToFront();
	}
	
	
	@Override
	public boolean onBackKeyDown() {
		UleLog.error("back", container.hasWgt(PersonalOrderList.class)+"");
		boolean flag = false;
		// Unlike check-order, this path also calls loadData after choosing selector 2.
		if (container.hasWgt(PersonalOrderList.class)) {
			container.alertUleEvent(new UleEventExpireWgt(74598));
			PersonalOrderList wgt = (PersonalOrderList) this.container
					.switchView(PersonalOrderList.class.getName());
			wgt.setSelector(2);
			wgt.loadData();
			flag =  true;
		}
		// True means this page consumed the back key; false leaves back handling to the caller.
		return flag;
	}

}
