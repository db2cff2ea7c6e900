/*
 * Builds a flight filter screen with one row each for time, airport, seat and airline, where each
 * row opens a sub-screen and then shows the value picked there. onCreate sets the layout, reads
 * the launching intent, fills the title bar and then adds rows from the main query data held by
 * the shared FilterHelper. The airport and airline rows appear only when that data has entries.
 * Each row is keyed by its string resource id, and onActivityResult matches the same ids as
 * request codes to route each result to a process method. That method stores the picked object and
 * updates the row's text. The confirm button returns every stored pick to the caller.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.HashMap;
import java.util.Map;

public class FlightFilterMainActivity extends BaseActivity {

	protected LinearLayout container;
	protected FilterHelper filterHelper;

	private int flightType;
	/**
	 * Raw seat type code, forwarded to the seat sub-screen and updated by setFilterResult whenever
	 * the seat row shows a known seat label.
	 */
	private String seatType;
	private String title;
	private String subTitle;
	private Button confirm;
	private QueryFlightViewModle mainData;
	private FilterTimeObj timeObj;
	private FilterSeatObj seatObj;
	private AirportInfo depAirport;
	private AirportInfo arrAirport;
	private AirlineInfo companyInfo;
	/**
	 * Row views keyed by the row's name string id, which is also the request code used when
	 * results come back.
	 */
	private Map<Integer, View> filters = new HashMap<Integer, View>();

	@Override
	public String getName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must exist before any findViewById, and flightType must be
		// read before setTitleBar picks the titles. container and filterHelper must be set before
		// setFilter adds rows.
		initView();
		getIntentData();
		setTitleBar();
		container = (LinearLayout) findViewById(R.id.container);
		filterHelper = FilterHelper.getInstance();
		setFilter();
	}

	protected void initView() {
		setContentView(R.layout.ulife_flight_filter_main_layout);
	}

	protected void getIntentData() {
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing, which selects the single-trip titles below.
		flightType = intent.getIntExtra("filter_flight_type", 1);
		seatType = intent.getStringExtra("filter_seat_type");
	}

	protected void setTitleBar() {
		confirm = (Button) findViewById(R.id.filter_confirm);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent result = new Intent();
				// Only non-null picks are added, so filters never set are absent from the result.
				// These are the same keys initFilterResult reads from the launching intent.
				if (timeObj != null) {
					result.putExtra("result_time", timeObj);
				}

				if (seatObj != null) {
					result.putExtra("result_seat", seatObj);
				}

				if (depAirport != null) {
					result.putExtra("result_dep_airport", depAirport);
				}

				if (arrAirport != null) {
					result.putExtra("result_arr_airport", arrAirport);
				}

				if (companyInfo != null) {
					result.putExtra("result_company", companyInfo);
				}

				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

		TitleBar titleBar = requestTitleBar();
		// A flightType other than 1, 2 or 3 leaves title and subTitle at their previous values,
		// which are null on first creation.
		switch (flightType) {
		case 1:
			title = getString(R.string.flight_title_single);
			subTitle = getString(R.string.flight_sub_title_single);
			break;
		case 2:
			title = getString(R.string.flight_title_goback);
			subTitle = getString(R.string.flight_sub_title_go);
			break;
		case 3:
			title = getString(R.string.flight_title_goback);
			subTitle = getString(R.string.flight_sub_title_back);
			break;
		}
		titleBar.setTitle(title);
		titleBar.setSubTitle(subTitle);
	}

	protected void setFilter() {
		mainData = filterHelper.getMainData();
		LayoutInflater inflater = LayoutInflater.from(this);
		// With no main data the screen finishes, though initFilterResult still runs. With no rows
		// in filters, setFilterResult finds no view and changes no text.
		if (mainData != null) {
			// time filter
			setFilterDetail(inflater, R.string.filter_time_choose);
			// airport filter
			if (mainData.depPortInfo != null && mainData.depPortInfo.size() > 0
					|| mainData.arrPortInfo != null && mainData.arrPortInfo.size() > 0) {
				setFilterDetail(inflater, R.string.filter_airport_choose);
			}
			// seat filter
			setFilterDetail(inflater, R.string.filter_seat_choose);
			// company filter
			if (mainData.airlineInfo != null && mainData.airlineInfo.size() > 0) {
				setFilterDetail(inflater, R.string.filter_company_choose);
			}

		} else {
			finish();
		}

		initFilterResult();
	}

	/**
	 * @param inflater
	 * @param name
	 *            :主筛选字符串id
	 */
	private void setFilterDetail(LayoutInflater inflater, final int name) {
		View v = inflater.inflate(R.layout.ulife_flight_filter_name_item_layout, null);
		// Full width, with a fixed 52dp row height converted to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, UtilTools.dip2Px(this, 52.0F));
		container.addView(v, params);
		TextView filterNameText = (TextView) v.findViewById(R.id.filter_name);
		filterNameText.setText(name);
		final TextView filterResultText = (TextView) v.findViewById(R.id.filter_result);
		// Pre-labels the seat row from the incoming seat type code. Only the two known codes are
		// mapped, and any other code keeps the layout's default text.
		if (name == R.string.filter_seat_choose && seatType != null) {
			if (seatType.equals(getString(R.string.seat_type_a))) {
				filterResultText.setText(R.string.seat_name_a);
			} else if (seatType.equals(getString(R.string.seat_type_b))) {
				filterResultText.setText(R.string.seat_name_b);
			}
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Copies the airport or airline lists into the shared FilterHelper before the
				// sub-screen starts. The time and seat rows copy nothing.
				setHelperDatas(name);
				Bundle data = setFilterType(name);
				if (name == R.string.filter_seat_choose) {
					UleLog.debug(this.toString(), "=========================" + seatType);
					data.putString("filter_seat_type", seatType);
					goActyForResult(FlightSubFilterActivity.class, name, data);
				} else if (name == R.string.filter_airport_choose) {
					// Sends the row's current text so the sub-screen receives the current
					// selection.
					data.putString("chooseinfoflag", filterResultText.getText().toString());
					goActyForResult(FlightAirportFilterActivity.class, name, data);
				} else {
					data.putString("chooseinfoflag", filterResultText.getText().toString());
					goActyForResult(FlightSubFilterActivity.class, name, data);
				}
			}
		});

		filters.put(name, v);
	}

	/**
	 * Maps a row id to a numeric filter type, for example the seat row becomes 1002. An unknown id
	 * returns an empty Bundle.
	 */
	private Bundle setFilterType(int nameResId) {
		Bundle data = new Bundle();
		if (nameResId == R.string.filter_time_choose) {
			data.putInt("filter_type", 1000);
		} else if (nameResId == R.string.filter_airport_choose) {
			data.putInt("filter_type", 1001);
		} else if (nameResId == R.string.filter_seat_choose) {
			data.putInt("filter_type", 1002);
		} else if (nameResId == R.string.filter_company_choose) {
			data.putInt("filter_type", 1003);
		}
		return data;
	}

	private void setHelperDatas(int nameResId) {
		if (nameResId == R.string.filter_airport_choose) {
			filterHelper.setDepPortDatas(mainData.depPortInfo);
			filterHelper.setArrPortDatas(mainData.arrPortInfo);
		} else if (nameResId == R.string.filter_company_choose) {
			filterHelper.setCompanyDatas(mainData.airlineInfo);
		}
	}

	/**
	 * Request codes that match no filter row are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == R.string.filter_time_choose) {
			processTimeResult(requestCode, resultCode, data);
		} else if (requestCode == R.string.filter_airport_choose) {
			processAirportResult(requestCode, resultCode, data);
		} else if (requestCode == R.string.filter_seat_choose) {
			processSeatResult(requestCode, resultCode, data);
		} else if (requestCode == R.string.filter_company_choose) {
			processCompanyResult(requestCode, resultCode, data);
		}

	}

	private void processTimeResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A missing extra clears the stored pick and resets the row to the default text. A
			// result code other than RESULT_OK keeps the earlier pick.
			timeObj = (FilterTimeObj) data.getSerializableExtra("result_time");
			if (timeObj != null) {
				setFilterResult(requestCode, timeObj.showTime);
			} else {
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			}
		}
	}

	private void processAirportResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The label joins departure and arrival with "/". For example, a departure named A and
			// no arrival gives "A/" followed by the default text. If both are null, only the
			// default text is shown.
			StringBuilder sb = new StringBuilder();
			depAirport = (AirportInfo) data.getSerializableExtra("result_dep_airport");
			if (depAirport != null) {
				sb.append(depAirport.portName);
			} else {
				sb.append(getString(R.string.filter_result_default));
			}

			sb.append("/");

			arrAirport = (AirportInfo) data.getSerializableExtra("result_arr_airport");
			if (arrAirport != null) {
				sb.append(arrAirport.portName);
			} else {
				sb.append(getString(R.string.filter_result_default));
			}

			if (depAirport == null && arrAirport == null) {
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			} else {
				setFilterResult(requestCode, sb.toString());
			}

		}
	}

	private void processSeatResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			seatObj = (FilterSeatObj) data.getSerializableExtra("result_seat");
			if (seatObj != null) {
				setFilterResult(requestCode, seatObj.seatName);
			} else {
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			}
		}
	}

	private void processCompanyResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			companyInfo = (AirlineInfo) data.getSerializableExtra("result_company");
			if (companyInfo != null) {
				setFilterResult(requestCode, companyInfo.airName);
			} else {
				setFilterResult(requestCode, getString(R.string.filter_result_default));
			}
		}
	}

	private void setFilterResult(int requestCode, String result) {
		View v = filters.get(requestCode);
		if (v != null) {
			TextView resultText = (TextView) v.findViewById(R.id.filter_result);
			resultText.setText(result);
			// Maps a shown seat label back to its type code, so the next launch of the seat
			// sub-screen gets the current seatType.
			if (result.equals(getString(R.string.seat_name_a))) {
				seatType = getString(R.string.seat_type_a);
			} else if (result.equals(getString(R.string.seat_name_b))) {
				seatType = getString(R.string.seat_type_b);
			}
		}
	}

	/**
	 * Shows the filter results already passed in with the launching intent.
	 */
	private void initFilterResult() {
		// Time, airport and airline are processed even without extras, which sets their fields to
		// null and their rows to the default text. Seat is processed only when its extra exists,
		// so the label already set from seatType in setFilterDetail is not overwritten by the
		// default.
		processTimeResult(R.string.filter_time_choose, Activity.RESULT_OK, getIntent());
		if (getIntent().getSerializableExtra("result_seat") != null) {
			processSeatResult(R.string.filter_seat_choose, Activity.RESULT_OK, getIntent());
		}
		processAirportResult(R.string.filter_airport_choose, Activity.RESULT_OK, getIntent());
		processCompanyResult(R.string.filter_company_choose, Activity.RESULT_OK, getIntent());
	}
}
