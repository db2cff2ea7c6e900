/*
 * Parses the base result fields and a top-level "listInfos" array of Product entries.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListViewModle2 extends ResultViewModle {

	/**
	 * 功能描述：商品列表返回新
	 */
	private static final long serialVersionUID = -1452423429355924533L;
	
	public List<Product> listInfos=new ArrayList<Product>();

	public ProductListViewModle2(JSONObject jsn) throws JSONException {
		super(jsn);
		// Nothing is caught, so a missing array or a bad entry throws JSONException out of the
		// constructor.
		JSONArray list=jsn.getJSONArray("listInfos");
		for(int i=0;i<list.length();i++){
			listInfos.add(new Product(list.getJSONObject(i)));
		}
	}

}
