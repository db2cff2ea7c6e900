/*
 * Builds a scan-to-receive result from a JSON response. The parent class reads its own part of the
 * object first. The constructor then copies the share image, link, title and text, and turns each
 * element of the "prizessInfo" array into a PrizessInfo entry, keeping their order. Absent keys
 * leave a field at its default, an empty string or an empty list.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动优惠券扫码的model
 * 
 * 
 */
public class ScanningReceiveChanceModel extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public ScanningReceiveChanceModel(JSONObject jsn) throws JSONException {
		// Java requires this call first; the field initializers below run right after it returns,
		// so the empty defaults are set before the lookups overwrite them.
		super(jsn);
		if (jsn.has("imgUrl"))
			imgUrl = jsn.optString("imgUrl");
		if (jsn.has("linkUrl"))
			linkUrl = jsn.optString("linkUrl");
		if (jsn.has("shareTitle"))
			shareTitle = jsn.optString("shareTitle");
		if (jsn.has("shareContent"))
			shareContent = jsn.optString("shareContent");
		if (jsn.has("prizessInfo")) {
			JSONArray jsonArray = jsn.optJSONArray("prizessInfo");
			// The null check covers a "prizessInfo" value that is not an array: optJSONArray then
			// yields null and the list stays empty.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				// PrizessInfo is a non-static inner class, so each entry is created bound to this
				// model instance.
				prizessInfo.add(new PrizessInfo(jsonArray.optJSONObject(i)));
			}
		}
	}

	/** 分享图片的URL地址 **/
	public String imgUrl = "";

	/** 分享内容的URL地址 **/
	public String linkUrl = "";

	/** 分享标题 **/
	public String shareTitle = "";

	/** 分享内容 **/
	public String shareContent = "";

	/**
	 * 奖品信息
	 */
	public List<PrizessInfo> prizessInfo = new ArrayList<ScanningReceiveChanceModel.PrizessInfo>();

	public class PrizessInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 等级 **/
		public int level = 0;

		/** 描述 **/
		public String desc = "";

		/** 名称 **/
		public String name = "";

		/** 等级名称 **/
		public String levelName = "";

		/** 兑换码 **/
		public String redeemCode = "";

		public PrizessInfo(JSONObject jsonObject) throws JSONException {
			if (jsonObject.has("level")) {
				// optInt coerces numeric text, so "level":"2" gives 2, while text such as "gold"
				// gives 0.
				level = jsonObject.optInt("level");
			}
			if (jsonObject.has("desc")) {
				desc = jsonObject.optString("desc");
			}
			if (jsonObject.has("name")) {
				name = jsonObject.optString("name");
			}
			if (jsonObject.has("levelName")) {
				levelName = jsonObject.optString("levelName");
			}
			if (jsonObject.has("redeemCode")) {
				redeemCode = jsonObject.optString("redeemCode");
			}
		}

	}

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

}
