package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the hotel search: the hotels and the paging (page.countNum).
 */
public class AllHotelListModel extends ResultViewModle {

	private static final long serialVersionUID = 1L;

	public ArrayList<Detail> hotels = new ArrayList<Detail>();
	public PageInfo page;

	public AllHotelListModel() {
	}

	public AllHotelListModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("hotels")) {
			JSONArray ja = jsn.optJSONArray("hotels");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					hotels.add(new Detail(ja.getJSONObject(i)));
				}
			}
		}
		if (jsn.optJSONObject("page") != null) {
			page = new PageInfo(jsn.getJSONObject("page"));
		}
	}

	/** The paging of a hotel search: countNum is the number of hotels found. */
	public static class PageInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String countNum = "0";

		public PageInfo(JSONObject jsn) throws JSONException {
			if (jsn.has("countNum")) {
				countNum = jsn.optString("countNum");
			}
		}
	}
}
