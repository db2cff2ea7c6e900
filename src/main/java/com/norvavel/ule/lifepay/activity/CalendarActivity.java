/*
 * Shows a browsable month calendar. The month field holds the first day of the shown month.
 * onClick moves it back, forward or to the current month, and showMonth then rewrites the title
 * and makes MonthAdapter rebuild the grid from it. The grid begins with blank cells for the
 * weekdays before day 1, then one cell per day, colouring weekend columns, naming holidays from
 * FlightApiForHoliday.HoliDays and highlighting today. FlightApiForHoliday.init runs in onCreate
 * before the grid is first drawn.
 */
package com.norvavel.ule.lifepay.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.obj.HoliDayObj;
import com.norvavel.ule.lifepay.ule.util.FlightApiForHoliday;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历: one month at a time, weeks starting on Sunday, today marked and holidays named (from the
 * holiday asset the flight calendar reads). The arrows go to the previous and next month, "今天"
 * back to the current one.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared with MonthAdapter and kept on day 1, so DAY_OF_WEEK gives the weekday the month
	 * starts on.
	 */
	private Calendar month = Calendar.getInstance();
	private TextView monthTitle;
	private MonthAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_calendar);
		requestTitleBar().setTitle("日历");
		FlightApiForHoliday.init(this);
		// Day 1 keeps blanks() right and means month.add never clamps a day; from the 31st, adding
		// one month would otherwise land on the last day of a shorter month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		monthTitle = (TextView) findViewById(R.id.calendar_month_title);
		findViewById(R.id.calendar_prev).setOnClickListener(this);
		findViewById(R.id.calendar_next).setOnClickListener(this);
		findViewById(R.id.calendar_today).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.calendar_grid);
		adapter = new MonthAdapter();
		grid.setAdapter(adapter);
		showMonth();
	}

	private void showMonth() {
		monthTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.calendar_prev) {
			month.add(Calendar.MONTH, -1);
		} else if (id == R.id.calendar_next) {
			month.add(Calendar.MONTH, 1);
		} else if (id == R.id.calendar_today) {
			// A fresh instance replaces the field, so it too must be pinned to day 1.
			month = Calendar.getInstance();
			month.set(Calendar.DAY_OF_MONTH, 1);
		}
		showMonth();
	}

	@Override
	public String getName() {
		return "CALENDAR";
	}

	private class MonthAdapter extends BaseAdapter {
		private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

		private int blanks() {
			// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 blank
			// cells.
			return month.get(Calendar.DAY_OF_WEEK) - 1;
		}

		@Override
		public int getCount() {
			// Example: a 30-day month starting on Saturday (7) has 6 blanks + 30 days = 36 cells.
			return blanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.ulife_calendar_day_item, parent, false);
			}
			TextView day = (TextView) convertView.findViewById(R.id.calendar_day);
			TextView note = (TextView) convertView.findViewById(R.id.calendar_day_note);
			// Views are recycled, so background, text colour and note are reset before each cell
			// is drawn.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			day.setTextColor(0xff333333);
			note.setText("");
			// Turns grid position into a day number: with 3 blanks, position 3 is day 1, and
			// positions 0 to 2 give d < 1 and stay empty.
			int d = position - blanks() + 1;
			if (d < 1) {
				day.setText("");
				return convertView;
			}
			day.setText(String.valueOf(d));
			Calendar cal = (Calendar) month.clone();
			cal.set(Calendar.DAY_OF_MONTH, d);
			// Columns 0 and 6 are Sunday and Saturday because each row is seven cells starting on
			// Sunday.
			if (position % 7 == 0 || position % 7 == 6) {
				day.setTextColor(0xffff5400);
			}
			// The cell's date, formatted as yyyyMMdd, is the lookup key into the holiday map.
			HoliDayObj holiday = FlightApiForHoliday.HoliDays.get(keyFormat.format(cal.getTime()));
			if (holiday != null && holiday.festival != null) {
				note.setText(holiday.festival);
			}
			Calendar today = Calendar.getInstance();
			if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				convertView.setBackgroundColor(getResources().getColor(R.color.green_bg));
				day.setTextColor(Color.WHITE);
				// Today's cell shows 今天 only when no holiday name has already filled the note.
				if (note.getText().length() == 0) {
					note.setText("今天");
				}
			}
			return convertView;
		}
	}
}
