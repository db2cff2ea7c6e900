/*
 * Holds a phone recharge lookup result: the number's operator, its city and a list of face value
 * and sale price pairs, either parsed from JSON or preset by the no-argument constructor.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfoViewModle extends ResultViewModle {
    /** 手机号码运营商 */
    public String operator;

    /** 城市 */
    public String city;

    /** 面值 售价 */
    public List<PrizeInfo> prizeInfo = new ArrayList<PrizeInfo>();

    public RechargeInfoViewModle() {

	// Sale prices are empty strings, so this default list carries face values only.
	prizeInfo.add(new PrizeInfo("30", ""));
	prizeInfo.add(new PrizeInfo("50", ""));
	prizeInfo.add(new PrizeInfo("100", ""));
	prizeInfo.add(new PrizeInfo("200", ""));
	prizeInfo.add(new PrizeInfo("300", ""));
	prizeInfo.add(new PrizeInfo("500", ""));
    }

    public RechargeInfoViewModle(JSONObject jsn) throws JSONException {
	super(jsn);

	// City and operator are optional and stay null when missing. A missing price list is logged
	// and stops parsing.
	try {
	    city = jsn.optString("city", null);
	    operator = jsn.optString("operator", null);
	    JSONArray jsa = jsn.getJSONArray("prizeInfo");
	    for (int i = 0; i < jsa.length(); i++) {
 		// A bad element ends the loop, but entries added before it stay in the list.
 		prizeInfo.add(new PrizeInfo(jsa.getJSONObject(i)));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public class PrizeInfo {
	/**
	 * 面值
	 */
	public String prize;

	/**
	 * 售价
	 */
	public String salePrize;

	public PrizeInfo(String prize, String salePrize) {
	    this.prize = prize;
	    this.salePrize = salePrize;
	}

	public PrizeInfo(JSONObject jsn) throws JSONException {
	    try {
 		// If prize is missing, salePrize is never read and both stay null; the exception is only
 		// printed, so the caller still adds this entry.
 		prize = jsn.getString("prize");
		salePrize = jsn.getString("salePrize");
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

}
