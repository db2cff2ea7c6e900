/*
 * Sends an order check to the server over HTTPS using a user ID and an order ID, then gives the
 * parsed reply to one registered listener. Complete turns the response text into a
 * ResultViewModle. Any parse problem goes into Error, so it uses the same retry budget as a failed
 * request. Error either re-sends after a delay while retries remain or reports Failure once they
 * are used up. The form body is built from a map and percent-encoded on demand through
 * initPostParams.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *检查下单时所有的促销方式是否合法
 */
public class AsyncPlCheckCombineOrderService extends BaseAsyncService {

	/**
	 * Success receives the parsed model. Failure is called only when retrying is off or the retry
	 * count has reached zero.
	 */
	public interface PlCheckCombineOrderServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);

		public void Failure(httptaskresult result);
	}

	private static final String TAG = "AsyncPlCheckCombineOrderService";

	/**
	 * Optional: every callback checks it for null, so with no listener set the request still runs
	 * but its outcome is dropped.
	 */
	protected PlCheckCombineOrderServiceLinstener serviceLinstener;

	private String userID = "";
	private String escOrderId = "";

	public AsyncPlCheckCombineOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userID, String escOrderId) {
		super("/api/order/plCheckCombineOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
		// Sets the inherited flag that makes this request use HTTPS.
		isHttps = true;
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
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while retrying is enabled and the counter is positive. For example, with
		// _count 2 the first two failures each schedule a resend and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// re-queue the request after the retry delay
			final Timer timer = new Timer();
			// A new Timer per retry runs the task once, after _delay milliseconds, on its own
			// thread. Cancelling the timer inside the task ends that thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// Posting MSG_RESEND to the task handler moves the resend off the timer
						// thread. If this throws, the exception is only printed, and neither a
						// resend nor Failure follows.
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item = null;
		try {
			// Response must be a JSON string. A non-string value throws ClassCastException and
			// malformed text throws a JSON exception; both are caught below.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A bad body counts against the retry budget like a network error. result.Message is
			// left unchanged here.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	/**
	 * The fields go into a HashMap, so their order in the encoded body is not fixed.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Percent-encodes each key and value and joins the pairs with '&', then cuts off the last '&'.
	 * For example, {userID: "a b"} gives "userID=a+b&", which becomes "userID=a+b". An empty map
	 * gives "".
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// UnsupportedEncodingException is checked, so it is rethrown unchecked. With "UTF-8"
			// it cannot occur, because every Java platform supports that charset.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// No query string; all fields travel in the POST body.
		return "";
	}

	public void setOnPlCheckCombineOrderServiceLinstener(PlCheckCombineOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}
