/*
 * Fetches page information for a user by POSTing mobile, uuid and the inherited clmID, marketID
 * and baseInfo to ConstData.YYL_API_URI_GET_INFO. The reply is parsed into a YYLInfoViewModle and
 * passed to the listener's Success. Parse errors go into Error, which resends after _delay while
 * _retryAble holds and _count is positive, and otherwise calls Failure. Each callback is skipped
 * when no listener is set.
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
import com.norvavel.ule.common.ule.domain.YYLInfoViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 悦摇乐返回页面信息
 */
public class AsyncYYLGetUserInfoService extends BaseAsyncService{

	private String _mobile;
	private String _uuid;
	
	protected GetYYLInfoLinstener serviceLinstener;
	
	private static final String TAG = "AsyncYYLGetUserInfoService";
	
	public AsyncYYLGetUserInfoService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String mobile,
			String uuid) {
		
		super(ConstData.YYL_API_URI_GET_INFO, Server, app, user, device, clm_id,market_id,
				base_info);
		this._mobile = mobile;
		this._uuid = uuid;
		
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each resend takes one unit from _count, so a starting count of 2 allows two retries
		// before Failure.
		if(_retryAble && _count>0)
		{
			_count--;
			// The Timer is used once per retry and cancelled from inside the task, so its thread
			// ends after the resend is posted.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					
					// A failure to post the resend is only printed, so cancel still runs.
					try {
						Handler fsHandler= getHttpTaskHandler();
						Message message = fsHandler.obtainMessage(MSG_RESEND);
						fsHandler.sendMessage(message);		
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					
					timer.cancel();
				}
			}, _delay);		
		}
		else if(serviceLinstener!=null){
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener!=null)
			serviceLinstener.Start(result);
		
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
		
	}

	// 处理返回
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		YYLInfoViewModle item;
		try {
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);
			
			item = new YYLInfoViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception message is stored on the result so that Failure can report why parsing
			// failed.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		
		StringBuilder sb = new StringBuilder();
		 // Pairs are joined in this order without encoding, so a null value is sent as the text
		 // "null".
		 sb.append("mobile=").append(_mobile)
		    .append("&").append("uuid=").append(_uuid)
		    .append("&").append("clmID=").append(clmID)
		    .append("&").append("marketID=").append(marketID)
		    .append("&").append("baseInfo=").append(baseInfo);
		 

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}
	
	/**
	 * Success only follows a successful parse; Failure only follows an error when no retry is
	 * left.
	 */
	public interface GetYYLInfoLinstener {
		public void Failure(httptaskresult result);
		
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, YYLInfoViewModle item);
		
	}
	
	/**
	 * A single listener slot: a later call overwrites it, and null silences all callbacks.
	 */
	public void setGetYYLInfoLinstener(GetYYLInfoLinstener l){
		this.serviceLinstener = l;
	}
	

}
