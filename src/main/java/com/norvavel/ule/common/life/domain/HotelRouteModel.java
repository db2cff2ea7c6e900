/*
 * Parses a hotel order list response into a total and one HotelItemInfo per element, after
 * ResultViewModle reads the same object.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelRouteModel extends ResultViewModle{
	
	private static final long serialVersionUID = 1L;
	
	public int total;
	public ArrayList<HotelItemInfo> hotelOrderInfo = new ArrayList<HotelItemInfo>();
	
	public HotelRouteModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("total"))
			total = jsn.optInt("total");
		// The JSON key starts with a capital H. A non-object element hands null to HotelItemInfo,
		// whose first has call throws and aborts the parse.
		if (jsn.has("HotelOrderInfo")) {
			JSONArray ja = jsn.optJSONArray("HotelOrderInfo");
			for (int i = 0; i < ja.length(); i++) {
				hotelOrderInfo.add(new HotelItemInfo(ja.optJSONObject(i)));
			}
		}
	}
	
}
