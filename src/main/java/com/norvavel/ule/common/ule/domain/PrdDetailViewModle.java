package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PrdDetailViewModle extends ResultViewModle {
	
	public PrdDetail detail;

	private static final long serialVersionUID = -732959365214941518L;
	
	public PrdDetailViewModle(JSONObject j)
	     throws JSONException{
		super(j);
		try{
			 // Failure to read "production" is printed and leaves detail null.
			 JSONObject jObj = j.getJSONObject("production");
			 detail = new PrdDetail(jObj);
		}catch(Exception e){
			 e.printStackTrace();
		 }
	}
	/**
	 * Shows "null" for the production when detail is null, which happens whenever parsing in the
	 * constructor failed.
	 */
	public String toString(){
		return "production: { "+detail+" }";
	}
}
