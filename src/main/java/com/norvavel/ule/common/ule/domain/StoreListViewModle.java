/*
 * Parses a store list response: the required storeInfo object becomes a StoreInfo holding a total
 * and one Store per element of its stores array. All keys are read with get methods, so a missing
 * or mistyped key throws JSONException out of the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListViewModle extends ResultViewModle {
	private static final long serialVersionUID = -7310337169921886742L;

	public StoreInfo storeInfo;

	public StoreListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		storeInfo = new StoreInfo(jsn.getJSONObject("storeInfo"));
	}
	
	public class StoreInfo {
		/**
		 * Taken from the response as given and not checked against stores.size().
		 */
		public int total;
		public List<Store> stores = new ArrayList<Store>();
		public StoreInfo(JSONObject jsn) throws JSONException {
			total = jsn.getInt("total");
			JSONArray data = jsn.getJSONArray("stores");
			for (int i = 0; i < data.length(); i++) {
				stores.add(new Store(data.getJSONObject(i)));
			}
		}
	}
	public class Store {
		public String storeId;
		public String storeName;
		public String storeType;
		public Store(JSONObject jsn) throws JSONException {
			storeId = jsn.getString("storeId");
			storeName = jsn.getString("storeName");
			storeType = jsn.getString("storeType");
		}
	}
}
