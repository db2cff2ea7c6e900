/*
 * Parses a JSON response into a model that adds a list of CarAddress entries to whatever the
 * ResultViewModle constructor reads from the same object.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarProvinceModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<CarAddress> provinces;

	public CarProvinceModel(JSONObject jsn) throws JSONException {
		super(jsn);
		// The list is created before the key check, so it is empty rather than null when
		// "provinces" is absent.
		provinces = new ArrayList<CarAddress>();
		if(jsn.has("provinces")){
			JSONArray ja = jsn.optJSONArray("provinces");
			for(int i = 0; i < ja.length(); i++){
				provinces.add(new CarAddress(ja.optJSONObject(i)));
			}
		}
	}

}
