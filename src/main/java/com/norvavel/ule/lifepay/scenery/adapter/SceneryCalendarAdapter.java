/*
 * Builds the cells of a one-month calendar grid for a list view, marking which days can be picked
 * by comparing each day with today, a depart date and a list of allowed date strings. The
 * constructor pins the month to its first day, then runs refreshDays to lay out blank and numbered
 * cells, calculateCategory to classify the month against today and the depart month, and
 * updateDays to capture today's day number. getView reads all three results. Each numbered cell
 * gets a Calendar tag for its date, and that tag is set to null on cells styled as not selectable.
 */
package com.norvavel.ule.lifepay.scenery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月份日历界面
 */
public class SceneryCalendarAdapter extends BaseAdapter {

    /**
     * Square layout params, size by size, applied to every inflated cell.
     */
    private AbsListView.LayoutParams params;
    /**
     * Offset used by refreshDays; with 0 the grid's first column is Sunday, so columns 0 and 6 are
     * the weekend positions tested in getView.
     */
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
    private Context mContext;
    private Calendar month; // 当前月份
    private Calendar monthCopy; // 当前月份的复本

    private int category; // 类型
    private int copyValue, currentValue, departValue; // 复本月份，今天的月份，出发日期的月份(类型区分的依据)
    private boolean isEndMonth; // 是否是月份边界处, 最后一个月
    public Calendar departCalendar;
    private int currentDay; // 今天
    private int departDay; // 出发日期
    public String[] days;
    /**
     * Allowed dates as strings; they must use the same pattern as yyyyMMdd, since isContains
     * compares formatted text exactly.
     */
    private ArrayList<String> dateList = new ArrayList<String>();
    /**
     * Captured once at construction; calculateCategory and updateDays both read it, so the grid
     * keeps the same today for as long as this adapter lives.
     */
    private Calendar today = Calendar.getInstance();
    /**
     * Despite its name this defaults to the dashed pattern; the constructor switches it to the
     * compact pattern only when isYBHType is true.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    /**
     * 表示日期格式是否是“yyyyMMdd”
     */
    private boolean isYBHType;

    /**
     * 构造函数
     * 
     * @param context
     * @param monthCalendar
     *            当前月
     * @param size
     *            日历—格子大小
     * @param dateList
     *            可选日期集合
     */
    public SceneryCalendarAdapter(Context context, Calendar monthCalendar,
            int size, Calendar departCalendar, ArrayList<String> dateList,
            boolean isYBHType) {
        params = new AbsListView.LayoutParams(size, size);
        // month is the caller's Calendar itself, so setting its day below also changes the
        // caller's object; monthCopy is cloned first and keeps the original day.
        month = monthCalendar;
        monthCopy = (Calendar) month.clone();
        mContext = context;
        this.departCalendar = departCalendar;
        this.dateList = dateList;
        this.isYBHType = isYBHType;
        if (isYBHType) {
            yyyyMMdd = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
        }
        // Must come before refreshDays, which reads DAY_OF_WEEK of this calendar as the weekday of
        // the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Order matters: getView needs days, category and currentDay, so all three steps run
        // before any cell is drawn.
        refreshDays();
        calculateCategory();
        updateDays();
    }

    public int getCount() {
        // Leading blank cells plus one cell per day; no trailing blanks are added.
        return days.length;
    }

    public Object getItem(int position) {
        // Cells carry their date in the TextView tag instead of an item object.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回月份界面的每一项内容
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
            // A fresh item is inflated for each position and convertView is not used, so every
            // cell starts from the layout's default styling.
            v = mInflater.inflate(R.layout.ulife_scenery_calendar_item, null);
            v.setLayoutParams(params);
        TextView calendar_txt_normal = (TextView) v
                .findViewById(R.id.calendar_txt_normal);
        LinearLayout scenery_calendar = (LinearLayout) v
                .findViewById(R.id.scenery_calendar);
        // 空日历
        if (days[position].equals("")) {
            // Leading blank cell: empty text, neither clickable nor focusable, and no tag.
            calendar_txt_normal.setClickable(false);
            calendar_txt_normal.setFocusable(false);
            calendar_txt_normal.setText(days[position]);
        } else {
            // Only digits reach here, since refreshDays fills every non-blank cell with a day
            // number.
            int day = Integer.parseInt(days[position]);
            // Tag carries the displayed year and month with this day; its time of day stays that
            // of the moment it is built.
            Calendar tag = Calendar.getInstance();
            tag.set(monthCopy.get(Calendar.YEAR), monthCopy
                    .get(Calendar.MONTH), day);
            calendar_txt_normal.setTag(tag);
            // Formatted with the same pattern as the dateList entries so isContains can match by
            // string.
            String date = yyyyMMdd.format(tag.getTime());
            switch (category) {
            // 1.今天月份 = 出发月份
            // 1.1day < 今天
            case 11:
                // Displayed month is both today's and the depart month: earlier days get
                // 0xffcacaca but keep their tag, later days are selectable only if listed, and
                // today is relabelled.
                calendar_txt_normal.setText(days[position]);
                if (day < currentDay) {
                    calendar_txt_normal.setTextColor(0xffcacaca);
                } else if (day > currentDay) {
                    // 1.2 day > 今天
                    if (position % 7 == 0 || position % 7 == 6) {
                        // Column 0 or 6 is Sunday or Saturday in a Sunday-first grid; listed
                        // weekend days get 0xffff5400, listed weekdays 0xff3e3a39.
                        if (isContains(date)) {
                            calendar_txt_normal.setTextColor(0xffff5400);
                        } else {
                            calendar_txt_normal.setTextColor(0xffcacaca);
                            calendar_txt_normal.setTag(null);
                        }
                    } else {
                        if (isContains(date)) {
                            calendar_txt_normal.setTextColor(0xff3e3a39);
                        } else {
                            calendar_txt_normal.setTextColor(0xffcacaca);
                            calendar_txt_normal.setTag(null);
                        }
                    }
                } else {
                    // 1.3 day == 今天
                    calendar_txt_normal.setText("今天");
                    calendar_txt_normal.setTextColor(0xffffffff);
                    // The highlight goes on the cell container, not on the text.
                    scenery_calendar.setBackgroundColor(0xfff7632c);
                    // Today keeps its tag only when its date string is in dateList.
                    if (!isContains(date)) {
                        calendar_txt_normal.setTag(null);
                    }
                }
                break;
            // 2.今天月份 < 出发月份 且 今天月份 = copy月份
            // 2.1今天月份 = copy月份
            // 2.1.1day < 今天
            case 12:
                // Displayed month is today's month and the depart date falls in a later month;
                // same rules as case 11 except today gets text color 0xfff7632c and no background.
                if (day < currentDay) {
                    calendar_txt_normal.setText(days[position]);
                    calendar_txt_normal.setTextColor(0xffcacaca);
                } else if (day == currentDay) {
                    // 2.1.2 day == 今天
                    calendar_txt_normal.setText("今天");
                    calendar_txt_normal.setTextColor(0xfff7632c);
                    if (!isContains(date)) {
                        calendar_txt_normal.setTag(null);
                    }
                } else {
                    // 2.1.3 day > 今天
                    calendar_txt_normal.setText(days[position]);
                    if (position % 7 == 0 || position % 7 == 6) {
                        if (isContains(date)) {
                            calendar_txt_normal.setTextColor(0xffff5400);
                        } else {
                            calendar_txt_normal.setTag(null);
                            calendar_txt_normal.setTextColor(0xffcacaca);
                        }
                    } else {
                        if (isContains(date)) {
                            calendar_txt_normal.setTextColor(0xff3e3a39);
                        } else {
                            calendar_txt_normal.setTag(null);
                            calendar_txt_normal.setTextColor(0xffcacaca);
                        }
                    }
                }
                break;
            // 3.今天月份 < copy月份 = 出发月份
            case 13:// 非本月-月份
                // Displayed month is after today's month and holds the depart date; the default
                // 0xff3e3a39 color stands unless a rule below greys the day.
                calendar_txt_normal.setText(days[position]);
                calendar_txt_normal.setTextColor(0xff3e3a39);
                // In the month exactly twelve months after today's, days past today's day of month
                // are greyed and untagged whatever dateList holds; e.g. with today the 10th, the
                // 11th of that month is blocked.
                if (isEndMonth && day > currentDay) {
                    calendar_txt_normal.setTextColor(0xffcacaca);
                    calendar_txt_normal.setTag(null);
                } else if (position % 7 == 0 || position % 7 == 6) {
                    if (isContains(date)) {
                        calendar_txt_normal.setTextColor(0xffff5400);
                    } else {
                        calendar_txt_normal.setTag(null);
                        calendar_txt_normal.setTextColor(0xffcacaca);
                    }
                } else if (!isContains(date)) {
                    calendar_txt_normal.setTag(null);
                    calendar_txt_normal.setTextColor(0xffcacaca);
                }
                break;
            // 4.今天月份 < copy月份 < 出发月份
            case 14:
                // Displayed month lies strictly between today's month and the depart month; only
                // dateList membership and the weekend column decide the color.
                calendar_txt_normal.setText(days[position]);
                if (position % 7 == 0 || position % 7 == 6) {
                    if (isContains(date)) {
                        calendar_txt_normal.setTextColor(0xffff5400);
                    } else {
                        calendar_txt_normal.setTag(null);
                        calendar_txt_normal.setTextColor(0xffcacaca);
                    }
                } else {
                    if (isContains(date)) {
                        calendar_txt_normal.setTextColor(0xff3e3a39);
                    } else {
                        calendar_txt_normal.setTag(null);
                        calendar_txt_normal.setTextColor(0xffcacaca);
                    }
                }
                break;
            // 5.其他情况
            case 15:
                // Any other relation, such as a month before today's or after the depart month,
                // gets the same result as case 13.
                calendar_txt_normal.setVisibility(View.VISIBLE);
                calendar_txt_normal.setText(days[position]);
                if (isEndMonth && day > currentDay) {
                    calendar_txt_normal.setTextColor(0xffcacaca);
                    calendar_txt_normal.setTag(null);
                } else if (position % 7 == 0 || position % 7 == 6) {
                    if (isContains(date)) {
                        calendar_txt_normal.setTextColor(0xffff5400);
                    } else {
                        calendar_txt_normal.setTag(null);
                        calendar_txt_normal.setTextColor(0xffcacaca);
                    }
                } else {
                    if (isContains(date)) {
                        calendar_txt_normal.setTextColor(0xff3e3a39);
                    } else {
                        calendar_txt_normal.setTag(null);
                        calendar_txt_normal.setTextColor(0xffcacaca);
                    }
                }
                break;
            }
        }
        return v;
    }

    /**
     * 刷新days数组
     */
    public void refreshDays() {
        // E.g. a 30-day month starting on Wednesday: lastDay 30, firstDay 4, giving 30 + 4 - 1 =
        // 33 cells.
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; month must already be on
        // its 1st.
        int firstDay = month.get(Calendar.DAY_OF_WEEK);
        int i = 0;
        int j = 0;
        // 为days初始化
        if (firstDay == 1) {
            // A month starting on Sunday needs no leading blanks, so the array holds exactly
            // lastDay cells.
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        } else {
            days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
        }
        // 给第一行的空白处赋""
        if (firstDay > 1) {
            // Writes firstDay blanks, one more than needed; the last is overwritten with "1"
            // because numbering starts at j - 1. For firstDay 4, indices 0 to 3 are blanked and
            // index 3 becomes "1".
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        } else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            // No blank loop ran, so this sets j to 1 and numbering starts at index 0.
            j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
        }
        // 赋1-30(31)
        int dayNumber = 1;
        // Fills through the end of the array, whose length was sized so dayNumber ends at lastDay.
        for (i = j - 1; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }

    /**
     * 计算类型
     */
    public void calculateCategory() {
        // Months are flattened to year * 12 + month (MONTH is 0-based) so comparisons cross year
        // ends: December (11) of year y and January (0) of y + 1 give y*12+11 and y*12+12, one
        // apart.
        copyValue = monthCopy.get(Calendar.YEAR) * 12
                + monthCopy.get(Calendar.MONTH);
        currentValue = today.get(Calendar.YEAR) * 12
                + today.get(Calendar.MONTH);
        departValue = departCalendar.get(Calendar.YEAR) * 12
                + departCalendar.get(Calendar.MONTH);
        // Exactly twelve months ahead of today marks the month that getView cuts off at today's
        // day of month; the flag is set to true only here.
        if (copyValue - currentValue == 12) {
            isEndMonth = true;
        }
        // The first matching test wins: 11 all three months equal, 12 today's month before the
        // depart month, 13 a later month equal to the depart month, 14 between today and depart,
        // otherwise 15.
        if (copyValue == currentValue && copyValue == departValue) {
            category = 11;
        } else if (copyValue == currentValue && currentValue < departValue) {
            category = 12;
        } else if (currentValue < copyValue && copyValue == departValue) {
            category = 13;
        } else if (currentValue < copyValue && copyValue < departValue) {
            category = 14;
        } else {
            category = 15;
        }
    }

    /**
     * 更新 今天 day 和 出发 day 变量
     */
    public void updateDays() {
        // getView compares each cell's day number with this value in cases 11, 12, 13 and 15.
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        departDay = departCalendar.get(Calendar.DAY_OF_MONTH);
    }

    private boolean isContains(String date) {
        // Linear scan with String.equals; an empty list leaves every date unlisted, and a null
        // dateList throws NullPointerException on the first call.
        for (int i = 0; i < dateList.size(); i++) {
            if (date.equals(dateList.get(i))) {
                return true;
            }
        }
        return false;
    }
}
