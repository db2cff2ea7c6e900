/*
 * Requests an SMS verification code for a mobile number. initPostParams posts mobileNumber with
 * the base class's clmID, marketID and baseInfo, and the query string is empty. Complete hands a
 * ResultViewModle to Success, while Error covers both transport errors and unparsable replies,
 * retrying via a delayed MSG_RESEND until _count runs out and then calling Failure.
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

// 注册短信验证码
public class AsyncShoppingRegisterCodeService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingRegisterCodeService";

	private String _mobileNumber;
	
	public AsyncShoppingRegisterCodeService(String Server,
			 AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			 String market_id, String base_info, String mobile_umber) {
		super(ConstData.API_URL_SENDMMS, Server, app, user, device,
				clm_id, market_id, base_info);
		_mobileNumber = mobile_umber;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// A retry decrements _count and posts MSG_RESEND after _delay on a Timer that cancels
		// itself after running. Failure is only sent when no retry is scheduled.
		if (_retryAble&&_count>0){
			_count = _count -1;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					try{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
					}
					timer.cancel();
				}	
			};
			timer.schedule(task,_delay);		
		}else{
			if (serviceLinstener!=null){
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,"Start");
		if (serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ResultViewModle item = null;
		try {
			// Any exception here, from the cast, the JSON parse or ResultViewModle, is logged, its
			// message put in result.Message, and the result sent through Error.
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		} 
		if (serviceLinstener!=null){
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The number is appended without URL encoding, so it must already be form-safe. A null
		// number is sent as "null".
		sb.append("mobileNumber=").append(_mobileNumber)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID).append("&baseInfo=")
		.append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	/**
	 * Null until the setter runs; callbacks then skip the listener.
	 */
	protected RegisterCodeServiceLinstener serviceLinstener;
	public void setRegisterCodeServiceLinstener(RegisterCodeServiceLinstener listener){
		serviceLinstener = listener;
	}
	public interface RegisterCodeServiceLinstener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,
				ResultViewModle item);
		public void Failure(httptaskresult result);
	}
	
	
}
