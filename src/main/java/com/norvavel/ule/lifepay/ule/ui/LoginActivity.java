/*
 * Hosts a stack of widgets in a WGTContainer and routes navigation through it. On create it reads
 * an optional serialized Action from the "launch_action" extra; when goByAction returns false,
 * normalLaunch runs, and it does nothing. jumpInner switches the container to the action's widget
 * class and hands that widget the action's parameters. Back presses first pop the container and
 * leave the activity only when the container declines. Widget events with code 4608 are forwarded
 * to jump, and network changes are pushed into the container as UleEventNetwork events.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.os.Bundle;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;

public class LoginActivity extends Base implements WGTContainer.OnContainerEventListener {
	private WGTContainer container;
	private Action action = null;
	private boolean performEvent = true;
	private UleEventAction uleEventAction = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_login_layout);
		findView();
		setListener();
		if (getIntent().getSerializableExtra("launch_action") != null) {
			action = (Action) getIntent().getSerializableExtra("launch_action");
		}
		if (!goByAction()) {
			normalLaunch();
		}
	}

	private void normalLaunch() {
	}

	private void findView() {
		container = (WGTContainer) findViewById(R.id.login_container);
	}

	private void setListener() {
		container.setOnContainerEventListener(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void jumpInner(Action act) {
		BaseWgt wgt = container.switchView(act.wgtClass);
		if (null != wgt) {
			wgt.setLaunchParams(act.parameters);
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

	@SuppressWarnings("rawtypes")
	@Override
	public void onWgtChange(BaseWgt curWgt) {

	}

	@Override
	public void onBackToEnd() {
		// performEvent is cleared by onBackPressed, so the launch action's UleEventAction is
		// re-sent to the container only when the system back key was not pressed.
		if (action != null && performEvent) {
			uleEventAction = action.uleEventAction;
			if (container == null || uleEventAction == null) {

			} else {
				container.alertUleEvent(uleEventAction);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		performEvent = false;
		if (container == null) {
			super.onBackPressed();
		} else {
			// A false result falls through to the default back handling.
			boolean ret = container.back();
			if (!ret) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onUleEvent(WGTContainer wgt, UleEvent e) {
		boolean ret = true;
		switch (e.Event) {
		// Only events with this code are cast to UleEventAction and jumped to. Any other code
		// returns false, so the caller knows the event was not handled here.
		case 4608:
			jump(((UleEventAction) e).act);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	protected void notifyNetworkChange(boolean isNetworkAvailable) {
		UleEventNetwork uen = new UleEventNetwork(isNetworkAvailable);
		if (null != container) {
			container.alertUleEvent(uen);
		}
	}
}
