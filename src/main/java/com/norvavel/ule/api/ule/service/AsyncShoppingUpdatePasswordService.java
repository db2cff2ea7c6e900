/*
 * Sends a change-password request with a user ID, the current password and the new password, and
 * delivers the parsed ResultViewModle reply to an UpdatePasswordServiceLinstener. The constructor
 * stores the three values and sets the inherited isHttps flag. initPostParams URL-encodes both
 * passwords through encodeParam and appends the inherited clmID, marketID and baseInfo. Reply
 * parsing failures fall into Error, where the shared retry counter decides between a delayed
 * resend and a Failure callback.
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
 * 个人中心修改密码
 */
public class AsyncShoppingUpdatePasswordService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingUpdatePasswordService";
	private String userPasswd;
	private String newUserPassword;
	private String userID;
	protected UpdatePasswordServiceLinstener serviceLinstener;

	public AsyncShoppingUpdatePasswordService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String userID,String userPasswd,String newUserPassword) {
		super(ConstData.API_URL_UPDATEPASSWORD, Server, app, user, device, clm_id, market_id,
				base_info);
		// userID comes from its own argument, not from user.
		this.userID=userID;
		this.userPasswd=userPasswd;
		this.newUserPassword=newUserPassword;
		this.isHttps=true;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	protected String initPostParams() {

		StringBuilder sb = new StringBuilder();
		// The old and new passwords are URL encoded as UTF-8; a null one is sent as the text "null".
		sb.append("userID=" +this.userID);
		sb.append("&userPasswd=" + encodeParam(userPasswd));
		sb.append("&newUserPassword=" + encodeParam(this.newUserPassword));
		sb.append("&clmID=" + this.clmID);
		sb.append("&marketID=" + this.marketID);
		sb.append("&baseInfo=" + this.baseInfo);
		return sb.toString();
	}

	/**
	 * Form-encodes with URLEncoder, e.g. "a b&c" becomes "a+b%26c", so spaces and separators in a
	 * password cannot split the body into extra fields. Every Java platform must support UTF-8, so
	 * the fallback that returns the raw text is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _retryAble set and _count positive, one retry is spent and a MSG_RESEND is posted
		// after _delay milliseconds; otherwise Failure is reported.
		if (_retryAble && _count > 0) {
			// 重试判断
			_count--;
			// The Timer is cancelled inside its own task so its background thread ends after the
			// one resend.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						// A failure here is only printed; no resend and no Failure callback
						// follow.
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
		ResultViewModle item;
		try {
			String content = (String) result.Response;
			
			JSONObject js=new JSONObject(content);
			
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Keeps the parse error text in result.Message so the eventual Failure callback
			// carries it.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	/**
	 * 自定义接口：由调用方实现以获取返回结果
	 * 
	 */
	public interface UpdatePasswordServiceLinstener {
		/**
		 * Implemented by the caller; Success receives the parsed model, and Failure receives the
		 * result once no retry is left.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);

		public void Failure(httptaskresult result);
	}

	public void setUpdatePasswordServiceLinstener(
			UpdatePasswordServiceLinstener l) {

		// Callbacks read this field each time, so a null listener drops events silently.
		this.serviceLinstener = l;

	}
}
