/*
 * Reads an airport's taxi information: the base class reads the reply first, then a taxi object,
 * if present, replaces the empty default Taxi.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The taxi information of an airport: taxi{taxiData, priceIndicates[]}.
 */
public class LoadAirportTaxiModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty Taxi so it is never null, even when the reply lacks a taxi object.
	 */
	public Taxi taxi = new Taxi();

	public LoadAirportTaxiModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.optJSONObject("taxi") != null) {
			taxi = new Taxi(jsn.getJSONObject("taxi"));
		}
	}

	/** A summary text (taxiData) and the price lines (priceIndicates). */
	public static class Taxi implements Serializable {

		private static final long serialVersionUID = 1L;

		public String taxiData = "";
		public List<String> priceIndicates = new ArrayList<String>();

		public Taxi() {
		}

		public Taxi(JSONObject jsn) throws JSONException {
			if (jsn.has("taxiData")) {
				taxiData = jsn.optString("taxiData");
			}
			// No has check is needed because optJSONArray returns null for a missing key. Each
			// element is read with optString, so a number such as 50 becomes "50".
			JSONArray ja = jsn.optJSONArray("priceIndicates");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					priceIndicates.add(ja.optString(i));
				}
			}
		}
	}
}
