/*
 * Parses a flash-sale product list response into totalCount and a list of SaleItem entries, kept
 * in array order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪购商品变化返回数据实体
 * 
 * 
 */
public class SaleListViewModle extends ResultViewModle {

	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SaleListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Both totalCount and indexInfo are required. A missing key, or any element that SaleItem
		// cannot parse, throws JSONException out of the constructor.
		totalCount = jsn.getString("totalCount");
		JSONArray list = jsn.getJSONArray("indexInfo");
		for (int i = 0; i < list.length(); i++) {
			indexInfo.add(new SaleItem(list.getJSONObject(i)));
		}

	}

	private static final long serialVersionUID = 4774631773146779609L;

	public String totalCount;// 总数
	public List<SaleItem> indexInfo = new ArrayList<SaleItem>();
}
