/*
 * Reads a flight payment status reply. The superclass reads the shared result fields, then etMemo
 * and desc are copied as strings when present and stay null otherwise.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneOrderIsPay extends ResultViewModle implements Serializable {
	private static final long serialVersionUID = 5208951323180897528L;
	/** 易行流水编号 **/
	public String etMemo; 
	public String desc;

	public PlaneOrderIsPay(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("etMemo"))
			etMemo = jsn.optString("etMemo");
		if (jsn.has("desc"))
			desc = jsn.optString("desc");
	}

}
