/*
 * Parses the base result, then reads a data array of holiday dates into HolidayList in array
 * order. Each entry keeps its date, name and type as strings.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 交通时间 节假日 信息类
 * </p>
 * 
 */
public class HolidayViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<HolidayDate> HolidayList = new ArrayList<HolidayDate>();

	/**
	 * As a non-static inner class, each HolidayDate keeps a reference to its enclosing
	 * HolidayViewModle, so serializing one also serializes that outer object.
	 */
	public class HolidayDate implements Serializable {
		public String date;
		public String name;
		public String type;
		private static final long serialVersionUID = 1L;

		public HolidayDate(JSONObject jsn) throws JSONException {
			if (jsn.has("date")) {
				this.date = jsn.optString("date");
			}
			if (jsn.has("name")) {
				this.name = jsn.optString("name");
			}
			if (jsn.has("type")) {
				this.type = jsn.optString("type");
			}
		}
	}

	public HolidayViewModle(JSONObject json) throws JSONException {
		super(json);
		if (json.has("data")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				this.HolidayList.add(new HolidayDate(ja.optJSONObject(i)));
			}
		}
	}

}
