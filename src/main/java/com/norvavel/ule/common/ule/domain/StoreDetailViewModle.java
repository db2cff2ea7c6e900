/*
 * Parses the response's storeInfo object into one StoreDetail after the base constructor reads the
 * same JSON. A missing storeInfo key, or any failure inside StoreDetail, throws JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailViewModle extends ResultViewModle {
	private static final long serialVersionUID = 6123999115774928689L;

	public StoreDetail storeInfo;

	public StoreDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		storeInfo = new StoreDetail(jsn.getJSONObject("storeInfo"));
	}
}
