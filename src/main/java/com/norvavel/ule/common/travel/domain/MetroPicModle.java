package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picture list response; data is never null and stays empty when "data" is missing.
 */
public class MetroPicModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	public ArrayList<MetroPicInfo> data = new ArrayList<MetroPicInfo>();
	
	public MetroPicModle(JSONObject json) throws JSONException {
		super(json);
		if(json.has("data")){
			// If "data" is not an array, ja is null and the loop is skipped, leaving data empty.
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// A bad element is logged and skipped, so the list may be shorter than the array
				// and the remaining entries keep their order.
				try {
					data.add(new MetroPicInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
