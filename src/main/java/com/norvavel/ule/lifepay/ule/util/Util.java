package com.norvavel.ule.lifepay.ule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers of the travel and insurance pages.
 */
public class Util {

	/** True for null, "" and "null". */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/**
	 * The last day of a one-year term starting at that date ("yyyy-MM-dd", a time after it is
	 * ignored): 2015-03-10 gives 2016-03-09.
	 */
	public static String getYears(String startDate) {
		if (startDate == null) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String day = startDate.trim();
		if (day.length() > 10) {
			day = day.substring(0, 10);
		}
		try {
			Date d = df.parse(day);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.YEAR, 1);
			c.add(Calendar.DATE, -1);
			return df.format(c.getTime());
		} catch (ParseException e) {
			return startDate;
		}
	}
}
