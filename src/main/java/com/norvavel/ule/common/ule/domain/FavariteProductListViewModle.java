/*
 * Turns a reply's likeItemList array into FavaList objects kept in array order. FavaList is an
 * inner, non-static class, so each instance is tied to an enclosing model and needs one to be
 * constructed.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavariteProductListViewModle extends ResultViewModle implements
		Serializable {
	private static final long serialVersionUID = 5440454579603712345L;
	public List<FavaList> likeItemList = new ArrayList<FavaList>();

	public class FavaList {
		public String imgUrl;

		public String listingName;
		public String salePrice;
		public String maxPrice;
		public String listingID;
		public String minPrice;

		/**
		 * All keys are optional; an absent one leaves its field null, and present values are kept
		 * as text.
		 */
		public FavaList(JSONObject jsn) throws JSONException {
			if (jsn.has("imgUrl")) {
				imgUrl = jsn.optString("imgUrl");
			}
			if (jsn.has("listingName")) {
				listingName = jsn.optString("listingName");
			}
			if (jsn.has("salePrice")) {
				salePrice = jsn.optString("salePrice");
			}
			if (jsn.has("maxPrice")) {
				maxPrice = jsn.optString("maxPrice");
			}
			if (jsn.has("listingID")) {
				listingID = jsn.optString("listingID");
			}
			if (jsn.has("minPrice")) {
				minPrice = jsn.optString("minPrice");
			}
		}
	}

	public FavariteProductListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// A failure on any element stops the loop but keeps items already added, e.g. if the third
		// of five cannot be read, the list holds two.
		try {
			if(jsn.has("likeItemList")) {
				JSONArray array = jsn.getJSONArray("likeItemList");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					likeItemList.add(new FavaList(array.getJSONObject(i)));
				}
			}
		} catch(Exception e) { 
			e.printStackTrace();
		}
	}

}
