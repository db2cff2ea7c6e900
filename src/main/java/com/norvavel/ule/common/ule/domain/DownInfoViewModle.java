/*
 * Adds no fields or parsing of its own: it only passes the reply JSON to the ResultViewModle
 * constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class DownInfoViewModle  extends ResultViewModle {

	private static final long serialVersionUID = 4650420912040564097L;
		
	public DownInfoViewModle(JSONObject j) throws JSONException {
		super(j);
	}

}
