/*
 * Copies a shop's rating response into five strings: the logistics, product, overall and service
 * scores and the store logo.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取店铺评分
 * 
 * 
 */
public class SearchStoreScoreModle extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SearchStoreScoreModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each field stays null when its key is absent, so callers must check for null before
		// using any of the five values.
		if (jsn.has("logisticsRate")) {
			logisticsRate = jsn.optString("logisticsRate");
		}
		if (jsn.has("productRate")) {
			productRate = jsn.optString("productRate");
		}
		if (jsn.has("totalRate")) {
			totalRate = jsn.optString("totalRate");
		}
		if (jsn.has("serviceRate")) {
			serviceRate = jsn.optString("serviceRate");
		}
		if (jsn.has("storeLogo")) {
			storeLogo = jsn.optString("storeLogo");
		}
	}

	private static final long serialVersionUID = 1L;
	/** 物流评分 **/
	public String logisticsRate;
	/** 产品评分 **/
	public String productRate;
	/** 综合评分 **/
	public String totalRate;
	/** 客服评分 **/
	public String serviceRate;
	/** 店铺LOGO **/
	public String storeLogo;

}
