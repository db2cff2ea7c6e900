/*
 * Loads holiday entries from a bundled asset XML into a static map keyed by date text. init must
 * run before HoliDays is read. If the asset fails to open the map is left unchanged, and a parse
 * error keeps the entries added before it. Entries are never removed, so repeated init calls
 * overwrite entries with the same date.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.util.Xml;

import com.norvavel.ule.lifepay.flightbooking.obj.HoliDayObj;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取节假日数据
 *
 */
public class FlightApiForHoliday {
	//以节日日期为key
	public static HashMap<String, HoliDayObj> HoliDays = new HashMap<String, HoliDayObj>();

	public static void init(Context context) {
		loadConfigFromXML(context);
	}

	private static void loadConfigFromXML(Context c) {
		InputStream is = null;
		try {
			is =c.getAssets().open("ulife_flight_holiday.xml");
		} catch (IOException e) {
			 e.printStackTrace();
		}	
		if (is != null) {
			try {
				parseXML(is);
			} catch (Exception e) {
				 e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private  static void parseXML(InputStream is)throws Exception{
		XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");// 为Pull解释器设置要解析的XML数据  
 
        int eventType = parser.getEventType();
        HoliDayObj holiDay = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
            	// Each holiday start tag begins a new object; date and festival tags then fill it
            	// with trimmed text.
            	if("holiday".equals(parser.getName())){
            		holiDay=new HoliDayObj();
            	}
            	if(holiDay!=null){
            		if("date".equals(parser.getName())){
            			// nextText consumes up to this element's end tag, so that end tag never
            			// reaches the END_TAG case.
            			holiDay.date=parser.nextText().trim();
            		}else if("festival".equals(parser.getName())){
            			holiDay.festival=parser.nextText().trim();
            		}
            	}
                break;
           case XmlPullParser.END_TAG:
            	// Stores the object at the first end tag seen once both fields are set; a later
            	// holiday with the same date replaces the earlier one.
            	if(holiDay !=null && holiDay.date!=null && holiDay.festival!=null){
            		HoliDays.put(holiDay.date, holiDay);
            	}
                break;
            }
            eventType = parser.next();
        }
	}
}
