/*
 * Parses a sale listing reply: total is kept as text and each itemInfo element becomes a
 * FamousSaleItem, appended in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousSaleViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String total;
	public List<FamousSaleItem> itemInfo = new ArrayList<FamousSaleItem>();

	public FamousSaleViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			total = jsn.optString("total");

		}
		if (jsn.has("itemInfo")) {
			JSONArray ja = jsn.optJSONArray("itemInfo");
			for (int i = 0; i < ja.length(); i++) {
				// The catch is per element, so one bad entry is printed and skipped while later
				// entries are still added.
				try {
					itemInfo.add(new FamousSaleItem(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

}
