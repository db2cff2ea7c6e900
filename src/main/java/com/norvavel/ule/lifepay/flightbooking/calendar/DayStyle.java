/*
 * Supplies fixed calendar colors, maps a column index to a Calendar weekday constant, gives a
 * one-character Chinese weekday label, and reads the screen size in pixels. The color getters
 * ignore their arguments and return one constant each, except getColorText, which picks the
 * focused color for today or holiday cells. getWeekDay's results fall within the index range
 * getWeekDayName accepts, apart from -1.
 */
package com.norvavel.ule.lifepay.flightbooking.calendar;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Calendar;

public class DayStyle
{
	public static final int iColorFrameHeaderHoliday = -1447447;
	// 头部的日历边框返回-1447447；

	public static final int iColorFrameHeader = -1447447;
	public static final int iColorTextHeader = -7105645;
	public static final int iColorText = -9800848;
	public static final int iColorBkgHoliday = -263173;

	public static int getColorFrameHeader(boolean bHoliday)
	{
		return iColorFrameHeader;
	}

	public static int getColorTextHeader(boolean bHoliday, int iWeekDay)
	{
		return iColorTextHeader;
	}

	public static int getColorText(boolean bHoliday, boolean bToday, int iDayOfWeek)
	{
		return (bToday || bHoliday) ? iColorTextFocused : iColorText;
	}

	// 选中的东西
	public static final int iColorTextFocused = -16479034;
	public static final int iColorBkgFocusLight = -1118482;
	public static final int iColorBkgFocusDark = -1118482;

	// 今日的文字颜色
	public static final int iColorTextToday = -16479034;
	public static final int iColorBkgToday = -263173;

	public static final int iColorTextSelected = -16479034;
	public static final int iColorBkgSelectedLight = -1118482;
	public static final int iColorBkgSelectedDark = -1118482;

	// 其他背景颜色(除开今日和选中的)
	public static final int iColorBkg = -263173;

	public static int getColorBkg(boolean bHoliday, boolean bToday)
	{
		return iColorBkg;
	}

	public static int getWeekDay(int index, int iFirstDayOfWeek)
	{
		// Stays -1 when the first day is neither 1 nor 2.
		int iWeekDay = -1;

		if (iFirstDayOfWeek == 2)
		{
			// Monday-first: index 0 gives 2 (MONDAY), and index 6 gives 8, which wraps to SUNDAY.
			iWeekDay = index + 2;
			if (iWeekDay > 7)
				iWeekDay = Calendar.SUNDAY; // 1
		}
		if (iFirstDayOfWeek == 1)
		{
			iWeekDay = index + 1;
		}

		return iWeekDay;
	}

	/**
	 * 
	 * 获取屏幕的宽度
	 * 
	 */

	public static int getDisplayWidth(Context context)
	{

		DisplayMetrics dm = new DisplayMetrics();

		// Values come from the application context's resources in pixels, not dp, and follow the
		// current configuration such as orientation.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		return dm.widthPixels;

	}

	/**
	 * 
	 * 获取屏幕高度
	 * 
	 */

	public static int getDisplayHeight(Context context)
	{

		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		return dm.heightPixels;

	}

	// 星期几的简称，按 Calendar 的星期常量取下标

	private static final String[] vecStrWeekDayNames = getWeekDayNames();

	private static String[] getWeekDayNames()
	{
		// Sized 10, but only indices 1 to 7 (SUNDAY to SATURDAY) are filled; the rest hold null.
		String[] vec = new String[10];
		vec[Calendar.SUNDAY] = "日";
		vec[Calendar.MONDAY] = "一";
		vec[Calendar.TUESDAY] = "二";
		vec[Calendar.WEDNESDAY] = "三";
		vec[Calendar.THURSDAY] = "四";
		vec[Calendar.FRIDAY] = "五";
		vec[Calendar.SATURDAY] = "六";
		return vec;
	}

	public static String getWeekDayName(int iDay)
	{
		// Any index outside 0 to 9, including the -1 getWeekDay can return, throws
		// ArrayIndexOutOfBoundsException.
		return vecStrWeekDayNames[iDay];
	}
}
