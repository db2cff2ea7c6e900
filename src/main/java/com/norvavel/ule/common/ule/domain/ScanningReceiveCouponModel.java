/*
 * Builds a coupon-receive result from a JSON response: the parent class reads its part, then each
 * "prizeResInfo" element becomes a PrizeResInfo entry in order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券Model
 * 
 * 
 */
public class ScanningReceiveCouponModel extends ResultViewModle {
	/**
	 * 构造方法
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public ScanningReceiveCouponModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("prizeResInfo")) {
			JSONArray jsonArray = jsn.optJSONArray("prizeResInfo");
			// A non-array "prizeResInfo" value makes optJSONArray return null, and this guard then
			// leaves the list empty.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				prizeResInfo.add(new PrizeResInfo(jsonArray.optJSONObject(i)));
			}
		}
	}

	/** 领取优惠券信息 **/
	public List<PrizeResInfo> prizeResInfo = new ArrayList<PrizeResInfo>();

	/** 序列化 **/
	private static final long serialVersionUID = 1L;

}
