/*
 * Fetches from the /secKill/getCurrentTime path with no parameters and hands the raw response text
 * to a listener unchanged. The base class calls Start, then Complete or Error. Error re-sends
 * through the HTTP task handler after _delay while retry is allowed and _count is positive.
 * Otherwise it reports Failure.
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取当前时间
 */
public class AsyncMinAutumnGetCurrentTimeService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetCurrentTimeService";

	protected onGetCurrentTimeServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetCurrentTimeService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo) {
		// No isHttps flag is set here, so the base class default applies.
		super("/secKill/getCurrentTime", Server, app, user, device, clmID, marketID, baseInfo);
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one count until _count reaches zero; the next error then reports
		// Failure.
		if (this._retryAble && _count > 0) {
			--_count;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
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
		String item = null;
		try {
			// The cast is the only step that can fail; a non-String response goes to Error. A null
			// Response passes the cast and reaches Success as null.
			String content = (String) result.Response;
			item = content;

		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// The request sends no body parameters.
		return "";
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnGetCurrentTimeServiceLinstener(
			onGetCurrentTimeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetCurrentTimeServiceLinstener {
		public void Start(httptaskresult result);

		/**
		 * item is the unparsed response body.
		 */
		public void Success(httptaskresult result, String item);

		public void Failure(httptaskresult result);
	}
}
