/*
 * Reads which activity sub-session a product takes part in. It covers the sub-session name, code
 * and URL, start and end times, product id and activity content. Each field keeps its default, an
 * empty string or 0, when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商品参与活动信息Model
 * 
 * 
 */
public class SearchActByListIdModle extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public SearchActByListIdModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("subSessionName")) {
			subSessionName = jsn.optString("subSessionName");
		}
		if (jsn.has("startDate")) {
			// optLong gives 0 for a value it cannot read as a long. A startDate or endDate of 0
			// can therefore come from a missing or unreadable value as well as a real zero.
			startDate = jsn.optLong("startDate");
		}
		if (jsn.has("subSessionURL")) {
			subSessionURL = jsn.optString("subSessionURL");
		}
		if (jsn.has("endDate")) {
			endDate = jsn.optLong("endDate");
		}
		if (jsn.has("listingId")) {
			listingId = jsn.optString("listingId");
		}
		if (jsn.has("subSessionCode")) {
			subSessionCode = jsn.optString("subSessionCode");
		}
		if (jsn.has("actContent")) {
			actContent = jsn.optString("actContent");
		}
	}

	/**
	 * 子场名称
	 */
	public String subSessionName = "";

	/**
	 * 起始时间
	 */
	public long startDate = 0;

	/**
	 * 子场URL
	 */
	public String subSessionURL = "";

	/**
	 * 结束时间
	 */
	public long endDate = 0;

	/**
	 * 商品ID
	 */
	public String listingId = "";

	/**
	 * 子场_CODE
	 */
	public String subSessionCode = "";

	/**
	 * 活动内容
	 */
	public String actContent = "";

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

}
