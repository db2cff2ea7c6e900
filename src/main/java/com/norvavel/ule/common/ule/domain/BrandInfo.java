package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an id, a name and a count as strings, each optional in the JSON.
 */
public class BrandInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 品牌Id
	 */
	public String brandId;
	/**
	 * 品牌名称
	 */
	public String brandName;
	public String count;

	/**
	 * A missing key leaves its field null; a present key is read with `getString`.
	 */
	public BrandInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("brandId")) {
			brandId = jsn.getString("brandId");
		}
		if (jsn.has("brandName")) {
			brandName = jsn.getString("brandName");
		}
		if (jsn.has("count")) {
			count = jsn.getString("count");
		}
		
	}
}
