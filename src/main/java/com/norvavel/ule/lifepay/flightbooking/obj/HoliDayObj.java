/*
 * Plain pair of a festival name and its date, both public and initially null.
 */
package com.norvavel.ule.lifepay.flightbooking.obj;

public class HoliDayObj {
	/** 日期名称 **/
	public String festival;
	public String date;
}
