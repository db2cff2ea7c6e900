/*
 * Inflates a layout holding the WGTContainer and only then shows a widget. A later intent
 * delivered to the running activity picks a widget the same way. Network changes from Base reach
 * every stacked widget as a UleEventNetwork, and onResume is passed on only to the current widget.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;

import java.io.Serializable;

/**
 * Host of the account-management widgets (MyManagerWgt and what it opens), as FilterActivity
 * hosts its widgets: the launch Action picks the widget, action events become jumps, back steps
 * back through the container.
 */
public class MyManagerActivity extends Base implements WGTContainer.OnContainerEventListener {

	private WGTContainer container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_mymanager_layout);
		container = (WGTContainer) findViewById(R.id.mymanager_container);
		container.setOnContainerEventListener(this);
		// Runs after the listener is set; without a launch Action nothing is switched in and the
		// container stays empty, as there is no fallback widget.
		goByAction();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Serializable obj = intent.getSerializableExtra("launch_action");
		if (obj instanceof Action) {
			jumpInner((Action) obj);
		}
	}

	@Override
	protected void jumpInner(Action act) {
		// switchView gives null for an unknown class, a failed build or a missing login, so
		// parameters are handed over only to a widget that was shown.
		BaseWgt wgt = container.switchView(act.wgtClass);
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
	}

	@Override
	public void onTitleBackClick() {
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
		// The container lets the current widget consume the key first, then pops to the nearest
		// non-expired widget below; only with none left does the activity close.
		if (container == null || !container.back()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent event) {
		if (event.Event == 4608) { // action click event
			jump(((UleEventAction) event).act);
			return true;
		}
		return false;
	}

	@Override
	protected void notifyNetworkChange(boolean connected) {
		if (container != null) {
			container.alertUleEvent(new UleEventNetwork(connected));
		}
	}
}
