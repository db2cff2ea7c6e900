/*
 * Requests the /secKill/getRandomCode path with type fixed to 0 and the caller's userOnlyId, both
 * URL-encoded as UTF-8 in the POST body. The JSON reply is parsed into a MinAutumnRandomCodeModle
 * for the listener. The base class calls Start, then Complete or Error. Complete sends cast or
 * JSON failures to Error. Error re-sends via MSG_RESEND on the HTTP task handler after _delay
 * while retry is allowed and _count is positive, and reports Failure otherwise.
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

/**
 * 获取随机码
 */
public class AsyncMinAutumnGetRandomCodeService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetRandomCodeService";

	/**
	 * The empty default is always replaced by the constructor. The value must be non-null when the
	 * body is built, since URLEncoder.encode rejects null.
	 */
	public String userOnlyId = "";
	
	protected onGetRandomCodeServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetRandomCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo,
			String userOnlyId) {
		super("/secKill/getRandomCode", Server, app, user, device, clmID, marketID, baseInfo);
		this.userOnlyId = userOnlyId;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one count. With _count at 3, three errors re-send and the fourth
		// reaches Failure.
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
		MinAutumnRandomCodeModle item = null;
		try {
			// A non-String response and text that is not a JSON object both end up in Error.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnRandomCodeModle(js);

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
		return getEncodeParams(initPostParamsMap(),"UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// type is always the literal 0. A HashMap fixes no key order, so the body may be
		// type=0&userOnlyId=abc or the reverse.
		paramsMap.put("type","0");
		paramsMap.put("userOnlyId",userOnlyId);
		return paramsMap;
	}
	
	// 将参数编码为 key=value&key=value 形式
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// Every key and value is encoded and followed by '&'; a space becomes +.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			// Drops the trailing '&'; an empty map gives an empty string.
			return encodedParams.toString().equals("") ? ""
					: encodedParams.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}


	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnGetRandomCodeServiceLinstener(
			onGetRandomCodeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetRandomCodeServiceLinstener {
		public void Start(httptaskresult result);

		/**
		 * item is always a model built from a parsed JSON object, never null.
		 */
		public void Success(httptaskresult result, MinAutumnRandomCodeModle item);

		public void Failure(httptaskresult result);
	}
}
