/*
 * Parses a recharge order list response. After the base class reads the result part, an optional
 * total is copied. Each element of an optional orderInfo array becomes a RechargeOrdersInfo entry.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrdersModle extends ResultViewModle {
	/**
	 * 构建方法，接口解释
	 * @param jsn 
	 * @throws JSONException 
	 */
	public RechargeOrdersModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			if (jsn.has("total"))
				total = jsn.getString("total");
			if (jsn.has("orderInfo")) {
				JSONArray data = jsn.getJSONArray("orderInfo");
				int size = data.length();
				for (int i = 0; i < size; i++) {
					rechargeOrdersInfos.add(new RechargeOrdersInfo(data.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			// Errors are caught and printed. Orders added before a bad element stay in the list.
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = 1L;
	public String total;
	public List<RechargeOrdersInfo> rechargeOrdersInfos = new ArrayList<RechargeOrdersInfo>();
}
