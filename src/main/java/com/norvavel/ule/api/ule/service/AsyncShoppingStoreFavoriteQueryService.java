/*
 * Asks the ConstData.API_URL_storeFavoriteQuery endpoint for one range of a user's entries,
 * selected by start and end, and passes the parsed StoreFavoriteViewModle to a listener. The
 * constructor stores the user id, session id and range bounds, and initPostParams adds them to
 * clmID, marketID and baseInfo in a key=value string. Start is forwarded and Progress is only
 * logged. A response that cannot be parsed is sent into Error, which either posts a resend to the
 * HTTP task handler after _delay while _count lasts or reports Failure.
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
import com.norvavel.ule.common.ule.domain.StoreFavoriteViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingStoreFavoriteQueryService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingStoreFavoriteQueryService";
	
	/**
	 * 用户ID   usrId
	 */
	public String usrId;
	
	/**
	 * These values are public and read whenever initPostParams runs, so changing start and end
	 * before the next build changes the range that is sent.
	 */
	public String sessionId;

	/**
	 * 开始序号   start
	 */
	public int start;
	
	/**
	 * end is stored exactly as given and sent in decimal alongside start; neither bound is checked
	 * against the other.
	 */
	public int end;
	
	public AsyncShoppingStoreFavoriteQueryService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String user_id,
			String session_id,
			int start,
			int end
			) {
		// The endpoint comes from ConstData and the context goes to the base class. The two ids
		// and the two bounds are kept here.
		super(ConstData.API_URL_storeFavoriteQuery, Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId = user_id;
		this.sessionId = session_id;
		this.start = start;
		this.end = end;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// While _retryAble holds and _count is positive, each error schedules one resend and
		// lowers the count. At zero, Failure is called.
		if(_retryAble&&_count>0){
        	_count--;
        	final Timer timer = new Timer();
        	// A one-shot Timer carries the delay. Its task posts MSG_RESEND and then cancels the
        	// timer, whether or not the post threw.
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
			// With no listener set, the failure is only logged by the debug call above.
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
		StoreFavoriteViewModle item = null;
		try{
    		// A cast, JSON or model-construction exception puts its message into result.Message
    		// and is handled as an error, so it may be retried like a network failure.
    		String content = (String)result.Response;
    		JSONObject jsn = new JSONObject(content);
    		item = new StoreFavoriteViewModle(jsn);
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
		// usrId 7, sessionId S, start 0 and end 9 give
		// "usrId=7&sessionId=S&start=0&end=9&clmID=…&marketID=…&baseInfo=…".
		sb.append("usrId=").append(usrId)
		.append("&sessionId=").append(sessionId)
		.append("&start=").append(start)
		.append("&end=").append(end)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	protected StoreFavoriteQueryServiceLinstener serviceLinstener;
	
	/**
	 * Holds a single listener, and each call replaces the previous one.
	 */
	public void setStoreFavoriteQueryServiceLinstener(StoreFavoriteQueryServiceLinstener l){
		this.serviceLinstener = l;
	}
	
	public interface StoreFavoriteQueryServiceLinstener{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,StoreFavoriteViewModle item);
	}
}
