/*
 * Posts a caller-built parameter string to a caller-chosen URL and parses the JSON reply into a
 * PersonalModle for a registered listener. initPostParams writes params first and then appends the
 * clmID, marketID and baseInfo fields, none of them encoded; the query string is empty. Parse
 * failures record the exception message in the result and go through Error. Error retries via the
 * inherited handler while the count allows and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.PersonalModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingPersonalService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingPersonalService";
	
	protected PersonalServiceListener serviceLinstener;	
	/**
	 * Opens the body as is, so it must already be in key=value&key=value form with any encoding
	 * done.
	 */
	private String params = "";
	
	public interface PersonalServiceListener{

		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,PersonalModle item);
		
		void Start(httptaskresult result);
	}
	
	/**
	 * Url picks the endpoint; isHttps is not set here, so the inherited setting applies.
	 */
	public AsyncShoppingPersonalService(String Url,String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String params) {
		super(Url,Server, app, user, device, clm_id, market_id, base_info);
		this.params = params;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
		
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
    	// Each retry uses one of the inherited _count attempts and posts MSG_RESEND after _delay
    	// milliseconds; once none remain, Failure is reported.
    	if(_retryAble && _count > 0){
    		_count--;
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try { 				
						Handler h = getHttpTaskHandler();
						// re-post the start message to retry the request
						Message msg = h.obtainMessage(MSG_RESEND);    		        
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					timer.cancel();
				}
			}, _delay);
    	}else if(serviceLinstener != null){
    		serviceLinstener.Failure(result);
    	}
	}

	@Override
	public void Complete(httptaskresult result) {
		PersonalModle item;
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			 item = new PersonalModle(jsn);
			
		} catch (Exception e) {
			
			e.printStackTrace(); 
			 result.Message = e.getMessage();
			 Error(result);
			 return;
		}
		
		if(serviceLinstener != null){
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder builder = new StringBuilder();
		// With params a=1 and clmID 7, the body starts a=1&clmID=7; the separator before clmID is
		// always added.
		builder.append(params);
		builder.append("&clmID=").append(clmID);
		builder.append("&marketID=").append(marketID);
		builder.append("&baseInfo=").append(baseInfo);
		return builder.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	public void setPersonalServiceListener(PersonalServiceListener l){
		serviceLinstener = l;
	}

}
