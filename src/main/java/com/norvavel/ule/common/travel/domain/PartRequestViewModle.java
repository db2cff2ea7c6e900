/*
 * Adds nothing to ResultViewModle. The JSON constructor hands the whole reply to the base
 * constructor, so all parsing, and any failure, comes from there.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a part refund request.
 */
public class PartRequestViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public PartRequestViewModle() {
	}

	public PartRequestViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
