/*
 * Builds one colour option of a product from a JSON object, copying its name and id and turning
 * each entry of its specifications array into a PrdSpecification.
 */
package com.norvavel.ule.common.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色商品实体类
 */
public class PrdColor {

    public String           colorName;
    public String           colorId;
    public List<PrdSpecification> specifications = new ArrayList<PrdSpecification>();
    /**
     * Starts false and is not set by the constructor.
     */
    public boolean            hasStorage   = false;
    
    public PrdColor(JSONObject jsn) throws JSONException{
        if (jsn.has("colorName")) {
            this.colorName = jsn.getString("colorName");
        }
        if (jsn.has("colorId")) {
            this.colorId = jsn.getString("colorId");
        } 
        if (jsn.has("specifications")) {
          // getJSONArray throws if specifications is present but not an array, which fails the
          // whole constructor; inside the loop, a failing entry is printed and skipped, so the
          // list keeps only the entries that parsed.
          JSONArray ja = jsn.getJSONArray("specifications");
          for (int i = 0; i < ja.length(); i++){
              try{
                  this.specifications.add(new PrdSpecification(ja.getJSONObject(i)));
              }
              catch(Exception e){
                  e.printStackTrace();
              }
          }
      }  
    }

}
