/*
 * Extends the shared result model with the cityAreas list, building one CarAddress per array
 * element in array order. The superclass constructor reads the same object before this list is
 * filled, and an absent key leaves the list empty, not null.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAreaModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<CarAddress> cityAreas = new ArrayList<CarAddress>();

    public CarAreaModel(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("cityAreas")){
        	JSONArray ja = jsn.optJSONArray("cityAreas");
        	for(int i=0;i<ja.length();i++){
        		cityAreas.add(new CarAddress(ja.optJSONObject(i)));
        	}
        }
    }
}
