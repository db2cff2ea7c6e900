/*
 * Describes one area or carrier entry, built from one JSON object: its code, cost and face value,
 * plus banner, sharing and home-page activity texts. Fields initialised to "" keep that value when
 * their key is absent, and the rest stay null. LifeAreaViewModle creates one of these for each
 * lifeInfo element.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class LifeArea implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 地域 */
	public String area;
	/** 编码 */
	public String code;
	/** 省编码 */
	public String province;
	/** 运营商编码 */
	public String carrierCode;
	/** 运营商名称 */
	public String carrierName;
	/** 成本价 */
	public String cost;
	/** 成本价更新频率 */
	public String costType;
	/** 描述 */
	public String desc;
	/** 面值 */
	public String desc1;
	/** 运营商全称 */
	public String desc2;
	public String desc3;
	/** 商家ID */
	public String merchantId;
	/** 面值 */
	public String parValue;
	/** 类型 */
	public String subType;
	/** banner图 */
	public String banner;
	/** 首页活动语1 */
	public String activityContent1 = "";
	/** 首页活动语2 */
	public String activityContent2 = "";
	/** 分享标题 */
	public String shareTitle = "";
	/** 分享内容 */
	public String shareContent = "";
	/** 首页活动 */
	public String activity = "";
	/** 首页活动banner */
	public String indexBanner = "";
	/** 首页活动跳转url1 */
	public String activityUrl1 = "";
	/** 首页活动跳转url2 */
	public String activityUrl2 = "";
	
	/**
	 * Built from the nested indexActivity object rather than from a key of its own name. It stays
	 * null when that key is absent.
	 */
	public ActivityInfo activityInfo;
	
	/** 限制可选月份 */
	public String canSelectMonth = "";

	/**
	 * Gives an entry whose fields without an initial value are null, for building one by hand.
	 */
	public LifeArea() {
		super();
	}

	/**
	 * Every read is guarded by has, so defaults survive a missing key. Each key fills exactly one
	 * field, so the order of the reads doesn't matter.
	 */
	public LifeArea(JSONObject jsn) {
		super();
		if (jsn.has("area")) {
			area = jsn.optString("area");
		}
		if (jsn.has("code")) {
			code = jsn.optString("code");
		}
		// province comes from the desc4 key, not from a key named province. Renaming either side
		// breaks the link.
		if (jsn.has("desc4")) {
			province = jsn.optString("desc4");
		}
		if (jsn.has("carrierCode")) {
			carrierCode = jsn.optString("carrierCode");
		}
		if (jsn.has("carrierName")) {
			carrierName = jsn.optString("carrierName");
		}
		if (jsn.has("cost")) {
			cost = jsn.optString("cost");
		}
		if (jsn.has("costType")) {
			costType = jsn.optString("costType");
		}
		if (jsn.has("desc1")) {
			desc1 = jsn.optString("desc1");
		}
		if (jsn.has("desc2")) {
			desc2 = jsn.optString("desc2");
		}
		if (jsn.has("desc3")) {
			desc3 = jsn.optString("desc3");
		}
		if (jsn.has("merchantId")) {
			merchantId = jsn.optString("merchantId");
		}
		if (jsn.has("parValue")) {
			parValue = jsn.optString("parValue");
		}
		if (jsn.has("subType")) {
			subType = jsn.optString("subType");
		}
		if (jsn.has("desc")) {
			desc = jsn.optString("desc");
		}
		if (jsn.has("banner")) {
			banner = jsn.optString("banner");
		}
		if (jsn.has("activityContent1")) {
			activityContent1 = jsn.optString("activityContent1");
		}
		if (jsn.has("activityContent2")) {
			activityContent2 = jsn.optString("activityContent2");
		}
		if (jsn.has("shareTitle")) {
			shareTitle = jsn.optString("shareTitle");
		}
		if (jsn.has("shareContent")) {
			shareContent = jsn.optString("shareContent");
		}
		if (jsn.has("activity")) {
			activity = jsn.optString("activity");
		}
		if (jsn.has("indexBanner")) {
			indexBanner = jsn.optString("indexBanner");
		}
		if (jsn.has("activityUrl1")) {
			activityUrl1 = jsn.optString("activityUrl1");
		}
		if (jsn.has("activityUrl2")) {
			activityUrl2 = jsn.optString("activityUrl2");
		}
		
		// optJSONObject returns null when indexActivity is present but not an object, and that
		// null is passed straight to ActivityInfo.
		if(jsn.has("indexActivity")){
			activityInfo = new ActivityInfo(jsn.optJSONObject("indexActivity"));
		}
		if(jsn.has("canSelectMonth")){
			canSelectMonth = jsn.optString("canSelectMonth");
		}
	}
}
