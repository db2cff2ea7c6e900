/*
 * Holds one city and link pair parsed from JSON. Both fields start as empty strings, so missing
 * keys leave them empty rather than null.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class MetroQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    public String city = "";
    public String link = "";
    
    public MetroQuery() {
	
    }
    public MetroQuery(JSONObject jsn) {
	if (jsn.has("city")) {
	    city = jsn.optString("city");
	}
	if (jsn.has("link")) {
	    link = jsn.optString("link");
	}
	
    }
}
