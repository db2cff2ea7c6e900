/*
 * Parses a travel list response by giving the whole object to the ResultViewModle constructor and
 * then turning a nested "data" object, if present, into a SceneryDataInfo; otherwise data stays
 * null.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 旅游列表实体
 */
public class SceneryModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public SceneryDataInfo data;

	public SceneryModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("data")) {
			this.data = new SceneryDataInfo(jsn.getJSONObject("data"));
		}
	}
}
