/*
 * Holds one flight and its cabin offers as parsed from a JSON object: identity, airports, times,
 * aircraft model, fare levels, taxes, mileage and commission, plus a list of Seat objects built
 * from the nested seat array. Scalar fields are plain strings copied when their keys exist and
 * otherwise stay null. The no-argument constructor leaves every scalar null with an empty seat
 * list, for callers that fill the fields by hand.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班实体类
 * 
 */
public class FlightInfo implements Serializable {

	private static final long serialVersionUID = 4265371107361930868L;
	public String flightNo; // 航班号
	public String airline; // 航空公司
	public String airlineName; // 航空公司名称
	public String depPort; // 起飞机场
	public String depPortName; // 起飞机场名称
	public String arrPort; // 降落机场
	public String arrPortName; // 降落机场名称
	public String depTime; // 起飞时间
	public String arrTime; // 降落时间
	public String flightModel; // 机型
	public String yPrice; // 经济舱正价
	public String fPrice; // 头等舱全价
	public String cPrice; // 公务舱正价
	public String lPrice; // 有的舱位在列表接口中没有票价，要在详情中展示，则取这个票价（机建和燃油费没有）
	public String lChildPrice; // 儿童
	public String lBabyPrice; // 婴儿
	public String lRebate; // 折扣
	public String lCode; // 官舱code
	public String lExplain; // 舱位说明
	public String lSpaceExplain; // 舱位说明2
	public String lInfo;
	public String airportTax; // 机建
	public String fuelSurTax; // 燃油
	public String mileage; // 里程
	public String stopSign; // 是否经停
	public String terminal; // 航站楼
	public String insureAmount; // 保险金额
	public String brokerage; // 代理人可获得佣金（返差价的金额）

	/**
	 * Starts empty rather than null, so callers can iterate it even when the JSON has no seat key.
	 */
	public List<Seat> seat = new ArrayList<Seat>(); // 舱位

	public FlightInfo() {

	}

	/**
	 * Prices, taxes and the rebate are stored as strings, so any arithmetic needs explicit parsing
	 * by the caller. Numeric JSON values arrive in their string form.
	 */
	public FlightInfo(JSONObject jsn) {
		if (jsn.has("flightNo")) {
			this.flightNo = jsn.optString("flightNo");
		}

		if (jsn.has("airline")) {
			this.airline = jsn.optString("airline");
		}
		if (jsn.has("airlineName")) {
			this.airlineName = jsn.optString("airlineName");
		}

		if (jsn.has("depPort")) {
			this.depPort = jsn.optString("depPort");
		}

		if (jsn.has("depPortName")) {
			this.depPortName = jsn.optString("depPortName");
		}

		if (jsn.has("arrPort")) {
			this.arrPort = jsn.optString("arrPort");
		}
		if (jsn.has("arrPortName")) {
			this.arrPortName = jsn.optString("arrPortName");
		}

		if (jsn.has("depTime")) {
			this.depTime = jsn.optString("depTime");
		}

		if (jsn.has("arrTime")) {
			this.arrTime = jsn.optString("arrTime");
		}
		if (jsn.has("flightModel")) {
			this.flightModel = jsn.optString("flightModel");
		}

		if (jsn.has("yPrice")) {
			this.yPrice = jsn.optString("yPrice");
		}

		if (jsn.has("fPrice")) {
			this.fPrice = jsn.optString("fPrice");
		}

		if (jsn.has("cPrice")) {
			this.cPrice = jsn.optString("cPrice");
		}
		if (jsn.has("lPrice")) {
			this.lPrice = jsn.optString("lPrice");
		}

		if (jsn.has("lChildPrice")) {
			this.lChildPrice = jsn.optString("lChildPrice");
		}
		if (jsn.has("lBabyPrice")) {
			this.lBabyPrice = jsn.optString("lBabyPrice");
		}
		if (jsn.has("lRebate")) {
			this.lRebate = jsn.optString("lRebate");
		}

		if (jsn.has("lCode")) {
			this.lCode = jsn.optString("lCode");
		}
		if (jsn.has("lExplain")) {
			this.lExplain = jsn.optString("lExplain");
		}

		if (jsn.has("lSpaceExplain")) {
			this.lSpaceExplain = jsn.optString("lSpaceExplain");
		}
		if (jsn.has("lInfo")) {
			this.lInfo = jsn.optString("lInfo");
		}
		if (jsn.has("airportTax")) {
			this.airportTax = jsn.optString("airportTax");
		}

		if (jsn.has("fuelSurTax")) {
			this.fuelSurTax = jsn.optString("fuelSurTax");
		}
		if (jsn.has("mileage")) {
			this.mileage = jsn.optString("mileage");
		}

		if (jsn.has("stopSign")) {
			this.stopSign = jsn.optString("stopSign");
		}

		if (jsn.has("terminal")) {
			this.terminal = jsn.optString("terminal");
		}
		if (jsn.has("insureAmount")) {
			this.insureAmount = jsn.optString("insureAmount");
		}
		if (jsn.has("brokerage")) {
			this.brokerage = jsn.optString("brokerage");
		}

		// Seats are appended in array order. An element that fails with JSONException, either in
		// getJSONObject or in the Seat constructor, is printed and skipped, and the remaining
		// seats are still added. For example, an array of three whose second element is a string
		// yields two seats.
		if (jsn.has("seat")) {
			JSONArray ja = jsn.optJSONArray("seat");
			for (int i = 0; i < ja.length(); i++) {
				try {
					this.seat.add(new Seat(ja.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
