/*
 * Requests an image from the /secKill/getRandomCode path and hands the response to a listener as a
 * Bitmap. The request sends one value parameter, URL-encoded as UTF-8. Complete only casts the
 * Response object set by the base class, so any other type is routed to Error. Error re-sends via
 * MSG_RESEND on the HTTP task handler after _delay while retry is allowed and _count is positive,
 * then reports Failure. getEncodeParams turns the parameter map into a form body.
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

/**
 * 获取随机码图片
 */
public class AsyncMinAutumnGetRandomCodeImageService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetRandomCodeService";

	/**
	 * This is the only POST parameter. A null value makes URLEncoder.encode throw when the body is
	 * built.
	 */
	private String value;
	
	protected onGetRandomCodeImageServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetRandomCodeImageService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo,
			String value) {
		super("/secKill/getRandomCode", Server, app, user, device, clmID, marketID, baseInfo);
		this.value = value;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one count; with _count at 1, the second error reaches Failure.
		if (this._retryAble && _count > 0) {
			--_count;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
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
		Bitmap item = null;
		try {
			// A null Response passes this cast and reaches Success as a null Bitmap. Only an
			// object of another type is routed to Error.
			item = (Bitmap)result.Response;

		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// The body is rebuilt from a fresh map each time the base class asks for it.
		return getEncodeParams(initPostParamsMap(),"UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("value",value);
		return paramsMap;
	}
	
	// 将参数编码为 key=value&key=value 形式
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Key and value are encoded separately, each pair followed by '&'. For example, value
			// "a b" becomes value=a+b&.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			// The trailing '&' is removed. An empty map returns an empty string instead of calling
			// substring(0, -1).
			return encodedParams.toString().equals("") ? ""
					: encodedParams.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// An unknown charset name becomes an unchecked exception. UTF-8 is a charset every
			// Java platform supports, so the call above does not reach it.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}


	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnGetRandomCodeImageServiceLinstener(
			onGetRandomCodeImageServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetRandomCodeImageServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, Bitmap item);

		public void Failure(httptaskresult result);
	}
}
