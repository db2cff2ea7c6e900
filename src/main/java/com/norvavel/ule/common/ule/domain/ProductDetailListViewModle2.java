/*
 * Parses a result response whose "listInfos" array holds full ProductDetail objects.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailListViewModle2 extends ResultViewModle {

	/*** 商品详情
	 */
	private static final long serialVersionUID = 6671966648307964907L;
	public List<ProductDetail> listInfos=new ArrayList<ProductDetail>();
	
	public ProductDetailListViewModle2(JSONObject jsn) throws JSONException {
		super(jsn);
		
		// Nothing is caught here, so a missing array or any failing entry throws out of this
		// constructor.
		JSONArray datas=jsn.getJSONArray("listInfos");
		for(int i=0;i<datas.length();i++){
			ProductDetail pd=new ProductDetail(datas.getJSONObject(i));
			// imgUrl is always overwritten with defImgUrl, not only when empty as in
			// ProductDetailListViewModle.
			pd.imgUrl=pd.defImgUrl;
			listInfos.add(pd);
		}
	}


}
