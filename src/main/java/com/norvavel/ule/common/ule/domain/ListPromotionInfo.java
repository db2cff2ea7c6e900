/*
 * Pairs a promotion ID with its name, both read as strings from one JSON object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储促销名称和促销ID的类
 * 
 */
public class ListPromotionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String promotionId;
	public String promotionName;
	
	/**
	 * Neither field has a default, so an absent key leaves it null. A present value that getString
	 * can't return makes it throw.
	 */
	public ListPromotionInfo(JSONObject promotionJson) throws JSONException {
		if (promotionJson.has("promotionId")) {
            this.promotionId = promotionJson.getString("promotionId");
		}
		
		if (promotionJson.has("promotionName")) {
            this.promotionName = promotionJson.getString("promotionName");
		}
	}

}
