/*
 * Hosts a WGTContainer of widgets and routes navigation, back presses, activity results and
 * network changes into it. onCreate binds the container, makes this activity its event listener,
 * tries goByAction, and registers with ActivityResultTransfer; onDestroy undoes that registration.
 * Actions from onNewIntent switch the container to the action's widget class and hand it the
 * action's parameters, while event 4608 is passed on to jump. Barcode and payment results arrive
 * through onActivityResult4SingleInstance and are wrapped as UleEvents that the container
 * broadcasts to its widgets.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.OnActivityResultCallBack;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUnionPayResultNew;
import com.norvavel.ule.log.UleMobileLog;

import java.io.Serializable;

public class ShoppingActivity extends Base implements WGTContainer.OnContainerEventListener,OnActivityResultCallBack {

	private final static String TAG = "ShoppingActivity";
	private WGTContainer container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_shopping_layout);
		findView();
		setListener();
		// normalLaunch runs only when goByAction returns false.
		if (!goByAction()) {
			normalLaunch();
		}
		// Paired with the unregister call in onDestroy, so the singleton stops calling back into
		// this activity once it is destroyed.
		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(this);
	}

	private void findView() {
		container = (WGTContainer) findViewById(R.id.shopping_container);
	}

	private void setListener() {
		container.setOnContainerEventListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UleLog.debug(TAG, "onNewIntent");
		if (intent.hasExtra("launch_action")) {
			UleLog.debug(TAG, "onNewIntent INTENT_LAUNCH_ACTION");
			Serializable obj = intent.getSerializableExtra("launch_action");
			// An extra of any other Serializable type is ignored.
			if (obj instanceof Action) {
				UleLog.debug(TAG, "onNewIntent ACTION");
				jumpInner((Action) obj);
			}
		}
	}

	private void normalLaunch() {

	}

	@Override
	protected void jumpInner(Action act) {
		BaseWgt wgt = container.switchView(act.wgtClass);
		// switchView can return null, in which case the action's parameters are dropped.
		if (wgt != null) {
			wgt.setLaunchParams(act.parameters);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (container != null) {
			container.onResume();
		}
		// The first onResume only sets isFirst, so page-change logging happens only on later
		// resumes, using the current widget's page name.
		if (!isFirst) {
			isFirst = true;
		} else {
			UleMobileLog.onPageChange(ShoppingActivity.this, PostLifeApplication.domainUser.userID, container.getCurrentWgt().getPageName(), PostLifeApplication.MSGID, "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
		ActivityResultTransfer.INSTANCE.unregisterActivityResultCallback(this);
	}

	@Override
	public void onTitleBackClick() {
		// When the container has nothing to go back to, the title back button closes the activity.
		if (!container.back()) {
			finish();
		}
	}

	@Override
	public void onWgtChange(BaseWgt wgt) {

	}

	@Override
	public void onBackToEnd() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// When the container does not consume the back press, the default back behaviour runs
		// instead.
		if (!container.back()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent event) {
		boolean result = true;
		switch (event.Event) {
		// The event is cast to UleEventAction, so an event with code 4608 must be that type. Any
		// other code returns false to mark the event unhandled.
		case 4608:
			jump(((UleEventAction) event).act);
			break;
		default:
			result = false;
			UleLog.error(TAG, "onUleEvent: " + event.Event);
		}
		return result;
	}

	@Override
	public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
		UleLog.error(TAG, "onActivityResult4SingleInstance " + requestCode);
		// Request code 1 carries a barcode scan and 0x11 (17) a payment result. Other codes are
		// ignored, and resultCode is never checked.
		switch (requestCode) {
		case 1:
			dispatchBarCodeResult(requestCode, data);
			break;
		case 0x11:
			dispatchUnionResult(requestCode, data);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dispatchBarCodeResult(int requestCode, Intent data) {
		// Reads SCAN_RESULT from data; a null intent, as from a cancelled scan, is ignored.
		if (data == null) {
			return;
		}
		UleEvent barcodeResult = new UleEventBarCode(requestCode, data.getStringExtra("SCAN_RESULT"));
		container.alertUleEvent(barcodeResult);
	}

	private void dispatchUnionResult(int requestCode, Intent data) {
		// Reads pay_result from the extras bundle; a null intent or missing extras is ignored.
		Bundle bunder = data == null ? null : data.getExtras();
		if (bunder == null) {
			return;
		}
		String result = bunder.getString("pay_result");
		UleLog.error(TAG, "dispatchUnionResult " + result);
		UleEventUnionPayResultNew event = new UleEventUnionPayResultNew(result);
		container.alertUleEvent(event);
	}

	@Override
	protected void notifyNetworkChange(boolean value) {
		UleEventNetwork e = new UleEventNetwork(value);
		// No event is sent while the container is unset.
		if (container != null) {
			container.alertUleEvent(e);
		}

	}

}
