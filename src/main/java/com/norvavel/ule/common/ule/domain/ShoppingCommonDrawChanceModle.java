/*
 * Reads the result of a common lottery check. It holds whether a draw chance exists, the draw page
 * URL, a seckill flag and the sharing fields. Every value is read with optString, so a missing key
 * sets its field to an empty string and nothing here throws.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用抽奖接口 返回数据实体
 * 
 * 
 */
public class ShoppingCommonDrawChanceModle extends ResultViewModle {

	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public ShoppingCommonDrawChanceModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// isDrawChance and isSecKillFlag stay strings, "0" or "1" per their comments, so callers
		// compare text, not numbers.
		isDrawChance = jsn.optString("isDrawChance");
		drawUrl = jsn.optString("drawUrl");
		linkUrl = jsn.optString("linkUrl");
		isSecKillFlag = jsn.optString("isSecKillFlag");
		shareTitle = jsn.optString("shareTitle");
		shareContent = jsn.optString("shareContent");
		text = jsn.optString("text");
		imgUrl = jsn.optString("imgUrl");

	}

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

	/** 是否有抽奖机会（0否，1是） **/
	public String isDrawChance = "";

	/** 抽奖页面URL **/
	public String drawUrl = "";

	/** 分享内容的URL地址 **/
	public String linkUrl = "";

	/** 是否秒杀(0否，1是) **/
	public String isSecKillFlag = "";

	/** 分享标题 **/
	public String shareTitle = "";

	/** 分享内容 **/
	public String shareContent = "";

	/** 分享图片的助攻 **/
	public String text = "";

	/** 分享图片的URL地址 **/
	public String imgUrl = "";

}
