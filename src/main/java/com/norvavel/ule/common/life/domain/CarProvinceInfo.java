/*
 * Reads a province record with its code, name, parent code and parent name as strings, which stay
 * null when absent, and an integer level.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CarProvinceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String code;
	public int levelCode;
	public String name;
	public String parentCode;
	public String parentName;
	
	public CarProvinceInfo(JSONObject jsn){
		if(jsn.has("code")){
			code = jsn.optString("code");
		}
		if(jsn.has("levelCode")){
			// levelCode stays 0 when the key is absent, and optInt also returns 0 for a
			// non-numeric value such as "x".
			levelCode = jsn.optInt("levelCode");
		}
		if(jsn.has("name")){
			name = jsn.optString("name");
		}
		if(jsn.has("parentCode")){
			parentCode = jsn.optString("parentCode");
		}
		if(jsn.has("parentName")){
			parentName = jsn.optString("parentName");
		}
	}

}
