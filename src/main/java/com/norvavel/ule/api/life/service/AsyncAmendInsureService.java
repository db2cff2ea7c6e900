/*
 * Posts a single userId to the insurance-info update endpoint and delivers the reply, parsed into
 * a CarSureModel, to a registered listener. The Start, Complete and Error overrides pass results
 * to the listener when one is set, and Progress only logs. A parse failure copies the exception
 * message into result.Message and goes through Error. Error resends after the inherited delay
 * while the inherited retry count lasts, and reports Failure once the count is spent or retries
 * are off.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CarSureModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncAmendInsureService extends BaseAsyncService {
	public AsyncAmendInsureService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String userId) {
		super(ConstData.UPDATE_INPUT_INSURANCE_INFO, Server, app, user, device,
				clm_id, market_id, base_info);
		this.userId = userId;
	}

	/**
	 * Public and read in initPostParams, so changing it before the body is built changes what is
	 * posted.
	 */
	public String userId;

	private static final String TAG = "AsyncAmendInsureService";
	protected AmendInsureServiceLinstener serviceLinstener;

	public interface AmendInsureServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, CarSureModel item);
	}

	public void setAmendInsureServiceLinstener(
			AmendInsureServiceLinstener l) {
		serviceLinstener = l;

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one retry: with _count at 1, one resend happens and the next error
		// reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler mhandler = getHttpTaskHandler();
						Message msg = mhandler
								.obtainMessage(MSG_RESEND);
						mhandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelled after the send attempt, so the timer's thread ends whether or not
					// the send threw.
					timer.cancel();
				}
			};
			timer.schedule(task, this._delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		CarSureModel item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CarSureModel(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// If Error reports Failure right away, the listener sees the parse error text in
			// result.Message.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder str = new StringBuilder();
		str.append("userId=").append(userId);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
}
