/*
 * Builds a hotel's full detail from one JSON object: scalar fields are copied when their key is
 * present, the imageList and roomList arrays become lists of HotelImageInfo and HotelRoomInfo in
 * reply order, and a guaranteeData object becomes a nested GuaranteeDataInfo. Absent keys keep
 * their defaults: "" for text, 0 for numbers, empty lists and a null guaranteeData.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hotel's detail with its pictures, rooms and guarantee rules.
 */
public class HotelDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String hotelId = "";
	public String hotelName = "";
	public String hotelAddress = "";
	public String hotelTel = "";
	public String cityId = "";
	public String cityName = "";
	public String districtId = "";
	public String businessZoneId = "";
	/**
	 * Unlike Detail, which keeps starRate and lowRates as text, this class reads them as ints; an
	 * unreadable value gives 0.
	 */
	public int starRate = 0;
	public int lowRates = 0;
	public String scoreReview = "";
	public String thumbNailUrl = "";
	public String detailDesc = "";
	public String generalFac = "";
	public String facilities = "";
	public String traffic = "";
	/**
	 * Coordinates come from optDouble, which gives NaN for a present value that is not a number.
	 */
	public double latitude = 0;
	public double longitude = 0;
	public List<HotelImageInfo> imageList = new ArrayList<HotelImageInfo>();
	public List<HotelRoomInfo> roomList = new ArrayList<HotelRoomInfo>();
	/**
	 * Stays null unless the reply has a guaranteeData object, so callers must check before use.
	 */
	public GuaranteeDataInfo guaranteeData;

	public HotelDetailInfo() {
	}

	public HotelDetailInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("hotelId")) {
			hotelId = jsn.optString("hotelId");
		}
		if (jsn.has("hotelName")) {
			hotelName = jsn.optString("hotelName");
		}
		if (jsn.has("hotelAddress")) {
			hotelAddress = jsn.optString("hotelAddress");
		}
		if (jsn.has("hotelTel")) {
			hotelTel = jsn.optString("hotelTel");
		}
		if (jsn.has("cityId")) {
			cityId = jsn.optString("cityId");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("districtId")) {
			districtId = jsn.optString("districtId");
		}
		if (jsn.has("businessZoneId")) {
			businessZoneId = jsn.optString("businessZoneId");
		}
		if (jsn.has("starRate")) {
			starRate = jsn.optInt("starRate");
		}
		if (jsn.has("lowRates")) {
			lowRates = jsn.optInt("lowRates");
		}
		if (jsn.has("scoreReview")) {
			scoreReview = jsn.optString("scoreReview");
		}
		if (jsn.has("thumbNailUrl")) {
			thumbNailUrl = jsn.optString("thumbNailUrl");
		}
		if (jsn.has("detailDesc")) {
			detailDesc = jsn.optString("detailDesc");
		}
		if (jsn.has("generalFac")) {
			generalFac = jsn.optString("generalFac");
		}
		if (jsn.has("facilities")) {
			facilities = jsn.optString("facilities");
		}
		if (jsn.has("traffic")) {
			traffic = jsn.optString("traffic");
		}
		if (jsn.has("latitude")) {
			latitude = jsn.optDouble("latitude");
		}
		if (jsn.has("longitude")) {
			longitude = jsn.optDouble("longitude");
		}
		// A non-object element in either array makes getJSONObject throw JSONException, so the
		// whole detail fails to build rather than holding a partial list.
		if (jsn.has("imageList")) {
			JSONArray ja = jsn.optJSONArray("imageList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					imageList.add(new HotelImageInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("roomList")) {
			JSONArray ja = jsn.optJSONArray("roomList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					roomList.add(new HotelRoomInfo(ja.getJSONObject(i)));
				}
			}
		}
		// optJSONObject returns null for a missing key or a non-object value, so the getJSONObject
		// call below cannot throw.
		if (jsn.optJSONObject("guaranteeData") != null) {
			guaranteeData = new GuaranteeDataInfo(jsn.getJSONObject("guaranteeData"));
		}
	}
}
