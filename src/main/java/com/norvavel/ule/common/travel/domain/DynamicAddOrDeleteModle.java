/*
 * Adds no fields to the base class: all the data of the reply is what the base class constructor
 * reads from it.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of following or unfollowing a flight.
 */
public class DynamicAddOrDeleteModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public DynamicAddOrDeleteModle() {
	}

	public DynamicAddOrDeleteModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
