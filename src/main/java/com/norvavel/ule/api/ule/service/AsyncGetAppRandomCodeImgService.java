/*
 * Fetches an image from the secKill getAppRandomCode path, posting one form-encoded value field,
 * and hands the response to the listener as a Bitmap. The base async service drives the request
 * and invokes Start, Complete and Error. Complete expects result.Response to already hold a Bitmap
 * and only casts it. A failed cast goes through Error, which resends after a delay while retries
 * remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncGetAppRandomCodeImgService extends BaseAsyncService {
	private static final String TAG = "AsyncGetAppRandomCodeImgService";
	protected onGetAppRandomCodeImgServiceLinstener serviceLinstener;
	private String value;

	public AsyncGetAppRandomCodeImgService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String value) {
		// The path is written inline, not taken from ConstData. It is the same path
		// AsyncGetAppRandomCodeService posts to.
		super("/secKill/getAppRandomCode", Server, app, user, device, clm_id, market_id, base_info);
		this.value = value;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one retry from the inherited counter; with none left, or retries off,
		// the listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The timer fires once after _delay, asks the http task to resend, and cancels itself
			// to release its thread.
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
		Bitmap content;
		try {
			// A response of any other type throws ClassCastException and is routed to Error. A
			// null response passes the cast and reaches Success as null.
			content = (Bitmap) result.Response;
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, content);
		}

	}

	@Override
	protected String initPostParams() {
		// Builds the body from the map, encoding both keys and values in UTF-8.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("value", value);
		return paramsMap;
	}

	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		// An empty map yields an empty string, since there is no trailing separator to strip.
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				// Spaces become + and reserved characters become percent escapes, so the value a
				// b&c gives value=a+b%26c. A null value makes URLEncoder throw
				// NullPointerException, which propagates out of this method.
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// drop the trailing '&'
			return encodedParams.toString().equals("") ? "" : encodedParams.toString()
					.substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// The checked exception is rethrown unchecked. With UTF-8, which every Java platform
			// supports, this path is not taken.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Only the latest listener is kept; null drops all callbacks.
	 */
	public void setonGetAppRandomCodeImgServiceLinstener(onGetAppRandomCodeImgServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetAppRandomCodeImgServiceLinstener {
		void Failure(httptaskresult result);

		void Start(httptaskresult result);

		void Success(httptaskresult result, Bitmap ret);
	}
}
