/*
 * Holds a scenic ticket's advance booking info. Both the flag in time and the waiting days in day
 * are kept as strings, and each stays null when absent.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryAheadInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**门票是否需要提前预约   true  false  **/
	public String time;
	/**预约等待天数 **/
	public String day;
	
	public SceneryAheadInfo(JSONObject jsn) {
		super();
		if(jsn.has("time"))
			time  = jsn.optString("time");
		if(jsn.has("day"))
			day = jsn.optString("day");
	}
	
}
