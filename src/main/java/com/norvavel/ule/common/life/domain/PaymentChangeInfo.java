/*
 * Holds flags telling which payment services are available, plus a city list, parsed from a JSON
 * object. Each flag is stored as the raw string from JSON; it is documented as Y or N, but the
 * value is never checked.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentChangeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A key absent from jsn leaves its field null, so null rather than N marks a missing flag.
	 */
	public PaymentChangeInfo(JSONObject jsn) {

		if (jsn.has("isMobilePhone")) {
			isMobilePhone = jsn.optString("isMobilePhone");
		}

		if (jsn.has("isGas")) {
			isGas = jsn.optString("isGas");
		}

		if (jsn.has("isFixedPhone")) {
			isFixedPhone = jsn.optString("isFixedPhone");
		}

		if (jsn.has("isElectric")) {
			isElectric = jsn.optString("isElectric");
		}

		if (jsn.has("isTV")) {
			isTV = jsn.optString("isTV");
		}

		if (jsn.has("isWater")) {
			isWater = jsn.optString("isWater");
		}

		if (jsn.has("isCity")) {
			isCity = jsn.optString("isCity");
		}

		if (jsn.has("isSceneryCity")) {
			isSceneryCity = jsn.optString("isSceneryCity");
		}
		// cityList is kept as one string and is not split.
		if (jsn.has("cityList")) {
			cityList = jsn.optString("cityList");
		}
	}

	/**
	 * 是否开通手机充值：Y是 N否
	 */
	public String isMobilePhone;

	/**
	 * 是否开通燃气缴费：Y是 N否
	 */
	public String isGas;
	/**
	 * 是否开通座机缴费：Y是 N否
	 */
	public String isFixedPhone;

	/**
	 * 是否开通电费缴费：Y是 N否
	 */
	public String isElectric;

	/**
	 * 是否开通电视缴费：Y是 N否
	 */
	public String isTV;

	/**
	 * 是否开通水费缴费：Y是 N否
	 */
	public String isWater;
	/**
	 * 是否开通公交一卡通：Y是 N否
	 */
	public String isCity;

	/**
	 * 是否开通景点门票：Y是 N否
	 */
	public String isSceneryCity;
	/**
	 * 地市名列表
	 */
	public String cityList;

}
