/*
 * Sends a piece of text content, URL-encoded, together with the inherited clmID, marketID and
 * baseInfo, to ConstData.YYL_API_URI_GET_SMS_INFO. The reply is parsed into a YYLSmsInfoModle. Any
 * error while reading the response goes into Error, which schedules a resend after _delay while
 * retries remain and reports Failure to the listener once they run out. Start and Success are
 * passed on only when a listener has been set.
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
import com.norvavel.ule.common.ule.domain.YYLSmsInfoModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 悦摇乐获取短信
 */
public class AsyncYYLGetSmsInfoService extends BaseAsyncService {

	private String _content;

	protected GetSmsInfoServiceLinstaner serviceLinstener;

	private static final String TAG = "AsyncYYLGetSmsInfoService";

	public AsyncYYLGetSmsInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String content) {

		super(ConstData.YYL_API_URI_GET_SMS_INFO, Server, app, user, device, clm_id, market_id, base_info);
		this._content = content;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry uses up one unit of _count; when _retryAble is false, the first error goes
		// straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new Timer runs the delayed resend and is cancelled from within its own task after
			// it fires.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// Exceptions are only printed here, so the timer is always cancelled.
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
		} else if (serviceLinstener != null) {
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

	// 处理返回
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		YYLSmsInfoModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new YYLSmsInfoModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception message replaces the result's message before Error, so a later Failure
			// shows the parse problem.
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
		// content is form-encoded as UTF-8, and a
		// null becomes "null".
		sb.append("content=").append(encodeContent(_content)).append("&").append("clmID=").append(clmID).append("&").append("marketID=").append(marketID).append("&").append("baseInfo=").append(baseInfo);

		return sb.toString();
	}

	/**
	 * Used only for content; the other pairs are appended as they are. For example, "hi there&x"
	 * becomes "hi+there%26x", so an ampersand in the text cannot break the form pairs. The
	 * fallback is only there for the checked exception, since UTF-8 is a standard Java charset.
	 */
	private static String encodeContent(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * Failure is called only after retries are disabled or used up; Success carries the parsed SMS
	 * model.
	 */
	public interface GetSmsInfoServiceLinstaner {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, YYLSmsInfoModle item);

	}

	/**
	 * Holds one listener at a time; a later call replaces it, and null turns off callbacks.
	 */
	public void setGetSmsInfoServiceLinstaner(GetSmsInfoServiceLinstaner l) {
		this.serviceLinstener = l;
	}

}
