/*
 * Builds the indexInfo list of SaleCls entries from the "indexInfo" array of a result response.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowSaleClsViewModle extends ResultViewModle {
	private static final long serialVersionUID = -3374528721694875486L;
	public List<SaleCls> indexInfo = new ArrayList<SaleCls>();
	


	public LowSaleClsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// "indexInfo" is required. A missing key or a bad element throws JSONException out of the
		// constructor, so no partial list survives.
		JSONArray data = jsn.getJSONArray("indexInfo");
		for (int i = 0; i < data.length(); i++) {
			indexInfo.add(new SaleCls(data.getJSONObject(i)));
		}
	}
}
