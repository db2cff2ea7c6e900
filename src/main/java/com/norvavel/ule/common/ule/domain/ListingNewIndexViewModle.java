/*
 * Parses a newer listing-index response. The required "itemInfo" array becomes a list of inner
 * item objects, and the optional "total" becomes the count. Each item keeps discount, picture,
 * name, list ID and several prices as strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的ViewModle，在文本索引的情况下
 * 
 */
public class ListingNewIndexViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public ArrayList<ListingNewIndexItem> itemArray = new ArrayList<ListingNewIndexViewModle.ListingNewIndexItem>();
	/**
	 * Stays 0 when "total" is absent.
	 */
	public int total;

	public ListingNewIndexViewModle(JSONObject obj) throws JSONException {
		super(obj);
		// "itemInfo" is required. If the key is missing, getJSONArray throws and the constructor
		// fails before total is read.
		JSONArray tempArray = obj.getJSONArray("itemInfo");
		if (obj.has("total")) {
			total = obj.getInt("total");
		}
		if (tempArray != null) {
			for (int i = 0; i < tempArray.length(); i++) {
				// There is no per-element catch. One element that isn't an object aborts the whole
				// model, unlike ListingIndexViewModle, which skips bad elements.
				itemArray.add(new ListingNewIndexItem(tempArray.getJSONObject(i)));
			}
		}
	}

	public class ListingNewIndexItem {
		/**
		 * discountNum and text fields default to "", but IDs and prices default to "0". A missing
		 * price therefore still parses as zero instead of being empty.
		 */
		public String discountNum = "";
		public String picture = "";
		public String listName = "";
		public String ulePrice = "0";
		public String listId = "0";
		public String discountPrice = "0";
		public String minPrice = "0";
		public String maxPrice = "0";

		/*
		 * 
		 * 商品折扣：discountNum(非促销商品不会返回，默认为空)
			图片地址：picture
			商品名称：listName
			优购价：ulePrice
			商品ID：listId
			商品参加促销后的最终价格（ATP）：discountPrice
			销售最低价：minPrice
			销售高价：maxPrice
		 */
		public ListingNewIndexItem(JSONObject obj) throws JSONException {
			if (obj.has("discountNum")) {
				this.discountNum = obj.getString("discountNum");
			}
			if (obj.has("picture")) {
				this.picture = obj.getString("picture");
			}
			if (obj.has("listName")) {
				this.listName = obj.getString("listName");
			}
			if (obj.has("ulePrice")) {
				this.ulePrice = obj.getString("ulePrice");
			}
			if (obj.has("listId")) {
				this.listId = obj.getString("listId");
			}
			if (obj.has("discountPrice")) {
				this.discountPrice = obj.getString("discountPrice");
			}
			if (obj.has("minPrice")) {
				this.minPrice = obj.getString("minPrice");
			}
			if (obj.has("maxPrice")) {
				this.maxPrice = obj.getString("maxPrice");
			}
		}
	}
}
