/*
 * Parses the businessTypes array of a response into CityBusinessItem objects carrying a name, a
 * flag and a business code, each set only when its key exists.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBusinessModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	// 业务列表
	public List<CityBusinessItem> businessList = new ArrayList<CityBusinessModle.CityBusinessItem>();

	public CityBusinessModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// businessList is created by its initializer before this body runs, so it is never null.
		// When businessTypes is absent or not an array, the outer catch swallows the error without
		// output and the list stays empty.
		try {

			JSONArray data = jsn.getJSONArray("businessTypes");
			for (int i = 0; i < data.length(); i++) {
				try {
					businessList.add(new CityBusinessItem(data
							.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {

		}

	}

	public class CityBusinessItem {
		/** 业务名称 */
		public String businessName;
		/** 标志 */
		public String flag;
		/** 业务编号 */
		public String businessCode;
		
		public CityBusinessItem(JSONObject jsn) throws JSONException {
			if (jsn.has("businessName")) {
				businessName = jsn.getString("businessName");
			}
			if (jsn.has("flag")) {
				flag = jsn.getString("flag");
			}
			if (jsn.has("businessCode")) {
				businessCode = jsn.getString("businessCode");
			}
		}

	}
}
