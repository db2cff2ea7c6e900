/*
 * Sends a bind-card request with a user ID, card number and card password to the endpoint in
 * ConstData.API_URL_bindUleCard over HTTPS, with no payload encryption. initPostParams builds the
 * form body by hand and URL-encodes only the card number and password. Complete parses the reply
 * into a ResultViewModle for the listener's Success, and a parse exception falls back into Error.
 * Error either schedules MSG_RESEND on the task handler after _delay while _count remains or
 * reports Failure.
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

public class AsyncShoppingBindUleCardService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingBindUleCardService";

	public interface BindUleCardServiceLinstener {

		void Success(httptaskresult result, ResultViewModle item);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

	}

	private String _userID;
	private String _cardNo;
	private String _cardPwd;

	protected BindUleCardServiceLinstener serviceLinstener;

	public void setBindUleCardServiceLinstener(
			BindUleCardServiceLinstener l) {
		this.serviceLinstener = l;
	}
	public AsyncShoppingBindUleCardService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String user_id, String card_no, String card_pwd) {
		// The endpoint comes from a shared constant rather than a literal, and isHttps forces the
		// secure scheme.
		super(ConstData.API_URL_bindUleCard, Server, app, user, device, clm_id,
				market_id, base_info);
		this._userID = user_id;
		this._cardNo = card_no;
		this._cardPwd = card_pwd;
		isHttps = true;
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
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// _count drops by one per error, so _count 0 or a false _retryAble sends the first error
		// straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// retry the request after the configured delay
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		ResultViewModle item = null;
		try {
			// A bad cast, invalid JSON or a ResultViewModle constructor exception is logged and
			// routed to Error, which may resend instead of failing at once.
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);

			item = new ResultViewModle(js);

		} catch (Exception ex) {
			UleLog.excaption(ex);
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}
	
	@Override
	protected String initPostParams() {
		// userID, clmID, marketID and baseInfo are appended raw, so any '&' or '=' in them would
		// split fields. A null among them appears as the text "null".
		StringBuilder sb = new StringBuilder();
				sb.append("userID=").append(_userID)
				.append("&cardNo=").append(encodeParam(_cardNo))
				.append("&cardPwd=").append(encodeParam(_cardPwd))
				.append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&baseInfo=").append(baseInfo);

		return sb.toString();
	}

	/**
	 * A null value returns the string "null" rather than throwing. A value such as "a&b" is
	 * encoded to "a%26b", so it stays inside its own field.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return String.valueOf(value);
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// UTF-8 support is guaranteed on Java platforms, so this branch is not expected to
			// run.
			throw new RuntimeException("Encoding not supported: UTF-8", uee);
		}
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

}
