/*
 * Parses a home-page scenery block of up to three cities into three names and three lists of
 * IndexSceneryItem, using the same city-hyphen-key layout and slot order as IndexHotelInfo.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSceneryInfo implements Serializable{
	
	private static final long serialVersionUID = 1958711353899801116L;

	/**
	 * Leaves all three names null and all three lists empty.
	 */
	public IndexSceneryInfo(){
	}

	/**
	 * The lists are declared below the constructor, but Java runs field initializers before this
	 * body, so they already exist when items are added.
	 */
	public IndexSceneryInfo(JSONObject jsn) throws JSONException{
		JSONArray ja ;
		try{
			if(jsn.has("cityName1")){
				String name1 = jsn.getString("cityName1");
				// For "Hangzhou-scen1" the city is "Hangzhou" and the array is looked up under
				// "scen1". A value without a hyphen throws here and, like any other failure, is
				// printed by the catch; parsing ends with earlier slots kept.
				this.cityName1 = name1.substring(0, name1.indexOf("-"));
				String first = name1.substring(name1.indexOf("-")+1);
				if(jsn.has(first)){
					ja = jsn.getJSONArray(first);
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						firstList.add(new IndexSceneryItem(ja.optJSONObject(i)));
					}
				}
				
			}
			if(jsn.has("cityName2")){
				String name1 = jsn.getString("cityName2");
				this.cityName2 = name1.substring(0, name1.indexOf("-"));
				String first = name1.substring(name1.indexOf("-")+1);
				if(jsn.has(first)){
					ja = jsn.getJSONArray(first);
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						secondList.add(new IndexSceneryItem(ja.optJSONObject(i)));
					}
				}
				
			}
			if(jsn.has("cityName3")){
				String name1 = jsn.getString("cityName3");
				this.cityName3 = name1.substring(0, name1.indexOf("-"));
				String first = name1.substring(name1.indexOf("-")+1);
				if(jsn.has(first)){
					ja = jsn.getJSONArray(first);
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						thirdList.add(new IndexSceneryItem(ja.optJSONObject(i)));
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String cityName1;
  	
	public String cityName2;
	
	public String cityName3;
	
	public List<IndexSceneryItem> firstList = new ArrayList<IndexSceneryItem>();
	
	public List<IndexSceneryItem> secondList = new ArrayList<IndexSceneryItem>();
	
	public List<IndexSceneryItem> thirdList = new ArrayList<IndexSceneryItem>();

}
