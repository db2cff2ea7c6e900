/*
 * Wraps a result response that may also carry commend and city strings; the base ResultViewModle
 * constructor reads the JSON first, then each key is copied when present.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexKeyViewModle extends ResultViewModle
{
	

	private static final long serialVersionUID = -8087000649775252103L;
	
	public String city;
	public String commend;
	
	public IndexKeyViewModle(JSONObject obj) throws JSONException {
		super(obj);
		if(obj.has("commend")){
			this.commend = obj.getString("commend");
		}
		if(obj.has("city")){
			this.city = obj.getString("city");
		}
	}

}
