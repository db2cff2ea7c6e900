/*
 * Sends a package logistics lookup and hands the parsed LogisticsViewModle to a registered
 * listener. initPostParams builds the form body from the constructor's fields and the inherited
 * clm, market and base-info values. The Start, Complete and Error overrides pass outcomes on to
 * the listener. A reply that fails to parse goes through Error like a failed request. Error can
 * then schedule a delayed resend until the inherited retry count runs out, and only after that
 * does the listener get Failure.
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
import com.norvavel.ule.common.life.domain.LogisticsViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AnsycGetLogisticsDetailService extends BaseAsyncService {
	private static final String TAG = "AnsycGetLogisticsDetailService";

	public AnsycGetLogisticsDetailService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String package_num, String lgId, String orderFlag) {
		super(ConstData.API_URL_getLogisticsByPkg, Server, app, user, device,
				clm_id, market_id, base_info);
		_userID = user_id;
		_packageNum = package_num;
		this.lgId = lgId;
		this.orderFlag = orderFlag;
	}

	/**
	 * May stay null; each callback checks it, so events that arrive while no listener is set are
	 * dropped, not queued.
	 */
	protected GetLogisticsDetailServiceLinstener serviceLinstner;

	private String _userID;
	private String _packageNum;
	private String lgId;
	private String orderFlag;

	public interface GetLogisticsDetailServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, LogisticsViewModle item);

		void Failure(httptaskresult result);
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _count at 2, the first two errors each decrement it and resend; the third finds 0
		// and reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// One Timer per retry; cancelling it inside its own task ends its thread after this
			// single run.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						// ask the task handler to run the request again
						Handler mhandler = getHttpTaskHandler();
						Message msg = mhandler
								.obtainMessage(MSG_RESEND);
						mhandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(task, this._delay);
		} else {
			if (null != serviceLinstner) {
				serviceLinstner.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstner) {
			serviceLinstner.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		LogisticsViewModle item = null;
		try {
			// A non-String response, or text that is not a JSON object, throws here and is routed
			// to Error.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new LogisticsViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			Error(result);
			return;
		}
		if (null != serviceLinstner) {
			serviceLinstner.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder str = new StringBuilder();
		// A null field is appended as the text "null", so a null lgId gives "&lgId=null".
		str.append("userID=").append(_userID).append("&packageNum=")
				.append(_packageNum).append("&lgId=")
				.append(lgId).append("&orderFlag=")
				.append(orderFlag).append("&clmID=")
				.append(clmID).append("&marketID=")
				.append(marketID).append("&baseInfo=")
				.append(baseInfo);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setGetLogisticsServiceLinstener(
			GetLogisticsDetailServiceLinstener l) {
		serviceLinstner = l;

	}
}
