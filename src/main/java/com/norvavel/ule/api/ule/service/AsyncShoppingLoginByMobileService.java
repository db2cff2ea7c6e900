/*
 * Sends a login request made of a mobile number and a password through the BaseAsyncService
 * machinery, and turns the JSON reply into a UserViewModle for a registered listener. The base
 * class drives the lifecycle callbacks Start, Progress, Complete and Error. Complete parses the
 * response and falls back to Error when parsing fails. Error then either schedules a resend or
 * reports Failure. The request body comes from initPostParams, which combines the constructor
 * arguments with the inherited clmID, marketID and baseInfo. If no listener is set before the
 * request runs, every outcome is dropped.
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
import com.norvavel.ule.common.base.domain.UserViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingLoginByMobileService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingLoginByMobileService";
	private String _mobileNumber;
	private String _userPasswd;

	/**
	 * Defaults to an empty string, so the short constructor still sends isGetQQInfo= with no value
	 * after it.
	 */
	private String isGetQQInfo = "";

	public AsyncShoppingLoginByMobileService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String mobile_number,
			String user_passwd) {
		super(ConstData.API_URL_LOGINBYMOBILENew, Server, app, user, device,
				clm_id, market_id, base_info);

		_mobileNumber = mobile_number;
		
		_userPasswd = user_passwd;
		
		// Both constructors set the inherited isHttps flag, so this login always goes out with it
		// true.
		isHttps  = true;
	}
	
	public AsyncShoppingLoginByMobileService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String mobile_number,
			String user_passwd, String isGetQQInfo) {
		super(ConstData.API_URL_LOGINBYMOBILENew, Server, app, user, device,
				clm_id, market_id, base_info);

		_mobileNumber = mobile_number;
		
		_userPasswd = user_passwd;
		
		this.isGetQQInfo = isGetQQInfo;
		
		isHttps  = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries only while the inherited retry flag is on and attempts remain, and each failure
		// uses one. With _count at 2, the first two failures are resent and the third reaches
		// Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			// A one-shot timer: after _delay it posts MSG_RESEND to the base handler, then cancels
			// itself so its thread ends.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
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
		UserViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new UserViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// A reply that is not a String or is not valid JSON is handled like a network error,
			// so it may be retried.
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
		// Builds an ampersand-joined form body in this fixed order, with values appended exactly
		// as given. A null field is written as the text null.
		sb.append("mobileNumber=").append(_mobileNumber);
		sb.append("&userPasswd=").append(_userPasswd);
		sb.append("&isGetQQInfo=").append(isGetQQInfo);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	protected LoginByMobileServiceLinstener serviceLinstener;

	public void setLoginByMobileServiceLinstener(LoginByMobileServiceLinstener l) {
		serviceLinstener = l;
	}

	public interface LoginByMobileServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, UserViewModle item);

		void Failure(httptaskresult result);
	}

}
