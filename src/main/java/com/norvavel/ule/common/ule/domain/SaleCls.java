/*
 * Holds one flash-sale category key and name. Both keys are required, since getString throws if
 * either is missing.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 闪购，分类键值对，界面传递实体
 * 
 * 
 */
public class SaleCls {

	public SaleCls(JSONObject jsn) throws JSONException {
		key = jsn.getString("key");
		name = jsn.getString("name");
	}

	public String key;
	public String name;
}
