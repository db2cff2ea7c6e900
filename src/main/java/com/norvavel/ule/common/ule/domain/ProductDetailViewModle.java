/*
 * Parses the base result fields and an optional single "listInfo" product-detail object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailViewModle extends ResultViewModle {
	
	/**
	 * 商品详情
	 */
	private static final long serialVersionUID = -2781708947182037296L;
	public ProductDetail listInfo=null;
	
	public ProductDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// A missing key and a failed parse end the same way, with listInfo left null, because the
		// catch is empty.
		try {
			if(jsn.has("listInfo")){
				JSONObject data=jsn.getJSONObject("listInfo");
				listInfo=new ProductDetail(data);
			}
				
		} catch (Exception e) {
		}
		
				
	}	
}
