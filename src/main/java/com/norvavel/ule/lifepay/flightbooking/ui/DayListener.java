/*
 * Tap callbacks raised by DaypriceView for its previous-day, date and next-day areas.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

public interface DayListener {
	/** 针对左二箭头监听 **/
	public void YesterDayListener();
	/** 监听日期 **/
	public void TodayListener();
	/** 针对右双箭头监听 **/
	public void AfterDayListener();
}
