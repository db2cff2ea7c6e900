/*
 * Parses a result response whose top-level "listInfos" array holds Product entries, substituting
 * defImgUrl for any entry whose imgUrl is empty.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1475156793562463095L;
	
	public List<Product> listInfos=new ArrayList<Product>();
	
	public ProductDetailListViewModle(JSONObject jsn) throws JSONException{
		super(jsn);
		
		// Failures are printed and swallowed, so a missing array leaves listInfos empty, and a bad
		// entry keeps the entries parsed before it and drops the rest.
		try {
			JSONArray datas=jsn.getJSONArray("listInfos");
			for(int i=0;i<datas.length();i++){
				Product pd=new Product(datas.getJSONObject(i));
				if(pd.imgUrl.equals(""))
					pd.imgUrl=pd.defImgUrl;
				listInfos.add(pd);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
