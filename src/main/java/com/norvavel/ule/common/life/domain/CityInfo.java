/*
 * Builds a city model from the nested "cityInfo" object of a response. It reads several URLs,
 * descriptive texts, a city code, activity fields and an AddressComponent parsed from the
 * "addressComponent" child. When "cityInfo" is absent only the base fields are filled. The
 * no-argument constructor gives an empty instance whose activity fields are the empty string.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo extends ResultViewModle {
	/**
	 * This is an inner, non-static class, so creating it from outside needs an enclosing CityInfo
	 * instance.
	 */
	public class AddressComponent {
		public String street_number;
		public String street;
		public String province;
		public String district;
		public String city;
		public AddressComponent() {}
		public AddressComponent(JSONObject jsn) {
			if (jsn.has("street")) {
				street = jsn.optString("street");
			}
			if (jsn.has("province")) {
				province = jsn.optString("province");
			}
			if (jsn.has("district")) {
				district = jsn.optString("district");
			}
			if (jsn.has("city")) {
				city = jsn.optString("city");
			}
		}
	}
	public String electricUrl;
	public String waterUrl;
	public AddressComponent addComponent;
	public String desc;
	public String gasUrl;
	public String formatted_address;
	public String cityCode;
	public String business;
	public String desc2;
	/**
	 * The three activity fields default to the empty string, so they stay non-null even when
	 * "cityInfo" or their keys are missing.
	 */
	public String activity = "";
	public String activityUrl1 = "";
	public String activityUrl2 = "";
	public CityInfo() {
		super();
	}

	public CityInfo(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cityInfo")) {
			// All the keys below are read from this inner object, not from the top-level response.
			JSONObject _jsn = jsn.optJSONObject("cityInfo");
			if (_jsn.has("electricUrl")) {
				electricUrl = _jsn.optString("electricUrl");
			}
			if (_jsn.has("waterUrl")) {
				waterUrl = _jsn.optString("waterUrl");
			}
			if (_jsn.has("addressComponent")) {
				JSONObject addObj = _jsn.optJSONObject("addressComponent");
				addComponent = new AddressComponent(addObj);
			}
			if (_jsn.has("desc")) {
				desc = _jsn.optString("desc");
			}
			if (_jsn.has("gasUrl")) {
				gasUrl = _jsn.optString("gasUrl");
			}
			if (_jsn.has("formatted_address")) {
				formatted_address = _jsn.optString("formatted_address");
			}
			if (_jsn.has("cityCode")) {
				cityCode = _jsn.optString("cityCode");
			}
			if (_jsn.has("business")) {
				business = _jsn.optString("business");
			}
			if (_jsn.has("desc2")) {
				desc2 = _jsn.optString("desc2");
			}
			if (_jsn.has("activity")) {
				activity = _jsn.optString("activity");
			}
			if (_jsn.has("activityUrl1")) {
				activityUrl1 = _jsn.optString("activityUrl1");
			}
			if (_jsn.has("activityUrl2")) {
				activityUrl2 = _jsn.optString("activityUrl2");
			}
		}
	}

}
