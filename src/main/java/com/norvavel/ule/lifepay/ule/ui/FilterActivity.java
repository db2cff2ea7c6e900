/*
 * Hosts widget screens in a WGTContainer and switches between them in response to actions.
 * onCreate binds the container, registers this activity as its event listener, then lets
 * goByAction from Base handle the launch. jumpInner shows the widget class named by an Action and
 * hands it the action's parameters; action-click events from widgets come back through jump. Back
 * navigation pops the container first and finishes only when it has nothing left.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.os.Bundle;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;

public class FilterActivity extends Base implements WGTContainer.OnContainerEventListener {

	private WGTContainer container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_acty_filter_layout);
		findView();
		setListener();
		// When goByAction returns false, normalLaunch runs, which does nothing here.
		if(goByAction()){
		} else {
			normalLaunch();
		}
	}

	private void normalLaunch() {
		
	}
	
	private void findView() {
		container = (WGTContainer) findViewById(R.id.filter_container);
	}
	
	private void setListener() {
		container.setOnContainerEventListener(this);
	}

	@Override
	protected void jumpInner(Action act) {
		// switchView may return null, in which case the parameters are dropped.
		BaseWgt wgt = container.switchView(act.wgtClass);
		if (wgt != null) {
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
		// back() returns false when there is no earlier widget, and then the activity closes.
		if (!container.back()) {
			this.finish();
		}
	}

	@Override
	public void onWgtChange(BaseWgt wgt) {

	}

	@Override
	public void onBackToEnd() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		if (container != null && container.back()) {
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent event) {

		boolean result = false;
		switch (event.Event) {
		// Any other event is reported as unhandled by returning false.
		case 4608: // action click event
			jump(((UleEventAction) event).act);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	protected void notifyNetworkChange(boolean connected) {
		// Wraps the connection state in an event and pushes it to the container, if it has been
		// bound.
		UleEventNetwork e = new UleEventNetwork(connected);
		if (container != null)
			container.alertUleEvent(e);
	}
}
