package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an id, two names and a list count read from JSON. The id and both names are required.
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1968711353899801116L;

	public int brandId;

	public String brandNameCn;

	public String brandNameEn;

	public int listCount;

	public Brand(JSONObject jsn) throws JSONException {
		brandId = jsn.getInt("brandId");
		brandNameCn = jsn.getString("brandNameCn");
		brandNameEn = jsn.getString("brandNameEn");
		// `listCount` becomes 0 when the key is missing or not numeric, instead of failing the
		// whole brand.
		try {
			listCount = jsn.getInt("listCount");
		} catch (Exception e) {
			listCount = 0;
		}

	}

}
