/*
 * Places an order built from a YBHCreateOrderInfo by posting its fields to
 * ConstData.GET_YBH_TICKET_CREATE_ORDER and parsing the JSON reply into a YBHCreatOrderModle. The
 * caller creates the service with the holder and sets a CreateYBHOrderServiceListener before the
 * base class runs the request. Complete passes the model to Success. Parse errors fall into Error,
 * which resends after _delay milliseconds while _count allows and otherwise reports Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.YBHCreatOrderModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateYBHOrderService extends BaseAsyncService{
	/**
	 * Skipped entirely when no listener is set.
	 */
	public interface CreateYBHOrderServiceListener{
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		public void Success(httptaskresult result,YBHCreatOrderModle item);
	}
	
	/**
	 * All fields are Strings and are appended form-encoded, so a null value is sent as the text
	 * "null".
	 */
	public static class YBHCreateOrderInfo{
		public String userId;//用户号
		public String userName;
		public String buyerName;//收件人的姓名
		public String buyerEmail;//收件人的email
		public String buyerMobile;//收件人手机号
		public String buyerPostCode;//收件人邮编
		
		public String salesChannel;
		public String productId;
		public String productNum;//产品数量
		public String productPrice;//产品单价
		public String userDate;//使用日期
		public String contactsName;
		public String contactsMobile;
		public String remark;
	}
	
	private static final String TAG="AsyncCreateYBHOrderService";

	/**
	 * Kept by reference and read only when the body is built.
	 */
	private YBHCreateOrderInfo orderInfo;
	
	public AsyncCreateYBHOrderService(String Server, AppInfo app,UserInfo user,
			DeviceInfo device,String clm_id,String market_id,String base_info,
			YBHCreateOrderInfo orderInfo) {
		super(ConstData.GET_YBH_TICKET_CREATE_ORDER, Server, app, user, device, clm_id,
				market_id, base_info);
		this.orderInfo = orderInfo;
	}
	
	protected CreateYBHOrderServiceListener serviceListener;
	
	public void setCreateYBHOrderServiceListener(CreateYBHOrderServiceListener l){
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
	 * Each call with retrying on and _count above zero uses one attempt and schedules MSG_RESEND.
	 * Failure is reported only when no attempt remains, for example on the second error when
	 * _count started at 1.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if(_retryAble && _count >0){
			 _count--;  
			 
			 final Timer timer = new Timer();  
			 timer.schedule(new TimerTask() { 
			            public void run() {  
			                try {
								Handler h = getHttpTaskHandler();
								// The message is handled on the Looper thread of the base class's
								// task handler.
								Message msg = h.obtainMessage(MSG_RESEND);
								h.sendMessage(msg);
			                	}catch(Exception ex){
									ex.printStackTrace();
								}finally{
									// The finally block cancels the Timer whether the send
									// succeeded or threw, so its thread always ends after this
									// single run.
									timer.cancel();
								}
			            }
			     },_delay); 
		 }else if(serviceListener != null){
			serviceListener.Failure(result);
		}
	}

	/**
	 * If the String cast, the JSON parse or the model build fails, the exception message goes into
	 * result.Message and the error path is used. That path may retry before the listener sees
	 * Failure.
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		
		YBHCreatOrderModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new YBHCreatOrderModle(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if(serviceListener != null){
			serviceListener.Success(result, item);
		}
	}

	/**
	 * Fourteen pairs, one for each holder field and in declaration order, each value passed
	 * through enc.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("userId=")
		.append(enc(orderInfo.userId))
		.append("&userName=")
		.append(enc(orderInfo.userName))
		.append("&buyerName=")
		.append(enc(orderInfo.buyerName))
		.append("&buyerEmail=")
		.append(enc(orderInfo.buyerEmail))
		.append("&buyerMobile=")
		.append(enc(orderInfo.buyerMobile))
		.append("&buyerPostCode=")
		.append(enc(orderInfo.buyerPostCode))
		.append("&salesChannel=")
		.append(enc(orderInfo.salesChannel))
		.append("&productId=")
		.append(enc(orderInfo.productId))
		.append("&productNum=")
		.append(enc(orderInfo.productNum))
		.append("&productPrice=")
		.append(enc(orderInfo.productPrice))
		.append("&userDate=")
		.append(enc(orderInfo.userDate))
		.append("&contactsName=")
		.append(enc(orderInfo.contactsName))
		.append("&contactsMobile=")
		.append(enc(orderInfo.contactsMobile))
		.append("&remark=")
		.append(enc(orderInfo.remark));
		return sb.toString();
	}

	/**
	 * "A & B" encodes to "A+%26+B". A null value is encoded as the text "null".
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Returns no query parameters, so everything goes in the POST body.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
