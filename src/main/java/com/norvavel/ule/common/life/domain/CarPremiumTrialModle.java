/*
 * Holds a premium trial result on top of the shared result model: a department code, an order
 * number and several premium figures as strings, plus a list of fee entries. The scalar fields
 * stay null when their key is missing.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPremiumTrialModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String cDptCde;
	public String nTraffPrm;
	public String cOrderNo;
	public String nTaxRealPrm;
	public String nTraffRealPrm;
	public String nPrm;
	public String nRealPrm;
	public String nTaxPrm;
	/**
	 * Filled from the JSON key "feeList", not "feelistInfo", and a reply without that key leaves
	 * the list empty.
	 */
	public List<FeeListInfo> feelistInfo = new ArrayList<FeeListInfo>();

    public CarPremiumTrialModle(JSONObject jsn) throws JSONException{
        super(jsn);

        if(jsn.has("cDptCde")){
        	cDptCde = jsn.optString("cDptCde");
    	}
        if(jsn.has("nTraffPrm")){
        	nTraffPrm = jsn.optString("nTraffPrm");
    	}
        if(jsn.has("cOrderNo")){
        	cOrderNo = jsn.optString("cOrderNo");
    	}
        if(jsn.has("nTaxRealPrm")){
        	nTaxRealPrm = jsn.optString("nTaxRealPrm");
    	}
        if(jsn.has("nTraffRealPrm")){
        	nTraffRealPrm = jsn.optString("nTraffRealPrm");
    	}
        if(jsn.has("nPrm")){
        	nPrm = jsn.optString("nPrm");
    	}
        if(jsn.has("nRealPrm")){
        	nRealPrm = jsn.optString("nRealPrm");
    	}
        if(jsn.has("nTaxPrm")){
        	nTaxPrm = jsn.optString("nTaxPrm");
    	}
        if(jsn.has("feeList")){
			JSONArray ja = jsn.optJSONArray("feeList");
			for(int i=0;i<ja.length();i++){
				try {
					// Each entry is built inside its own try. If building one fee entry throws,
					// the exception is printed and the loop continues, so the list holds only the
					// entries that parsed.
					feelistInfo.add(new FeeListInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
}
