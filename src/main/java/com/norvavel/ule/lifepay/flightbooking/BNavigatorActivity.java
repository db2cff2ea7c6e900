package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/**
 * The navigation screen BaiduNaviManager.launchNavigator leads to (onJumpToNavigator). It takes the
 * navigator's route Bundle as extras and shows the route: start, destination and the straight
 * distance between them; "结束导航" closes it.
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_bnavigator_layout);
		requestTitleBar().setTitle("导航");
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		String start = extras.getString("start_name");
		String end = extras.getString("end_name");
		((TextView) findViewById(R.id.navi_start)).setText("起点：" + (start == null || start.length() == 0 ? "我的位置" : start));
		((TextView) findViewById(R.id.navi_end)).setText("终点：" + (end == null || end.length() == 0 ? "目的地" : end));
		double metres = extras.getDouble("straight_distance", 0);
		String distance = metres >= 1000 ? String.format("%.1f公里", metres / 1000) : String.format("%.0f米", metres);
		((TextView) findViewById(R.id.navi_distance)).setText("直线距离：" + distance);
		findViewById(R.id.navi_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public String getName() {
		return "NAVIGATOR";
	}
}
