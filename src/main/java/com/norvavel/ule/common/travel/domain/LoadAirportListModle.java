/*
 * Reads the airport list reply: after the base class reads its part, the cache time is taken as a
 * long and the hotAirports and airportList arrays each become a list of LoadAirportListInfo in
 * reply order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The airport list (hot airports first) and its cache time.
 */
public class LoadAirportListModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the reply has no airportListCacheTime key; optLong also gives 0 for a value
	 * that is not a number.
	 */
	public long airportListCacheTime = 0;
	public List<LoadAirportListInfo> hotAirports = new ArrayList<LoadAirportListInfo>();
	public List<LoadAirportListInfo> airportList = new ArrayList<LoadAirportListInfo>();

	public LoadAirportListModle() {
	}

	public LoadAirportListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("airportListCacheTime")) {
			airportListCacheTime = jsn.optLong("airportListCacheTime");
		}
		// The two arrays are read independently and nothing here removes airports found in both; a
		// missing array leaves its list empty.
		if (jsn.has("hotAirports")) {
			JSONArray ja = jsn.optJSONArray("hotAirports");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					hotAirports.add(new LoadAirportListInfo(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.has("airportList")) {
			JSONArray ja = jsn.optJSONArray("airportList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					airportList.add(new LoadAirportListInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
