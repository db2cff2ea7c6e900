/*
 * Wraps a result response whose postoffice array becomes a list of PostOffice entries; the
 * no-argument constructor gives an empty list.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOfficeModle extends ResultViewModle {
    public ArrayList<PostOffice> postoffice = new ArrayList<PostOffice>();
    
    public PostOfficeModle() {
    	
        }
    public PostOfficeModle(JSONObject jsn) throws JSONException {
  	super(jsn);
          if (jsn.has("postoffice")) {
              JSONArray ja = jsn.optJSONArray("postoffice");
              for (int i = 0; i < ja.length(); i++) {
                    // There is no catch here, so a non-object element yields null and the
                    // resulting exception escapes this constructor.
                    postoffice.add(new PostOffice(ja.optJSONObject(i)));
              }
          }
          
      }

}
