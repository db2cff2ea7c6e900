/*
 * Queries /secKill/queryActivity.do for one channel and delivers the reply, parsed into a
 * MidAutumnEventListResultViewModle, to the listener. Complete converts the body to JSON, and any
 * exception there is routed to Error. Error either posts MSG_RESEND through the task handler after
 * _delay, using one of _count, or reports Failure when no retry remains. The listener is looked up
 * at each callback, so it must be set before the request runs to hear Start.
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
import com.norvavel.ule.common.ule.domain.MidAutumnEventListResultViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMidAutumnEventService extends BaseAsyncService{

	private static final String TAG = "AsyncMobileChargeCheckCouponService";
	protected MidAutumnEventServiceLinstener serviceLinstener;
	/**
	 * Public, and read only when initPostParams builds the body.
	 */
	public String channel ;
	
	
	public AsyncMidAutumnEventService(String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id, String market_id, String base_info
			, String channel) {
		super("/secKill/queryActivity.do", Server, app, user, device, clm_id, market_id,
				base_info);
		
		this.channel = channel;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry is attempted only while _retryAble is on and _count is positive; otherwise the
		// failure goes straight to the listener.
		if(_retryAble && _count>0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 发送重试消息
						Message m = h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling the timer after its single run lets its thread end.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		MidAutumnEventListResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js= new JSONObject(content);
			// The constructor's exceptions, like a JSON error or a non-String Response, all land
			// in the catch below.
			item = new MidAutumnEventListResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// Reuses the retry path, so a malformed reply can be resent before Failure is
			// reported.
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Example: userID 42 and channel A yield
		// userID=42&channel=A&clmID=...&marketID=...&baseInfo=..., with values unencoded and a
		// null appearing as the text null.
		sb.append("userID=").append(User.userID).append("&channel=")
		  .append(channel).append("&clmID=").append(clmID)
		  .append("&marketID=").append(marketID).append("&baseInfo=")
		  .append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// The query string stays empty because the POST body carries all parameters.
		String params = "";
		
		return params;
	}
	
	public interface MidAutumnEventServiceLinstener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, MidAutumnEventListResultViewModle item);
		void Failure(httptaskresult result);
	}
	
	public void setMidAutumnEventServiceLinstener(MidAutumnEventServiceLinstener l) {
		serviceLinstener = l;
	}

}
