/*
 * Posts a type field and a userOnlyId to the secKill getAppRandomCode path and delivers the JSON
 * reply to the listener as a MinAutumnRandomCodeModle. The base async service sends the request
 * and calls Start, Complete and Error. Parse failures in Complete are routed into Error, which
 * either schedules a delayed resend or gives up with Failure. getEncodeParams URL-encodes the form
 * body in UTF-8.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnRandomCodeModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetAppRandomCodeService extends BaseAsyncService {
	private static final String TAG = "AsyncGetAppRandomCodeService";
	public AsyncGetAppRandomCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String userOnlyId) {
		// Shares its path with AsyncGetAppRandomCodeImgService. The two differ in the fields they
		// post and in expecting JSON rather than a Bitmap.
		super("/secKill/getAppRandomCode", Server, app, user, device, clm_id, market_id, base_info);
		this.userOnlyId = userOnlyId;
	}

	protected onGetAppRandomCodeServiceLinstener serviceLinstener;

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry from the inherited counter. For example, with _count at 1,
		// the first failure schedules a resend and the next one reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new one-shot Timer per retry posts MSG_RESEND after _delay and then cancels itself
			// so its thread ends.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// ask the http task to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			};
			timer.schedule(task, _delay);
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
		MinAutumnRandomCodeModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnRandomCodeModle(js);
		} catch (Exception e) {
			// Only the stack trace is printed; result.Message is not updated before Error handles
			// the result.
			e.printStackTrace();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/**
	 * The empty-string initializer runs before the constructor body, which always overwrites it. A
	 * null argument therefore still reaches the map as null.
	 */
	private String userOnlyId = "";

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The type field is a fixed literal; only userOnlyId comes from the caller.
		paramsMap.put("type", "0");
		// HashMap keeps no insertion order, so the body may read type=0&userOnlyId=u1 or
		// userOnlyId=u1&type=0.
		paramsMap.put("userOnlyId", userOnlyId);
		return paramsMap;
	}

	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				// If userOnlyId is null, URLEncoder throws NullPointerException, which the catch
				// below does not intercept.
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// drop the trailing '&'
			return encodedParams.toString().equals("") ? "" : encodedParams.toString()
					.substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// The checked encoding exception is rethrown unchecked; UTF-8 is always available on
			// Java, so this is not reached with the value passed above.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setonGetAppRandomCodeServiceLinstener(onGetAppRandomCodeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetAppRandomCodeServiceLinstener {
		void Failure(httptaskresult result);

		void Start(httptaskresult result);

		void Success(httptaskresult result, MinAutumnRandomCodeModle item);
	}
}
