/*
 * Reads the followed flights of a reply: the base class takes its part first, then each object of
 * the data array becomes a DynamicNoticeInfo, in order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flights this device follows.
 */
public class DynamicNoticeListModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public List<DynamicNoticeInfo> data = new ArrayList<DynamicNoticeInfo>();

	public DynamicNoticeListModle() {
	}

	/**
	 * data stays an empty list, never null, when the key is missing or its value is not an array.
	 */
	public DynamicNoticeListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("data")) {
			JSONArray ja = jsn.optJSONArray("data");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					data.add(new DynamicNoticeInfo(ja.getJSONObject(i)));
				}
			}
		}
	}
}
