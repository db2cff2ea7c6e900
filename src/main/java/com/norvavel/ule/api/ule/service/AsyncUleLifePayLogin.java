/*
 * Sends third-party login details (outId, from, email, mobile number, nickname) as a URL-encoded
 * POST body to the endpoint in ConstData.API_URL_loginBandUleCommon and reports the outcome to one
 * optional listener. Complete turns the response text into a UserViewModle, and any parsing
 * failure goes into Error. Error either schedules a resend after _delay while _retryAble holds and
 * _count is above zero, or passes the result to the listener's Failure. The listener should be set
 * before the request starts, because each callback is skipped while it is null.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 第三方登录信息提交接口
 */
public class AsyncUleLifePayLogin extends BaseAsyncService {

	private static final String TAG = "AsyncUleLifePayLogin";
	private String outId;
	private String from;
	private String userEmail;
	private String mobileNumber;
	private String nickName;
	protected UleLifePayLoginServiceLinstener serviceLinstener;

	public AsyncUleLifePayLogin(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String outId, String from, String userEmail,
			String mobileNumber, String nickName) {
		super(ConstData.API_URL_loginBandUleCommon, Server, app, user, device, clm_id, market_id, base_info);
		this.outId = outId;
		this.from = from;
		this.userEmail = userEmail;
		this.mobileNumber = mobileNumber;
		this.nickName = nickName;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry uses up one unit of _count. With _count at 2 there are at most two resends
		// before Failure; with _retryAble false, the first error goes straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new Timer per retry runs the delayed resend on its own thread, and the task
			// cancels that timer once it has fired.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Errors here are only printed, so timer.cancel below still runs.
					try {
						Handler fsHandler = getHttpTaskHandler();
						Message message = fsHandler.obtainMessage(MSG_RESEND);
						fsHandler.sendMessage(message);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else if(serviceLinstener!=null){
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		UserViewModle item;
		try {
			String content = (String) result.Response;
			UleLog.debug(TAG, content);
			JSONObject js = new JSONObject(content);
			item = new UserViewModle(js, true);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text is stored in the result before calling Error. A listener that
			// later gets Failure can then see why parsing failed; while retries remain, the
			// request is resent instead.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are URL-encoded and appended in this fixed order. A null field is written as the text
		// "null".
		sb.append("outId=").append(encode(outId)).append("&").append("from=").append(encode(from)).append("&").append("userEmail=").append(encode(userEmail)).append("&")

		.append("mobileNumber=").append(encode(mobileNumber)).append("&").append("nickName=").append(encode(nickName));
		
		

		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before encoding. For example, "a b@c" becomes
	 * "a+b%40c". UTF-8 is a standard Java charset, so the fallback branch only guards the checked
	 * exception.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	/**
	 * Failure is called only after retries are used up or disabled. Success carries the parsed
	 * model along with the same result object.
	 */
	public interface UleLifePayLoginServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, UserViewModle item);

	}

	/**
	 * Only one listener is held: a later call replaces it, and null turns off all callbacks.
	 */
	public void setUleLifePayLoginServiceLinstener(UleLifePayLoginServiceLinstener l) {
		this.serviceLinstener= l;
	}

}
