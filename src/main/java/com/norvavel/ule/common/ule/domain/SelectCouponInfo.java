/*
 * Parses a coupon query response as a two-level list. Each couponInfo entry holds a store id and
 * the couponList entries for that store. The store id is read first and passed into every
 * couponList built under it, so each coupon carries the id of the store that grouped it. Missing
 * keys leave empty strings or empty lists.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 查询优惠券，界面传递实体
 * 
 * 
 */
public class SelectCouponInfo extends ResultViewModle {

	public ArrayList<couponInfo> couponInfoArray = new ArrayList<SelectCouponInfo.couponInfo>();

	public SelectCouponInfo(JSONObject obj) throws JSONException {
		super(obj);
		// Without a couponInfo key the list stays empty. A non-object element throws out of the
		// constructor.
		if (obj.has("couponInfo")) {
			JSONArray tempArray = obj.getJSONArray("couponInfo");
			for (int i = 0; i < tempArray.length(); i++)
				couponInfoArray.add(new couponInfo(tempArray.getJSONObject(i)));
		}

	}

	/**
	 * An inner class, so each couponInfo is tied to the SelectCouponInfo that built it.
	 */
	public class couponInfo {
		public String storeId = "";
		public ArrayList<couponList> couponArray = new ArrayList<SelectCouponInfo.couponList>();

		public couponInfo(JSONObject obj) throws JSONException {
			if (obj.has("storeId")) {
				storeId = obj.getString("storeId");
			}

			// storeId must be read before this loop, because each couponList copies it at
			// construction. Reordering these blocks would give coupons an empty store id.
			if (obj.has("couponList")) {
				JSONArray tempArray = obj.getJSONArray("couponList");
				for (int i = 0; i < tempArray.length(); i++)
					couponArray.add(new couponList(tempArray.getJSONObject(i),
							storeId));

			}

		}
	}

	/**
	 * Also an inner class. The couponInfo constructor supplies the enclosing SelectCouponInfo
	 * implicitly when it creates these.
	 */
	public class couponList {
		public String id = "";
		public String amount = "";
		public String storeId = "";
		public String expiredDate = "";
		public String status = "";
		public String activeDate = "";
		public String couponCode = "";
		public String couponDesc = "";
		public String typeId = "";

		public couponList(JSONObject obj, String tempStoreId)
				throws JSONException {
			// storeId comes from the caller, not from this coupon's JSON, so a storeId key inside
			// a coupon object is ignored.
			storeId = tempStoreId;
			if (obj.has("id"))
				id = obj.getString("id");
			if (obj.has("amount"))
				amount = obj.getString("amount");
			if (obj.has("expiredDate"))
				expiredDate = obj.getString("expiredDate");
			if (obj.has("status"))
				status = obj.getString("status");
			if (obj.has("activeDate"))
				activeDate = obj.getString("activeDate");
			if (obj.has("couponCode"))
				couponCode = obj.getString("couponCode");
			if (obj.has("couponDesc"))
				couponDesc = obj.getString("couponDesc");
			if (obj.has("typeId"))
				typeId = obj.getString("typeId");

		}
	}

	private static final long serialVersionUID = 1L;

}
