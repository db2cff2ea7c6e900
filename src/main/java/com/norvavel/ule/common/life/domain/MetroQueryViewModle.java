/*
 * Wraps a result response whose data array is converted into MetroQuery entries in queryInfo, in
 * array order.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroQueryViewModle extends ResultViewModle {
    public List<MetroQuery> queryInfo = new ArrayList<MetroQuery>();
    
    public MetroQueryViewModle(JSONObject jsn) throws JSONException {
  	super(jsn);
          if (jsn.has("data")) {
              JSONArray ja = jsn.optJSONArray("data");
              for (int i = 0; i < ja.length(); i++) {
      		// A non-object element gives null from optJSONObject, so the MetroQuery constructor
      		// throws; that entry is logged and skipped.
      		try {
      		    queryInfo.add(new MetroQuery(ja.optJSONObject(i)));
      		} catch (Exception e) {
      		    e.printStackTrace();
      		}
              }
          }
          
      }
}
