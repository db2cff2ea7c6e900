/*
 * Reads branch and customer-manager details from a reply after the base model has handled it. Each
 * field starts as the empty string and is overwritten only when its key is present, so a missing
 * key leaves an empty field rather than null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class FindMyAccountManageModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public String BranchName = "";
	public String BranchNo = "";
	public String BranchType = "";
	public String CustManagerName = "";
	public String CustManagerPhone = "";

	
	
	
	public FindMyAccountManageModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("BranchName")) {
			BranchName = jsn.optString("BranchName");
		}
		if (jsn.has("BranchNo")) {
			BranchNo = jsn.optString("BranchNo");
		}

		if (jsn.has("BranchType")) {
			BranchType = jsn.optString("BranchType");
		}
		if (jsn.has("CustManagerName")) {
			CustManagerName = jsn.optString("CustManagerName");
		}
		if (jsn.has("CustManagerPhone")) {
			CustManagerPhone = jsn.optString("CustManagerPhone");
		}
		
		
	}

}
