/*
 * Sends a listing, device, appKey, sign, signType and user id to the ConstData.API_URL_SignAture
 * endpoint and hands the parsed SignAtureModel to a listener. The constructor stores these six
 * values privately, and initPostParams joins them with clmID, marketID and baseInfo into a
 * key=value string. Start is forwarded and Progress is only logged. A response that fails to parse
 * is routed into Error, the same path as a request failure, where a resend is scheduled after
 * _delay while _retryAble holds and _count is above zero, and Failure is reported otherwise. The
 * static buildSignParam is separate from the request: it only formats and logs three of the
 * values.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.SignAtureModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingSignAtureService extends BaseAsyncService{
	private static final String TAG = "AsyncGetYusiCardBalanceService";
	
	/**
	 * These fields are private and set only by the constructor, so each instance always posts the
	 * values it was built with.
	 */
	private String listingId = "";
	private String deviceId = "";
	private String appKey = "";
	private String sign = "";
	private String signType = "";
	private String userId = "";
	
	/**
	 * 获取签名构造方法
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param listingId
	 * @param deviceId
	 * @param appKey
	 * @param sign
	 * @param signType
	 * @param userId
	 */
	public AsyncShoppingSignAtureService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String listingId,
			String deviceId,
			String appKey,
			String sign,
			String signType,
			String userId)
	{
		// The endpoint comes from ConstData, and the shared context goes to the base class.
		super(ConstData.API_URL_SignAture, Server, app, user, device, clm_id, market_id,
				base_info);
		this.listingId = listingId;
		this.deviceId = deviceId;
		this.appKey = appKey;
		this.sign = sign;
		this.signType = signType;
		this.userId = userId;
		this.signType = signType;
	}
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each scheduled retry uses up one unit of _count. Once it reaches zero, or when retry is
		// off, the listener's Failure runs instead.
		if(_retryAble&&_count>0){
        	_count--;
        	final Timer timer = new Timer();
        	// The TimerTask runs on the Timer's own thread and only posts MSG_RESEND to the HTTP
        	// task handler, leaving the resend itself to that handler.
        	timer.schedule(new TimerTask() {
                public void run() {
                	try{
                		// ask the http task handler to reload the request
                		Handler h = getHttpTaskHandler();
	    				Message msg = h.obtainMessage(MSG_RESEND);
	    				h.sendMessage(msg);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	// This is reached even if the handler call throws, because that exception is
                	// caught just above, so the timer thread always ends.
                	timer.cancel();
                }
            }, this._delay);
		}else{
			if(this.serviceLinstener!=null){
				this.serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(this.serviceLinstener!=null){
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SignAtureModel item = null;
		try{
    		// A cast failure, a JSON error or a throw from SignAtureModel ends here. The exception
    		// message replaces result.Message before Error runs.
    		String content = (String)result.Response;
    		JSONObject jsn = new JSONObject(content);
    		item = new SignAtureModel(jsn);
		}catch(Exception e){
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
    	if(this.serviceLinstener!=null){
            this.serviceLinstener.Success(result, item);
        }
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The order is listingId, deviceId, appKey, sign, signType, userId, then the three shared
		// values. For example, listingId L and deviceId D start the string with
		// "listingId=L&deviceId=D&appKey=…".
		sb.append("listingId=").append(listingId)
		.append("&deviceId=").append(deviceId)
		.append("&appKey=").append(appKey)
		.append("&sign=").append(sign)
		.append("&signType=").append(signType)
		.append("&userId=").append(userId)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	protected AsyncShoppingSignAtureService.SignAtureService serviceLinstener;
	
	/**
	 * Only one listener is held, and a later call replaces it.
	 */
	public void setOnSignAtureService(AsyncShoppingSignAtureService.SignAtureService l){
		this.serviceLinstener = l;
	}
	
	public interface SignAtureService{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,SignAtureModel item);
	}

	/**
	 * 构建参数
	 * @param appKey
	 * @param deviceId
	 * @param listingId
	 * @return
	 */
	public static String buildSignParam(
			String appKey,
			String deviceId,
			String listingId
	){
		// appKey K, deviceId D and listingId L give "appKey=K&deviceId=D&listingId=L". A null
		// argument is written as null because of string concatenation.
		String dst = "appKey="+appKey;
		dst+="&deviceId="+deviceId;
		dst+="&listingId="+listingId;
		// The built string is written to the debug log before it is returned.
		UleLog.debug("AsyncGetYusiCardBalanceService",dst);
		return dst;
	}
}
