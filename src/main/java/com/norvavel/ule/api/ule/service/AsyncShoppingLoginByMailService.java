/*
 * Logs a user in by email and password through the loginNew API over HTTPS and passes the parsed
 * UserViewModle to a registered listener. initPostParams builds the form body and URL-encodes only
 * the email, using the local encode helper. Complete parses the reply and copies any parse
 * exception's message into result.Message. It then routes through Error, which retries after a
 * delay while the base count lasts and then reports Failure. Unlike the other services here, Start
 * and Progress log nothing.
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
 * 登陆
 */
public class AsyncShoppingLoginByMailService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingLoginByMailService";

	private String _userEmail;
	private String _userPasswd;
	/**
	 * Defaults to empty, so the two-credential constructor still sends isGetQQInfo= with no value.
	 */
	private String isGetQQInfo = "";

	/**
	 * @param Server	API Server地址
	 * @param app	AppInfo
	 * @param user	UserInfo
	 * @param device	DeviceInfo
	 * @param clm_id	商盟ID
	 * @param market_id	门店ID
	 * @param base_info	baseInfo值
	 * @param user_mail	用户Email
	 * @param user_pwd	登录密码
	 */
	public AsyncShoppingLoginByMailService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_mail, String user_pwd) {
		super(ConstData.API_URL_loginNew, Server, app, user, device, clm_id, market_id,
				base_info);

		_userEmail = user_mail;
		_userPasswd = user_pwd;
		isHttps = true;

	}

	public AsyncShoppingLoginByMailService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_mail, String user_pwd, String isGetQQInfo) {
		super(ConstData.API_URL_loginNew, Server, app, user, device, clm_id, market_id,
				base_info);

		_userEmail = user_mail;
		_userPasswd = user_pwd;
		// isGetQQInfo is stored as given. A null passed here is written into the body as the text
		// null.
		this.isGetQQInfo=isGetQQInfo;
		isHttps = true;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses up one base retry. With _count at 1, the first failure resends and the
		// second one reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// A separate Timer waits _delay milliseconds and posts MSG_RESEND to the base handler.
			// It is cancelled inside run so its thread does not stay alive.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: retry message handled by the base service
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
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
		if (serviceLinstener != null)
			serviceLinstener.Start(result);

	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {

		UserViewModle item = null;

		try {

			String content = (String) result.Response;

			JSONObject js = new JSONObject(content);
			item = new UserViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// Copying the exception text into result.Message lets Failure report why the reply
			// could not be parsed when no retry is left.
			result.Message = e.getMessage();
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
		// The email is URL-encoded; the password is appended as given, already encrypted and
		// encoded the way the other login services' callers hand it in.
		sb.append("userEmail=").append(encode(_userEmail));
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

	private static String encode(String s) {
		if (s == null)
			return null;
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Holds one listener. setLoginByMailServiceLinstener replaces whatever was set before, and
	 * each callback skips it when it is null.
	 */
	protected LoginByMailServiceLinstener serviceLinstener;

	public interface LoginByMailServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, UserViewModle item);

		void Failure(httptaskresult result);
	}

	public void setLoginByMailServiceLinstener(LoginByMailServiceLinstener l) {
		serviceLinstener = l;
	}
}
