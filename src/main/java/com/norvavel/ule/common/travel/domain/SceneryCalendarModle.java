/*
 * Reads a scenic spot's ticket calendar reply. The superclass reads the shared result fields, then
 * the spot-level strings are copied and the calendarInfo array becomes a list of
 * SceneryCalendarInfo in array order. The list starts empty, so a reply without calendarInfo
 * leaves it empty rather than null.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryCalendarModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	/** 门票名称**/
	public String sceneryName;
	/**说明 **/
	public String remark;
	/**能否使用促销 **/
	public String useCard;
	/**支付方式 **/
	public String pMode;
	/**门票id  **/
	public String sceneryId;
	public String realName;
	public ArrayList<SceneryCalendarInfo> calendarInfo = new ArrayList<SceneryCalendarInfo>();
	
	public SceneryCalendarModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("sceneryName"))
			sceneryName = jsn.optString("sceneryName");
		if(jsn.has("remark"))
			remark = jsn.optString("remark");
		if(jsn.has("useCard"))
			useCard = jsn.optString("useCard");
		if(jsn.has("pMode"))
			pMode = jsn.optString("pMode");
		if(jsn.has("sceneryId"))
			sceneryId = jsn.optString("sceneryId");
		if(jsn.has("realName"))
			realName = jsn.optString("realName");
		if(jsn.has("calendarInfo")){
			JSONArray js = jsn.optJSONArray("calendarInfo");
			// There is no per-element catch here. An exception from any entry leaves the
			// constructor, and no model is produced.
			for(int i=0;i<js.length();i++){
				calendarInfo.add(new SceneryCalendarInfo(js.optJSONObject(i)));
			}
		}
	}
	
}
