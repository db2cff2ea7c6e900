/*
 * Posts a store invitation to the endpoint in ConstData.YYL_API_URI_STORE_INVITE, sending the user
 * id, both mobile numbers and base info as a form body. Start, Complete and Error forward to the
 * listener set by setStoreInviteServiceLinstener, and with no listener set they only log. Complete
 * parses the response into a YYLStoreInviteModle and sends parse failures through Error. Error
 * resends the request after _delay while _retryAble is set and _count is above zero, and reports
 * Failure once the retries run out.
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
import com.norvavel.ule.common.ule.domain.YYLStoreInviteModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncYYLStoreInviteService extends BaseAsyncService{

	private static final String TAG = "AsyncYYLStoreInviteService";

	// 邀请人手机号码
	private String _fromMobile;
	// 被邀请人手机号码
	private String _toMobile;
	
	private String _userId;
	
	public AsyncYYLStoreInviteService(String Server,AppInfo app, UserInfo user,DeviceInfo device,
			String clm_id, String market_id, String base_info,String fromMobile,String toMobile
			,String userId)
	{		
		super(ConstData.YYL_API_URI_STORE_INVITE, Server, app, user, device, clm_id, market_id, base_info);
		this._fromMobile = fromMobile;
		this._toMobile = toMobile;
		this._userId = userId;
	}	
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure with retries left uses one up, so with _count at 2 the request is resent
		// twice and the third failure reaches Failure.
		if(_retryAble && _count >0)
		{
			_count --;
			// A new Timer serves each retry and runs its task once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() {
					try {
	        			Handler h= getHttpTaskHandler();
	        			// 2046: restart the http task
	        			Message msg =h.obtainMessage(MSG_RESEND);
	        			h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the single run ends the timer's thread, which would
					// otherwise stay alive.
					timer.cancel();
				}
				
			}, _delay);
		}else{
		
			if (serviceLinstener != null) {
				
				serviceLinstener.Failure(result);
			}
		}
	}
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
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
		YYLStoreInviteModle item=null;
		try {
			// The cast and the JSON parse both throw into the catch below when Response is not a
			// JSON string.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new YYLStoreInviteModle(js);
			
		} catch (Exception e) {
			UleLog.excaption(e);
			// The parse error's message replaces result.Message before Error runs, so a bad
			// response also uses up a retry and is requested again.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}
	@Override
	protected String initPostParams() {
		// Values are appended without encoding, so a null field is sent as the text null.
		StringBuilder sb= new StringBuilder();
		//userId=100&fromMobile=111&toMobile=1000&baseInfo=2222
		sb.append("userId=").append(_userId)
		.append("&fromMobile=").append(_fromMobile)
		.append("&toMobile=").append(_toMobile)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}
	@Override
	protected String initQueryParams() {
		
		// An empty query string leaves every parameter in the POST body.
		return "";
	}
	
	protected StoreInviteServiceLinstener serviceLinstener;
	
	public void setStoreInviteServiceLinstener(StoreInviteServiceLinstener linstener)
	{
		this.serviceLinstener = linstener;
	}
	
	public interface StoreInviteServiceLinstener
	{

		void Success(httptaskresult result, YYLStoreInviteModle item);
		
		void Failure(httptaskresult result);
		
		void Start(httptaskresult result);
	}

}
