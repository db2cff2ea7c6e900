/*
 * Holds one airport of the list, with its data id as an int and its name, pinyin name and city as
 * text, each read only when its key is present.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An airport of the guide's airport list.
 */
public class LoadAirportListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int airportCityDataId = 0;
	public String airportName = "";
	public String airportNamePy = "";
	public String cityName = "";

	public LoadAirportListInfo() {
	}

	/**
	 * optInt gives 0 for an id that is not a number, the same as the default for a missing id.
	 */
	public LoadAirportListInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("airportCityDataId")) {
			airportCityDataId = jsn.optInt("airportCityDataId");
		}
		if (jsn.has("airportName")) {
			airportName = jsn.optString("airportName");
		}
		if (jsn.has("airportNamePy")) {
			airportNamePy = jsn.optString("airportNamePy");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
	}
}
