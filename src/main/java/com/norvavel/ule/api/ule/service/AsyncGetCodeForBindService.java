/*
 * Posts a mobile number to the getCodeForBind endpoint, with the column, market and base-info
 * values, and delivers the JSON reply as a ResultViewModle. The base async service drives the
 * request through Start, Complete and Error. Parse failures in Complete fall into Error, which
 * resends after a delay while retries remain and otherwise reports Failure to the listener.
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

/**
 * 获取绑定验证码
 */

public class AsyncGetCodeForBindService extends BaseAsyncService {

	private static final String TAG = "AsyncGetCodeForBindService";

	protected GetCodeForBindServiceLinstener serviceLinstener;

	public AsyncGetCodeForBindService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String userMobile) {
		super(ConstData.API_URL_getCodeForBind, Server, app, user, device, clm_id,
				market_id, base_info);
		// userMobile is declared below the callbacks and is read only by initPostParams.
		this.userMobile = userMobile;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// One retry is spent per failure. Once the counter hits zero, or retries are off, the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The timer fires once after _delay, asks the http task handler to resend, and then
			// cancels itself to free its thread.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// ask the http task to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			};
			timer.schedule(task, _delay);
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
		ResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text replaces result.Message so that a later Failure reports why
			// parsing failed.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/** 要绑定的手机号 **/
	private String userMobile;

	@Override
	protected String initPostParams() {

		StringBuilder sb = new StringBuilder();
		// The number is appended without URL encoding; a null number is sent as the text null.
		sb.append("userMobile=").append(userMobile).append("&clmID=").append(clmID).append("&marketID=")
				.append(marketID).append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	/**
	 * A later call replaces the listener; null leaves every result unreported.
	 */
	public void setGetCodeForBindServiceLinstener(GetCodeForBindServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetCodeForBindServiceLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);

		public void Failure(httptaskresult result);
	}
}
