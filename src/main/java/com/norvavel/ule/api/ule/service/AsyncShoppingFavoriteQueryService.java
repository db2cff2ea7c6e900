/*
 * Queries the user's favorites for a range given by start and end, and delivers the parsed
 * FavoriteQueryModle to an optional FavoriteQueryServiceLinstener. The constructor captures the
 * user, session and range. initPostParams serializes them together with the inherited clmID,
 * marketID and baseInfo. Complete parses the JSON reply, sending any parse failure to Error, which
 * retries after _delay while the inherited counter allows and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.FavoriteQueryModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingFavoriteQueryService extends BaseAsyncService{
	
	private static final String TAG = "AsyncShoppingFavoriteQueryService";
	private String _userId;
	private String _sessionId;
	/**
	 * _start and _end are sent as decimal text in the body; nothing here checks their order or
	 * sign.
	 */
	private int _start;
	private int _end;
	/**
	 * Remains null until setFavoriteQueryServiceLinstener assigns it; every callback tests it
	 * before use.
	 */
	protected FavoriteQueryServiceLinstener serviceLinstener;

	/**
	 * 收藏查询
	 * @param Server
	 * @param app
	 * @param usr
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param user_id
	 * @param session_id
	 * @param start
	 * @param end
	 */
	public AsyncShoppingFavoriteQueryService(String Server, AppInfo app,
			UserInfo usr, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String session_id, int start, int end) {
		super(ConstData.API_URL_favoriteQuery, Server, app, usr, device, clm_id, market_id, base_info);
		_userId = user_id;
		_start = start;
		_end = end;
		_sessionId = session_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each pass through this branch uses up one retry. At _count 0, or with retrying disabled,
		// the error falls to the else branch.
		if (_retryAble && _count > 0) {
			_count--;
			// Timer.schedule fires once after _delay milliseconds on the Timer's own thread. That
			// thread then posts MSG_RESEND to the task's Handler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// re-run the request after the delay
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Ends the Timer as soon as its one task has run.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			// The final outcome of a request that could not be completed or parsed; nothing is
			// reported if no listener is set.
			serviceLinstener.Failure(result);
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
		FavoriteQueryModle temps = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			// The cast, the JSON parse and the model constructor can each throw, and all three
			// cases land in the same catch.
			temps = new FavoriteQueryModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// The exception text is copied into result.Message before Error, so a final Failure
			// carries the parse error.
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result, temps);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder buff = new StringBuilder();
		// With start 0 and end 9, the body begins usrId=U&sessionId=S&start=0&end=9 and ends with
		// the clmID, marketID and baseInfo pairs.
		buff.append("usrId=").append(_userId).append("&sessionId=").append(_sessionId)
        .append("&start=").append(_start).append("&end=").append(_end).append("&clmID=")
        .append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// The request sends no query parameters.
		return "";
	}
	
	/**
	 * 设置回调
	 * @param l
	 */
	public void setFavoriteQueryServiceLinstener(FavoriteQueryServiceLinstener l){  
		// Later calls replace the earlier listener.
		this.serviceLinstener=l;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface FavoriteQueryServiceLinstener{
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,FavoriteQueryModle temps);
		public void Failure(httptaskresult result);
	}

}
