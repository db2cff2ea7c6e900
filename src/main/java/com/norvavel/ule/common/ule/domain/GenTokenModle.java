/*
 * Holds a code, data and msg triple read straight from JSON without the base reply model; each
 * starts empty and is replaced only when its key exists.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GenTokenModle implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String code = "";
	public String data = "";
	public String msg = "";
	public GenTokenModle(JSONObject jsn) throws JSONException
	{
		if (jsn.has("code")) {
			code= jsn.getString("code");
		}
		if (jsn.has("data")) {
			data= jsn.getString("data");
		}
		if (jsn.has("msg")) {
			msg= jsn.getString("msg");
		}
	}

}
