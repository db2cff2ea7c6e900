/*
 * Builds a store's details from a JSON object: five scalar fields, then a category list, a Brand
 * list and a list of listInfo entries, with each array element turned into one object in order.
 * Every key is read with a get method, so a missing key or a wrongly typed value throws
 * JSONException out of the constructor rather than leaving a default.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetail implements Serializable{
	private static final long serialVersionUID = 1928711353899801115L;
	public int storeId;
	public String storeName;
	public String storeLogo;
	public String storeType;
	public String limitMoney;
	public List<category> category = new ArrayList<category>();
	public List<Brand> brand = new ArrayList<Brand>();
	public List<listInfo> listInfos;
	public StoreDetail(JSONObject jsn)throws JSONException {
		storeId = jsn.getInt("storeId");
		storeName = jsn.getString("storeName");
		storeLogo = jsn.getString("storeLogo");
		storeType = jsn.getString("storeType");
		limitMoney = jsn.getString("limitMoney");
		JSONArray cgs = jsn.getJSONArray("category");
		for (int i = 0; i < cgs.length(); i++) {
			category.add(new category(cgs.getJSONObject(i)));
		}
		JSONArray brd = jsn.getJSONArray("brand");
		for (int i = 0; i < brd.length(); i++) {
			brand.add(new Brand(brd.getJSONObject(i)));
		}
		JSONArray lifs = jsn.getJSONArray("listInfos");
		listInfos = new ArrayList<StoreDetail.listInfo>();
		for (int i = 0; i < lifs.length(); i++) {
			listInfos.add(new listInfo(lifs.getJSONObject(i)));
		}
	}
	/**
	 * This is an inner (non-static) class, so creating one needs an enclosing StoreDetail
	 * instance, and its serialized form carries that instance along.
	 */
	public class category implements Serializable{
		private static final long serialVersionUID = 1928711353899801125L;
		public int categoryId;
		public String categoryName;
		public category(JSONObject jsn)throws JSONException {
			categoryId = jsn.getInt("categoryId");
			categoryName = jsn.getString("categoryName");
		}
	}
	/**
	 * Also an inner class. Its storeName is read from each entry, separately from the outer
	 * storeName.
	 */
	public class listInfo implements Serializable{
		private static final long serialVersionUID = 1928711353899801135L;
		public int listId;
		public String listName;
		public String listPrice;
		public String listImg;
		public String storeName;
		public listInfo(JSONObject jsn)throws JSONException {
			listId = jsn.getInt("listId");
			listName = jsn.getString("listName");
			listPrice = jsn.getString("listPrice");
			listImg = jsn.getString("listImg");
			storeName = jsn.getString("storeName");
		}
	}
}
