/*
 * Builds a phone top-up view model from a JSON response. The base class reads the shared result
 * part first. City, operator, activity, up to three optional keys and the prize list are then
 * copied into public fields. All of this parsing sits in one try block. A failure keeps the fields
 * read before it and leaves later ones at their defaults.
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
 * 话费充值,界面传递实体
 * 
 * 
 */
public class RechargeInfoViewModle extends ResultViewModle {
	/**
	 * 构造方法，解释接口
	 * 
	 * @param jsn
	 * @throws JSONException
	 */
	public RechargeInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try {

			city = jsn.getString("city");
			operator = jsn.getString("operator");
			// optString gives an empty string when activity is absent. City and operator instead
			// throw, which skips the rest of the parsing.
			activity = jsn.optString("activity");
			if (jsn.has("key1"))
				key1 = jsn.getString("key1");
			if (jsn.has("key2"))
				key2 = jsn.getString("key2");
			if (jsn.has("key3"))
				key3 = jsn.getString("key3");

			// A missing prizeInfo key ends parsing here and leaves prizeInfo empty.
			JSONArray jsa = jsn.getJSONArray("prizeInfo");
			for (int i = 0; i < jsa.length(); i++) {
				prizeInfo.add(new PrizeInfo(jsa.getJSONObject(i)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = -1935117535487596513L;
	public String activity;
	public String city;
	public String operator;
	public String key1;
	public String key2;
	public String key3;
	public List<PrizeInfo> prizeInfo = new ArrayList<PrizeInfo>();

	public static class PrizeInfo implements Serializable {
		public PrizeInfo() {
		}

		public PrizeInfo(JSONObject jsn) throws JSONException {
			try {

				prize = jsn.getString("prize");
				salePrize = jsn.getString("salePrize");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String prize;
		public String salePrize;
	}
}
