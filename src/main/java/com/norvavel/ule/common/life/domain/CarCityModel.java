/*
 * Parses the same way as the area model: after the shared result fields are read, each element of
 * cityAreas becomes a CarAddress in array order. A missing key leaves the list empty rather than
 * null.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCityModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<CarAddress> cityAreas = new ArrayList<CarAddress>();

    public CarCityModel(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("cityAreas")){
        	JSONArray ja = jsn.optJSONArray("cityAreas");
        	for(int i=0;i<ja.length();i++){
        		cityAreas.add(new CarAddress(ja.optJSONObject(i)));
        	}
        }
    }
}
