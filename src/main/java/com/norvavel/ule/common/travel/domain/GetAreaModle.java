/*
 * Parses the base result fields, then turns each object in the data array into a DBAreaInfo,
 * keeping array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public ArrayList<DBAreaInfo> data = new ArrayList<DBAreaInfo>();
	public GetAreaModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("data")){
			JSONArray ja = jsn.optJSONArray("data");
			// getJSONObject throws JSONException for an element that is not an object. It is not
			// caught here, so one bad element aborts the whole construction.
			for (int i = 0; i < ja.length(); i++) {
				this.data
						.add(new DBAreaInfo(ja.getJSONObject(i)));
			}
		}
	}

}
