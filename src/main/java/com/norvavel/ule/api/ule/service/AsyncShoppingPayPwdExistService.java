/*
 * Posts a caller-supplied user id and session id to ConstData.API_URL_hasPayPwd, with isHttps
 * switched on, and parses the JSON reply into a ResultHaspwdModle for a registered listener. Every
 * form value is URL-encoded as UTF-8, and the query string is empty. On a parse failure, Complete
 * stores the exception message in the result before calling Error, so a final Failure carries that
 * text. Error otherwise retries through the inherited handler while the count allows.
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
import com.norvavel.ule.common.life.domain.ResultHaspwdModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AsyncShoppingPayPwdExistService extends BaseAsyncService {

	private static final String TAG="AsyncShoppingPayPwdExistService";

	/**
	 * Public and read when initPostParams builds the body; it comes from the user_id argument, not
	 * from the UserInfo passed to the base.
	 */
	public String userID;
	public String sessionId;
	
	public interface ShoppingPayPwdExistServiceLinstener{

		void Failure(httptaskresult result);
		void Success(httptaskresult result,ResultHaspwdModle item);
		void Start(httptaskresult result);
	}
	
	protected ShoppingPayPwdExistServiceLinstener serviceLinstener;
	
	public AsyncShoppingPayPwdExistService(String Server,
			AppInfo app, UserInfo user,DeviceInfo device,String clm_id,
			String market_id, String base_info,String user_id,String session_id) {
		
		super(ConstData.API_URL_hasPayPwd, Server, app,user,device,clm_id,market_id,base_info);
		userID = user_id;
		sessionId = session_id;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		
		UleLog.debug(TAG, "Error");
    	// Retry path: one attempt is used and MSG_RESEND is posted after _delay milliseconds; with
    	// no attempts left, the listener gets Failure.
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
	public void Complete(httptaskresult result) {
		
		ResultHaspwdModle item;
		
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject jso = new JSONObject(content);
			 item = new ResultHaspwdModle(jso);
			
		} catch (Exception e) {
			 UleLog.excaption(e);
			 // Copying the exception text into result.Message lets a Failure listener see why
			 // parsing failed.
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
		
		StringBuilder sb = new StringBuilder();
		// Values, sessionId included, are form-encoded as UTF-8.
		sb.append("userID=").append(enc(userID));
		sb.append("&sessionId=").append(enc(sessionId));
		sb.append("&clmID=").append(enc(clmID));
		sb.append("&marketID=").append(enc(marketID));
		sb.append("&baseInfo=").append(enc(baseInfo));
		
		return sb.toString();
	}

	private static String enc(Object value) {
		if (value == null) {
			// A null stays null, and StringBuilder.append then writes the four letters null into
			// the body.
			return null;
		}
		try {
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value.toString();
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	/**
	 * A later call replaces the listener; passing null leaves the callbacks only logging.
	 */
	public void setShoppingPayPwdExistServiceLinstener(ShoppingPayPwdExistServiceLinstener l) {
		serviceLinstener = l;
	}
	
}
