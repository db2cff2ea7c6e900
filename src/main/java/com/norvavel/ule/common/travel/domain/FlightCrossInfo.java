/*
 * Carries the endSite2 value read from JSON on top of the ResultViewModle base.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONObject;

public class FlightCrossInfo extends ResultViewModle {

	private static final long serialVersionUID = 4160288964569276364L;
	public String endSite2;

	/**
	 * There is no super(jsn) call here, so Java runs the parent's no-argument constructor and the
	 * base fields are not read from this JSON.
	 */
	public FlightCrossInfo(JSONObject jsn) {
		if (jsn.has("endSite2")) {
			this.endSite2 = jsn.optString("endSite2");
		}
	}

}
