/*
 * Parses a paged list of flight route orders with its summary totals, after passing the whole
 * object to ResultViewModle. Totals and paging values stay as the strings the JSON gives, or null
 * when their key is absent. Each element of orders becomes a RouteFlightInfo, in array order.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightRouteModel extends ResultViewModle{
	
	private static final long serialVersionUID = 1L;
	
	public String mileageTotal;//总里程
	public String durationTotal;//总时长
	public String count;//总架次
	public String planCount;//当月架次
	public String overPersentage;//差异率
	public String pageNo;//当前页
	public String totalPage;//总页数
	public String pageSize;//每页条数
	public ArrayList<RouteFlightInfo> orders = new ArrayList<RouteFlightInfo>();
	
	public FlightRouteModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("mileageTotal")) {
			mileageTotal = jsn.optString("mileageTotal");
		}
		if (jsn.has("durationTotal")) {
			durationTotal = jsn.optString("durationTotal");
		}
		if (jsn.has("count")) {
			count = jsn.optString("count");
		}
		if (jsn.has("planCount")) {
			planCount = jsn.optString("planCount");
		}
		if (jsn.has("overPersentage")) {
			overPersentage = jsn.optString("overPersentage");
		}
		if (jsn.has("pageNo")) {
			pageNo = jsn.optString("pageNo");
		}
		if (jsn.has("totalPage")) {
			totalPage = jsn.optString("totalPage");
		}
		if (jsn.has("pageSize")) {
			pageSize = jsn.optString("pageSize");
		}
		if (jsn.has("orders")) {
			JSONArray ja = jsn.optJSONArray("orders");
			int lenght = ja.length();
			for (int i = 0; i < lenght; i++) {
				// optJSONObject gives null for a non-object element. Unlike the list models that
				// catch per item, nothing here catches, so an exception from RouteFlightInfo ends
				// the whole parse.
				orders.add(new RouteFlightInfo(ja.optJSONObject(i)));
			}
		}
	}
}
