/*
 * Parses a response whose serialNoReq value is stored in payApySerNo; if reading it fails, the
 * error is printed and the field stays null while the base fields remain parsed.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeBankPostModle extends ResultViewModle {

	
	private static final long serialVersionUID = 4143263260098240205L;
	public String payApySerNo;
	
	public CodeBankPostModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try{
			payApySerNo = jsn.getString("serialNoReq");
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		
	}

}
