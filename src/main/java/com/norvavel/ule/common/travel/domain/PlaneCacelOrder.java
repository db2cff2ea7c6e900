/*
 * Reads a flight order cancel reply. The superclass reads the shared result fields, and escOrderid
 * is copied as a string when present.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneCacelOrder extends ResultViewModle implements Serializable{
	private static final long serialVersionUID = 5208951323180897528L;
	/**易行流水号**/
	public String escOrderid;

	public PlaneCacelOrder(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("escOrderid"))
			escOrderid = jsn.optString("escOrderid");
	}
	
}
