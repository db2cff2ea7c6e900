/*
 * Lets the user choose a filter category (business area, brand or landmark), opens
 * FilterPropertyActivity for it, and passes the chosen value back to its own caller. onCreate
 * reads the city id, wherein flag and query type from the launching intent before initView builds
 * the rows. Results come back through onActivityResult, which copies them into a new result and
 * finishes. A static field points at the live instance until onDestroy.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.norvavel.ule.lifepay.R;

public class FilterActivity extends BaseActivity implements OnClickListener {
	/*** 商圈key */
	private RelativeLayout business_area;
	/*** 品牌key */
	private RelativeLayout brand;

	/*** 地标key */
	private RelativeLayout landmark;

	public static final String WHEREIN = "wherein";

	private int type;

	public boolean whereIn;
	public static String CITY_ID;
	public static FilterActivity fa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_filter);
		// Other classes can reach the running screen through this static; onDestroy clears it.
		fa = this;
		requestTitleBar().setTitle("筛选").setRightText("恢复默认", new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Property 0 is what the caller receives for a reset to defaults.
				intent.putExtra(FilterPropertyActivity.PROPERTY, 0);
				// 恢复默认
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		CITY_ID = getIntent().getStringExtra("cityid");
		whereIn = getIntent().getBooleanExtra(WHEREIN, false);
		// Defaults to 2 when absent; only type 1 hides the business area and landmark rows,
		// leaving brand alone.
		type = getIntent().getIntExtra("query_type", 2);
		initView();
	}

	private void initView() {
		business_area = (RelativeLayout) findViewById(R.id.business_area);
		brand = (RelativeLayout) findViewById(R.id.brand);
		landmark = (RelativeLayout) findViewById(R.id.landmark);
		if (type == 1) {
			business_area.setVisibility(View.GONE);
			landmark.setVisibility(View.GONE);
		}
		business_area.setOnClickListener(this);
		brand.setOnClickListener(this);
		landmark.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points here, so a newer instance's reference survives.
		if (fa == this) {
			fa = null;
		}
	}

	@Override
	public String getName() {
		return "HOTELKEY";
	}

	@Override
	public void onClick(View v) {
		// Business area sends property 1, brand 3, landmark 2; each forwards whereIn and uses
		// request code 30.
		if (v.getId() == R.id.business_area) {
			Intent intent = new Intent(this, FilterPropertyActivity.class);
			intent.putExtra(FilterPropertyActivity.PROPERTY, 1);
			intent.putExtra(WHEREIN, whereIn);
			startActivityForResult(intent, 30);
		} else if (v.getId() == R.id.brand) {
			Intent intent = new Intent(this, FilterPropertyActivity.class);
			intent.putExtra(FilterPropertyActivity.PROPERTY, 3);
			intent.putExtra(WHEREIN, whereIn);
			startActivityForResult(intent, 30);
		} else if (v.getId() == R.id.landmark) {
			Intent intent = new Intent(this, FilterPropertyActivity.class);
			intent.putExtra(FilterPropertyActivity.PROPERTY, 2);
			intent.putExtra(WHEREIN, whereIn);
			startActivityForResult(intent, 30);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is relayed whatever the request code, while a cancel keeps this screen
		// open. For example, a brand pick returning property 3 with an id and name reaches the
		// caller with those same three extras.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(FilterPropertyActivity.PROPERTY, data.getIntExtra(FilterPropertyActivity.PROPERTY, 0));
			intent.putExtra(FilterPropertyActivity.PROPERTY_ID, data.getStringExtra(FilterPropertyActivity.PROPERTY_ID));
			intent.putExtra(FilterPropertyActivity.PROPERTY_NAME,
					data.getStringExtra(FilterPropertyActivity.PROPERTY_NAME));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Starts the screen without waiting for a result.
	 */
	private void startActivityClass(Class<? extends Activity> c, int type) {
		Intent i = new Intent(this, c);
		i.putExtra(FilterPropertyActivity.PROPERTY, type);
		startActivity(i);
	}

}
