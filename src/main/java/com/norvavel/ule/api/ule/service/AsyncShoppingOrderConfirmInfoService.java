/*
 * Fetches order confirmation details for the given items and business type and parses the JSON
 * reply into an OrderConfirmInfo for a registered listener. The endpoint comes from ConstData, and
 * the constructor stores the values that initPostParams joins into the form body; the query string
 * is empty. Complete routes any parse failure into Error. Error either schedules a resend through
 * the inherited handler or, once retries are used up or disabled, reports Failure. Without a
 * listener, the callbacks only log.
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
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderConfirmInfoService extends BaseAsyncService {

	private static final String TAG="AsyncShoppingOrderConfirmInfoService";
	private String _userId;
	private String itemInfo;
	private String businessType;

    public interface OrderConfirmInfoServiceLinstener{

		void Failure(httptaskresult result);
		void Success(httptaskresult result,OrderConfirmInfo item);
		void Start(httptaskresult result);
	}
	
	protected OrderConfirmInfoServiceLinstener serviceLinstener;
	
	/**
	 * user must not be null, because its userID is read here; unlike the combine service, isHttps
	 * is left at the inherited setting.
	 */
	public AsyncShoppingOrderConfirmInfoService(String Server,
			AppInfo app, UserInfo user,DeviceInfo device,String clm_id,
			String market_id, String base_info,String itemInfo,String businessType) {
		
		super(ConstData.API_URL_orderConfirmInfo, Server, app,user,device,clm_id,market_id,base_info);
		
		this.itemInfo = itemInfo;
		this._userId = user.userID;
		this.businessType = businessType;
	}

	@Override
	public void Error(httptaskresult result) {
		
		UleLog.debug(TAG, "Error");
    	// Each error spends one retry from the inherited _count, and the resend waits _delay
    	// milliseconds before being posted, so the listener hears Failure only when no retries
    	// remain.
    	if(_retryAble && _count > 0){
    		_count--;
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try { 				
						// The message is posted from the Timer's own thread to the task handler,
						// so the resend runs on that handler's thread rather than here.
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
		
		OrderConfirmInfo item;
		
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderConfirmInfo(js);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any exception here, including a response that is not a String, is handled like a
			// request error.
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
		// Values are joined as form fields; itemInfo is URL-encoded so & or = cannot break the
		// body.
		sb.append("userID=").append(_userId);
		sb.append("&itemInfo=").append(encodeParam(itemInfo));
		// businessType, clmID, marketID and baseInfo are appended exactly as given, with no
		// encoding.
		sb.append("&businessType=").append(businessType);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		
		return sb.toString();
	}

	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	public void setOnOrderConfirmInfoServiceLinstener(OrderConfirmInfoServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
	
	
}
