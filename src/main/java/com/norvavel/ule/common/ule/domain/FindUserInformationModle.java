/*
 * Holds the same branch and manager fields as FindMyAccountManageModle plus UserName and
 * UserPhone, parsed the same way in a separate class. Each value is read with optString, so a
 * number such as 12345 for BranchNo is stored as the text 12345.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class FindUserInformationModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public String BranchName="";
	public String BranchNo="";
	public String BranchType="";
	public String CustManagerName="";
	public String CustManagerPhone="";
	public String UserName="";
	public String UserPhone="";
	
	
	public FindUserInformationModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("BranchName")) {
			BranchName=jsn.optString("BranchName");
		}
		if (jsn.has("BranchNo")) {
			BranchNo=jsn.optString("BranchNo");
		}
		if (jsn.has("BranchType")) {
			BranchType=jsn.optString("BranchType");
		}
		if (jsn.has("CustManagerName")) {
			CustManagerName=jsn.optString("CustManagerName");
		}
		if (jsn.has("CustManagerPhone")) {
			CustManagerPhone=jsn.optString("CustManagerPhone");
		}
		if (jsn.has("UserName")) {
			UserName=jsn.optString("UserName");
		}
		if (jsn.has("UserPhone")) {
			UserPhone=jsn.optString("UserPhone");
		}
		
	}

}
