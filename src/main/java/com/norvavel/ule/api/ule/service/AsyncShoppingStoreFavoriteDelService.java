/*
 * Sends a request to the ConstData.API_URL_storeFavoriteDel endpoint with a user id, session id
 * and store id, and gives the parsed ResultViewModle to a listener. The constructor stores the
 * three ids, and initPostParams builds a key=value string from them plus clmID, marketID and
 * baseInfo, in the same layout the add request uses. Start reaches the listener and Progress is
 * only logged. Complete sends a response it cannot parse into Error, where a delayed resend is
 * scheduled while retries remain and Failure is reported once they run out.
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

public class AsyncShoppingStoreFavoriteDelService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingStoreFavoriteDelService";
	
	/**
	 * The ids are public and have no default, so any id not passed to the constructor is sent as
	 * null.
	 */
	public String usrId;
	
	public String sessionId;

	public String storeId;
	
	public AsyncShoppingStoreFavoriteDelService(String Server,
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
		// The shared context goes to the base class along with the endpoint from ConstData;
		// user_id, session_id and store_id are kept below.
		super(ConstData.API_URL_storeFavoriteDel, Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId = user_id;
		this.sessionId = session_id;
		this.storeId = store_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// _retryAble, _count and _delay come from the base class. Each retry lowers _count by one,
		// so with _count at 3 at most three resends are scheduled before Failure.
		if(_retryAble&&_count>0){
        	_count--;
        	final Timer timer = new Timer();
        	// The scheduled task posts MSG_RESEND to the HTTP task handler. Catching its
        	// exceptions keeps timer.cancel reachable, which ends the Timer's thread.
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
			// A missing listener silently drops the final failure.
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
    		// Any exception while casting, parsing or building the ResultViewModle becomes
    		// result.Message and goes through the error path, so a malformed body can trigger a
    		// resend.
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
		// "usrId=7&sessionId=S&storeId=9&clmID=…&marketID=…&baseInfo=…".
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
	
	protected StoreFavoriteDelServiceLinstener serviceLinstener;
	
	/**
	 * Setting a new listener replaces the old one, and only the current listener receives later
	 * callbacks.
	 */
	public void setStoreFavoriteDelServiceLinstener(StoreFavoriteDelServiceLinstener l){
		this.serviceLinstener = l;
	}
	
	public interface StoreFavoriteDelServiceLinstener{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,ResultViewModle item);
	}
}
