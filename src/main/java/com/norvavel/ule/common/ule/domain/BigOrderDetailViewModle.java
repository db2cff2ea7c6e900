package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an order parsed from the nested "orderInfo" object alongside the base fields of the same
 * response.
 */
public class BigOrderDetailViewModle extends ResultViewModle {

	private static final long serialVersionUID = 9083055389076658346L;

	public BigOrderDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Any failure, such as a missing "orderInfo" or a missing "delevery" or "prd" array inside
		// it, is printed and swallowed. This leaves `orderInfo` null, so callers must check it.
		try {
			orderInfo = new BigOrderDetail(jsn.getJSONObject("orderInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BigOrderDetail orderInfo;

}
