/*
 * Returns the current time as year, month, day and 24-hour clock with Chinese date markers and
 * trailing padding spaces.
 */
package com.norvavel.ule.lifepay.ule.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtility {
	public static String getCurrentTime(){
	        SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy年MM月dd日   HH:mm:ss     ");       
	        Date    curDate    =    new    Date(System.currentTimeMillis());//获取当前时间       
	        return   formatter.format(curDate);

	}
}
