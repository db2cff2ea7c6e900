/*
 * Hosts the life-payment screens in a WGTContainer and routes navigation into it: each Action
 * reaching jumpInner switches the container to the widget class the action names and hands over
 * its parameters. Results from other screens arrive two ways, through onActivityResult and, after
 * onCreate registers the activity with ActivityResultTransfer, through
 * onActivityResult4SingleInstance; both turn them into new Actions or container events. Back
 * presses go to the container's own stack first and end the activity only when it cannot step
 * back. Setup runs only for a logged-in user, so container stays null otherwise, which the null
 * checks in onDestroy, notifyNetworkChange and onBackPressed allow for.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.OnActivityResultCallBack;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.LifePayment;
import com.norvavel.ule.lifepay.ule.ui.wgt.LifePaymentDetail;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUnionPayResultNew;

/**
 * 生活缴费主界面
 * 
 */
public class LifeActivity extends Base implements WGTContainer.OnContainerEventListener,
		OnActivityResultCallBack {
    LifeArea area;
	private WGTContainer container;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login nothing is inflated or registered; goByAction's result decides whether
		// normalLaunch runs.
		if (app.islogin()) {
			ActivityResultTransfer.INSTANCE.registerActivityResultCallback(this);
			setContentView(R.layout.ulife_acty_life_layout);
			findView();
			setListener();
			if (!goByAction()) {
				normalLaunch();
			}
		}

	}

	private void normalLaunch() {
	}

	private void findView() {
		container = (WGTContainer) findViewById(R.id.life_container);
	}

	private void setListener() {
		container.setOnContainerEventListener(this);
	}

	@Override
	protected void jumpInner(Action act) {
		// switchView may return null, and then no widget receives the action's parameters.
		BaseWgt wgt = container.switchView(act.wgtClass);
		if (wgt != null) {
			wgt.setLaunchParams(act.parameters);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (container != null) {
			container.removeAllViews();
		}
	}

	@Override
	protected void notifyNetworkChange(boolean state) {
		UleEventNetwork e = new UleEventNetwork(state);
		if (container != null)
			container.alertUleEvent(e);
	}

	/**
	 * Called when the activity had detected the user's press of the action
	 * bar's back button. The default implementation simply pass the press to
	 * container Override this to change the behavior.
	 */
	@Override
	public void onTitleBackClick() {
		// container.back() returns false when it has nothing to step back to, and then the
		// activity closes.
		if (!container.back()) {
			finish();
		}
	}

	/**
	 * Callback when the container's current display view is changed.
	 */
	@Override
	public void onWgtChange(BaseWgt wgt) {
	}

	/**
	 * Callback when the container's inner stack is empty and could not process
	 * back action
	 */
	@Override
	public void onBackToEnd() {
		finish();
	}

	public void onBackPressed() {
		if (container == null || !container.back()) {
			super.onBackPressed();
		}
	}

	/**
	 * Callback when the container raises an event; action events are jumped to
	 */
	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent ue) {
		boolean bret = false;
		// Only event code 4608 is handled: it is cast to UleEventAction, its action is jumped to
		// and true is returned; any other code returns false.
		switch (ue.Event) {
		case 4608:
			Action act = ((UleEventAction) ue).act;
			jump(act);
			bret = true;
			break;
		}
		return bret;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 34 with RESULT_OK opens LifePaymentDetail with the returned pay_month; any other
        // result that carries data, including request 34 without RESULT_OK, is read as an address
        // choice and reopens LifePayment with the chosen LifeArea, which is also kept in area.
        if (requestCode == 34
                && resultCode == Activity.RESULT_OK) {
            Action action = new Action();
            action.actyName = getClass().getName();
            action.wgtClass = LifePaymentDetail.class.getName();
            action.parameters.put("pay_month", data.getStringExtra("pay_month"));
            jump(action);
        } else if (data != null) {
            area = (LifeArea)data.getSerializableExtra("addresschoose_resultcode_key");
            Action action = new Action();
            action.actyName = getClass().getName();
            action.wgtClass = LifePayment.class.getName();
            action.parameters.put("addresschoose_resultcode_key", area);
            jump(action);
        }
    }

	private void onBarcode(Intent data) {
		if (null != data) {
			String codeDetail = data.getStringExtra("SCAN_RESULT");
			// A null or empty scan result is ignored; otherwise it is passed to LifePayment under
			// life_scan_result.
			if (null != codeDetail && !codeDetail.equals("")) {
				Action action = new Action();
				action.actyName = getClass().getName();
				action.wgtClass = LifePayment.class.getName();
				action.parameters.put("life_scan_result", codeDetail);
				jump(action);
			}
		}
	}

	/**
	 * 处理跳转到银联时的返回参数
	 */
	private void dispatchUnionResult(int requestCode, Intent data) {
		// Missing data or extras end the call with nothing sent; otherwise the pay_result string,
		// null if absent, is wrapped in an event and handed to container.alertUleEvent.
		Bundle bunde = data == null ? null : data.getExtras();
		if (bunde == null) {
			return;
		}
		String result = bunde.getString("pay_result");
		UleEventUnionPayResultNew uleUnion = new UleEventUnionPayResultNew(
				result);
		container.alertUleEvent(uleUnion);
	}

	public void onActivityResult4SingleInstance(int requestCode, int resultCode,
			Intent data) {

		// Request 17 is dispatched whatever the result code; 22 and 33 need RESULT_OK, and any
		// other request is ignored.
		if (requestCode == 17) {
			dispatchUnionResult(requestCode, data);
		} else {
			// 扫描
			if (requestCode == 22
					&& resultCode == Activity.RESULT_OK) {
				onBarcode(data);
			}
			// 优惠券界面
            else if (requestCode == 33
                    && resultCode == Activity.RESULT_OK) {
				// The coupon screen's rebate number and amount go back to LifePayment as launch
				// parameters.
				Action action = new Action();
				action.actyName = this.getClass().getName();
				action.wgtClass = LifePayment.class.getName();

				action.parameters.put("rebate_number",
						data.getStringExtra("rebate_number"));
				action.parameters.put("rebate_amount",
						data.getStringExtra("rebate_amount"));

				jump(action);
			}

		}
	}
}
