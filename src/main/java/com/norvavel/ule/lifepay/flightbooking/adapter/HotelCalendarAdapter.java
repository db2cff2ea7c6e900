/*
 * Builds the cells of a one-month calendar grid that starts on Sunday, and colours each day by
 * where it falls relative to today, a departure date and an optional return date. The constructor
 * fills days with leading blanks and then the day numbers. calculateCategory turns the shown
 * month, today, departure and return into month indices and picks one of fifteen layout cases, and
 * updateDays caches their day-of-month values. getView draws each cell for that case, tags it with
 * its date, and replaces its text with a festival name when the holiday table has one. Both
 * calculateCategory and updateDays read departCalendar and returnCalendar, so neither may be null,
 * even in one-way mode.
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

public class HotelCalendarAdapter extends BaseAdapter {
    /**
     * days with items are stored
     */
    public String[] days;

    /**
     * context
     */
    private Context mContext;

    /**
     * 选取的一个月份
     */
    private Calendar month;
    // 一个复制
    private Calendar monthCopy;

    /**
     * A second clone of the incoming month. getView reuses it for each day's holiday lookup and
     * changes only its day of month.
     */
    private Calendar checkCopy;

    /**
     * Layout case chosen by calculateCategory and switched on in getView: 1–10 when a return date
     * is shown, 11–15 when only a departure is.
     */
    private int category;

    /**
     * At 0 the grid starts on Sunday, so column 0 is Sunday and column 6 is Saturday. This is why
     * getView treats position % 7 of 0 or 6 as a weekend.
     */
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1

    /**
     * Captured once at construction, so the past-day checks and the twelve-month limit are
     * measured from this instant, not from when a cell is drawn.
     */
    private Calendar today = Calendar.getInstance();
    /**
     * Day-of-month values cached by updateDays and compared with each cell's day number in
     * getView. getView compares them only in cases where the cell's month matches the calendar the
     * value came from, or is twelve months after it.
     */
    private int currentDay;
    private int copyDay;
    public boolean canReturn;

    private int departDay;
    private int returnDay;
    public Calendar departCalendar;
    public Calendar returnCalendar;
    /**
     * True when the shown month is exactly twelve months after today's month. In that month, days
     * after today's day of month are greyed and lose their date tag. Nothing here sets it back to
     * false.
     */
    private boolean isEndMonth;
    /**
     * Months are counted as year * 12 + month, so months in different years compare with plain <
     * and ==. For example, March 2024 (MONTH 2) is 24290 and March 2025 is 24302, twelve apart.
     */
    private int currentValue;
    private int copyValue;
    private int departValue;
    private int returnValue;

    /**
     * Square cell size in pixels, applied to every cell view.
     */
    private AbsListView.LayoutParams params;

    public HotelCalendarAdapter(Context context, Calendar monthCalendar, int size, boolean canReturn, Calendar depart,
            Calendar tempReturn) {
        this.params = new AbsListView.LayoutParams(size, size);
        month = monthCalendar;
        // The clones are taken before month is moved to the 1st, so monthCopy and checkCopy keep
        // the caller's original day.
        monthCopy = (Calendar) month.clone();
        checkCopy = (Calendar) month.clone();
        this.canReturn = canReturn;

        // Both dates are kept by reference, not copied.
        this.departCalendar = depart;
        this.returnCalendar = tempReturn;

        this.mContext = context;
        // Moves the caller's own Calendar to the 1st in place, so refreshDays can read the weekday
        // the month starts on.
        month.set(Calendar.DAY_OF_MONTH, 1);

        refreshDays();
        calculateCategory();
        updateDays();

    }

    /**
     * Public, so a caller that changes the date calendars in place can re-cache these values. The
     * layout case changes only if calculateCategory also runs.
     */
    public void updateDays() {
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        copyDay = monthCopy.get(Calendar.DAY_OF_MONTH);
        departDay = departCalendar.get(Calendar.DAY_OF_MONTH);
        returnDay = returnCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Looks up the date as a yyyyMMdd key in the shared holiday map. It returns the festival name,
     * or null when the date has no entry or the entry has no festival. A new formatter is built on
     * each call, using the default time zone.
     */
    public String checkHoliday(Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        String date = dateFormat.format(cal.getTime());

        HoliDayObj holiday = FlightApiForHoliday.HoliDays.get(date);

        String str = null;

        if (holiday != null && holiday.festival != null) {
            str = holiday.festival;
        }

        return str;
    }

    /**
     * 根据不同情况判断要展示的类型，方便下面创建界面
     */
    public void calculateCategory() {

        // Only year and month are used; the day of month is ignored, so any day in a month gives
        // the same value.
        copyValue = (monthCopy.get(Calendar.YEAR) * 12) + monthCopy.get(Calendar.MONTH);
        currentValue = (today.get(Calendar.YEAR) * 12) + today.get(Calendar.MONTH);
        departValue = (departCalendar.get(Calendar.YEAR) * 12) + departCalendar.get(Calendar.MONTH);
        returnValue = (returnCalendar.get(Calendar.YEAR) * 12) + returnCalendar.get(Calendar.MONTH);
        // Marks the last month shown; for example, with today in May 2024, May 2025 is the end
        // month.
        if (copyValue - currentValue == 12) {
            isEndMonth = true;
        }

        // One-way mode returns after choosing 11–15, so the round-trip tests below are never
        // reached.
        if (!canReturn) {
            // 只选去程
            if (copyValue == currentValue && copyValue == departValue) {
                // 当前 = 月份 = 去程
                category = 11;
            } else if (copyValue == currentValue && currentValue < departValue) {
                // 当前月份 = 月份 < 去程
                category = 12;
            } else if (currentValue < copyValue && copyValue == departValue) {
                // 当前 < 月份 = 去程
                category = 13;
            } else if (currentValue < copyValue && copyValue < departValue) {
                // 当前 < 月份 < 去程
                category = 14;
            } else {
                // Covers every other one-way month, such as months after the departure month.
                // getView then applies only weekend colours and the end-month cutoff.
                category = 15;
            }

            return;

        }

        // Round trip: the current month is split by where departure and return fall. Any other
        // month is tested against both dates in order, and the first match wins. For example, a
        // month before departure is case 6 whatever the return month is.
        if (copyValue == currentValue) {
            // 当前月份
            if (currentValue == departValue && departValue == returnValue) {
                // 当前月份 = 去程 = 回程
                category = 1;
            } else if (currentValue == departValue && departValue < returnValue) {
                // 当前月份 = 去程 < 回程
                category = 2;
            } else if (currentValue < departValue && departValue == returnValue) {
                // 当前月份 < 去程 = 回程
                category = 3;
            } else if (currentValue < departValue && departValue < returnValue) {
                // 当前月份 < 去程 < 回程
                category = 4;
            }
        } else {
            // 非当前月份
            if (copyValue == departValue && departValue == returnValue) {
                // 月份 = 去程 = 回程
                category = 5;
            } else if (copyValue < departValue) {
                // 月份 < 去程
                category = 6;
            } else if (copyValue == departValue && departValue < returnValue) {
                // 月份 = 去程 < 回程
                category = 7;
            } else if (copyValue > departValue && copyValue < returnValue) {
                // 去程 < 月份 < 回程
                category = 8;
            } else if (copyValue > departValue && copyValue == returnValue) {
                // 去程 < 月份 = 回程
                category = 9;
            } else if (copyValue > returnValue && copyValue > departValue) {
                // 去程、回程 < 月份
                category = 10;
            }

        }
    }

    /**
     * Cell count including the leading blanks. For example, a 31-day month whose 1st is a
     * Wednesday gives 3 blanks + 31 = 34.
     */
    public int getCount() {
        return days.length;
    }

    /**
     * No item objects are kept; cells are read straight from days.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view for every cell and never reuses convertView, so colours from an
        // earlier day cannot carry into this one.
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.ulife_hotel_calendar_item, null);
        v.setLayoutParams(params);

        TextView day_text = (TextView) v.findViewById(R.id.day);
        // Blank leading cells get only their empty text, with no tag and no styling.
        if (days[position].equals("")) {
            // ignore empty days, display just nothing
            day_text.setClickable(false);
            day_text.setFocusable(false);
            day_text.setText(days[position]);
        } else {
            int day = Integer.parseInt(days[position]);

            // The tag holds the cell's date, with the current time of day. Some cases below clear
            // it for days past the twelve-month limit.
            Calendar tag = Calendar.getInstance();

            tag.set(monthCopy.get(Calendar.YEAR), monthCopy.get(Calendar.MONTH), day);
            day_text.setTag(tag);

            // Grey 0xffcacaca marks past days and days beyond the limit, and 0xffff5400 marks
            // weekend columns. White text on the two drawables marks the departure and return
            // days, and green_bg text on the hotel_calendar_text_in background marks the days
            // between them.
            switch (category) {
                // 当前月份 = 去程 = 回程
                case 1:
                    day_text.setText(days[position]);
                    // Past days in the current month are greyed and returned at once. They
                    // therefore get no weekend colour, no today/tomorrow label and no holiday
                    // name.
                    if (day < currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        return v;
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    // Return is tested before departure, so if both fall on the same day the
                    // return drawable is shown. Days strictly between the two get the in-range
                    // colours.
                    if (day == returnDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_li);

                    } else if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);
                    } else if (day < returnDay && day > departDay) {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                        day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));
                    }

                    setDayName(day_text, day);

                    break;
                // 当前月份 = 去程 < 回程
                case 2:
                    day_text.setText(days[position]);
                    if (day < currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        return v;
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    // The return falls in a later month, so every day in this month after
                    // departure is in range.
                    if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);

                    } else if (day > departDay) {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                        day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));
                    }
                    setDayName(day_text, day);
                    break;
                // 当前月份 < 去程 = 回程
                case 3:
                    // 当前月份 < 去程 < 回程
                case 4:
                    // 当前月份 = 月份 < 去程
                case 12:
                    // Departure is in a later month, so only weekends, past days and the
                    // relative-day labels apply here. Grey is set after the weekend colour, so a
                    // past weekend day still shows grey. Unlike cases 1 and 2, past days go on to
                    // the holiday lookup.
                    day_text.setText(days[position]);
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    if (day < currentDay) {
                        day_text.setTextColor(0xffcacaca);
                    }
                    setDayName(day_text, day);
                    break;
                // 月份 = 去程 = 回程
                case 5:
                    day_text.setText(days[position]);
                    // In the month twelve ahead, days after today's day of month are greyed and
                    // their tag is cleared. For example, if today is the 15th, the 16th onward are
                    // greyed.
                    if (isEndMonth && day > currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        day_text.setTag(null);
                        return v;
                    }

                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    // These marked days return early, so a holiday name never replaces them.
                    if (day == returnDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_li);

                        return v;
                    } else if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);

                        return v;
                    } else if (day < returnDay && day > departDay) {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                        day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));

                        return v;
                    }

                    break;
                // 月份 < 去程
                case 6:
                    // 当前 < 月份 < 去程
                case 14:
                    // The whole month is before departure, so only weekends are coloured.
                    day_text.setText(days[position]);
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }

                    break;
                // 月份 = 去程 < 回程
                case 7:
                    day_text.setText(days[position]);
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    // The return falls in a later month, so every day after departure in this
                    // month is in range.
                    if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);

                        return v;
                    } else if (day > departDay) {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                        day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));

                        return v;
                    }
                    break;
                // 去程 < 月份 < 回程
                case 8:
                    // The whole month lies between departure and return, so every day gets the
                    // in-range colours. A weekend then changes only the text colour and keeps the
                    // background.
                    day_text.setText(days[position]);
                    day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                    day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    break;
                // 去程 < 月份 = 回程
                case 9:
                    day_text.setText(days[position]);
                    if (isEndMonth && day > currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        day_text.setTag(null);
                        return v;
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    // Departure was in an earlier month, so every day before the return is in
                    // range.
                    if (day < returnDay) {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.green_bg));
                        day_text.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_calendar_text_in));

                    } else if (day == returnDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_li);
                        return v;
                    }
                    break;
                // 去程、回程 < 月份
                case 10:
                    // 只选去程的其他情况
                case 15:
                    // The month is after both dates, or is any other one-way month. Only the
                    // twelve-month cutoff and weekend colours apply.
                    day_text.setText(days[position]);
                    if (isEndMonth && day > currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        day_text.setTag(null);
                        return v;
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }
                    break;

                // 当前月份 = 月份 = 去程
                case 11:
                    day_text.setText(days[position]);
                    // As in case 1, past days return before the weekend colour, the labels and the
                    // holiday lookup.
                    if (day < currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        return v;
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }

                    if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);
                    }

                    setDayName(day_text, day);
                    break;
                // 当前 < 月份 = 去程
                case 13:
                    day_text.setText(days[position]);
                    if (isEndMonth && day > currentDay) {
                        day_text.setTextColor(0xffcacaca);
                        day_text.setTag(null);
                        return v;
                    }

                    // The weekend colour is applied after the departure styling here. A departure
                    // on a weekend therefore shows orange text on the departure background,
                    // whereas case 11 keeps the text white.
                    if (day == departDay) {
                        day_text.setTextColor(Color.WHITE);
                        day_text.setBackgroundResource(R.drawable.ulife_hotel_zhu);
                    }
                    if (position % 7 == 0 || position % 7 == 6) {
                        day_text.setTextColor(0xffff5400);
                    }

                    break;
            }

            // Reuses the shared clone, which already holds the shown month and year, and sets only
            // the day. A matching festival name then replaces the day number or the relative-day
            // label.
            checkCopy.set(Calendar.DAY_OF_MONTH, day);

            String str = checkHoliday(checkCopy);

            if (str != null) {
                day_text.setText(str);
            }
        }

        return v;
    }

    /**
     * Compares day numbers only, which is why it is called only for current-month cases. Near the
     * end of a month the later labels have no matching cell. For example, if today is the 30th of
     * a 30-day month, only 今天 (today) appears, with no 明天 (tomorrow) or 后天 (day after tomorrow).
     */
    private void setDayName(TextView day_text, int day) {
        if (day == currentDay) {
            day_text.setText("今天");
        } else if (day == currentDay + 1) {
            day_text.setText("明天");
        } else if (day == currentDay + 2) {
            day_text.setText("后天");
        }

    }

    /**
     * create a string array for the calendar calculate with GregorianCalendar!
     * 
     */
    public void refreshDays() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A month whose 1st falls on day N
        // therefore needs N − 1 blank cells in a Sunday-first grid.
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        // fill listview beginning with empty string
        if (firstDay == 1) {
            // With FIRST_DAY_OF_WEEK at 0 the extra term is 0, so a month starting on Sunday has
            // no blanks.
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        } else {
            days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
        }

        int j = FIRST_DAY_OF_WEEK;
        if (firstDay > 1) {
            // This loop blanks firstDay cells, one more than needed. The fill loop below starts at
            // j − 1 and overwrites the last of them with "1". For example, a Wednesday start (4)
            // blanks indices 0–3, and then index 3 becomes day 1.
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        } else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            // j is set one past the blanks, so the fill below, which starts at j − 1, begins at
            // index 0.
            j = FIRST_DAY_OF_WEEK * 6 + 1;
        }
        int dayNumber = 1;
        // Writes 1 through lastDay; the array length leaves exactly lastDay slots after the
        // blanks.
        for (int i = j - 1; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }
}
