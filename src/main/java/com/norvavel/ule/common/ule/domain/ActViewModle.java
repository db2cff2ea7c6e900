package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the required "indexInfo" array into a list of `Active` entries, in array order.
 */
public class ActViewModle extends ResultViewModle {

	private static final long serialVersionUID = 3591937539422731179L;
	
	public List<Active> indexInfo = new ArrayList<Active>();

	public ActViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Throws if "indexInfo" is absent. A failing element aborts construction too, because the
		// loop has no per-item catch.
		JSONArray data = jsn.getJSONArray("indexInfo");
		for (int i = 0; i < data.length(); i++) {
			indexInfo.add(new Active(data.getJSONObject(i)));
		}
	}

}
