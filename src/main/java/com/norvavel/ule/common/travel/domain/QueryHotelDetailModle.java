/*
 * Wraps the reply's data object in a HotelDetailInfo. data stays null when the key is missing or
 * holds anything but an object, such as an array or a string.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hotel's detail.
 */
public class QueryHotelDetailModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public HotelDetailInfo data;

	public QueryHotelDetailModle() {
	}

	public QueryHotelDetailModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.optJSONObject("data") != null) {
			data = new HotelDetailInfo(jsn.getJSONObject("data"));
		}
	}
}
