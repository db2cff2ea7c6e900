/*
 * Reads up to three city sections from one JSON object, each paired with its own list of
 * IndexFlightItem entries.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页机票信息
 */
public class IndexFlightInfo implements Serializable {
	private static final long serialVersionUID = 1958711353899801567L;
	
	public String cityName1;
	public String cityName2;
	public String cityName3;
	
	public List<IndexFlightItem> firstList = new ArrayList<IndexFlightItem>();
	public List<IndexFlightItem> secondList = new ArrayList<IndexFlightItem>();
	public List<IndexFlightItem> thirdList = new ArrayList<IndexFlightItem>();
	
	public IndexFlightInfo(){
		
	}
	
	/**
	 * Each "cityNameN" value is split at its first '-': the part before it becomes the city name,
	 * and the part after it is used as a key into the same object. For "A-k1", cityName1 becomes
	 * "A" and the array under "k1" fills firstList. A value without '-' makes substring throw, and
	 * because one try covers all three sections, the sections after it are skipped too.
	 */
	public IndexFlightInfo(JSONObject jsn) throws JSONException{
		try {
		if(jsn.has("cityName1")){
			String cityName1 = jsn.getString("cityName1");
			this.cityName1 = cityName1.substring(0, cityName1.indexOf("-"));
			// The local variable shadows the field, so only this.cityName1 keeps the name part.
			cityName1 = cityName1.substring(cityName1.indexOf("-") + 1);
			
			 if(jsn.has(cityName1)){ 
			JSONArray jsa = jsn.getJSONArray(cityName1);
			for(int i = 0; i < jsa.length() ; i++){
				firstList.add(new IndexFlightItem(jsa.optJSONObject(i)));
			}
		  }
		}
		
		if(jsn.has("cityName2")){
			String	cityName2 = jsn.getString("cityName2");
			this.cityName2 = cityName2.substring(0, cityName2.indexOf("-"));
			cityName2 = cityName2.substring( cityName2.indexOf("-") + 1);
			 if(jsn.has(cityName2)){
			JSONArray jsa = jsn.getJSONArray(cityName2);
			for(int i = 0; i< jsa.length(); i++){
				secondList.add(new IndexFlightItem(jsa.optJSONObject(i)));
			}
		 }
		}
		
		if(jsn.has("cityName3")){
			String cityName3 = jsn.getString("cityName3");
			this.cityName3 = cityName3.substring(0, cityName3.indexOf("-"));
			cityName3 = cityName3.substring(cityName3.indexOf("-") + 1);
			
			 if(jsn.has(cityName3)){
			JSONArray jsa = jsn.getJSONArray(cityName3);
			for(int i = 0;i<jsa.length();i++){
				thirdList.add(new IndexFlightItem(jsa.optJSONObject(i)));
			}
           }
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
}
