/*
 * Static helpers that format, shift, compare and count calendar dates given as strings. Each
 * method builds its own SimpleDateFormat and Calendar in the default locale and time zone, so no
 * state is shared between calls. Parse failures are handled per method: getFormatDate,
 * getDayBefore and getDayAfter wrap them in IllegalArgumentException. The getWeek overloads,
 * compareDate and betweenDate print and fall back, and daysBetween lets them propagate.
 */
package com.norvavel.ule.lifepay.ule.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**1 获取当前日期
	 * @return 
	 * 	00 M月d日
	 * 	01 yyyyMMdd
	 * 	02 yyyy-MM-dd 星期几
	 *  03 星期几
	 *  04 yyyy-MM-dd
	 *  05 yyyy/MM/dd
	 */
	public static String[] getNowDate(){
	    // One instant feeds every format, so all six strings describe the same moment even when
	    // the call straddles midnight.
	    Date currentTime = new Date();
	    String[] dayNowArray = new String[6];
	    String dayNow, dayNow1, dayNow2, dayNow3, dayWeek, dayNow5;
	    SimpleDateFormat formatter = new SimpleDateFormat ("M月d日");  
	    SimpleDateFormat formatterYear = new SimpleDateFormat ("yyyyMMdd");  
	    SimpleDateFormat formatterWeek = new SimpleDateFormat ("yyyy-MM-dd");  
	    SimpleDateFormat formatterNew = new SimpleDateFormat ("yyyy/MM/dd");  
	    dayNow = formatter.format(currentTime);
	    dayNow1 = formatterYear.format(currentTime);
	    dayNow2 = formatterWeek.format(currentTime);
	    dayNow3 = dayNow2+" "+getWeek(dayNow2);  //获取时间
	    dayWeek = getWeek(dayNow2);		//获取星期
	    dayNow5 = formatterNew.format(currentTime);

	    // Indexes follow the javadoc rather than variable order: slot 2 takes the date with
	    // weekday and slot 4 the plain yyyy-MM-dd string.
	    dayNowArray[0] = dayNow;
	    dayNowArray[1] = dayNow1;
	    dayNowArray[2] = dayNow3;
	    dayNowArray[3] = dayWeek;
	    dayNowArray[4] = dayNow2;
	    dayNowArray[5] = dayNow5;
		return dayNowArray;
	}
	
	 /**
	  * Returns 星期 plus a weekday character. On a parse error the calendar keeps the current time,
	  * so today's weekday is returned.
	  */
	 private static String getWeek(String pDate) {
         String Week = "星期";
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         Calendar c = Calendar.getInstance();
         try {
        	 c.setTime(format.parse(pDate));
         } catch (ParseException e) {
                 e.printStackTrace();
         }
         // Calendar.DAY_OF_WEEK counts from 1 for Sunday, mapped to 天, up to 7 for Saturday,
         // mapped to 六.
         if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                 Week += "天";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                 Week += "一";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                 Week += "二";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                 Week += "三";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                 Week += "四";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                 Week += "五";
         }
         if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                 Week += "六";
         }
         return Week;
 }

	 /**
	  * 按pattern解析日期并返回周几，pattern格式同SimpleDateFormat
	  * @param pDate
	  * @param pattern
	  * @return
	  */
    public static String getWeek( String pDate,String pattern )
	{
		// Same mapping as the private overload but prefixed with 周 and parsed with the caller's
		// pattern; a parse failure likewise yields today's weekday.
		String Week = "周";
		SimpleDateFormat format = new SimpleDateFormat ( pattern );
		Calendar c = Calendar.getInstance();
		try
		{
			c.setTime(format.parse( pDate ));
		} catch ( ParseException e )
		{
			e.printStackTrace();
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 1 )
		{
			Week += "天";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 2 )
		{
			Week += "一";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 3 )
		{
			Week += "二";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 4 )
		{
			Week += "三";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 5 )
		{
			Week += "四";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 6 )
		{
			Week += "五";
		}
		if ( c.get( Calendar.DAY_OF_WEEK ) == 7 )
		{
			Week += "六";
		}
		return Week;
	}
	/**
	 * 将String时间根据格式化转成指定时间格式
	 * @param str 原时间
	 * @param oldformat 原时间格式
	 * @param newformat 新时间格式
	 * @return
	 */
	public static String getFormatDate(String str,String oldformat,String newformat){
		Date date=null;
		try {
			date = new SimpleDateFormat(oldformat).parse(str);
		} catch (ParseException e) {
			// Unparseable input surfaces as an unchecked exception with the ParseException as its
			// cause.
			throw new IllegalArgumentException(e);
		}
		// A parse failure has already been thrown above, so date is set here.
		String dayNow = new SimpleDateFormat (newformat).format(date);
		return dayNow;
	}
	
	/**3 根据输入日期获取前一天日期
	 * @param specifiedDay yyyyMMdd格式的日期
	 * @return
	 * 	00 M月d日
	 * 	01 yyyyMMdd
	 */
	public static String[] getDayBefore(String specifiedDay){
		String[] beforeArray = new String[2];
		String dayBefore, dayBefore1;
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		// The default lenient Calendar rolls underflow backwards: from the first of a month, day 0
		// becomes the last day of the previous month, and a year boundary rolls the same way.
		c.set(Calendar.DATE,day-1);

		dayBefore= new SimpleDateFormat ("M月d日").format(c.getTime());
		dayBefore1 = new SimpleDateFormat ("yyyyMMdd").format(c.getTime()); 
		beforeArray[0] = dayBefore;
		beforeArray[1] = dayBefore1;
		return beforeArray;
	}
	
	/**4 根据输入日期获取后一天日期
	 * @param specifiedDay
	 * @param format specifiedDay的日期格式
	 * @return
	 * 	00 M月d日
	 * 	01 yyyyMMdd
	 * 	02 yyyy/MM/dd
	 */
	public static String[] getDayAfter(String specifiedDay, String format){
		String[] dayAfterArray = new String[3];
		String dayAfter, dayAfter1, dayAfter2;
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
			date = new SimpleDateFormat(format).parse(specifiedDay);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		// Overflow rolls forward the same way: the last day of a month plus one becomes the first
		// of the next month. Only the input uses the caller's format; the three outputs always use
		// fixed patterns.
		c.set(Calendar.DATE,day+1);

		dayAfter= new SimpleDateFormat ("M月d日").format(c.getTime());
		dayAfter1= new SimpleDateFormat ("yyyyMMdd").format(c.getTime());
		dayAfter2= new SimpleDateFormat ("yyyy/MM/dd").format(c.getTime());
		dayAfterArray[0] = dayAfter;
		dayAfterArray[1] = dayAfter1;
		dayAfterArray[2] = dayAfter2;
		return dayAfterArray;
	}
	
	/** 比较两个日期的大小
	 * @param date1
	 * @param date2
	 * @param pattern
	 * @return 1 if date1 is after date2, -1 if date1 is before date2,
	 *               0 if they are equal or cannot be parsed.
	 */
	public static int compareDate( String date1, String date2, String pattern ){
        DateFormat df = new SimpleDateFormat ( pattern );
        Date dt1 = null;
        Date dt2 = null;
        int dateValue = 0;
        try {
            // A failure on either string leaves dateValue at 0. Comparison is by milliseconds, so
            // only fields present in pattern affect the result.
            dt1 = df.parse(date1);
            dt2 = df.parse(date2);
            if ( dt1.getTime() > dt2.getTime() )
            {
            	dateValue = 1;
            }
            else if (dt1.getTime() < dt2.getTime() )
            {
            	dateValue = -1;
            }
            else 
            {
            	dateValue = 0;
            }
        } catch (ParseException exception) {
        	exception.printStackTrace();
        }
        return dateValue;     
	}
	
	/**取得两个日期之间的天数
	 * @param smdate
	 * @param bdate
	 * @return
	 * @throws ParseException
	 */
	public static int daysBetween(String smdate,String bdate,String format) throws ParseException{
	     // Unlike the other parsers here, a ParseException propagates to the caller. Example: two
	     // midnights 48 hours apart give 2.
	     SimpleDateFormat sdf=new SimpleDateFormat(format);
	     Calendar cal = Calendar.getInstance();    
	     cal.setTime(sdf.parse(smdate));    
	     long time1 = cal.getTimeInMillis();                 
	     cal.setTime(sdf.parse(bdate));    
	     long time2 = cal.getTimeInMillis();         
	     // Integer division truncates toward zero. A result of -1 means bdate is one day earlier.
	     // Local zone offsets are added, so a DST shift of one hour does not cut a day short.
	     long between_days=(time2+cal.getTimeZone().getOffset(time2)-time1-cal.getTimeZone().getOffset(time1))/(1000*3600*24);
	    return Integer.parseInt(String.valueOf(between_days));           
	}
	
	/**取得两个日期之间相隔的天数、月数或年数
	 * @param startDay String格式的日期
	 * @param endDay String格式的日期，为null时取当前日期
	 * @param stype  1:按月 2:按年 其他:按天
	 * @return 
	 */
	public static int betweenDate(String startDay,String endDay,int stype){
		// Counts by stepping c1 forward one month (stype 1) or one day until it passes c2, then
		// removes the extra step. Example: equal dates loop once, giving 0, and a start after the
		// end gives -1.
		int n=0;
		String[] ss= {"天","月","年"};
		String formatStyle;
		if (stype==1){
			formatStyle="yyyyMM";
		}else{
			formatStyle="yyyyMMdd";
		}
		// A null end means today, formatted with the same pattern so that it parses back below.
		if (endDay==null){
			endDay=getCurrentDate(formatStyle);
		}
		DateFormat df = new SimpleDateFormat (formatStyle);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
		c1.setTime(df.parse(startDay));
		c2.setTime(df.parse(endDay));
	} catch (Exception e3) {
		// On a parse failure, any calendar not yet set keeps the current time and counting still
		// proceeds.
		System.out.println("wrong occured");
		}
		while (!c1.after(c2)) {
			n++;
			if (stype==1){
				c1.add(Calendar.MONTH, 1);
			}else{
				c1.add(Calendar.DATE, 1);
			}
		}
		n=n-1;
		// Years are approximated from the day count: 730 days give 2 and 729 give 1.
		if (stype==2){n=n/365;}
		return n;
	}
	
	/**返回当前日期
	 * @param format 日期格式
	 * @return
	 */
	public static String getCurrentDate(String format) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 0);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(day.getTime());
		return date;
	}
}
