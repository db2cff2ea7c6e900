/*
 * Reads, after the base class, one long per airport guide from the keys AIRLINE, AIRPORTBUS,
 * AIRPORTMETRO, AIRPORTTAXI and AIRPORTSERVICECALL; the field names match the keys exactly.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which guides an airport has (0 = none; otherwise their update time).
 */
public class LoadAirportServiceModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public long AIRLINE = 0;
	public long AIRPORTBUS = 0;
	public long AIRPORTMETRO = 0;
	public long AIRPORTTAXI = 0;
	public long AIRPORTSERVICECALL = 0;

	public LoadAirportServiceModle() {
	}

	/**
	 * A missing key keeps 0, and optLong also gives 0 for a value that is not a number, so both
	 * read the same as a guide that is absent.
	 */
	public LoadAirportServiceModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("AIRLINE")) {
			AIRLINE = jsn.optLong("AIRLINE");
		}
		if (jsn.has("AIRPORTBUS")) {
			AIRPORTBUS = jsn.optLong("AIRPORTBUS");
		}
		if (jsn.has("AIRPORTMETRO")) {
			AIRPORTMETRO = jsn.optLong("AIRPORTMETRO");
		}
		if (jsn.has("AIRPORTTAXI")) {
			AIRPORTTAXI = jsn.optLong("AIRPORTTAXI");
		}
		if (jsn.has("AIRPORTSERVICECALL")) {
			AIRPORTSERVICECALL = jsn.optLong("AIRPORTSERVICECALL");
		}
	}
}
