/*
 * Submits an order-creation request over HTTPS, posting the buyer's user ID, a delivery address,
 * invoice, payment and item details as a form body, and hands the parsed createOrderPl to a
 * listener. The three constructors copy the same core values from the UserInfo and Address and
 * differ only in extras: the second adds a buyer message and the third adds the yusi fields and
 * business type, so none sets both. initPostParams encodes the free-text fields and adds the buyer
 * message only when present; parse failures and errors follow the same retry-then-Failure path as
 * the other services.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.createOrderPl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingCreatePLOrderService extends BaseAsyncService {

	/**
	 * Fixed text rather than the class name, so log lines from this service are tagged with the
	 * create-order name.
	 */
	private final static String TAG = "AsyncShoppingCreateOrderService";
	
	private String _userId;
	private String userName;
	private String addressid;
	private String province;
	private String city;
	private String area;
	private String postalCode;
	private String userAddress;
	private String phoneNumber;
	private String needInvoice;
	private String invoiceContent;
	private String companyName;
	private String transType;
	private String sessionId;
	private String salesChannel;
	private String couponCode;
	private String clientName;
	private String itemInfo;
	private String point;
	private String activity;
	private String msgId;
	private String buyerNote;
	/**
	 * Defaults to empty, which keeps the parameter out of the body; only the second constructor
	 * can set it.
	 */
	private String buyerLeaveMsg = "";
	
	/**
	 * Only the third constructor sets these three; otherwise they stay empty and are still sent,
	 * e.g. "&yusiUserId=&yusiType=&businessType=".
	 */
	private String yusiUserId = "";
	private String yusiType = "";
	private String businessType = "";
	
	/**
	 * user and address must be non-null because their fields are read here; the address values are
	 * copied at construction, so later edits to that Address object are not sent.
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
			Address address, String needInvoice, String companyName, String invoiceContent, String transType, String sessionId,
			String salesChannel, String couponCode, String clientName, String itemInfo, String point, String activity, String msg_id, String buyerNote) {
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id, base_info);

				
		_userId = user.userID;
		userName = address.userName;
		addressid = address.addressId;
		province = address.provinceId;
		city = address.cityId;
		area = address.areaId;
		postalCode = address.postalCode;
		userAddress = address.userAddress;
		phoneNumber = address.phoneNumber;
		this.needInvoice = needInvoice;
	    this.invoiceContent = invoiceContent;
	    this.companyName = companyName;
	    this.transType = transType;
	    this.sessionId = sessionId;
	    this.salesChannel = salesChannel;
	    this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;
		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		
		// Assigned after super returns, so it takes effect whatever the base constructor left in
		// isHttps; all three constructors end this way.
		isHttps = true;
	}
	
	/**
	 * Same as the first constructor plus buyerLeaveMsg; the yusi fields and businessType stay
	 * empty.
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
			Address address, String needInvoice, String companyName, String invoiceContent, String transType, String sessionId,
			String salesChannel, String couponCode, String clientName, String itemInfo, String point, String activity, String msg_id, String buyerNote, String buyerLeaveMsg) {
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id, base_info);

				
		_userId = user.userID;
		userName = address.userName;
		addressid = address.addressId;
		province = address.provinceId;
		city = address.cityId;
		area = address.areaId;
		postalCode = address.postalCode;
		userAddress = address.userAddress;
		phoneNumber = address.phoneNumber;
		this.needInvoice = needInvoice;
	    this.invoiceContent = invoiceContent;
	    this.companyName = companyName;
	    this.transType = transType;
	    this.sessionId = sessionId;
	    this.salesChannel = salesChannel;
	    this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;
		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		this.buyerLeaveMsg = buyerLeaveMsg;
		
		isHttps = true;
	}
	
	/**
	 * Same as the first constructor plus yusiUserId, yusiType and businessType; buyerLeaveMsg
	 * stays empty, so no buyer message is sent.
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
			Address address, String needInvoice, String companyName, String invoiceContent, String transType, String sessionId,
			String salesChannel, String couponCode, String clientName, String itemInfo, String point, String activity, String msg_id, String buyerNote,
			String yusiUserId, String yusiType, String businessType) {
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id, base_info);

				
		_userId = user.userID;
		userName = address.userName;
		addressid = address.addressId;
		province = address.provinceId;
		city = address.cityId;
		area = address.areaId;
		postalCode = address.postalCode;
		userAddress = address.userAddress;
		phoneNumber = address.phoneNumber;
		this.needInvoice = needInvoice;
	    this.invoiceContent = invoiceContent;
	    this.companyName = companyName;
	    this.transType = transType;
	    this.sessionId = sessionId;
	    this.salesChannel = salesChannel;
	    this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;
		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		
		this.yusiUserId=yusiUserId;
		this.yusiType=yusiType;
		this.businessType=businessType;
		
		isHttps = true;
	}

	protected createPLOrderServiceLinstener serviceLinstener;

	public interface createPLOrderServiceLinstener {
        public void Start(httptaskresult result);
        public void Failure(httptaskresult result);
        public void Success(httptaskresult result,createOrderPl item);
    }
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		
		// Each error with retries left spends one _count and posts MSG_RESEND after _delay; once
		// _count is 0 or retries are off, Failure is reported.
		if (_retryAble && _count > 0) {
			_count--;
			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
		    	public void run() {
		    		try {
		    			Handler handler = getHttpTaskHandler();
		    	        Message msg = handler.obtainMessage(MSG_RESEND);// 重试请求
		    	        handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		timer.cancel();
		    	}
		    }, _delay);
		} else {
			if (serviceLinstener!=null) {
				serviceLinstener.Failure(result);
	    	}
		}	
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		
		if (serviceLinstener!=null) {
			serviceLinstener.Start(result);
    	}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		
		createOrderPl item = null;
		
		// A cast or JSON error is printed and sent through Error without setting result.Message,
		// so it may cause a resend of the order request rather than an immediate Failure.
		try{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new createOrderPl(js);
		}catch(Exception ex){
			ex.printStackTrace();
			
			Error(result);
			
			return;
		}
		
		if (serviceLinstener!=null) {
			serviceLinstener.Success(result,item);
    	}
		
	}

	@Override
	protected String initPostParams() {
		StringBuilder body = new StringBuilder();
		// Free-text values are URL-encoded; the others are appended raw. salesChannel is stored but not sent.
		body.append("userID=").append(_userId)
		.append("&addressid=").append(addressid)
		.append("&province=").append(province)
		.append("&city=").append(city)
		.append("&area=").append(area)
	    .append("&postalCode=").append(postalCode)
	    .append("&userAddress=").append(encode(userAddress))
	    .append("&userName=").append(encode(userName))
	    .append("&phoneNumber=").append(phoneNumber)
	    .append("&needInvoice=").append(needInvoice)
	    .append("&invoiceContent=").append(encode(invoiceContent))
	    .append("&itemInfo=").append(itemInfo)
	    .append("&point=").append(point)
	    .append("&companyName=").append(encode(companyName))
	    .append("&transType=").append(transType)
	    .append("&sessionId=").append(sessionId)
	    .append("&couponCode=").append(couponCode)
	    .append("&clientName=").append(clientName)
	    .append("&activity=").append(activity)
	    .append("&msgId=").append(msgId)
	    .append("&buyerNote=").append(encode(buyerNote))
	    .append("&yusiUserId=").append(yusiUserId)
	    .append("&yusiType=").append(yusiType)
	    .append("&businessType=").append(businessType)
	    .append("&marketID=").append(marketID)
	    .append("&baseInfo=").append(baseInfo);
		
		// buyerLeaveMsg is URL-encoded, and it is added only when it is
		// non-empty. Example: the text "a b" is sent as "a+b".
		if (!TextUtils.isEmpty(buyerLeaveMsg)) {
			// Appended after baseInfo, so when present it is the final field in the body.
			try {
				body.append("&buyerLeaveMsg=").append(URLEncoder.encode(buyerLeaveMsg, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch only
				// rethrows as unchecked; no body is returned.
				throw new RuntimeException("Encoding not supported: " + "UTF-8", e);
			}
		}
		
		return body.toString();
	}

	/**
	 * Null becomes the text "null" through String.valueOf before encoding; UTF-8 form encoding
	 * gives, for example, "Room 1&2" as "Room+1%262", so these values can hold "&" or "=" without
	 * splitting the body.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + "UTF-8", e);
		}
	}

	/**
	 * Returns no query parameters; every field goes in the POST body.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Replaces any earlier listener; null silences all callbacks, including Failure.
	 */
	public void oncreatePLOrderServiceLinstener(createPLOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}
