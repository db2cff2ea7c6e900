/*
 * Posts outId, from, userEmail, mobileNumber and nickName as a UTF-8 form to the same login
 * endpoint AsyncLifeLoginEncrypt uses, then parses the JSON reply into a UleLifePayUserViewModle
 * for the listener. Complete hands any parse failure to Error. Error either schedules a resend
 * after _delay while _count lasts or reports Failure to the listener. The listener is read at each
 * callback, so register it before the request starts; without one, results are only logged.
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
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 生活支付用户登录接口
 */
public class AsyncLifePayLogin extends BaseAsyncService {

	private static final String TAG = "AsyncLoginLifePayService";
	protected LoginLifePayServiceLinstener serviceLinstener;
	/**
	 * These five values are captured once at construction and written into the body in a fixed
	 * order by initPostParams.
	 */
	private String outId ;
	private String from ;
	private String userEmail ;
	private String mobileNumber ;
	private String nickName ;

	public AsyncLifePayLogin(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info
			, String outId ,String from ,String userEmail ,String mobileNumber ,String nickName) {
		super(ConstData.API_URL_loginBandUleCommon, Server, app, user, device, clm_id, market_id,
				base_info);
		this.outId = outId;
		this.from = from;
		this.userEmail = userEmail;
		this.mobileNumber = mobileNumber;
		this.nickName = nickName;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses one retry. The resend is posted through the task handler after _delay
		// milliseconds rather than run inline.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 发送重试消息
						Message m = h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the single run lets the timer's background thread finish.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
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
		UleLifePayUserViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new UleLifePayUserViewModle(js);
		} catch (Exception e) {
			// Any failure here, including a Response that is not a String, is logged and treated
			// as a request error, so it may trigger a resend.
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	/**
	 * Values are URL encoded as UTF-8 before being appended to the form body.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Example: outId 12 and nickName "a b&c" produce outId=12&from=...&nickName=a+b%26c, where
		// the space becomes + and & becomes %26.
		sb.append("outId=").append(encodeParam(outId)).append("&from=")
				.append(encodeParam(from)).append("&userEmail=")
				.append(encodeParam(userEmail)).append("&mobileNumber=")
				.append(encodeParam(mobileNumber)).append("&nickName=")
				.append(encodeParam(nickName));
		return sb.toString();
	}

	/**
	 * String.valueOf turns a null field into the text null before encoding, so an absent value is
	 * sent as null rather than omitted.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this branch is not taken; it falls back to
			// the raw text.
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		// All parameters travel in the POST body, so the query string stays empty.
		String params = "";

		return params;
	}

	public interface LoginLifePayServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, UleLifePayUserViewModle item);

		void Failure(httptaskresult result);
	}

	public void setLoginLifePayServiceLinstener(LoginLifePayServiceLinstener l) {
		serviceLinstener = l;
	}

}
