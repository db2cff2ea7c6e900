package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A followed flight's live status.
 */
public class DynamicNoticeInfo implements Serializable {

	/**
	 * Kept fixed so serialized notices stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public String flightno = "";
	public String from = "";
	public String to = "";
	public String status = "";
	public String planTakeofTime = "";
	public String planArriveTime = "";
	public String takeofTime = "";
	public String arriveTime = "";
	public String predictTakeoffTime = "";
	public String predictArriveTime = "";
	public String punctualityRate = "";

	public DynamicNoticeInfo() {
	}

	/**
	 * Holds one followed flight's status with the same eleven string fields and keys as
	 * DynamicFlightInfo, each copied when present and "" otherwise; numbers in the reply, such as
	 * a rate of 85, become "85".
	 */
	public DynamicNoticeInfo(JSONObject jsn) throws JSONException {
		if (jsn.has("flightno")) {
			flightno = jsn.optString("flightno");
		}
		if (jsn.has("from")) {
			from = jsn.optString("from");
		}
		if (jsn.has("to")) {
			to = jsn.optString("to");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		// The keys planTakeofTime and takeofTime differ in spelling from predictTakeoffTime; the
		// field names must keep matching the keys read here.
		if (jsn.has("planTakeofTime")) {
			planTakeofTime = jsn.optString("planTakeofTime");
		}
		if (jsn.has("planArriveTime")) {
			planArriveTime = jsn.optString("planArriveTime");
		}
		if (jsn.has("takeofTime")) {
			takeofTime = jsn.optString("takeofTime");
		}
		if (jsn.has("arriveTime")) {
			arriveTime = jsn.optString("arriveTime");
		}
		if (jsn.has("predictTakeoffTime")) {
			predictTakeoffTime = jsn.optString("predictTakeoffTime");
		}
		if (jsn.has("predictArriveTime")) {
			predictArriveTime = jsn.optString("predictArriveTime");
		}
		if (jsn.has("punctualityRate")) {
			punctualityRate = jsn.optString("punctualityRate");
		}
	}
}
