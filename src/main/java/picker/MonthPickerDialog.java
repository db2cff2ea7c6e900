/*
 * A date picker dialog in the Holo wheel style that can hide the day column, leaving only year and
 * month. The hidden flag is applied whenever it is set and again each time show() is called.
 */
package picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 年月选择对话框：日期选择对话框，可隐藏“日”一栏，只选年和月。
 */
public class MonthPickerDialog extends DatePickerDialog {
	/**
	 * This flag stays in effect when the dialog is shown again, because show() re-applies it.
	 */
	private boolean dayHidden = false;

	public MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
		// 滚轮样式，才有可隐藏的“日”一栏
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
	}

	public void setDayHidden(boolean hidden) {
		this.dayHidden = hidden;
		applyDayVisibility();
	}

	@Override
	public void show() {
		super.show();
		applyDayVisibility();
	}

	private void applyDayVisibility() {
		DatePicker picker = getDatePicker();
		// The day column is found through the platform's internal "day" id. getIdentifier returns
		// 0 when that id does not exist.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		// Without that id or a picker nothing is hidden, and the dialog still lets the user pick a
		// day.
		if (picker == null || dayId == 0) {
			return;
		}
		View day = picker.findViewById(dayId);
		if (day != null) {
			day.setVisibility(dayHidden ? View.GONE : View.VISIBLE);
		}
	}
}
