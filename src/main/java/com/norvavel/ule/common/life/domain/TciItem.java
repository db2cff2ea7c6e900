/*
 * Holds the tci and vvt amounts, dates and tax figures read from one JSON object, with every value
 * kept as a string.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class TciItem implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public String tciBgnTm="";
	public String tciEndTm="";
	public String lastTciEnd="";
	/**
	 * Amount fields default to "0.00" and the date fields above default to an empty string, so a
	 * caller can show them without null checks when the JSON leaves them out.
	 */
	public String tciRealAmt="0.00";
	public String tciAmt="0.00";
	public String vvtRealAmt="0.00";
	public String vvtAmt="0.00";
	public String lastYearTax="0.00";
	public String overdueFine="0.00";
	public String thisYearTax="0.00";
	public TciItem(JSONObject jsn){
		// Each key is copied only when present, so an absent key keeps the default above. A
		// present numeric value is stored in its string form, e.g. 12.5 becomes "12.5", not
		// "12.50".
		if (jsn.has("tciBgnTm")) {
			this.tciBgnTm = jsn.optString("tciBgnTm");
		}
		if (jsn.has("tciEndTm")) {
			this.tciEndTm = jsn.optString("tciEndTm");
		}
		if (jsn.has("lastTciEnd")) {
			this.lastTciEnd = jsn.optString("lastTciEnd");
		}
		if (jsn.has("tciRealAmt")) {
			this.tciRealAmt = jsn.optString("tciRealAmt");
		}
		if (jsn.has("tciAmt")) {
			this.tciAmt = jsn.optString("tciAmt");
		}
		if (jsn.has("vvtRealAmt")) {
			this.vvtRealAmt = jsn.optString("vvtRealAmt");
		}
		if (jsn.has("vvtAmt")) {
			this.vvtAmt = jsn.optString("vvtAmt");
		}
		if (jsn.has("lastYearTax")) {
			this.lastYearTax = jsn.optString("lastYearTax");
		}
		if (jsn.has("overdueFine")) {
			this.overdueFine = jsn.optString("overdueFine");
		}
		if (jsn.has("thisYearTax")) {
			this.thisYearTax = jsn.optString("thisYearTax");
		}
	}
}
