/*
 * Sends a change-password request and reports the result through an optional listener. A
 * ChangePwdInfo bundles the mobile number, old password, validation code and the new password
 * pair. initPostParams URL-encodes each of these through encodeParam and appends the inherited
 * clmID, marketID and baseInfo as they are. Complete parses the reply into a ResultViewModle for
 * Success. Parse errors and request errors both go through Error, which resends after a delay
 * until the retry count runs out and then reports Failure.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class AsyncShoppingChangePwdService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingChangePwdService";
	private ChangePwdInfo _changePwdInfo;
	protected ChangePwdServiceLinstener serviceLinstener;

	/**
	 * Plain holder for the form values; its package-private fields are read by initPostParams. The
	 * constructor always overwrites the empty-string defaults, so a null argument stays null.
	 */
	public static class ChangePwdInfo {
		String mobileNumber = "";
		String oldPasswd = "";
		String mobileValidateCode = "";
		String userPasswd = "";
		String confirmPasswd = "";

		public ChangePwdInfo(String mobile_number, String old_pwd, String mobile_validate_code, String user_pwd, String confirm_pwd) {
			this.mobileNumber = mobile_number;
			this.oldPasswd = old_pwd;
			this.mobileValidateCode = mobile_validate_code;
			this.userPasswd = user_pwd;
			this.confirmPasswd = confirm_pwd;
		}
	}

	public AsyncShoppingChangePwdService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, ChangePwdInfo change_pwd_info) {
		super(ConstData.API_URL_changePwdForLogin, Server, app, user, device, clm_id, market_id, base_info);
		this._changePwdInfo = change_pwd_info;
	};

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error uses one unit of _count while retries are enabled. Once the count reaches
		// zero, or retries are off, the listener gets Failure with the same result object.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// Runs once after _delay ms on the timer's own thread and posts MSG_RESEND to the task
			// handler. It then cancels the timer so that thread exits.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingChangePwdService.this.getHttpTaskHandler();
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
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		ResultViewModle item = null;
		try {
			// A missing, non-string or malformed response throws here. Its message is stored on
			// result before Error, so a final Failure carries the cause.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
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
		sb.append("mobileNumber=").append(encodeParam(this._changePwdInfo.mobileNumber)).append("&oldPasswd=").append(encodeParam(this._changePwdInfo.oldPasswd))
				.append("&mobileValidateCode=").append(encodeParam(this._changePwdInfo.mobileValidateCode)).append("&userPasswd=").append(encodeParam(this._changePwdInfo.userPasswd))
				.append("&confirmPasswd=").append(encodeParam(this._changePwdInfo.confirmPasswd)).append("&clmID=").append(this.clmID)
				.append("&marketID=").append(this.marketID).append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	/**
	 * Form-encodes one value in UTF-8, so a space becomes + and & becomes %26; a password
	 * containing those characters therefore cannot split the body. Null is returned unchanged and
	 * then appended as the text null. Every Java platform must support UTF-8, so the fallback to
	 * the raw value is not expected to run.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setChangePwdServiceLinstener(ChangePwdServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 修改密码异步服务监听器
	 * 
	 */
	public interface ChangePwdServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}
}
