/*
 * Describes one area entry: province, city, the name forms, layer and a hot flag. It can be built
 * either from separate values or from a JSON object, and every field defaults to an empty string.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class DBAreaInfo implements Serializable {
	public String provinceId="";
	public String cityId="";
	public String cityName="";
	public String layer="";
	public String provinceName="";
	public String isHot="";
	public String fullName="";
	public String firstName="";
	public String areaName="";
	
	/**
	 * Arguments are positional and provinceName comes after layer, so callers must keep this
	 * order. isHot has no parameter and keeps its empty default.
	 */
	public DBAreaInfo(String provinceId, String cityId, String cityName,
			String layer, String provinceName, String fullName, String firstName, String areaName) {
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.cityName = cityName;
		this.layer = layer;
		this.provinceName = provinceName;
		this.fullName = fullName;
		this.firstName = firstName;
		this.areaName = areaName;
	}
	
	
	/**
	 * Only keys present in the JSON replace the empty defaults, so a missing key yields "" rather
	 * than null.
	 */
	public DBAreaInfo(JSONObject jsn){
		if(jsn.has("provinceId")){
			this.provinceId = jsn.optString("provinceId");
		}
		if(jsn.has("cityId")){
			this.cityId = jsn.optString("cityId");
		}
		if(jsn.has("cityName")){
			this.cityName = jsn.optString("cityName");
		}
		if(jsn.has("layer")){
			this.layer = jsn.optString("layer");
		}
		if(jsn.has("provinceName")){
			this.provinceName = jsn.optString("provinceName");
		}
		if(jsn.has("isHot")){
			this.isHot = jsn.optString("isHot");
		}
		if(jsn.has("fullName")){
			this.fullName = jsn.optString("fullName");
		}
		if(jsn.has("firstName")){
			this.firstName = jsn.optString("firstName");
		}
		if(jsn.has("areaName")){
			this.areaName = jsn.optString("areaName");
		}
	}
	
	
}
