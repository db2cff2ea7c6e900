/*
 * Requests a UUID from the getUuid endpoint and hands the parsed UleUUIDView to one optional
 * listener. The inherited base service drives the request and calls Start, Progress, Complete and
 * Error. Complete turns the response text into the model and reports Success. Any parse failure
 * goes through Error, which either schedules a resend while the inherited retry count lasts or
 * reports Failure. Set the listener with setGetUUIDLinstener before the callbacks fire, or they
 * are only logged.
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
import com.norvavel.ule.common.base.domain.UleUUIDView;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取UUID服务
 *
 */
public class AsyncShoppingGetUUIDService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingGetUUIDService";

	/**
	 * 构造方法
	 * 
	 * @param Server
	 *            api服务器地址
	 * @param app
	 *            app信息
	 * @param user
	 *            用户信息
	 * @param device
	 *            设备信息
	 * @param clm_id
	 *            clm账号
	 * @param market_id
	 *            市场id
	 * @param base_info
	 *            密钥
	 * @param name
	 *            名称
	 * 
	 */
	public AsyncShoppingGetUUIDService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String base_info, String name,
			String clm_id, String market_id) {
		// The base constructor takes clm_id and market_id before base_info, while this constructor
		// takes base_info and name first, so callers must follow this class's order.
		super(ConstData.API_URL_getUuid, Server, app, user, device, clm_id,
				market_id, base_info);

		// Read only by initPostParams.
		_name = name;

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != this._getUUIDLinstener) {
			this._getUUIDLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {

		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		UleUUIDView item = null;
		// A non-String response, text that is not a JSON object, or a model constructor that
		// throws all land in the catch below.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new UleUUIDView(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text replaces result.Message so a final Failure shows why parsing
			// failed; the return keeps Success from firing with a null item.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (null != this._getUUIDLinstener) {
			this._getUUIDLinstener.Success(result, item);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while the inherited flag allows and the counter is positive; with _count at
		// 2, two errors each schedule a resend and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A fresh single-use Timer per retry waits _delay milliseconds, then posts MSG_RESEND
			// to the base task handler so the resend runs on that handler's thread, not the timer
			// thread.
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
					// Cancelling after the one run ends the timer's background thread, even when
					// posting the message threw.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (null != this._getUUIDLinstener) {
				this._getUUIDLinstener.Failure(result);
			}
		}
	}

	@Override
	public String initPostParams() {
		StringBuilder urlParam = new StringBuilder();
		// Values are appended without URL encoding, and a null field becomes the text "null".
		urlParam.append("name=").append(_name);
		urlParam.append("&clmID=").append(clmID);
		urlParam.append("&marketID=").append(marketID);
		urlParam.append("&baseInfo=").append(baseInfo);
		return urlParam.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty string: this class adds no query parameters.
		StringBuilder getP = new StringBuilder();
		return getP.toString();
	}

	private String _name;

	/**
	 * Null until setGetUUIDLinstener is called; every callback checks it first.
	 */
	protected GetUUIDLinstener _getUUIDLinstener;

	public interface GetUUIDLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, UleUUIDView item);

		public void Failure(httptaskresult result);
	}

	public void setGetUUIDLinstener(GetUUIDLinstener l) {
		this._getUUIDLinstener = l;
	}
}
