/*
 * Copies nine values of a billing reply as strings: customer name, amounts, balance, count,
 * payment days, contract number, dates and overdue fine. This happens after ResultViewModle reads
 * the same object.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCostViewModle extends ResultViewModle {
	public String customerName;
	public String payAmount;
	public String totalNum;
	public String balance;
	public String paymentDays;
	public String contractNo;
	public String endDate;
	public String overdueFine;
	public String beginDate;

	/**
	 * No field has an initial value, so an absent key leaves null rather than "". Amounts and
	 * dates are not parsed here, so callers must convert them.
	 */
	public LifeCostViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("customerName")) {
			customerName = jsn.optString("customerName");
		}
		if (jsn.has("payAmount")) {
			payAmount = jsn.optString("payAmount");
		}
		if (jsn.has("totalNum")) {
			totalNum = jsn.optString("totalNum");
		}
		if (jsn.has("balance")) {
			balance = jsn.optString("balance");
		}
		if (jsn.has("paymentDays")) {
			paymentDays = jsn.optString("paymentDays");
		}
		if (jsn.has("contractNo")) {
			contractNo = jsn.optString("contractNo");
		}
		if (jsn.has("endDate")) {
			endDate = jsn.optString("endDate");
		}
		if (jsn.has("overdueFine")) {
			overdueFine = jsn.optString("overdueFine");
		}
		if (jsn.has("beginDate")) {
			beginDate = jsn.optString("beginDate");
		}
	}
}
