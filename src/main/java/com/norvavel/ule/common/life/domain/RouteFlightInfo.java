/*
 * Holds the details of one flight, parsed from a JSON object: dates, times, airports, terminals,
 * airline, flight number and cabin. Every value except isPlanTrip is kept as the raw JSON string
 * and is null when its key is absent. isPlanTrip is a primitive boolean, so it defaults to false.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class RouteFlightInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public RouteFlightInfo(JSONObject jsn) {

		// aDate and arriveDate are filled from separate keys, as are dDate and departDate; nothing
		// here reconciles them.
		if (jsn.has("aDate")) {
			aDate = jsn.optString("aDate");
		}

		if (jsn.has("dDate")) {
			dDate = jsn.optString("dDate");
		}

		if (jsn.has("arriveAirport")) {
			arriveAirport = jsn.optString("arriveAirport");
		}

		if (jsn.has("departAirport")) {
			departAirport = jsn.optString("departAirport");
		}

		if (jsn.has("arriveTime")) {
			arriveTime = jsn.optString("arriveTime");
		}

		if (jsn.has("arriveDate")) {
			arriveDate = jsn.optString("arriveDate");
		}

		if (jsn.has("airlineShortName")) {
			airlineShortName = jsn.optString("airlineShortName");
		}

		if (jsn.has("arriveAirFloor")) {
			arriveAirFloor = jsn.optString("arriveAirFloor");
		}

		if (jsn.has("flightNo")) {
			flightNo = jsn.optString("flightNo");
		}

		// optBoolean also accepts the strings true and false in any case, and gives false for any
		// other value.
		if (jsn.has("isPlanTrip")) {
			isPlanTrip = jsn.optBoolean("isPlanTrip");
		}

		if (jsn.has("departAirFloor")) {
			departAirFloor = jsn.optString("departAirFloor");
		}

		// spaceType is copied as text, and its values are not checked.
		if (jsn.has("spaceType")) {
			spaceType = jsn.optString("spaceType");
		}

		if (jsn.has("departTime")) {
			departTime = jsn.optString("departTime");
		}

		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");
		}

		if (jsn.has("airlineName")) {
			airlineName = jsn.optString("airlineName");
		}
	}

	/**
	 * 落地日期
	 */
	public String aDate;

	/**
	 * 起飞日期
	 */
	public String dDate;
	/**
	 * 降落机场
	 */
	public String arriveAirport;
	/**
	 * 起飞机场
	 */
	public String departAirport;
	/**
	 * 落地时间
	 */
	public String arriveTime;
	/**
	 * 落地日期
	 */
	public String arriveDate;
	/**
	 * 航空公司简称
	 */
	public String airlineShortName;
	/**
	 * 降落航站楼
	 */
	public String arriveAirFloor;
	/**
	 * 航班号
	 */
	public String flightNo;
	/**
	 * 是否行程中航班
	 */
	public boolean isPlanTrip;
	/**
	 * 起飞航站楼
	 */
	public String departAirFloor;
	/**
	 * 舱位信息
	 */
	public String spaceType;
	/**
	 * 起飞时间
	 */
	public String departTime;
	/**
	 * 起飞日期
	 */
	public String departDate;
	/**
	 * 航班公司名
	 */
	public String airlineName;
}
