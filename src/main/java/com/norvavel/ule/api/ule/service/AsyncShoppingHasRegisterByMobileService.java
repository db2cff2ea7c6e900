/*
 * Posts a mobile number to the hasRegistered endpoint and delivers the parsed RegisterCheckModle
 * to an optional listener. The base service calls Start, Progress, Complete and Error. Complete
 * builds the model from the JSON response for Success, and parse errors route through Error. Error
 * resends after the inherited delay while retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.RegisterCheckModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机号码是否注册
 *
 */
public class AsyncShoppingHasRegisterByMobileService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingHasRegisterByMobileService";

	public AsyncShoppingHasRegisterByMobileService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String mobile_number) {
		super(ConstData.API_URL_hasRegistered, Server, app, user, device, clm_id,
				market_id, base_info);
		// Stored in a public field; initPostParams reads its value when the body is built.
		this.mobileNumber = mobile_number;
	}

	/**
	 * 用户手机
	 */
	public String mobileNumber;

	public interface hasRegisterByMobileServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, RegisterCheckModle userinfo);

		public void Failure(httptaskresult result);
	}

	/**
	 * Null until sethasRegisterByMobileServiceLinstener is called; each callback checks before
	 * use.
	 */
	protected hasRegisterByMobileServiceLinstener serviceLinstener;

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries while the flag is set and the counter is above zero, using one retry per error.
		if (_retryAble && _count > 0) {
			_count--;
			// One Timer per retry waits _delay milliseconds, then posts MSG_RESEND to the base
			// handler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the single run releases the timer thread.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		RegisterCheckModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new RegisterCheckModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Stores the parse error text so a final Failure carries it; the return skips Success.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder postStr = new StringBuilder();
		// Appended raw: a null number is sent as "null", and a '+' or '&' in the value is not
		// encoded.
		postStr.append("mobileNumber=").append(mobileNumber);
		postStr.append("&clmID=").append(clmID);
		postStr.append("&marketID=").append(marketID);
		postStr.append("&baseInfo=").append(baseInfo);
		return postStr.toString();
	}

	@Override
	protected String initQueryParams() {
		// No query parameters are added.
		StringBuilder getP = new StringBuilder();
		return getP.toString();
	}

	public void sethasRegisterByMobileServiceLinstener(
			hasRegisterByMobileServiceLinstener l) {
		// Replaces any earlier listener.
		this.serviceLinstener = l;
	}
}
