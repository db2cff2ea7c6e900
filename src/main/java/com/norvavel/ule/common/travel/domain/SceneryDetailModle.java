/*
 * Builds a scenery detail from one JSON object. The superclass reads its shared part first, and
 * then flat string fields are copied from the same top level. Absent keys leave those fields null.
 * The nested ahead and theme objects are wrapped in their own info types, and the ticketList and
 * imagelist arrays are turned into lists of per-item info objects.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryDetailModle extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	/** 经度 **/
	public String lon;
	/** 纬度 **/
	public String lat;
	/** 景区id**/
	public String sceneryId;
	/** 省id **/
	public String provinceid;
	/** 城市id **/
	public String cityid;
	/** 城市 **/
	public String city;
	/** 景区名称 **/
	public String sceneryName;
	/** 支付方式 **/
	public String payMode;
	/** 地址 **/
	public String address;
	/** 景区别名 **/
	public String sceneryAlias;
	/** 省 **/
	public String province;
	/** 等级 **/
	public String grade;
	/** 建议 **/
	public String amountAdvice;
	/** 能否使用促销 **/
	public String ifUseCard;
	/** 预定标志 **/
	public String bookFlag;
	/** 距离 **/
	public String distance;
	public SceneryAheadInfo ahead;
	public SceneryThemeInfo theme;
	/**
	 * Both lists are created at declaration, so they exist even when their keys are absent, and
	 * callers can iterate over them without a null check.
	 */
	public ArrayList<SceneryTicketInfo> ticketList = new ArrayList<SceneryTicketInfo>();
	public ArrayList<SceneryImageInfo> imagelist = new ArrayList<SceneryImageInfo>();
	
	public SceneryDetailModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if(jsn.has("lon"))
			lon  = jsn.optString("lon");
		if(jsn.has("lat"))
			lat = jsn.optString("lat");
		if(jsn.has("sceneryId"))
			sceneryId  = jsn.optString("sceneryId");
		if(jsn.has("provinceid"))
			provinceid = jsn.optString("provinceid");
		if(jsn.has("cityid"))
			cityid = jsn.optString("cityid");
		if(jsn.has("city"))
			city = jsn.optString("city");
		if(jsn.has("sceneryName"))
			sceneryName = jsn.optString("sceneryName");
		if(jsn.has("payMode"))
			payMode  = jsn.optString("payMode");
		if(jsn.has("address"))
			address  = jsn.optString("address");
		if(jsn.has("sceneryAlias"))
			sceneryAlias  = jsn.optString("sceneryAlias");
		if(jsn.has("province"))
			province = jsn.optString("province");
		if(jsn.has("grade"))
			grade  = jsn.optString("grade");
		if(jsn.has("amountAdvice"))
			amountAdvice  = jsn.optString("amountAdvice");
		if(jsn.has("ifUseCard"))
			ifUseCard  = jsn.optString("ifUseCard");
		if(jsn.has("bookFlag"))
			bookFlag = jsn.optString("bookFlag");
		if(jsn.has("distance"))
			distance  = jsn.optString("distance");
		// ahead and theme are built from optJSONObject, so a key whose value is not an object
		// passes null to the info constructor instead of throwing here.
		if(jsn.has("ahead"))
			ahead  = new SceneryAheadInfo(jsn.optJSONObject("ahead"));
		if(jsn.has("theme"))
			theme  = new SceneryThemeInfo(jsn.optJSONObject("theme"));
		if(jsn.has("ticketList")){
			// A "ticketList" that is not an array, or a non-object element, is skipped.
			JSONArray js = jsn.optJSONArray("ticketList");
			for(int i=0;js!=null&&i<js.length();i++){
				// Non-object elements are dropped, so ticketList can be shorter than the JSON
				// array: for [ticket, 5, ticket] it holds two entries.
				if(js.optJSONObject(i)!=null)
					ticketList.add(new SceneryTicketInfo(js.optJSONObject(i)));
			}
		}
		// Unlike SceneryDataInfo, this loop has no per-item catch, so one bad element aborts the
		// whole parse.
		if(jsn.has("imagelist")){
			JSONArray js = jsn.optJSONArray("imagelist");
			// imagelist follows the JSON array's order with one entry per element. There is no
			// null check here, so a non-object element is passed to SceneryImageInfo as null.
			for(int i=0;i<js.length();i++){
				imagelist.add(new SceneryImageInfo(js.optJSONObject(i)));
			}
		}
	}
	
}
