/*
 * Builds one month page of the flight date picker. The constructor copies the month pinned to day
 * 1 and fills days with blank strings for the weekdays before day 1, then the day numbers. It also
 * turns today, the day one year ahead, and the depart and return days into sortable long keys.
 * getView compares each cell's key with these to grey out unbookable days, colour weekends, and
 * mark the depart day, the return day and the days between. When the caller changes departCalendar
 * or returnCalendar, it must call updateDays before redrawing, because getView only reads the
 * cached keys.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.obj.HoliDayObj;
import com.norvavel.ule.lifepay.ule.util.FlightApiForHoliday;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month grid of the flight calendar (the flight twin of HotelCalendarAdapter). Each cell's
 * R.id.num_normal carries its date as tag; days before today or more than a year ahead carry no
 * tag and are greyed. The depart day, the return day (round trips) and the days between are
 * marked; holidays show their festival name.
 */
public class CalendarAdapter extends BaseAdapter {

	public String[] days;
	public boolean canReturn;
	public Calendar departCalendar;
	public Calendar returnCalendar;

	private Context mContext;
	private Calendar monthCopy;
	private AbsListView.LayoutParams params;
	private Calendar today = Calendar.getInstance();
	/**
	 * Last bookable day; the constructor moves it one year past now.
	 */
	private Calendar lastDay = Calendar.getInstance();

	private long todayKey;
	private long lastKey;
	private long departKey;
	private long returnKey;

	public CalendarAdapter(Context context, Calendar monthCalendar, int size, boolean canReturn,
			Calendar depart, Calendar tempReturn) {
		this.mContext = context;
		// Every cell is a square of size pixels.
		this.params = new AbsListView.LayoutParams(size, size);
		this.canReturn = canReturn;
		this.departCalendar = depart;
		this.returnCalendar = tempReturn;
		monthCopy = (Calendar) monthCalendar.clone();
		// The clone leaves the caller's calendar untouched, and day 1 makes DAY_OF_WEEK the
		// weekday the month starts on.
		monthCopy.set(Calendar.DAY_OF_MONTH, 1);
		lastDay.add(Calendar.YEAR, 1);
		refreshDays();
		calculateCategory();
		updateDays();
	}

	private static long key(Calendar c) {
		// Packs a date into one number, year*10000 + month*100 + day, so month 3 day 5 of year Y
		// becomes Y0305; plain < and > then order dates across months and years.
		return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Recomputes the day keys the cells are compared with. */
	public void calculateCategory() {
		todayKey = key(today);
		lastKey = key(lastDay);
	}

	/** Takes the current depart and return days. */
	public void updateDays() {
		departKey = key(departCalendar);
		returnKey = key(returnCalendar);
	}

	/** One blank cell per weekday before day 1, then the days of the month. */
	public void refreshDays() {
		int last = monthCopy.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Sunday is 1, so a month starting on Tuesday (3) gets 2 blank strings before "1".
		int blanks = monthCopy.get(Calendar.DAY_OF_WEEK) - 1;
		days = new String[blanks + last];
		for (int i = 0; i < blanks; i++) {
			days[i] = "";
		}
		for (int d = 1; d <= last; d++) {
			days[blanks + d - 1] = "" + d;
		}
	}

	public String checkHoliday(Calendar cal) {
		// The cell's date as yyyyMMdd is the key into FlightApiForHoliday.HoliDays; null means no
		// festival name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		HoliDayObj holiday = FlightApiForHoliday.HoliDays.get(dateFormat.format(cal.getTime()));
		if (holiday != null && holiday.festival != null) {
			return holiday.festival;
		}
		return null;
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every cell and convertView is not reused, so no state from
		// another cell needs resetting.
		View v = LayoutInflater.from(mContext).inflate(R.layout.ulife_flight_calendar_item, null);
		v.setLayoutParams(params);
		TextView num = (TextView) v.findViewById(R.id.num_normal);
		TextView note = (TextView) v.findViewById(R.id.num_holiday);
		// Blank padding cells get no tag and no holiday text.
		if (days[position].equals("")) {
			num.setText("");
			note.setText("");
			return v;
		}
		int day = Integer.parseInt(days[position]);
		Calendar cal = (Calendar) monthCopy.clone();
		cal.set(Calendar.DAY_OF_MONTH, day);
		long k = key(cal);
		num.setText(days[position]);
		String festival = checkHoliday(cal);
		note.setText(festival == null ? "" : festival);
		// Days before today or after lastDay are greyed and get a null tag; only bookable days
		// carry their Calendar as tag, and the greyed ones skip the depart and return marking.
		if (k < todayKey || k > lastKey) {
			num.setTextColor(0xffcacaca);
			num.setTag(null);
			return v;
		}
		num.setTag(cal);
		// Columns 0 and 6 are Sunday and Saturday, since the first column holds Sunday.
		if (position % 7 == 0 || position % 7 == 6) {
			num.setTextColor(0xffff5400);
		}
		// When both keys match the same day, it is marked as the depart day. The return day and
		// the range are marked only when canReturn is set.
		if (k == departKey) {
			num.setTextColor(Color.WHITE);
			v.setBackgroundColor(mContext.getResources().getColor(R.color.green_bg));
			note.setText("去程");
			note.setTextColor(Color.WHITE);
		} else if (canReturn && k == returnKey) {
			num.setTextColor(Color.WHITE);
			v.setBackgroundColor(mContext.getResources().getColor(R.color.green_bg));
			note.setText("返程");
			note.setTextColor(Color.WHITE);
		} else if (canReturn && k > departKey && k < returnKey) {
			v.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));
		}
		return v;
	}
}
