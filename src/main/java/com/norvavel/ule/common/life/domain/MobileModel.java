/*
 * Wraps a result response whose optional prizeInfo object is parsed into a MobileInfo; prizeInfo
 * stays null when the key is absent.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileModel extends ResultViewModle {

	public MobileInfo prizeInfo;
	
	public MobileModel(JSONObject jsn) throws JSONException {
			
		super(jsn);

		if (jsn.has("prizeInfo"))
		{
			prizeInfo = new MobileInfo(jsn.optJSONObject("prizeInfo"));
		}
	}
}
