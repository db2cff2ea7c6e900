/*
 * Lets the user pick at most one departure airport and one arrival airport from lists held by an
 * inherited filterHelper, then returns the picks. initView inflates the layout and finds the
 * containers. setFilter depends on those containers and builds each section only when its list is
 * non-empty: a leading default row followed by one row per airport, each 52 dip high. Each row's
 * click listener clears the marker and color of every row in its section, marks the tapped row and
 * stores the choice in _depAirport or _arrAirport, with null for the default row. The confirm
 * button calls goBackWithFilter, which puts the non-null choices into the result Intent.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class FlightAirportFilterActivity extends FlightSubFilterActivity {
	private List<AirportInfo> depDatas;
	private List<AirportInfo> arrDatas;

	protected LinearLayout containerDep;
	protected LinearLayout containerArr;
	protected LinearLayout depFilter;
	protected LinearLayout arrFilter;
	protected TextView depTitleText;
	protected TextView arrTitleText;
	private Button confirm;

	/**
	 * All rows of each section in display order, default row first; the click handlers loop over
	 * these lists to unmark every row.
	 */
	private List<View> depItems = new ArrayList<View>();
	private List<View> arrItems = new ArrayList<View>();

	/**
	 * Current choices; null means the default row is selected, and then no extra is added to the
	 * result.
	 */
	private AirportInfo _depAirport;
	private AirportInfo _arrAirport;

	private void goBackWithFilter() {
		Intent data = new Intent();
		// An absent extra, rather than a null one, tells the caller that no departure airport was
		// chosen.
		if (_depAirport != null) {
			data.putExtra("result_dep_airport", _depAirport);
		}
		if (_arrAirport != null) {
			data.putExtra("result_arr_airport", _arrAirport);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// The layout is set here, so setFilter must run after this method or the container lookups
		// are null.
		setContentView(R.layout.ulife_flight_airport_filter_layout);

		depFilter = (LinearLayout) findViewById(R.id.dep_layout);
		arrFilter = (LinearLayout) findViewById(R.id.arr_layout);
		containerDep = (LinearLayout) findViewById(R.id.container_dep);
		containerArr = (LinearLayout) findViewById(R.id.container_arr);
		depTitleText = (TextView) findViewById(R.id.title_dep);
		arrTitleText = (TextView) findViewById(R.id.title_arr);
		confirm = (Button) findViewById(R.id.confirm_filter);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackWithFilter();
			}
		});
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
	}

	@Override
	protected void setFilter() {
		LayoutInflater inflater = LayoutInflater.from(this);

		depDatas = filterHelper.getDepAirportDatas();
		// A null or empty list adds no rows and never makes the departure section visible here.
		if (null != depDatas && depDatas.size() > 0) {

			depFilter.setVisibility(View.VISIBLE);
			// The section title is the city of the first airport in the list.
			depTitleText.setText(depDatas.get(0).city);

			View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout,
					null);
			LinearLayout.LayoutParams Fparams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52));
			containerDep.addView(firstV, Fparams);
			final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
			first.setText(R.string.filter_result_default);
			final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
			firstV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row in depItems, including this one, is unmarked and reset to the
					// unselected color before this row gets the marker and the selected color.
					for (int j = 0; j < depItems.size(); j++) {
						ImageView chose = (ImageView) depItems.get(j).findViewById(R.id.choosed_icon);
						TextView choseText = (TextView) depItems.get(j).findViewById(R.id.filter_sub_name);
						if (null != chose) {
							chose.setVisibility(View.INVISIBLE);
						}
						if (null != choseText) {
							choseText.setTextColor(0xFF444444);
						}
					}
					((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
					// Choosing the default row clears the pick, so goBackWithFilter leaves out the
					// departure extra.
					_depAirport = null;
				}
			});
			depItems.add(firstV);

			ImageView depSelectedIcon = null;
			for (int i = 0; i < depDatas.size(); i++) {
				// A final copy of the loop index is needed for the listener, which reads depDatas
				// only when the row is clicked.
				final int temp = i;
				View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52));
				containerDep.addView(v, params);
				final TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
				nameText.setText(depDatas.get(i).portName);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < depItems.size(); j++) {
							ImageView chose = (ImageView) depItems.get(j).findViewById(R.id.choosed_icon);
							TextView choseText = (TextView) depItems.get(j).findViewById(R.id.filter_sub_name);
							if (null != chose) {
								chose.setVisibility(View.INVISIBLE);
							}
							if (null != choseText) {
								choseText.setTextColor(0xFF444444);
							}
						}
						((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
						_depAirport = depDatas.get(temp);
					}
				});
				// Preselects the row whose portName equals the inherited depairport string. If
				// several rows share that name, each is marked, and _depAirport ends on the last
				// of them.
				if (null != depairport && !depairport.equals("")) {
					UleLog.debug(this.toString(), depDatas.get(i).portName + "=========================" + depairport);
					if (depDatas.get(i).portName.equals(depairport)) {
						nameText.setTextColor(0xFFF7632C);
						depSelectedIcon = (ImageView) v.findViewById(R.id.choosed_icon);
						depSelectedIcon.setVisibility(View.VISIBLE);
						_depAirport = depDatas.get(temp);
					}
				}
				depItems.add(v);
			}

			// When no row matched, for example because depairport is null or empty, the default
			// row is marked instead and _depAirport stays null.
			if (null == depSelectedIcon) {
				first.setTextColor(0xFFF7632C);
				firstIcon.setVisibility(View.VISIBLE);
			}

		}

		arrDatas = filterHelper.getArrAirportDatas();
		// The arrival section mirrors the departure one, using arrItems, _arrAirport and the
		// inherited arrairport.
		if (null != arrDatas && arrDatas.size() > 0) {

			arrFilter.setVisibility(View.VISIBLE);
			arrTitleText.setText(arrDatas.get(0).city);

			View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout,
					null);
			LinearLayout.LayoutParams Fparams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52));
			containerArr.addView(firstV, Fparams);
			final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
			first.setText(R.string.filter_result_default);
			final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
			firstV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < arrItems.size(); j++) {
						ImageView chose = (ImageView) arrItems.get(j).findViewById(R.id.choosed_icon);
						TextView choseText = (TextView) arrItems.get(j).findViewById(R.id.filter_sub_name);
						if (null != chose) {
							chose.setVisibility(View.INVISIBLE);
						}
						if (null != choseText) {
							choseText.setTextColor(0xFF444444);
						}
					}
					((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
					// Choosing the default row clears the arrival pick, so its extra is left out
					// of the result.
					_arrAirport = null;
				}
			});
			arrItems.add(firstV);

			ImageView arrSelectedIcon = null;
			for (int i = 0; i < arrDatas.size(); i++) {
				final int temp = i;
				View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, UtilTools.dip2Px(this, 52));
				containerArr.addView(v, params);
				final TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
				nameText.setText(arrDatas.get(i).portName);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < arrItems.size(); j++) {
							ImageView chose = (ImageView) arrItems.get(j).findViewById(R.id.choosed_icon);
							TextView choseText = (TextView) arrItems.get(j).findViewById(R.id.filter_sub_name);
							if (null != chose) {
								chose.setVisibility(View.INVISIBLE);
							}
							if (null != choseText) {
								choseText.setTextColor(0xFF444444);
							}
						}
						((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
						_arrAirport = arrDatas.get(temp);
					}
				});
				// Same preselection rule as the departure section: a row matches on portName equal
				// to arrairport, and the last match wins.
				if (null != arrairport && !arrairport.equals("")) {
					UleLog.debug(this.toString(), arrDatas.get(i).portName + "=========================" + arrairport);
					if (arrDatas.get(i).portName.equals(arrairport)) {
						nameText.setTextColor(0xFFF7632C);
						arrSelectedIcon = (ImageView) v.findViewById(R.id.choosed_icon);
						arrSelectedIcon.setVisibility(View.VISIBLE);
						_arrAirport = arrDatas.get(temp);
					}
				}
				arrItems.add(v);
			}

			// Falls back to marking the default row when no arrival row matched, leaving
			// _arrAirport null.
			if (null == arrSelectedIcon) {
				first.setTextColor(0xFFF7632C);
				firstIcon.setVisibility(View.VISIBLE);
			}

		}
	}

}
