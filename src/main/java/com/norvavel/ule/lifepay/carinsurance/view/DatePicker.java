package com.norvavel.ule.lifepay.carinsurance.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date field: it shows a date as yyyy-MM-dd and a tap opens the system date picker, limited
 * by setMinDate/setMaxDate (months 0-based, as in Calendar). The picked date is written into the
 * text first, then the listener is told.
 */
public class DatePicker extends TextView implements View.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int month, int day);
	}

	private static final String FORMAT = "yyyy-MM-dd";

	private OnDateSetListener listener;
	private Calendar minDate;
	private Calendar maxDate;

	public DatePicker(Context context) {
		super(context);
		init();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		setOnClickListener(this);
	}

	public void setOnDateSetListener(OnDateSetListener l) {
		listener = l;
	}

	public void setMinDate(int year, int month, int day) {
		minDate = Calendar.getInstance();
		minDate.set(year, month, day, 0, 0, 0);
	}

	public void setMaxDate(int year, int month, int day) {
		maxDate = Calendar.getInstance();
		maxDate.set(year, month, day, 23, 59, 59);
	}

	/** The date now shown, or today (kept within the limits) when the text is no date. */
	private Calendar current() {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(getText().toString().trim()));
		} catch (ParseException e) {
			if (maxDate != null && c.after(maxDate)) {
				c = (Calendar) maxDate.clone();
			}
			if (minDate != null && c.before(minDate)) {
				c = (Calendar) minDate.clone();
			}
		}
		return c;
	}

	@Override
	public void onClick(View v) {
		Calendar c = current();
		DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
				if (listener != null) {
					listener.onDateSet(DatePicker.this, year, month, dayOfMonth);
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (minDate != null) {
			dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
		}
		if (maxDate != null) {
			dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		}
		dialog.show();
	}
}
