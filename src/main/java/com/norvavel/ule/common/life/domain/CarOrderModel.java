/*
 * Adds the list of orders to the shared result model, one CarOrder per element of orderList, in
 * array order. A missing key leaves the list empty, and each element is built without a
 * surrounding try.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarOrderModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<CarOrder> orderList = new ArrayList<CarOrder>();

    public CarOrderModel(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("orderList")){
        	JSONArray ja = jsn.optJSONArray("orderList");
        	for(int i=0;i<ja.length();i++){
        		orderList.add(new CarOrder(ja.optJSONObject(i)));
        	}
        }
    }
}
