/*
 * Holds one gift entry, either copied field by field from a JSON object or left empty by the
 * no-argument constructor.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品送赠礼品
 */
public class GiftSentInfo implements Serializable {


	private static final long serialVersionUID = 1L;
	public String giftListID = "";			// 赠送礼品Id
	public String giftName = "";			// 赠送礼品名称
	public String giftUrl = "";				// 赠送礼品url
	public String giftImg = "";				// 赠送礼品图片
	public String giftQuantity = "";		// 赠送礼品数量
	
	public GiftSentInfo(){}
	
	/**
	 * getString is called with no local catch, so any JSONException it raises reaches the caller
	 * and no object is returned.
	 */
	public GiftSentInfo(JSONObject jo) throws JSONException {
		if(jo.has("giftListID"))
			this.giftListID = jo.getString("giftListID");
		if(jo.has("giftName"))
			this.giftName = jo.getString("giftName");
		if(jo.has("giftUrl"))
			this.giftUrl = jo.getString("giftUrl");
		if(jo.has("giftImg"))
			this.giftImg = jo.getString("giftImg");
		if(jo.has("giftQuantity"))
			this.giftQuantity = jo.getString("giftQuantity");
	}

	
}
