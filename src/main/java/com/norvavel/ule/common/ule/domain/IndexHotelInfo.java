/*
 * Parses a home-page hotel block of up to three cities into three city names and three lists of
 * IndexHotelItem. Each city value holds a name and an array key, and that key's array in the same
 * object holds the city's hotels. Slots are handled in order 1, 2, 3, and one exception anywhere
 * stops all later work.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHotelInfo implements Serializable {

	private static final long serialVersionUID = 1958711353899833316L;

	public String cityName1;
  	
	public String cityName2;
	
	public String cityName3;
	
	/**
	 * Lists start empty, so a missing city key or array leaves an empty list rather than null.
	 */
	public List<IndexHotelItem> firstList = new ArrayList<IndexHotelItem>();
	
	public List<IndexHotelItem> secondList = new ArrayList<IndexHotelItem>();
	
	public List<IndexHotelItem> thirdList = new ArrayList<IndexHotelItem>();
	
	public IndexHotelInfo(JSONObject jsn) throws JSONException {
		JSONArray ja ;
		try{
			if(jsn.has("cityName1")){
				String name1 = jsn.getString("cityName1");
				// The value is split at its first hyphen: "Nanjing-hot1" gives the name "Nanjing"
				// and the key "hot1", and "A-B-C" gives "A" and "B-C". With no hyphen, indexOf
				// gives -1 and substring throws.
				this.cityName1 = name1.substring(0, name1.indexOf("-"));
				String first = name1.substring(name1.indexOf("-")+1);
				if(jsn.has(first)){
					ja = jsn.getJSONArray(first);
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						firstList.add(new IndexHotelItem(ja.optJSONObject(i)));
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
						secondList.add(new IndexHotelItem(ja.optJSONObject(i)));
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
						thirdList.add(new IndexHotelItem(ja.optJSONObject(i)));
					}
				}
			}
		}catch(Exception ex){
			// Any failure is printed and swallowed, so earlier slots are kept and later ones stay
			// unset. This includes a non-object element, which optJSONObject turns into null and
			// the item constructor cannot read.
			ex.printStackTrace();
		}
	}

}
