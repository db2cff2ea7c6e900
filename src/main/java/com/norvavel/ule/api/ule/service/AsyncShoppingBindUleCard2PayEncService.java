/*
 * Sends a bind-card-and-pay request over HTTPS with the request body encrypted, and passes the
 * outcome to a registered listener. The constructor fixes the endpoint and stores the key, IV,
 * token and request object. initPostParams serializes the request with Gson, encrypts it into "p",
 * and form-encodes it together with the plain fields. In the callback overrides, Start is
 * forwarded, Complete parses the reply into a BindUleCardResult for Success, and Error either
 * schedules a resend while the inherited retry count lasts or reports Failure.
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
import com.norvavel.ule.common.ule.rDomain.RBindUleCardPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingBindUleCard2PayEncService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingBindUleCard2PayEncService";

	public interface BindUleCardResultEncServiceLinstener {

		void Success(httptaskresult result, BindUleCardResult r);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

	}
	private String aesKey;
	private byte[] iv;
	private RBindUleCardPay rBindUleCardPay;
	private String user_token;
	/**
	 * Null until the setter is called, and every callback checks it, so events that arrive before
	 * then are dropped.
	 */
	protected BindUleCardResultEncServiceLinstener serviceLinstener;

	public void setOnBindUleCardResultEncServiceLinstener(
			BindUleCardResultEncServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
	/**
	 * Nothing is serialized here. rBindUleCardPay is held by reference and only turned into JSON
	 * when initPostParamsMap runs, so field changes made before then are sent.
	 */
	public AsyncShoppingBindUleCard2PayEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String aesKey, byte[] iv, String user_token,RBindUleCardPay rBindUleCardPay) {
		super("/api/payment/plBindUleCardPayEnc.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.aesKey = aesKey;
		this.iv=iv;
		this.user_token = user_token;
		this.rBindUleCardPay=rBindUleCardPay;
		isHttps = true;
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
		// Each error uses up one unit of the inherited _count. With _count 2, the first two
		// consecutive errors schedule resends and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// retry the request after the configured delay
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Cancelling after the one run ends the Timer's background thread; without it,
					// each retry would leave a thread alive.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		BindUleCardResult item = null;
		try {
			// A non-String Response, malformed JSON or a failing BindUleCardResult constructor all
			// land in the catch, so Success only ever gets a parsed item.
			String content = (String)result.Response;
			JSONObject jsn = new JSONObject(content);

			item = new BindUleCardResult(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}
	@Override
	protected String initPostParams() {
		 String paramsEncoding = "UTF-8";
	        return getEncodeParams(initPostParamsMap(), paramsEncoding);
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		String json = gson.toJson(rBindUleCardPay);
		UleLog.info(TAG, "p");
		String p =AES256CbcEncry.encode(aesKey,iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}
	
	/**
	 * URLEncoder.encode is called on every key and value, so a null entry, such as an unset
	 * user_token, throws NullPointerException. Pairs come out in HashMap iteration order, not
	 * insertion order.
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
            // Drops the trailing '&' left by the loop: {k = "a b&c"} builds "k=a+b%26c&" and
            // returns "k=a+b%26c", while an empty map returns "".
            return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
	/**
	 * Joins the values in a fixed order without URL encoding, so ("A1", "p", "u9") gives
	 * "escOrderId=A1&payPwd=p&userID=u9", and a null argument appears as the text "null".
	 */
	public static String buildSignParam(String escOrderId, String payPwd,
			String userID) {
		String params="";
		params+="escOrderId="+escOrderId;
		params+="&payPwd="+payPwd;
		params+="&userID="+userID;
		return params;
	}

}
