/*
 * Asks the server to confirm a member's binding, using the path in
 * ConstData.API_URL_checkRosterBind. It posts the user id together with the column, market and
 * base-info values held by the base service. Replies are parsed into a RosterBindModle and passed
 * to a CheckRosterBindServiceLinstener through Start, Success and Failure. Failed requests and
 * unparseable replies both go through Error, which retries after a delay while the inherited
 * counter allows.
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
import com.norvavel.ule.common.ule.domain.RosterBindModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 会员绑定关系确认
 *
 */
public class AsyncCheckRosterBindService extends BaseAsyncService {

	private static final String 					TAG					= "AsyncCheckRosterBindService";

	/**
	 * While null, every callback is ignored; set it through setCheckRosterBindServiceLinstener
	 * before the request starts.
	 */
	protected CheckRosterBindServiceLinstener        serviceLinstener;
	private String userID;

	public AsyncCheckRosterBindService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String user_id) {
		super(ConstData.API_URL_checkRosterBind, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = user_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure costs one retry; when _retryAble is false or _count is 0, the listener's
		// Failure is called at once.
		if (_retryAble && _count > 0) {
			_count--;
			// Timer waits _delay milliseconds, posts one resend message, then cancels itself so
			// its thread exits.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: message that makes the http task resend the request
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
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
		RosterBindModle item;
		// Any exception while casting, parsing JSON or building RosterBindModle is handled as an
		// error below.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new RosterBindModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Keeps the exception text on the result so a later Failure can report it.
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
		StringBuilder sb = new StringBuilder();
		// Values are not URL encoded, e.g. userID "42", clmID "c", marketID "m", baseInfo "b" give
		// "userID=42&clmID=c&marketID=m&baseInfo=b"; null values appear as "null".
		sb.append("userID=").append(userID).append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	public interface CheckRosterBindServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, RosterBindModle item);

		void Failure(httptaskresult result);
	}
	
	@Override
	protected String initQueryParams() {
		// No query string; everything is in the post body.
		return "";
	}
	
	public void setCheckRosterBindServiceLinstener(CheckRosterBindServiceLinstener l) {
		serviceLinstener= l;
	}

}
