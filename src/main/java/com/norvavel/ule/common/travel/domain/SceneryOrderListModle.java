package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryOrderListModle extends ResultViewModle {
private static final long serialVersionUID = 1L;

public String currentPage;
public String totalpage;
public String totalRow;

public ArrayList<SceneryOrderListInfo> sceneryOrderList = new ArrayList<SceneryOrderListInfo>();

/**
 * Paging values are read with getString, unlike the optString reads in the row classes. The list
 * starts empty and stays empty when the key is absent.
 */
public SceneryOrderListModle(JSONObject jsn) throws JSONException {
	super(jsn);
	if (jsn.has("currentPage")) {
		currentPage = jsn.getString("currentPage");
	}
	if (jsn.has("totalpage")) {
		totalpage = jsn.getString("totalpage");
	}
	if (jsn.has("totalRow")) {
		totalRow = jsn.getString("totalRow");
	}
	if (jsn.has("sceneryOrderList")) {
		// When "sceneryOrderList" exists but is not an array, optJSONArray gives null, and the
		// loop below then adds nothing, so the list stays empty.
		JSONArray ja = jsn.optJSONArray("sceneryOrderList");

		// A non-object element makes getJSONObject throw JSONException. That ends the whole
		// constructor, so the rows added before it are lost with it.
		for (int i = 0; ja != null && i < ja.length(); i++)
			sceneryOrderList.add(new SceneryOrderListInfo(ja.getJSONObject(i)));
	}
}
}
