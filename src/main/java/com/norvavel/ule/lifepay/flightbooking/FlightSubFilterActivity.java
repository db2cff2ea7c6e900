/*
 * Shows one filter list for a flight search and returns the user's pick to the caller. The
 * "filter_type" extra chooses the list: 1000 for departure times, 1001 for airports, 1002 for seat
 * classes and 1003 for airlines. getIntentData reads the type, setTitleBar reads the title and
 * current choice for that type, and setFilter fills the inherited container with one row per
 * option. Every row is also kept in items, so a tap can clear the highlight on all rows before
 * marking its own. A tap stores the chosen object in time, seat or company, and goBackWithFilter
 * closes the screen with RESULT_OK.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class FlightSubFilterActivity extends FlightFilterMainActivity {

	/**
	 * setTitleBar and setFilter both switch on this value, so getIntentData must set it before
	 * either runs; a value outside 1000 to 1003 builds no rows.
	 */
	protected int		filterType;
	private String		title;

	/**
	 * 选中的条目
	 */
	protected String	chooseiteminfo;
	/**
	 * Extra key for the label of the currently chosen entry; it is compared with row text to
	 * decide which row starts highlighted.
	 */
	public static final String	CHOOSEINFOFLAG	= "chooseinfoflag";

	protected String	depairport;
	protected String	arrairport;
	protected String	seatType;

	private List<FilterTimeObj>	timeDatas;
	private FilterTimeObj		time;

	private List<FilterSeatObj>	seatDatas;
	private FilterSeatObj		seat;

	private List<AirlineInfo>	companyDatas;
	private AirlineInfo			company;
	/**
	 * Holds every row built, including the first no-limit row, so each click handler can reset all
	 * of them.
	 */
	private List<View>			items	= new ArrayList<View>();

	@Override
	protected void setFilter() {

		switch (filterType) {
			case 1000 :
				showTimePicker();
				break;
			case 1001 :
				showAirportPicker();
				break;
			case 1002 :
				showSeatPicker();
				break;
			case 1003 :
				showCompanyPicker();
				break;
		}

	}

	@Override
	protected void setTitleBar() {

		TitleBar titleBar = requestTitleBar();

		switch (filterType) {
			case 1000 :
				chooseiteminfo = getIntent().getStringExtra(CHOOSEINFOFLAG);
				title = getString(R.string.filter_time_choose);
				break;
			case 1001 :
				chooseiteminfo = getIntent().getStringExtra(CHOOSEINFOFLAG);
				// Splits at the first slash into departure and arrival airport, e.g. "PEK/SHA"
				// gives "PEK" and "SHA", and "A/B/C" gives "A" and "B/C"; without a slash both
				// stay null.
				if (chooseiteminfo != null && chooseiteminfo.indexOf("/") != -1) {
					depairport = chooseiteminfo.substring(0, chooseiteminfo.indexOf("/"));
					arrairport = chooseiteminfo.substring(chooseiteminfo.indexOf("/") + 1);
				}
				title = getString(R.string.filter_airport_choose);
				break;
			case 1002 :
				title = getString(R.string.filter_seat_choose);
				// The seat list reads its current choice from "filter_seat_type" instead of
				// CHOOSEINFOFLAG, and it is matched against seat type codes rather than row
				// labels.
				seatType = getIntent().getStringExtra("filter_seat_type");
				break;
			case 1003 :
				chooseiteminfo = getIntent().getStringExtra(CHOOSEINFOFLAG);
				title = getString(R.string.filter_company_choose_title);
				break;
		}

		titleBar.setTitle(title);
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// A missing extra defaults to 1000, the time list.
		filterType = getIntent().getIntExtra("filter_type", 1000);
	}

	private void showTimePicker() {
		timeDatas = FilterTimeObj.getDefault(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		/**
		 * 第一个不限的条目
		 */
		final View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
		// dip2Px converts 52 dp to pixels, so the row height scales with screen density.
		LinearLayout.LayoutParams Fparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				UtilTools.dip2Px(this, 52));
		// The no-limit row is added first so that it sits at the top; tapping it sets time to
		// null, so goBackWithFilter adds no time extra.
		container.addView(firstV, Fparams);
		final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
		first.setText(R.string.filter_result_default);
		final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
		firstV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the icon and the orange text on every row in items before marking the
				// tapped one, so at most one row looks selected after a tap.
				for (int j = 0; j < items.size(); j++) {
					ImageView chose = (ImageView) items.get(j).findViewById(R.id.choosed_icon);
					TextView choseText = (TextView) items.get(j).findViewById(R.id.filter_sub_name);
					if (chose != null) {
						chose.setVisibility(View.INVISIBLE);
					}
					if (choseText != null) {
						choseText.setTextColor(Color.DKGRAY);
					}
				}
				((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
				time = null;
				goBackWithFilter();
			}
		});
		items.add(firstV);

		ImageView c = null;

		for (int i = 0; i < timeDatas.size(); i++)
		{
			// Copied into a final local so the click handler keeps this row's index after the loop
			// moves i on.
			final int temp = i;
			final View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					UtilTools.dip2Px(this, 52));
			container.addView(v, params);
			TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
			nameText.setText(timeDatas.get(i).showTime);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < items.size(); j++) {
						ImageView chose = (ImageView) items.get(j).findViewById(R.id.choosed_icon);
						TextView choseText = (TextView) items.get(j).findViewById(R.id.filter_sub_name);
						if (chose != null) {
							chose.setVisibility(View.INVISIBLE);
						}
						if (choseText != null) {
							choseText.setTextColor(Color.DKGRAY);
						}
					}
					((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
					time = timeDatas.get(temp);
					goBackWithFilter();
				}
			});
			UleLog.debug(this.toString(), timeDatas.get(i).showTime + "========================="
					+ chooseiteminfo);

			// Preselects the row whose label equals the passed choice; c records that a match
			// happened, so the no-limit row is not highlighted as well.
			if (timeDatas.get(i).showTime.equals(chooseiteminfo)) {
				nameText.setTextColor(0xFFF7632C);
				c = ((ImageView) v.findViewById(R.id.choosed_icon));
				c.setVisibility(View.VISIBLE);
			}

			items.add(v);
		}

		// When no label matches, including a null or missing choice, the no-limit row starts
		// selected.
		if (c == null) {
			first.setTextColor(0xFFF7632C);
			firstIcon.setVisibility(View.VISIBLE);
		}
	}

	private void showAirportPicker() {

	}

	private void showSeatPicker() {
		seatDatas = FilterSeatObj.getDefault(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		// The seat list has no no-limit row, so every row is a concrete seat class.
		for (int i = 0; i < seatDatas.size(); i++)
		{
			final int temp = i;
			final View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					UtilTools.dip2Px(this, 52));
			container.addView(v, params);
			TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
			nameText.setText(seatDatas.get(i).seatName);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < items.size(); j++) {
						ImageView chose = (ImageView) items.get(j).findViewById(R.id.choosed_icon);
						TextView choseText = (TextView) items.get(j).findViewById(R.id.filter_sub_name);
						if (chose != null) {
							chose.setVisibility(View.INVISIBLE);
						}
						if (choseText != null) {
							choseText.setTextColor(Color.DKGRAY);
						}
					}
					((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
					seat = seatDatas.get(temp);
					goBackWithFilter();
				}
			});
			// equals is called on the list's seat type, so a null incoming seatType matches
			// nothing and no seat row starts highlighted.
			if (seatDatas.get(i).seatType.equals(seatType)) {
				nameText.setTextColor(0xFFF7632C);
				((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
			}
			UleLog.debug(this.toString(), seatDatas.get(i).seatType + "========================="
					+ seatType);

			items.add(v);
		}
	}

	private void showCompanyPicker() {
		// The airline list comes from the inherited filterHelper instead of a fixed default like
		// the time and seat lists.
		companyDatas = filterHelper.getCompanyDatas();
		LayoutInflater inflater = LayoutInflater.from(this);

		/**
		 * 第一个不限的条目
		 */
		final View firstV = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				UtilTools.dip2Px(this, 52));
		container.addView(firstV, fparams);
		final TextView first = (TextView) firstV.findViewById(R.id.filter_sub_name);
		first.setText(R.string.filter_result_default);
		final ImageView firstIcon = (ImageView) firstV.findViewById(R.id.choosed_icon);
		final ImageView companyIconNull = (ImageView) firstV.findViewById(R.id.company_icon);
		// The icon slot on the no-limit row is made visible, as on the airline rows, and shows
		// whatever image the layout gives it.
		companyIconNull.setVisibility(View.VISIBLE);
		firstV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int j = 0; j < items.size(); j++) {
					ImageView chose = (ImageView) items.get(j).findViewById(R.id.choosed_icon);
					TextView choseText = (TextView) items.get(j).findViewById(R.id.filter_sub_name);
					if (chose != null) {
						chose.setVisibility(View.INVISIBLE);
					}
					if (choseText != null) {
						choseText.setTextColor(Color.DKGRAY);
					}
				}
				((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
				company = null;
				goBackWithFilter();
			}
		});
		items.add(firstV);

		ImageView c = null;

		for (int i = 0; i < companyDatas.size(); i++)
		{
			final int temp = i;
			final View v = inflater.inflate(R.layout.ulife_flight_filter_sub_item_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					UtilTools.dip2Px(this, 52));
			container.addView(v, params);
			TextView nameText = (TextView) v.findViewById(R.id.filter_sub_name);
			nameText.setText(companyDatas.get(i).airName);

			ImageView companyIcon = (ImageView) v.findViewById(R.id.company_icon);
			// The icon map is built on first use and then shared through Consts.
			if (Consts.airlineIcons == null) {
				Consts.initAirLineIcons(this);
			}
			// The lookup key is the airline code in upper case, e.g. "mu" finds the "MU" entry;
			// with no entry, the slot keeps its layout image but is still shown.
			Integer res_id = Consts.airlineIcons.get(companyDatas.get(i).airCode.toUpperCase());
			UleLog.debug(this.toString(), "airCode:" + companyDatas.get(i).airCode);
			if (res_id != null) {
				companyIcon.setImageResource(res_id);
			}
			companyIcon.setVisibility(View.VISIBLE);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < items.size(); j++) {
						ImageView chose = (ImageView) items.get(j).findViewById(R.id.choosed_icon);
						TextView choseText = (TextView) items.get(j).findViewById(R.id.filter_sub_name);
						if (chose != null) {
							chose.setVisibility(View.INVISIBLE);
						}
						if (choseText != null) {
							choseText.setTextColor(Color.DKGRAY);
						}
					}
					((ImageView) v.findViewById(R.id.choosed_icon)).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.filter_sub_name)).setTextColor(0xFFF7632C);
					company = companyDatas.get(temp);
					goBackWithFilter();
				}
			});
			UleLog.debug(this.toString(), companyDatas.get(i).airName + "========================="
					+ chooseiteminfo);
			// Airlines are matched against the passed choice by name, not by code.
			if (companyDatas.get(i).airName.equals(chooseiteminfo)) {
				nameText.setTextColor(0xFFF7632C);
				c = ((ImageView) v.findViewById(R.id.choosed_icon));
				c.setVisibility(View.VISIBLE);
			}
			items.add(v);
		}

		if (c == null) {
			first.setTextColor(0xFFF7632C);
			firstIcon.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackClick(View v) {
		super.onBackClick(v);
	}

	/**
	 * Adds only the selections that are set, and each picker sets at most one of the three; a
	 * no-limit tap returns RESULT_OK with no extra at all.
	 */
	private void goBackWithFilter() {
		Intent data = new Intent();
		if (time != null) {
			data.putExtra("result_time", time);
		}
		if (seat != null) {
			data.putExtra("result_seat", seat);
		}
		if (company != null) {
			data.putExtra("result_company", company);
		}
		setResult(RESULT_OK, data);
		// Any row tap ends the screen at once, and the caller receives the result in its
		// onActivityResult.
		finish();
	}

}
