/*
 * Sends a request to the ConstData.API_URL_storeFavoriteAdd endpoint with a user id, session id
 * and store id, and reports the parsed ResultViewModle to a listener. The constructor stores the
 * three ids, and initPostParams joins them with clmID, marketID and baseInfo into a key=value
 * string. Start is forwarded and Progress is only logged. A failure in the request or in parsing
 * the response goes through Error, which resends after _delay while retries remain and calls
 * Failure otherwise.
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

public class AsyncShoppingStoreFavoriteAddService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingStoreFavoriteAddService";
	
	/**
	 * 用户ID   usrId
	 */
	public String usrId;
	
	/**
	 * The ids are public and read at the moment initPostParams runs, so values assigned later take
	 * effect.
	 */
	public String sessionId;

	public String storeId;
	
	public AsyncShoppingStoreFavoriteAddService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String user_id,
			String session_id,
			String store_id
			) {
		// The constructor's user_id parameter is stored in usrId, the name that also appears as
		// the key in the request string.
		super(ConstData.API_URL_storeFavoriteAdd, Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId = user_id;
		this.sessionId = session_id;
		this.storeId = store_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _count at 1, one error schedules a single resend and sets the count to 0. A second
		// error then goes to Failure.
		if(_retryAble&&_count>0){
        	_count--;
        	final Timer timer = new Timer();
        	// The task only posts MSG_RESEND to the HTTP task handler and then cancels its own
        	// Timer. Any exception from the handler is printed and does not stop that cancel.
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
			// No callback runs if no listener was set.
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
    		// Any exception from the cast, the JSON parse or the ResultViewModle constructor sets
    		// result.Message and is treated like a request error, including a possible retry.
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
		// usrId 7, sessionId S and storeId 9 give
		// "usrId=7&sessionId=S&storeId=9&clmID=…&marketID=…&baseInfo=…". A null id appears as
		// null.
		sb.append("usrId=").append(usrId)
		.append("&sessionId=").append(sessionId)
		.append("&storeId=").append(storeId)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	protected StoreFavoriteAddService serviceLinstener;
	
	/**
	 * Only one listener is kept, and setting another replaces it.
	 */
	public void setStoreFavoriteAddService(StoreFavoriteAddService l){
		this.serviceLinstener = l;
	}
	
	public interface StoreFavoriteAddService{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,ResultViewModle item);
	}
}
