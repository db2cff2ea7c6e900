/*
 * Maps a hotel-order query response onto flat string fields. The top-level returnCode is read
 * directly, and every other field is copied from the nested orderDetail object. Each key is copied
 * only when present, so a missing key leaves its field null rather than empty, and callers must
 * check for null. Values are read with optString, so a numeric or boolean JSON value arrives as
 * its text: an amount of 128.5 becomes "128.5".
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryHotelOrderDetails extends ResultViewModle{
	private static final long serialVersionUID = 1L;
	/**返回码**/
	public String returnCode; 
	/** partnerConfirmNote**/
	public String partnerConfirmNote;
	/** partnerConfirmTime**/
	public String partnerConfirmTime;
	/** orderStatus 1已接单, 2房扣满, 4用户取消,5供应商取消,6房扣满, 7 追单, 8撤单中, 8,超时撤销,9.已离店,10,入住. 1200:请求订单异常 1201:用户不存在 1202:订单不存在1203:非当前用户的订单**/
	public String orderStatus; 
	/** 供酒店使用的房间入住日期 格式为yyyy-MM-dd**/
	public String startTime;
	/** 酒店的经度**/
	public String longitude;
	/** 酒店的纬度**/
	public String latitude;
	/** 入住时间**/
	public String apartTime;
	/** 酒店的地址**/
	public String address;
	/**酒店ID **/
	public String hotelId;
	/**金额**/
	public String amount;
	/**
	 * 支持的支付方式。值及意义：		
		1_鸿胪(直连),2_鸿胪(代理),3_鱼龙,4_艺龙
		返回的是以“；”分隔的整个字符串
	 */
	public String payWays;
	/**房间类型**/
	public String roomType;
	/**房间数**/
	public String roomNum;
	/**酒店名字**/
	public String hotelName;
	/**联系人**/
	public String contact;
	/**联系人电话**/
	public String mobile;
	/**客人姓名**/
	public String customerName;
	/**入住的天数**/
	public String night;
	/**酒店电话**/
	public String telephone;
	/**退房时间**/
	public String checkoutTime;
	/**入住时间**/
	public String checkinTime;
	//担保状态（各渠道在开启了担保功能后才会返回该字段,未开启则不返回）0：担保待确认，1：担保已确认，2：担保拒绝，9：无需担保。
	public String assureStatus;
	
	/**
	 * Unlike the other models, this constructor does not pass js to the superclass constructor.
	 * The ResultViewModle part is set up by its no-argument constructor, which has no access to
	 * js.
	 */
	public QueryHotelOrderDetails(JSONObject js) throws JSONException {
		if(js.has("returnCode"))
			returnCode = js.optString("returnCode");
		// When orderDetail is absent, only returnCode is filled and every detail field stays null.
		if(js.has("orderDetail")){
			// A non-object "orderDetail" makes getJSONObject throw JSONException.
			JSONObject json = js.getJSONObject("orderDetail");
			// The has check before each optString is what keeps absent keys null, because
			// optString alone would substitute an empty string.
			if(json.has("partnerConfirmNote"))
				partnerConfirmNote = json.optString("partnerConfirmNote");
			if(json.has("partnerConfirmTime"))
				partnerConfirmTime  = json.optString("partnerConfirmTime");
			if(json.has("orderStatus"))
				orderStatus = json.optString("orderStatus");
			if(json.has("startTime"))
				startTime  = json.optString("startTime");
			if(json.has("longitude"))
				longitude  = json.optString("longitude");
			if(json.has("latitude"))
				latitude  = json.optString("latitude");
			if(json.has("apartTime"))
				apartTime   = json.optString("apartTime");
			if(json.has("address"))
				address  = json.optString("address");
			if(json.has("hotelId"))
				hotelId  = json.optString("hotelId");
			if(json.has("amount"))
				amount  = json.optString("amount");
			// payWays is stored as the raw separated string, so splitting it into individual codes
			// is left to the caller.
			if(json.has("payWays"))
				payWays  = json.optString("payWays");
			if(json.has("roomType"))
				roomType   = json.optString("roomType");
			if(json.has("roomNum"))
				roomNum  = json.optString("roomNum");
			if(json.has("hotelName"))
				hotelName  = json.optString("hotelName");
			if(json.has("contact"))
				contact   = json.optString("contact");
			if(json.has("mobile"))
				mobile  = json.optString("mobile");
			if(json.has("customerName"))
				customerName  = json.optString("customerName");
			if(json.has("night"))
				night  = json.optString("night");
			if(json.has("telephone"))
				telephone  = json.optString("telephone");
			if(json.has("checkoutTime"))
				checkoutTime   = json.optString("checkoutTime");
			if(json.has("checkinTime"))
				checkinTime  = json.optString("checkinTime");
			// A null assureStatus means the key was absent, which is different from the explicit
			// value 9, so code that treats a missing guarantee as not needed must handle both
			// cases.
			if(json.has("assureStatus"))
				assureStatus  = json.optString("assureStatus");
		}
	}

}
