package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply data parsed from the server's JSON; each key fills the field of the same name.
 */
public class LoadAirportListModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public LoadAirportListModle() {
	}

	public LoadAirportListModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
