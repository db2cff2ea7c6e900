/*
 * Wraps a single name read from a JSON object; name stays null when the key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NaList implements Serializable{
	private static final long serialVersionUID = 1958711353899801116L;
	public String name;
	
	public NaList(JSONObject jsn) throws JSONException{
		if(jsn.has("name")){
			// getString throws JSONException here when the value cannot be returned as a string,
			// and nothing in this constructor catches it.
			this.name = jsn.getString("name");
		}
		
	}
	

}
