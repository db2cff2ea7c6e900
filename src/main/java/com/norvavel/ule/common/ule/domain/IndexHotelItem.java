/*
 * Copies one hotel entry from a JSON object into public string fields, one field per same-named
 * key, for the home-page hotel recommendations.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页酒店推荐属性
 * */
public class IndexHotelItem implements Serializable {

	private static final long serialVersionUID = 1958711353899801116L;

	public String businessZone;
  	
	public String category;
	
	public String city;
	
	public String distance;
	
	public String district;
	
	public String facilities;
	
	public String hdThumbNailUrl;
	
	public String hotelAddress;
	
	public String hotelId;
	
	public String hotelName;
	
	public String hotelTel;
	
	/**
	 * Coordinates, like every other field here, are kept as the raw strings from the JSON; nothing
	 * here turns them into numbers.
	 */
	public String latitude;
	
	public String longitude;
	
	public String lowRate;
	
	public String reviewCount;
	
	public String score;
	
	public String scoreReview;
	
	public String starRate;
	
	public String thumbNailUrl;
	
	/**
	 * Each field is read only when its key is present, so a missing key leaves the field null
	 * instead of throwing. A JSONException from getString is not caught here and reaches the
	 * caller; in IndexHotelInfo it is printed, and the remaining hotels and cities are skipped. A
	 * null argument fails on the first has call.
	 */
	public IndexHotelItem(JSONObject jsn) throws JSONException {
		if(jsn.has("businessZone")){
			this.businessZone = jsn.getString("businessZone");
		}
		if(jsn.has("category")){
			this.category = jsn.getString("category");
		}
		if(jsn.has("city")){
			this.city = jsn.getString("city");
		}
		if(jsn.has("distance")){
			this.distance = jsn.getString("distance");
		}
		if(jsn.has("district")){
			this.district = jsn.getString("district");
		}
		if(jsn.has("facilities")){
			this.facilities = jsn.getString("facilities");
		}
		if(jsn.has("hdThumbNailUrl")){
			this.hdThumbNailUrl = jsn.getString("hdThumbNailUrl");
		}
		if(jsn.has("hotelAddress")){
			this.hotelAddress = jsn.getString("hotelAddress");
		}
		if(jsn.has("hotelId")){
			this.hotelId = jsn.getString("hotelId");
		}
		if(jsn.has("hotelName")){
			this.hotelName = jsn.getString("hotelName");
		}
		if(jsn.has("hotelTel")){
			this.hotelTel = jsn.getString("hotelTel");
		}
		if(jsn.has("latitude")){
			this.latitude = jsn.getString("latitude");
		}
		if(jsn.has("longitude")){
			this.longitude = jsn.getString("longitude");
		}
		if(jsn.has("lowRate")){
			this.lowRate = jsn.getString("lowRate");
		}
		if(jsn.has("reviewCount")){
			this.reviewCount = jsn.getString("reviewCount");
		}
		if(jsn.has("score")){
			this.score = jsn.getString("score");
		}
		if(jsn.has("scoreReview")){
			this.scoreReview = jsn.getString("scoreReview");
		}
		if(jsn.has("starRate")){
			this.starRate = jsn.getString("starRate");
		}
		if(jsn.has("thumbNailUrl")){
			this.thumbNailUrl = jsn.getString("thumbNailUrl");
		}
		
	}

}
