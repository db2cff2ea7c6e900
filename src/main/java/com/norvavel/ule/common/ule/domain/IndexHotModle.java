/*
 * Builds the flight, hotel and scenery sections of a response, each only when its key is present
 * and otherwise left null; getJSONObject failures propagate out of the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexHotModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	
	public IndexFlightInfo flightInfo;
	
	public IndexHotelInfo hotelInfo;
	
	public IndexSceneryInfo sceneryInfo;//景点信息

	public IndexHotModle(JSONObject jo) throws JSONException {
		super(jo);
		if(jo.has("flightInfo"))
			this.flightInfo = new IndexFlightInfo(jo.getJSONObject("flightInfo"));
		if(jo.has("hotelInfo"))
			this.hotelInfo = new IndexHotelInfo(jo.getJSONObject("hotelInfo"));
		if(jo.has("sceneryInfo"))
			this.sceneryInfo = new IndexSceneryInfo(jo.getJSONObject("sceneryInfo"));
	}

}
