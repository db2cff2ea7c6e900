/*
 * Parses the required storeInfo array into store types: each element becomes a StoreType with an
 * integer total and a storeType string. A missing key or a non-integer total throws JSONException
 * and aborts the whole parse.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTypeListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 3911545322101410384L;
	public List<StoreType> storeInfo = new ArrayList<StoreType>();
	public StoreTypeListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		JSONArray data = jsn.getJSONArray("storeInfo");
		for (int i = 0; i < data.length(); i++) {
			storeInfo.add(new StoreType(data.getJSONObject(i)));
		}
	}
	/**
	 * An inner class, so it can only be built with an enclosing StoreTypeListViewModle.
	 */
	public class StoreType {
		public String storeType;
		public int total;
		public StoreType(JSONObject jsn)throws JSONException {
			total =jsn.getInt("total");
			storeType =jsn.getString("storeType");
		}
	}
}
