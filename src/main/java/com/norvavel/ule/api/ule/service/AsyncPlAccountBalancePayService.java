/*
 * Posts a payment to /api/payment/plAccountBalancePay.do over HTTPS. The payment object is sent
 * encrypted, and the reply is passed to a listener as a BindUleCardResult. initPostParams
 * serialises the stored RPlAccountBalancePay with Gson and encrypts that JSON with AES256CbcEncry.
 * It then form-encodes the ciphertext as p together with user_token, clmID, marketID and baseInfo.
 * Complete parses the reply and routes parse exceptions into Error, which resends after _delay
 * while retries remain and then reports Failure. buildSignParam is a standalone static helper that
 * builds a name=value string from an order ID, payment password and user ID.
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
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RPlAccountBalancePay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPlAccountBalancePayService extends BaseAsyncService {
	private static final String TAG = "AsyncPlAccountBalancePayService";
	/**
	 * Set through setOnPlAccountBalancePayServiceLinstener; while it is null, every outcome is
	 * dropped.
	 */
	protected PlAccountBalancePayServiceLinstener serviceLinstener;
	private String aesKey;
	private byte[] iv;
	private String user_token;
	/**
	 * Serialised anew each time initPostParams runs, so changes made to this object before the
	 * body is built are included.
	 */
	private RPlAccountBalancePay rPlAccountBalancePay;

	public AsyncPlAccountBalancePayService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String aesKey, byte[] iv, String user_token,
			RPlAccountBalancePay rPlAccountBalancePay) {
		super("/api/payment/plAccountBalancePay.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rPlAccountBalancePay = rPlAccountBalancePay;
		this.isHttps = true;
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
		// Retries only while _retryAble is set and _count is positive, and each retry lowers
		// _count by one.
		if (_retryAble && _count > 0) {
			_count--;

			// retry after the configured delay via the task handler
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message m = h.obtainMessage(MSG_RESEND);
						// MSG_RESEND is posted to the task handler, so the resend runs on the
						// handler's thread rather than on the timer thread.
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the single run ends this retry's own Timer thread.
					timer.cancel();
				}
			}, this._delay);
		} else {
			// Reached when retries are disabled or used up, and passes the result with any Message
			// set by Complete.
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		BindUleCardResult item = null;
		try {
			JSONObject jsn = null;
			// A non-String Response, invalid JSON or a failing BindUleCardResult constructor all
			// lead to the catch below.
			String content = (String) result.Response;
			jsn = new JSONObject(content);
			item = new BindUleCardResult(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The parse error text becomes the result's message before Error decides between
			// resending and reporting Failure.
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
		Map<String, String> paramsMap = new HashMap<String, String>();
		// payment request is serialized to JSON and sent AES-encrypted as "p"
		Gson gson = new Gson();
		// Gson writes the request's fields as JSON; a null request serialises to the text null.
		String json = gson.toJson(rPlAccountBalancePay);
		// aesKey and iv are passed unchanged to AES256CbcEncry.encode along with the JSON text.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
		// Only the payment JSON is encrypted. user_token and the three inherited fields go into
		// the same form body unencrypted.
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);

		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);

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
		// Each pair is URL-encoded, so characters such as + and = in a value are sent as %2B and
		// %3D. The trailing '&' is then cut, so {p: a+b, user_token: t} gives p=a%2Bb&user_token=t
		// in map order.
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				// Every value must be non-null, because URLEncoder.encode throws on a null string.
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
			// An unknown encoding name surfaces as an unchecked exception from initPostParams.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Callback contract: Start at request start, Success with the parsed BindUleCardResult, and
	 * Failure after the last failed attempt.
	 */
	public interface PlAccountBalancePayServiceLinstener {
		public abstract void Start(httptaskresult result);

		public abstract void Success(httptaskresult result,
				BindUleCardResult item);

		public abstract void Failure(httptaskresult result);
	}

	public void setOnPlAccountBalancePayServiceLinstener(
			PlAccountBalancePayServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	/**
	 * 构建用于签名验证的参数
	 * 
	 * @param escOrderId
	 * @param payPwd
	 * @param userID
	 * @return
	 */
	public static String buildSignParam(String escOrderId, String payPwd,
			String userID) {
		// Values are concatenated without URL-encoding, and a null argument appears as the text
		// null. buildSignParam("E1", "pw", "7") returns escOrderId=E1&payPwd=pw&userID=7.
		String params = "escOrderId=" + escOrderId;
		params += "&payPwd=" + payPwd;
		params += "&userID=" + userID;
		return params;
	}

}
