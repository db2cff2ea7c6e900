/*
 * Holds one hotel order as shown in an order list, copied from a JSON object: hotel details, stay
 * dates, room, guest, buyer, payment, status and partner confirmation data. String fields stay
 * null when their keys are absent. orderStatusCode is the single int field and stays 0 in that
 * case.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelOrderListInfo implements Serializable {

	private static final long serialVersionUID = -4324354495773497472L;
	public String hotelId;         //酒店ID
	public String hotelName;        //酒店名称
	public String checkinTime;      //入住日期
	public String checkoutTime;     //离店日期
	public String roomType;        //房型名称
	public String transUsrName;    //交易人姓名     
	public String orderType;       //订单类型（预付/面付）
	public String supportBuyType;
	public String assureStatus;    //担保状态       
	public String orderStatus;      //订单状态    
	public String orderAmount;      //订单金额   
	public String escOrderId;       //订单号
	public String orderId;             //订单ID 
	public String customerName; 	// 入住人
	public String hotelPhone;       //酒店电话
	public String hotelAddress;     //酒店地址 
	public String idType;           // 证件类型 
	public String idNumber;        // 证件号码
	public String roomNum;          //房间数量 
	public String salesChannel;     // 交易通道  
	public String hotelImgUrl;      //酒店图片 
	public String transUsrPhone;    //交易人电话
	public String reserveFlag;      // 预约标识
	public String arrivalTime;
	public String partnerConfirmTime; // 伙伴确认时间

	/**
	 * Kept as an int, unlike the textual orderStatus, so callers can compare status codes
	 * numerically. It is 0 both when the key is absent and when the JSON sends 0, so those two
	 * cases cannot be told apart.
	 */
	public int orderStatusCode;
	public String paymentType;//支付类型
	public String partnerStatus;// 解约状态

	public String night;

	/**
	 * Declared to throw JSONException only because of the getInt call at the end. Every optString
	 * read returns a value without throwing.
	 */
	public HotelOrderListInfo(JSONObject jsn) throws JSONException {
		
		if(jsn.has("assureStatus")){
			this.assureStatus = jsn.optString("assureStatus");
		}
		if(jsn.has("transUsrPhone")){
			this.transUsrPhone = jsn.optString("transUsrPhone");
		}
		if(jsn.has("orderType")){
			this.orderType = jsn.optString("orderType");
		}
		if(jsn.has("paymentType")){
			this.paymentType = jsn.optString("paymentType");
		}

		if(jsn.has("partnerStatus")){
			this.partnerStatus = jsn.optString("partnerStatus");
		}
		if(jsn.has("partnerConfirmTime")){
			this.partnerConfirmTime = jsn.optString("partnerConfirmTime");
		}
		if(jsn.has("orderStatus")){
			this.orderStatus = jsn.optString("orderStatus");
		}
		if(jsn.has("hotelId")){
			this.hotelId = jsn.optString("hotelId");
		}
		if(jsn.has("hotelAddress")){
			this.hotelAddress = jsn.optString("hotelAddress");
		}
		if(jsn.has("orderStatus")){
			this.orderStatus = jsn.optString("orderStatus");
		}
		if(jsn.has("arrivalTime")){
			this.arrivalTime = jsn.optString("arrivalTime");
		}
		if(jsn.has("hotelName")){
			this.hotelName = jsn.optString("hotelName");
		}
		if(jsn.has("orderAmount")){
			this.orderAmount = jsn.optString("orderAmount");
		}
		if(jsn.has("roomType")){
			this.roomType = jsn.optString("roomType");
		}
		if(jsn.has("checkoutTime")){
			this.checkoutTime = jsn.optString("checkoutTime");
		}
		if(jsn.has("hotelPhone")){
			this.hotelPhone = jsn.optString("hotelPhone");
		}
		if(jsn.has("roomNum")){
			this.roomNum = jsn.optString("roomNum");
		}
		if(jsn.has("checkinTime")){
			this.checkinTime = jsn.optString("checkinTime");
		}
		if(jsn.has("transUsrName")){
			this.transUsrName = jsn.optString("transUsrName");
		}
		if(jsn.has("salesChannel")){
			this.salesChannel = jsn.optString("salesChannel");
		}
		if(jsn.has("escOrderId")){
			this.escOrderId = jsn.optString("escOrderId");
		}
		if(jsn.has("orderId")){
			this.orderId = jsn.optString("orderId");
		}
		if(jsn.has("idType")){
			this.idType = jsn.optString("idType");
		}
		if(jsn.has("idNumber")){
			this.idNumber = jsn.optString("idNumber");
		}
		if(jsn.has("hotelImgUrl")){
			this.hotelImgUrl = jsn.optString("hotelImgUrl");
		}
		if(jsn.has("night")){
			this.night = jsn.optString("night");
		}
		if(jsn.has("customerName")){
			this.customerName = jsn.optString("customerName");
		}
		if(jsn.has("supportBuyType")){
			this.supportBuyType = jsn.optString("supportBuyType");
		}
		if(jsn.has("reserveFlag")){
			this.reserveFlag = jsn.optString("reserveFlag");
		}


		// A numeric value is truncated to an int, e.g. 3.7 becomes 3. A value that cannot be read
		// as an int throws JSONException, so no object is built.
		if(jsn.has("orderStatusCode")){
			this.orderStatusCode = jsn.getInt("orderStatusCode");
		}
	
	}

}
