/*
 * Parses the reply into an optional DynamicSegment after the base class has read the same object.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flights between two cities with their live status.
 */
public class QueryDynamicByCityViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public DynamicSegment segment;

	public QueryDynamicByCityViewModle() {
	}

	public QueryDynamicByCityViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// segment stays null unless the key holds a JSON object, so callers must check it before
		// use.
		if (jsn.optJSONObject("segment") != null) {
			segment = new DynamicSegment(jsn.getJSONObject("segment"));
		}
	}
}
