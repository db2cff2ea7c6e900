/*
 * Holds one response object with a name, an address, descriptive text, coordinates, an image, a
 * distance, a reserved string and two nested ticket-type records, after the base class constructor
 * has read the same JSON object. Each key is copied only when `has` reports it, so an absent key
 * leaves its field null instead of the empty string that `optString` would give. The two nested
 * objects are parsed by the inner `YBHTicketTypeInfo` class from the sub-objects under
 * "ticketType1" and "ticketType2".
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YBHTicketModle extends  ResultViewModle{
	private static final long serialVersionUID = 1L;
	public YBHTicketTypeInfo ticketType2;
	public YBHTicketTypeInfo ticketType1;
	public String ybhName;
	public String ybhAddree;
	public String ybhIntroduction;
	public String ybhTicketDescription;
	public String lon;//经度
	public String lat;//纬度
	public String ybhImage;
	public String distance;
	public String reservedField1;
	
	public YBHTicketModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("ticketType2")) {
			// `getJSONObject` throws if the present value is not an object, which aborts the whole
			// constructor, not just this field.
			ticketType2 = new YBHTicketTypeInfo(jsn.getJSONObject("ticketType2"));
		}
		if (jsn.has("ticketType1")) {
			ticketType1 = new YBHTicketTypeInfo(jsn.getJSONObject("ticketType1"));
		}
		if (jsn.has("ybhName")) {
			ybhName = jsn.optString("ybhName");
		}
		if (jsn.has("ybhAddree")) {
			ybhAddree= jsn.optString("ybhAddree");
		}
		if (jsn.has("ybhIntroduction")) {
			ybhIntroduction = jsn.optString("ybhIntroduction");
		}
		if (jsn.has("ybhTicketDescription")) {
			ybhTicketDescription = jsn.optString("ybhTicketDescription");
		}
		if (jsn.has("lon")) {
			lon = jsn.optString("lon");
		}
		if (jsn.has("lat")) {
			lat = jsn.optString("lat");
		}
		if (jsn.has("ybhImage")) {
			ybhImage = jsn.optString("ybhImage");
		}
		if (jsn.has("distance")) {
			distance = jsn.optString("distance");
		}
		if (jsn.has("reservedField1")) {
			reservedField1 = jsn.optString("reservedField1");
		}
	}
	/**
	 * Non-static inner class, so an instance needs an enclosing `YBHTicketModle`. Here it is
	 * created only from the outer constructor.
	 */
	public class YBHTicketTypeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ticketTypeInfo;
		public String ticketTypecode;
		public String prodPrice;
		public String ticketPrice;
		public String ticketTypeName;
		/**
		 * All five keys are optional; any missing key leaves its field null.
		 */
		public YBHTicketTypeInfo(JSONObject jsn) throws JSONException {
			if (jsn.has("ticketTypeInfo")) {
				ticketTypeInfo = jsn.optString("ticketTypeInfo");
			}
			if (jsn.has("ticketTypecode")) {
				ticketTypecode = jsn.optString("ticketTypecode");
			}
			if (jsn.has("prodPrice")) {
				prodPrice = jsn.optString("prodPrice");
			}
			if (jsn.has("ticketPrice")) {
				ticketPrice = jsn.optString("ticketPrice");
			}
			if (jsn.has("ticketTypeName")) {
				ticketTypeName= jsn.optString("ticketTypeName");
			}
		}
	}
}
