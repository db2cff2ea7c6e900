/*
 * Parses a response whose data array holds vehicle detail objects, after handing the whole object
 * to ResultViewModle.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditVehicleDetailModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public ArrayList<EditVehicleDetailInfo> data = new ArrayList<EditVehicleDetailInfo>();

	public EditVehicleDetailModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("data")){
			JSONArray ja =jsn.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				// A failing entry, such as a non-object element that getJSONObject rejects, is
				// logged and skipped, so data can be shorter than the array.
				try{
					data.add(new EditVehicleDetailInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
