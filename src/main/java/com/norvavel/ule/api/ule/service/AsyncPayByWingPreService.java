/*
 * Posts an order's user ID and escOrderId to /api/payment/payByWingPre.do, with fixed extra
 * fields, and reports the parsed PayByWingPreModel to a listener. initPostParams builds a
 * parameter map and form-encodes it in UTF-8 with getEncodeParams. The base class calls Start,
 * Complete and Error. Complete parses the reply and routes any parse exception into Error. Error
 * resends after _delay through the task handler while retries remain, and otherwise reports
 * Failure.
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
import com.norvavel.ule.common.ule.domain.PayByWingPreModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @desc 使用翼支付付款
 */
public class AsyncPayByWingPreService extends BaseAsyncService {
	private static final String TAG = "AsyncPayByWingPreService";
	/**
	 * Set through setPayByWingPreServiceListener; while it is null, Start, Success and Failure are
	 * dropped.
	 */
	protected PayByWingPreServiceListener serviceLinstener;
	private String userID = "";
	private String escOrderId = "";

	public AsyncPayByWingPreService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String escOrderId) {
		super("/api/payment/payByWingPre.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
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
		// Each retry spends one unit of _count. With _count at 1, one resend is scheduled and the
		// next error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// retry after the configured delay via the task handler
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// Posting MSG_RESEND to the task handler makes the resend run on the
						// handler's thread, not on the timer thread.
						Message m = h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Ends this retry's own Timer thread after its single run.
					timer.cancel();
				}
			}, this._delay);
		} else {
			// Reached once retries are disabled or used up.
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		PayByWingPreModel item = null;
		try {
			JSONObject jsn = null;
			String content = (String) result.Response;
			// Unparseable text, a non-String Response or a failing model constructor all fall into
			// the catch.
			jsn = new JSONObject(content);
			item = new PayByWingPreModel(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text becomes the result's message, so a final Failure reports the
			// parse error.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {

		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		// A new HashMap is built on each call. Its iteration order is not the put order, so the
		// pairs in the body may appear in any order.
		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);
		// appType is always Android, and the next three keys are sent empty, so the body contains,
		// for example, channel= with nothing after it.
		paramsMap.put("appType", "Android");
		paramsMap.put("channel", "");
		paramsMap.put("presellType", "");
		paramsMap.put("mobileNo", "");
		return paramsMap;

	}

	/**
	 * 将参数用URLEncoder转换<br>
	 * 
	 * @param params 参数集合
	 * @param paramsEncoding 编码格式
	 * @return
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		// Each entry adds key=value& with both sides URL-encoded, and the final '&' is then cut
		// off. For userID 7 and escOrderId A 1, the result is userID=7&escOrderId=A+1, in map
		// order. An empty map returns an empty string.
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				// Values must be non-null, because URLEncoder.encode throws on a null string.
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			if (encodedParams.toString().equals("")) {
				return "";
			} else {
				return encodedParams.toString().substring(0,
						encodedParams.toString().length() - 1);
			}
		} catch (UnsupportedEncodingException uee) {
			// The checked encoding error is rethrown unchecked, so an unknown encoding name makes
			// initPostParams fail rather than return an unencoded body.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Callback contract: Start at request start, Success with the parsed payment model, and
	 * Failure after the last failed attempt.
	 */
	public interface PayByWingPreServiceListener {
		public abstract void Start(httptaskresult result);

		public abstract void Success(httptaskresult result,
				PayByWingPreModel item);

		public abstract void Failure(httptaskresult result);
	}

	public void setPayByWingPreServiceListener(
			PayByWingPreServiceListener payByWingPreServiceListener) {
		this.serviceLinstener = payByWingPreServiceListener;
	}

}
