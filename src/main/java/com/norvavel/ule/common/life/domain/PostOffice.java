/*
 * Holds a post office's name, address and coordinates parsed from JSON.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PostOffice implements Serializable {
    private static final long serialVersionUID = -1490136265869772006L;

    /**
     * 邮局名称
     */
     public String name;
    
    /**
     * 邮局地址
     */
     public String address;
    
    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;
    
    public PostOffice(JSONObject jsn) {
	if (jsn.has("address")) {
	    address = jsn.optString("address");
	}
	if (jsn.has("name")) {
	    name = jsn.optString("name");
	}
	// optDouble converts numeric strings and gives NaN for values it cannot read; a missing key
	// leaves the coordinate at 0.0.
	if (jsn.has("longitude")) {
	    longitude = jsn.optDouble("longitude");
	}
	if (jsn.has("latitude")) {
	    latitude = jsn.optDouble("latitude");
	}
	
    }
}
