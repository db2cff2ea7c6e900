/*
 * Posts a device token, user id, uuid, device type, version and user code to the
 * ConstData.API_URL_storeDeviceInfo endpoint and passes the parsed ResultViewModle to one
 * listener. Three constructors share the same endpoint and context and differ only in how many of
 * these fields they set; the rest keep their defaults. initPostParams always sends every field,
 * together with clmID, marketID and baseInfo, whichever constructor was used. Complete turns a
 * parse failure into a call to Error. Error either schedules a delayed resend through the HTTP
 * task handler or, once retries are exhausted or disabled, reports Failure.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingStoreDeviceInfoService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingStoreDeviceInfoService";
	
	/**
	 * These values are public and read each time initPostParams runs, so a caller can change them
	 * after construction.
	 */
	public String deviceToken;
	
	/**
	 * 用户ID   userId
	 */
	public String userId;

	public String uuid;
	
	public String deviceType;
	
	/**
	 * version starts as an empty string, so the first constructor sends "version=" with nothing
	 * after it.
	 */
	public String version = "";
	
	/**
	 * userCode has no initial value and is set only by the third constructor. With the other two,
	 * the body ends "&userCode=null".
	 */
	public String userCode;
	
	public AsyncShoppingStoreDeviceInfoService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String device_token,
			String push_flag,
			String user_id,
			String uuid,
			String device_type
			) {
		// The first constructor stores four of the values, leaving version empty and userCode
		// null.
		super(ConstData.API_URL_storeDeviceInfo, Server, app, user, device, clm_id, market_id,
				base_info);
		this.deviceToken = device_token;
		this.userId = user_id;
		this.uuid = uuid;
		this.deviceType = device_type;
	}
	
	/**
	 * 增加版本号的全参
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param device_token
	 * @param push_flag
	 * @param user_id
	 * @param uuid
	 * @param device_type
	 * @param version
	 */
	public AsyncShoppingStoreDeviceInfoService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String device_token,
			String push_flag,
			String user_id,
			String uuid,
			String device_type,
			String version
			) {
		// The second constructor matches the first and also stores version.
		super(ConstData.API_URL_storeDeviceInfo, Server, app, user, device, clm_id, market_id,
				base_info);
		this.deviceToken = device_token;
		this.userId = user_id;
		this.uuid = uuid;
		this.deviceType = device_type;
		this.version = version;
	}
	/**
	 * 增加版本号的全参与usercode
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param device_token
	 * @param push_flag
	 * @param user_id
	 * @param uuid
	 * @param device_type
	 * @param version
	 * @param userCode
	 */
	public AsyncShoppingStoreDeviceInfoService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String device_token,
			String push_flag,
			String user_id,
			String uuid,
			String device_type,
			String version,
			String userCode
			) {
		// The third constructor is the only one that sets userCode as well as version.
		super(ConstData.API_URL_storeDeviceInfo, Server, app, user, device, clm_id, market_id,
				base_info);
		this.deviceToken = device_token;
		this.userId = user_id;
		this.uuid = uuid;
		this.deviceType = device_type;
		this.version = version;
		this.userCode = userCode;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// The retry state is inherited from BaseAsyncService. A true _retryAble with a positive
		// _count schedules one resend after _delay and lowers the count by one.
		if(_retryAble&&_count>0){
        	_count--;
        	// Each retry creates its own Timer. The task cancels it after posting, so no timer
        	// thread is left behind once the message is sent.
        	final Timer timer = new Timer();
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
                	timer.cancel();
                }
            }, this._delay);
		}else{
			// A null listener means the final failure is not reported anywhere except the debug
			// log above.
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
		ResultViewModle item = null;
		try{
    		// If the response cannot be cast, parsed or turned into a ResultViewModle, the
    		// exception text goes into result.Message and the error path runs, which may resend
    		// the request.
    		String content = (String)result.Response;
    		JSONObject jsn = new JSONObject(content);
    		item = new ResultViewModle(jsn);
		}catch(Exception e){
			UleLog.excaption(e);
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
		// deviceToken T, userId U, uuid X, deviceType 1 and version "" give
		// "deviceToken=T&userId=U&uuid=X&deviceType=1&version=&clmID=…&baseInfo=…&userCode=…".
		// Here userCode comes last, after the shared values.
		sb.append("deviceToken=").append(deviceToken)
		.append("&userId=").append(userId)
		.append("&uuid=").append(uuid)
		.append("&deviceType=").append(deviceType)
		.append("&version=").append(version)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo)
		.append("&userCode=").append(userCode)
		;
		return sb.toString();
	}
	
	@Override
	protected String initQueryParams() {
		// No query parameters are supplied; all of this class's values appear only in the string
		// from initPostParams.
		return "";
	}
	
	protected StoreDeviceInfoServiceLinstener serviceLinstener;
	
	/**
	 * Replaces any listener set earlier. Callbacks that have already fired are not repeated for a
	 * new one.
	 */
	public void setStoreDeviceInfoServiceLinstener(StoreDeviceInfoServiceLinstener l){
		this.serviceLinstener = l;
	}
	
	public interface StoreDeviceInfoServiceLinstener{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,ResultViewModle item);
	}
}
