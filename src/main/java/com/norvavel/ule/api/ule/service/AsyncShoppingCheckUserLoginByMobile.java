/*
 * Verifies a mobile number and validation code as a login, and passes the resulting UserViewModle
 * to an optional listener. The constructor stores the number, code and channel, which
 * initPostParams sends with clmID, marketID and baseInfo. Start is forwarded to the listener and
 * Progress does nothing. Complete parses the reply for Success. Parse and request errors both go
 * through Error, which resends after a delay while the retry count lasts and then reports Failure.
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

/**
 * 校验手机验证码登录
 */
public class AsyncShoppingCheckUserLoginByMobile extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingCheckUserLoginByMobile";
	private String _channel;
	private String _mobileNumber;
	private String _mobileValidateCode;
	protected CheckUserLoginByMobileListener serviceLinstener;

	public AsyncShoppingCheckUserLoginByMobile(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String mobileNumber, String mobileValidateCode, String channel) {
		super(ConstData.API_URL_CHKUSRLOGINBYMOBILE, Server, app, user, device, clm_id, market_id, base_info);
		this._mobileNumber = mobileNumber;
		this._mobileValidateCode = mobileValidateCode;
		this._channel = channel;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while enabled and _count is positive, using one unit per error; when the
		// count hits zero the listener receives Failure.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// Fires once after _delay ms on the timer thread and posts MSG_RESEND to the task
			// handler. It cancels the timer afterwards so that thread exits.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingCheckUserLoginByMobile.this.getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	/**
	 * Progress updates are ignored; the listener has no method for them.
	 */
	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {
		UserViewModle item = null;
		try {
			// A null, non-string or malformed response throws here. Its message is copied onto
			// result so a final Failure carries the cause.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new UserViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The number and code are sent unencoded, and a null value is written as the text null.
		sb.append("mobileNumber=").append(this._mobileNumber).append("&mobileValidateCode=").append(this._mobileValidateCode)
				.append("&channel=").append(this._channel)
				.append("&clmID=").append(this.clmID).append("&marketID=").append(this.marketID).append("&baseInfo=")
				.append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Replacing the listener redirects later callbacks. While none is set, each callback is
	 * dropped.
	 */
	public void setCheckUserLoginByMobileListener(CheckUserLoginByMobileListener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 手机验证码登录异步服务监听器
	 * 
	 */
	public interface CheckUserLoginByMobileListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, UserViewModle item);

		void Failure(httptaskresult result);
	}

}
