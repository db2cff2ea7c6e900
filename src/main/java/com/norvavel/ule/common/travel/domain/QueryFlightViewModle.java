/*
 * Parses a flight search reply. After the base constructor runs, six string fields echo the
 * search, then four arrays fill lists of FlightInfo, AirlineInfo and AirportInfo. Departure and
 * arrival airports share the AirportInfo type and are told apart only by the list they land in.
 * Every list starts empty and stays empty when its key is missing or not an array.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flight search: the flights and the filter choices.
 */
public class QueryFlightViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public String departCity = "";
	public String arriveCity = "";
	public String departDate = "";
	public String seatType = "";
	public String childFuel = "";
	public String office = "";
	public List<FlightInfo> flightInfo = new ArrayList<FlightInfo>();
	public List<AirlineInfo> airlineInfo = new ArrayList<AirlineInfo>();
	public List<AirportInfo> depPortInfo = new ArrayList<AirportInfo>();
	public List<AirportInfo> arrPortInfo = new ArrayList<AirportInfo>();

	public QueryFlightViewModle() {
	}

	public QueryFlightViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("departCity")) {
			departCity = jsn.optString("departCity");
		}
		if (jsn.has("arriveCity")) {
			arriveCity = jsn.optString("arriveCity");
		}
		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");
		}
		if (jsn.has("seatType")) {
			seatType = jsn.optString("seatType");
		}
		if (jsn.has("childFuel")) {
			childFuel = jsn.optString("childFuel");
		}
		if (jsn.has("office")) {
			office = jsn.optString("office");
		}
		// The arrays are read in a fixed order. A non-object element in any of them throws, so the
		// constructor fails and no partly filled result is returned.
		if (jsn.has("flightInfo")) {
			JSONArray ja = jsn.optJSONArray("flightInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					flightInfo.add(new FlightInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("airlineInfo")) {
			JSONArray ja = jsn.optJSONArray("airlineInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					airlineInfo.add(new AirlineInfo(ja.getJSONObject(i)));
				}
			}
		}
		// depPortInfo and arrPortInfo are parsed separately, so an airport listed in both arrays
		// becomes two distinct AirportInfo objects.
		if (jsn.has("depPortInfo")) {
			JSONArray ja = jsn.optJSONArray("depPortInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					depPortInfo.add(new AirportInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("arrPortInfo")) {
			JSONArray ja = jsn.optJSONArray("arrPortInfo");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					arrPortInfo.add(new AirportInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
