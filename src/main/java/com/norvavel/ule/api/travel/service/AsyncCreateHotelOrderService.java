/*
 * Sends a hotel order to the "/travel/order/createHotelOrder.do" path as a form-style POST body
 * and turns the JSON reply into a CreatHotelOrderModle for a listener. The caller fills a
 * HotelCreateOrderInfo and, optionally, an InvoiceInfo, builds the service with them and sets a
 * CreatHotelOrderListener. The base class then drives the Start, Progress, Error and Complete
 * callbacks. Complete parses the response and passes the model to Success. A parse failure is
 * routed through Error, which schedules a resend while retry attempts remain and otherwise reports
 * Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateHotelOrderService extends BaseAsyncService{
	/**
	 * Callbacks the caller implements. Each one is skipped when no listener is set, so the outcome
	 * is then only logged.
	 */
	public interface CreatHotelOrderListener{
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		public void Success(httptaskresult result,CreatHotelOrderModle item);
	}
	
	/**
	 * Plain holder for every order value. initPostParams reads it field by field, so a new field
	 * reaches the server only once it is appended there too. Int and double fields are written
	 * with StringBuilder's default formatting: an orderAmount of 320 becomes "320.0".
	 */
	public static class HotelCreateOrderInfo{
		public String userOnlyId;
		public String buyerName;
		public String buyerPhone;
		public String buyerEmail;
		public String buyerNote;
		public String buyerContactName;
		public String userNickName;
		
		public String roomPersistDate;
		public int roomNumber;
		public int guaranteed;
		public double guaranteedAmount;
		public double orderAmount;
		public String checkinDate;
		public String checkoutDate;
		public String ruleDescription;
		public String hotelId;
		public String cityName;
		public String hotelName;
		public String hotelAddress;
		public String hotelPhone;
		public int hotelStarRate;
		public String roomId;
		public String roomTypeId;
		public String roomName;
		public String ratePlanId;
		public String roomBreakfast;
		public String roomBedType;
		public int roomBroadnet;
		public String roomImageUrl;
		public int nightlyRates;
		
		public String customerType;
		public String paymentType;
		public int needPhoneNo;
		public String cardBank;
		public String cardNo;
		public String cardholderName;
		public String cardholderPapersType;
		public String cardholderPapersNo;
		public String cardCvv;
		public String cvvVerify;
		public String cardValidYear;
		public String cardValidMonth;
		
		public String creditCardInfo;
	}
	
	/**
	 * Optional invoice block. Its values are appended without URL encoding, so a '&' inside one
	 * would start an extra parameter in the body.
	 */
	public static class InvoiceInfo{
		public String invoiceType;//发票类型
		public String invoiceAmount;//发票金额
		public String invoiceMode;//发票模式
		public String invoiceTitle;//发票抬头
		public String invoiceName;//收件人姓名
		public String invoicePhone;//收件人手机
		public String invoiceProvince;//省
		public String invoiceCity;//市
		public String invoiceDistrict;//区或县
		public String invoiceStreet;//街道
		public String invoicePostalCode;//邮编
	}
	
	private static final String TAG="AsyncCreateHotelOrderService";

	/**
	 * Stays null when the first constructor is used, and then no invoice keys are written.
	 */
	private InvoiceInfo invoiceInfo;
	private HotelCreateOrderInfo orderInfo;
	/**
	 * Holds the device_channel string that is sent under "device". The DeviceInfo argument goes
	 * only to the base class.
	 */
	public String device;
	
	public AsyncCreateHotelOrderService(String Server, AppInfo app,UserInfo user,
			DeviceInfo device,String clm_id,String market_id,String base_info,
			HotelCreateOrderInfo orderInfo,String device_channel) {
		super("/travel/order/createHotelOrder.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.orderInfo = orderInfo;
		this.device = device_channel;
	}

	public AsyncCreateHotelOrderService(String Server, AppInfo app,UserInfo user,
			DeviceInfo device,String clm_id,String market_id,String base_info,
			HotelCreateOrderInfo orderInfo,String device_channel,InvoiceInfo invoiceInfo) {
		super("/travel/order/createHotelOrder.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.orderInfo = orderInfo;
		this.device = device_channel;
		this.invoiceInfo = invoiceInfo;
	}
	
	/**
	 * Set through setCreatHotelOrderLinstener. It may stay null, in which case every callback only
	 * logs.
	 */
	protected CreatHotelOrderListener serviceListener;
	
	public void setCreatHotelOrderLinstener(CreatHotelOrderListener l){
		serviceListener = l;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceListener != null){
			serviceListener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * Retries come before failure. While _retryAble holds and _count is above zero, each call uses
	 * one attempt and schedules a resend after _delay milliseconds. Only when no attempt is left
	 * does the listener get Failure. With _count at 2, the third error is the first one the
	 * listener sees.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if(_retryAble && _count >0){
			 _count--;  
			 
			 // A new Timer is made for each retry. Its task cancels it after running, so the timer
			 // thread ends instead of lingering.
			 final Timer timer = new Timer();  
			 timer.schedule(new TimerTask() { 
			            public void run() {  
			                try {
								Handler h = getHttpTaskHandler();
								// MSG_RESEND goes to the base class's task handler instead of
								// resending here, so it is handled on that handler's Looper
								// thread, not on the Timer thread.
								Message msg = h.obtainMessage(MSG_RESEND);
								h.sendMessage(msg);
			                	}catch(Exception ex){
									// A missing handler or a failed send is only printed. No
									// Failure reaches the listener in that case.
									ex.printStackTrace();
								}
								timer.cancel();
			            }
			     },_delay); 
		 }else if(serviceListener != null){
			serviceListener.Failure(result);
		}
	}

	/**
	 * Expects result.Response to be the JSON text as a String. If the cast, the JSON parse or the
	 * model constructor throws, the exception message becomes the result message and control goes
	 * through Error. That error can use up a retry attempt just like a network error.
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		
		CreatHotelOrderModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CreatHotelOrderModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			// Returning here keeps Success from running after the error path.
			return;
		}
		
		if(serviceListener != null){
			serviceListener.Success(result, item);
		}
	}
	
	/**
	 * Builds an "&"-joined key=value body in a fixed order. The typed guest, contact, nickname and
	 * card holder names are URL encoded as UTF-8; the other values are appended as they are. Note
	 * that cityName is sent under the key "sellerCity".
	 */
	@Override
	protected String initPostParams() {
		// Values that are not passed through enc are written as they are. A null String becomes
		// the text "null", and ints and doubles use their default text form.
		StringBuilder sb = new StringBuilder();
		
		sb.append("userOnlyId=")
		.append(orderInfo.userOnlyId)
		.append("&buyerName=")
		.append(enc(orderInfo.buyerName))
		.append("&buyerPhone=")
		.append(orderInfo.buyerPhone)
		.append("&buyerEmail=")
		.append(orderInfo.buyerEmail)
		.append("&buyerNote=")
		.append(orderInfo.buyerNote)
		.append("&buyerContactName=")
		.append(enc(orderInfo.buyerContactName))
		.append("&userNickName=")
		.append(enc(orderInfo.userNickName))
		
		.append("&roomPersistDate=")
		.append(orderInfo.roomPersistDate)
		.append("&roomNumber=")
		.append(orderInfo.roomNumber)
		.append("&guaranteed=")
		.append(orderInfo.guaranteed)
		.append("&guaranteedAmount=")
		.append(orderInfo.guaranteedAmount)
		.append("&orderAmount=")
		.append(orderInfo.orderAmount)
		.append("&checkinDate=")
		.append(orderInfo.checkinDate)
		.append("&checkoutDate=")
		.append(orderInfo.checkoutDate)
		.append("&ruleDescription=")
		.append(orderInfo.ruleDescription)
		
		.append("&hotelId=")
		.append(orderInfo.hotelId)
		.append("&sellerCity=")
		.append(orderInfo.cityName)
		.append("&hotelName=")
		.append(orderInfo.hotelName)
		.append("&hotelAddress=")
		.append(orderInfo.hotelAddress)
		.append("&hotelPhone=")
		.append(orderInfo.hotelPhone)
		.append("&hotelStarRate=")
		.append(orderInfo.hotelStarRate)
		
		.append("&roomId=")
		.append(orderInfo.roomId)
		.append("&roomTypeId=")
		.append(orderInfo.roomTypeId)
		.append("&roomName=")
		.append(orderInfo.roomName)
		.append("&ratePlanId=")
		.append(orderInfo.ratePlanId)
		.append("&roomBreakfast=")
		.append(orderInfo.roomBreakfast)
		.append("&roomBedType=")
		.append(orderInfo.roomBedType)
		.append("&roomBroadnet=")
		.append(orderInfo.roomBroadnet)
		.append("&roomImageUrl=")
		.append(orderInfo.roomImageUrl)
		.append("&nightlyRates=")
		.append(orderInfo.nightlyRates)
		
		.append("&customerType=")
		.append(orderInfo.customerType)
		.append("&paymentType=")
		.append(orderInfo.paymentType)
		.append("&needPhoneNo=")
		.append(orderInfo.needPhoneNo)
		.append("&cardBank=")
		.append(orderInfo.cardBank)
		.append("&cardNo=")
		.append(orderInfo.cardNo)
		.append("&cardholderName=")
		.append(enc(orderInfo.cardholderName))
		.append("&cardholderPapersType=")
		.append(orderInfo.cardholderPapersType)
		.append("&cardholderPapersNo=")
		.append(orderInfo.cardholderPapersNo)
		.append("&cardCvv=")
		.append(orderInfo.cardCvv)
		.append("&cvvVerify=")
		.append(orderInfo.cvvVerify)
		.append("&cardValidYear=")
		.append(orderInfo.cardValidYear)
		.append("&cardValidMonth=")
		.append(orderInfo.cardValidMonth)
		
		.append("&device=")
		.append(device)
		
		.append("&clmID=")
		.append(clmID)
		.append("&marketID=")
		.append(marketID)
		.append("&baseInfo=")
		.append(baseInfo);
		
		// The invoice keys follow baseInfo, and only when an InvoiceInfo was given.
		if(invoiceInfo != null){
			sb.append("&invoiceType=")
			.append(invoiceInfo.invoiceType)
			.append("&invoiceAmount=")
			.append(invoiceInfo.invoiceAmount)
			.append("&invoiceMode=")
			.append(invoiceInfo.invoiceMode)
			.append("&invoiceTitle=")
			.append(invoiceInfo.invoiceTitle)
			.append("&invoiceName=")
			.append(invoiceInfo.invoiceName)
			.append("&invoicePhone=")
			.append(invoiceInfo.invoicePhone)
			.append("&invoiceProvince=")
			.append(invoiceInfo.invoiceProvince)
			.append("&invoiceCity=")
			.append(invoiceInfo.invoiceCity)
			.append("&invoiceDistrict=")
			.append(invoiceInfo.invoiceDistrict)
			.append("&invoiceStreet=")
			.append(invoiceInfo.invoiceStreet)
			.append("&invoicePostalCode=")
			.append(invoiceInfo.invoicePostalCode);
		}
		
		return sb.toString();
	}

	/**
	 * A null value becomes "null" before encoding. Spaces become '+' and '&' becomes "%26", so "A
	 * & B" gives "A+%26+B". The fallback returns the raw text, but the Java platform always
	 * supports UTF-8.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * No query parameters are supplied; every value travels in the body built by initPostParams.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
