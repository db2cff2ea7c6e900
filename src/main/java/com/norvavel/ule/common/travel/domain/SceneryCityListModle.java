/*
 * Reads a city list reply holding an update timestamp and a list of DBAreaInfo built from the
 * cityInfo array, after the superclass reads the shared fields.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCityListModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	public long updateTime;
	public ArrayList<DBAreaInfo> cityInfo = new ArrayList<DBAreaInfo>();
	
	public SceneryCityListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("updateTime"))
			updateTime  = jsn.getLong("updateTime") ;
		if(jsn.has("cityInfo")){
			JSONArray ja = jsn.optJSONArray("cityInfo");
			for (int i = 0; i < ja.length(); i++) {
				try {
					cityInfo.add(new DBAreaInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
