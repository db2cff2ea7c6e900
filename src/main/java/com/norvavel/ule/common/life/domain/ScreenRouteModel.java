/*
 * Wraps a paged result response holding a total page count and the orders from the
 * SceneryOrderInfo array as ScreenItemInfo entries.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRouteModel extends ResultViewModle {
    /** 总页数*/
    public int totalpage;

	private static final long serialVersionUID = 1L;
	public ArrayList<ScreenItemInfo> sceneryOrderInfo = new ArrayList<ScreenItemInfo>();
	
    public ScreenRouteModel(JSONObject jsn) throws JSONException {
	super(jsn);
     
	if (jsn.has("totalpage")) {
           totalpage = jsn.optInt("totalpage");
       }
            // The JSON key begins with an uppercase S while the field does not. A non-object
            // element is not caught, so its exception escapes this constructor.
            if (jsn.has("SceneryOrderInfo")) {
                JSONArray ja = jsn.optJSONArray("SceneryOrderInfo");
                for (int i = 0; i < ja.length(); i++) {
        		    sceneryOrderInfo.add(new ScreenItemInfo(ja.optJSONObject(i)));
        		
                }
            }
            
        }


}
