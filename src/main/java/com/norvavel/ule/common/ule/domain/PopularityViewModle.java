/*
 * Adds an optional popularity value to the shared result fields read by the superclass.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularityViewModle  extends ResultViewModle {

	private static final long serialVersionUID = -7650139084185974804L;
	public String popularity;
	
	public PopularityViewModle(JSONObject jsn) throws JSONException { 
		super(jsn);
		// When the key is absent, popularity stays null rather than becoming an empty string.
		if (jsn.has("popularity")){
			this.popularity = jsn.getString("popularity");
		}
	}
}
