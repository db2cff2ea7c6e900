package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQQInfoModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	
	
	public String openfirePwd="";
	public String openfireName="";
	
	public GetQQInfoModel(JSONObject jsn) throws JSONException {
		super(jsn);
		// A qqInfo value that is not an object gives null here and the reads below are
		// skipped.
		if (jsn.optJSONObject("qqInfo") != null) {
			JSONObject jsonObject=jsn.optJSONObject("qqInfo");
			openfirePwd=jsonObject.optString("openfirePwd");
			openfireName=jsonObject.optString("openfireName");
		}
		
	}

}
