/*
 * Parses a listing reply that combines share texts, an event header and a set of goods. Plain
 * string keys are copied when present; the seckillInfo object is parsed by
 * MidAutumnEventResultViewModle and its fields copied across; then each seckillSettingDtos element
 * becomes a GoodInfo stamped with that header's times, code and title. The header block must run
 * before the goods loop, because the loop reads startDate, endDate, code and title set there.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItemByListingIdModel extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields given an initial empty string keep it when their key is absent; the others stay null.
	 */
	public String listingId="";
	public List<GoodInfo> goodInfos=new ArrayList<GoodInfo>();

	public String title="";
	public String sharetitle="";

	public String sharecontent="";
	public String sharelinkurl="";
	public String shareimgurl="";
	public String appendShareCopywriting="";
	public String appendShareTitle="";
	public String appendShareContent="";

	public String channel;
	public String code;
	public String countdownStyle="";
	public String id;
	public String name;
	public String seckillFold;
	public String type;
	public String pointStartDate="";
	public String pointEndDate="";
	/**
	 * These three time objects are set only from seckillInfo and are shared by reference with the
	 * parsed header, not copied.
	 */
	public MidAutumnEventResultViewModle.TimeInfo startDate;
	public MidAutumnEventResultViewModle.TimeInfo sellTime;
	public MidAutumnEventResultViewModle.TimeInfo endDate;
	public String soldOutSort;
	public String hk="";
	public String ik="";
	public String sk="";
	
	public FindItemByListingIdModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("listingId")) {
			listingId=jsn.optString("listingId");
		}

		if (jsn.has("sharetitle")) {
			sharetitle=jsn.optString("sharetitle");
		}
		if (jsn.has("sharecontent")) {
			sharecontent=jsn.optString("sharecontent");
		}
		if (jsn.has("sharelinkurl")) {
			sharelinkurl=jsn.optString("sharelinkurl");
		}

		if (jsn.has("shareimgurl")) {
			shareimgurl=jsn.optString("shareimgurl");
		}
		if (jsn.has("appendShareCopywriting")) {
			appendShareCopywriting=jsn.optString("appendShareCopywriting");
		}
		if (jsn.has("appendShareTitle")) {
			appendShareTitle=jsn.optString("appendShareTitle");
		}
		if (jsn.has("appendShareContent")) {
			appendShareContent=jsn.optString("appendShareContent");
		}
		if (jsn.has("countdownStyle")) {
			countdownStyle=jsn.optString("countdownStyle");
		}
		if (jsn.has("hk")) {
			hk=jsn.optString("hk");
		}
		if (jsn.has("ik")) {
			ik=jsn.optString("ik");
		}
		if (jsn.has("sk")) {
			sk= jsn.optString("sk");
		}
		// The nested object is handed whole to MidAutumnEventResultViewModle, and its public
		// fields are then copied one by one onto this model.
		if(jsn.has("seckillInfo")){
			  MidAutumnEventResultViewModle modle = 
					  new MidAutumnEventResultViewModle(jsn.optJSONObject("seckillInfo"));
			  if (modle!=null) {
				channel=modle.channel;
				 code=modle.code;
				 id=modle.id;
				 name=modle.name;
				 seckillFold=modle.seckillFold;
				 title=modle.title;
				 type=modle.type;
				 startDate=modle.startDate;
				 sellTime=modle.sellTime;
				 endDate=modle.endDate;
				 soldOutSort=modle.soldOutSort;
				 pointStartDate=modle.pointStartDate;
				 pointEndDate=modle.pointEndDate;
				
			}
			    
		  }
		if (jsn.has("seckillSettingDtos")) {
			JSONArray data = jsn.getJSONArray("seckillSettingDtos");
			for (int i = 0; i < data.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, and no catch here
				// stops it leaving the constructor.
				GoodInfo gf = new GoodInfo(data.getJSONObject(i));
				// The formatter uses the default time zone, e.g. a time of 0 ms formats as
				// 1970-01-01 00:00:00 when that zone is UTC; every element gets the same start
				// string.
				SimpleDateFormat MiddataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String start = MiddataDateFormat.format(new Date(startDate.time));
				gf.setStartTime(start);
				gf.setBeginTime(startDate.time);
				gf.setEndTime(endDate.time);
				gf.setActivityCode(code);
				gf.title=title;
				goodInfos.add(gf);
			}
		
		}

	}

}
