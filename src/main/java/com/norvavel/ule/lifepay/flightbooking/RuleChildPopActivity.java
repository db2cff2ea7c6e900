/*
 * Shows the child fare explanation as a pop-up that closes when its root layout is touched.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.norvavel.ule.lifepay.R;

/**
 * 儿童说明弹框
 *
 */
public class RuleChildPopActivity extends BaseActivity {

    private RelativeLayout root_pop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_rule_child_pop);
        root_pop = (RelativeLayout) findViewById(R.id.root_pop);
        root_pop.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the first touch event of any kind,
				// including the initial press, finishes the activity without waiting for a
				// release.
				finish();
				return true;
			}
		});

    }
    @Override
	public String getName() {
		return null;
	}
}
