/*
 * Holds one selectable coverage option as a value/label pair, and either field stays null when its
 * key is absent.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CarInsuranceCoverage implements Serializable{
	private static final long serialVersionUID = 1L;
	public String value;
	public String label;
	
	public CarInsuranceCoverage(JSONObject jsn){
		if(jsn.has("value")){
			value = jsn.optString("value");
		}
		if(jsn.has("label")){
			label = jsn.optString("label");
		}
	}

}
