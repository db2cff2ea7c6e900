/*
 * Copies one scenery entry from a JSON object into public string fields plus an optional list of
 * NaList objects, for the home-page scenery recommendations. Each key is read only when present,
 * so an absent key leaves its field null.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页景区推荐属性
 * */
public class IndexSceneryItem implements Serializable {

	private static final long serialVersionUID = 1958711353899801226L;

	/**
	 * Only the naList step is guarded. A JSONException from any getString call propagates to the
	 * caller; in IndexSceneryInfo it is caught there, and the remaining entries and cities are not
	 * parsed.
	 */
	public IndexSceneryItem(JSONObject jsn) throws JSONException {
		if(jsn.has("adviceAmount")){
			this.adviceAmount = jsn.getString("adviceAmount");
		}
		if(jsn.has("baseURL")){
			this.baseURL = jsn.getString("baseURL");
		}
		if(jsn.has("amount")){
			this.amount = jsn.getString("amount");
		}
		if(jsn.has("amountAdv")){
			this.amountAdv = jsn.getString("amountAdv");
		}
		if(jsn.has("blogCount")){
			this.blogCount = jsn.getString("blogCount");
		}
		if(jsn.has("bookFlag")){
			this.bookFlag = jsn.getString("bookFlag");
		}
		if(jsn.has("cityId")){
			this.cityId = jsn.getString("cityId");
		}
		if(jsn.has("cityName")){
			this.cityName = jsn.getString("cityName");
		}
		if(jsn.has("commentCount")){
			this.commentCount = jsn.getString("commentCount");
		}
		if(jsn.has("countyId")){
			this.countyId = jsn.getString("countyId");
		}
		if(jsn.has("countyName")){
			this.countyName = jsn.getString("countyName");
		}
		if(jsn.has("distance")){
			this.distance = jsn.getString("distance");
		}
		if(jsn.has("gradeId")){
			this.gradeId = jsn.getString("gradeId");
		}
		if(jsn.has("imgPath")){
			this.imgPath = jsn.getString("imgPath");
		}
		if(jsn.has("lat")){
			this.lat = jsn.getString("lat");
		}
		if(jsn.has("lon")){
			this.lon = jsn.getString("lon");
		}
		// The naList array has its own try, so a bad element there is printed and passed over. The
		// fields read after it (province, price, names, theme, counts) are still filled.
		try{
			if(jsn.has("naList")){
				JSONArray ja = jsn.getJSONArray("naList");
				// The list is created only when the key exists, so naList is null, not empty, for
				// entries without it. If the element at index 2 of four fails, naList keeps
				// indexes 0 and 1 and stops.
				naList = new ArrayList<NaList>();
				for (int i = 0; i < ja.length(); i++) {
					// getJSONObject throws for a non-object element, and the exception lands in
					// the catch instead of a null being added to the list.
					naList.add(new NaList(ja.getJSONObject(i)));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(jsn.has("provinceId")){
			this.provinceId = jsn.getString("provinceId");
		}
		if(jsn.has("price")){
			this.price = jsn.getString("price");
		}
		if(jsn.has("provinceName")){
			this.provinceName = jsn.getString("provinceName");
		}
		if(jsn.has("questionCount")){
			this.questionCount = jsn.getString("questionCount");
		}
		if(jsn.has("sceneryAddress")){
			this.sceneryAddress = jsn.getString("sceneryAddress");
		}
		if(jsn.has("sceneryAmount")){
			this.sceneryAmount = jsn.getString("sceneryAmount");
		}
		if(jsn.has("sceneryId")){
			this.sceneryId = jsn.getString("sceneryId");
		}
		if(jsn.has("sceneryName")){
			this.sceneryName = jsn.getString("sceneryName");
		}
		if(jsn.has("scenerySummary")){
			this.scenerySummary = jsn.getString("scenerySummary");
		}
		if(jsn.has("tcPrice")){
			this.tcPrice = jsn.getString("tcPrice");
		}
		if(jsn.has("themeId")){
			this.themeId = jsn.getString("themeId");
		}
		if(jsn.has("themeName")){
			this.themeName = jsn.getString("themeName");
		}
		if(jsn.has("viewCount")){
			this.viewCount = jsn.getString("viewCount");
		}
		
	}

	public String adviceAmount;

	public String baseURL;

	public String amount;

	public String amountAdv;

	public String blogCount;
	
	public String bookFlag;
	
	public String cityId;
	
	public String cityName;
  	
	public String commentCount;
	
	public String countyId;
	
	public String countyName;
	
	public String distance;
	
	public String gradeId;
	
	public String imgPath;
	
	public String lat;
	
	public String lon;
	
	public List<NaList> naList;
	
	public String provinceId;
	
	public String price;
	
	public String provinceName;
	
	public String questionCount;
	
	public String sceneryAddress;
	
	public String sceneryAmount;
	
	public String sceneryId;
	
	public String sceneryName;
	
	public String scenerySummary;
	
	public String tcPrice;
	
	public String themeId;
	
	public String themeName;
	
	public String viewCount;

	
	
}
