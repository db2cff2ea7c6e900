/*
 * Posts a userId to the endpoint in ConstData.SURE_INSURANCE_INFO and delivers the reply, parsed
 * into an InsuranceResultModel, to a registered listener. Start and Complete pass results to the
 * listener when it is set, Progress only logs, and Error either retries or reports Failure. A
 * parse failure stores its message in result.Message and takes the Error path, so a malformed
 * reply can cause a resend.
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
import com.norvavel.ule.common.life.domain.InsuranceResultModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncComfirmInsureService extends BaseAsyncService {
	public AsyncComfirmInsureService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String userId) {
		super(ConstData.SURE_INSURANCE_INFO, Server, app, user, device,
				clm_id, market_id, base_info);
		this.userId = userId;
	}

	public String userId;

	private static final String TAG = "AsyncComfirmInsureService";
	/**
	 * Left null until setComfirmInsureServiceLinstener is called; without it every outcome is only
	 * logged.
	 */
	protected ComfirmInsureServiceLinstener serviceLinstener;

	public interface ComfirmInsureServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, InsuranceResultModel item);
	}

	public void setComfirmInsureServiceLinstener(
			ComfirmInsureServiceLinstener l) {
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
		// Both the inherited retry flag and a positive count are needed; each resend lowers the
		// count by one, so _count 2 gives at most two resends.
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
					// Cancelled after the send attempt, so the timer thread ends once this task
					// finishes.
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
		// Stays null only on the exception path, which returns before Success, so the listener
		// never receives a null item.
		InsuranceResultModel item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new InsuranceResultModel(jsn);
		} catch (Exception e) {
			e.printStackTrace();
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
		// The body holds only this one pair, for example "userId=12".
		str.append("userId=").append(userId);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
}
