/*
 * Requests a coupon for a logged-in user. The caller's request object is serialized to JSON,
 * encrypted with the supplied key and iv, and sent as the form field p, together with the channel,
 * market and base info fields. The body is built in two steps: initPostParamsMap fills the fields,
 * then getEncodeParams percent-encodes them. The reply is parsed into a GetCouponEncModle and
 * passed to one listener. A reply that cannot be parsed goes through the same delayed-retry path
 * as a request error before Failure is reported.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.GetCouponEncModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RReceiveMSCouponEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/* 
 * 登陆用户获取红包
 */
public class AsyncReceiveMSCouponEncService extends BaseAsyncService {

	/**
	 * Success receives the parsed coupon model. Failure is called only when no retry remains or
	 * retrying is off.
	 */
	public interface ReceiveMSCouponEncServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, GetCouponEncModle item);

		public void Failure(httptaskresult result);
	}

	private static final String TAG = "AsyncReceiveMSCouponEncService";

	protected ReceiveMSCouponEncServiceLinstener serviceLinstener;

	/**
	 * The key and initialization vector for p are kept as given and used again each time the body
	 * is built, including on a resend.
	 */
	private String aesKey;
	private byte[]iv;
	private RReceiveMSCouponEnc rReceiveMSCouponEnc;

	/**
	 * The coupon request object is serialized and encrypted with aesKey and iv when the post body is
	 * built, not here. Later changes to the object are still picked up.
	 */
	public AsyncReceiveMSCouponEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,String aesKey,byte[]iv,RReceiveMSCouponEnc rReceiveMSCouponEnc) {
		super("/api/user/receiveMSCouponEnc.do", Server, app, user, device, clm_id, market_id, base_info);
		this.aesKey=aesKey;
		this.iv=iv;
		this.rReceiveMSCouponEnc=rReceiveMSCouponEnc;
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
		// While retrying is enabled and _count is positive, each failure uses up one retry and
		// schedules a resend. Otherwise the listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// re-queue the request after the retry delay
			final Timer timer = new Timer();
			// A one-shot Timer waits _delay milliseconds on its own thread. The task cancels the
			// timer afterwards so that thread ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// The resend is posted as MSG_RESEND to the task handler. An exception
						// here is printed and nothing else is reported.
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
		GetCouponEncModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new GetCouponEncModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Copies the parse error text into result.Message so that a later Failure callback can
			// show why the reply was rejected.
			result.Message=e.getMessage();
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

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		// Gson reads the request object's fields as they are when the body is built. A null object
		// becomes the text "null".
		Gson gson = new Gson();
		String json = gson.toJson(rReceiveMSCouponEnc);
		// Only the length of the plaintext JSON is logged, never its content.
		UleLog.info(TAG, "p length "+json.length());
		String p = AES256CbcEncry.encode(aesKey, iv, json);

		// The encrypted value is percent-encoded later in getEncodeParams, so any reserved
		// characters in it survive as form data.
		paramsMap.put("p", p);
		return paramsMap;
	}

	/**
	 * Encodes every key and value and joins them with '&', then drops the trailing '&'. For
	 * example, {p: "x=y"} gives "p=x%3Dy". An empty map gives "".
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
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}



	@Override
	protected String initQueryParams() {
		// All fields, including p, go in the POST body; the query string stays empty.
		return "";
	}

	public void setReceiveMSCouponEncServiceLinstener(ReceiveMSCouponEncServiceLinstener l) {
		this.serviceLinstener = l;
	}

}
