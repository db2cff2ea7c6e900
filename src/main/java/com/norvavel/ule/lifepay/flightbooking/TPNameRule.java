/*
 * Static screen that shows a fixed layout under a titled bar. It reads no data, handles no input,
 * and its getName always returns null.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;

public class TPNameRule extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_tpname_layout);
		TitleBar titlebar = this.requestTitleBar();
		titlebar.setTitle(R.string.tpname_rule_title);
	}

	@Override
	public String getName() {
		return null;
	}
}
