/*
 * Builds a response model with one CarVehicleInfo parsed from "data". It also collects into feigai
 * the provinceId strings found in the "cityList" array.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVehicleModle extends ResultViewModle{

	private static final long serialVersionUID = 1L;
	public CarVehicleInfo data;
	// provinceId of each entry in cityList
	public ArrayList<String> feigai = new ArrayList<String>();

	public CarVehicleModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("data")){
			data = new CarVehicleInfo(jsn.optJSONObject("data"));
		}
		if(jsn.has("cityList")){
			JSONArray ja = jsn.optJSONArray("cityList");
			for(int i = 0; i < ja.length(); i++){
				JSONObject jb = ja.optJSONObject(i);
				// Entries without provinceId are skipped, so feigai can be shorter than cityList
				// and its positions need not match cityList indexes.
				if(jb.has("provinceId")){
					feigai.add(jb.optString("provinceId"));
				}
			}
		}
	}

}
