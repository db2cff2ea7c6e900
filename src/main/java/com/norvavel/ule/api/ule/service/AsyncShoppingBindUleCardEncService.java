/*
 * Sends an HTTPS bind-card request whose payload is a Gson-serialized RBindUleCardEnc, encrypted
 * with the caller's AES key and IV into the "p" form field. The reply is parsed into a
 * ResultViewModle and handed to the listener's Success. Errors, including parse errors from
 * Complete, go through Error, which posts MSG_RESEND after _delay while the inherited retry budget
 * lasts and otherwise calls Failure. The form body is assembled by initPostParamsMap and
 * getEncodeParams, and the query string stays empty.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RBindUleCardEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingBindUleCardEncService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingBindUleCardEncService";

	public interface BindUleCardEncServiceLinstener {

		void Success(httptaskresult result, ResultViewModle item);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

	}
	private String aesKey;
	private byte[] iv;
	private  RBindUleCardEnc rBindUleCardEnc;
	private String user_token;
	/**
	 * Every callback is guarded by a null check, so a missing listener silently swallows Start,
	 * Success and Failure.
	 */
	protected BindUleCardEncServiceLinstener serviceLinstener;

	public void setBindUleCardEncServiceLinstener(
			BindUleCardEncServiceLinstener l) {
		this.serviceLinstener = l;
	}
	/**
	 * Fixes the path to "/api/payment/bindUleCardEnc.do" and sets isHttps. The request object is
	 * kept by reference until the body is built.
	 */
	public AsyncShoppingBindUleCardEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String aesKey, byte[] iv, String user_token,RBindUleCardEnc rBindUleCardEnc) {
		super("/api/payment/bindUleCardEnc.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.aesKey = aesKey;
		this.iv=iv;
		this.user_token = user_token;
		this.rBindUleCardEnc=rBindUleCardEnc;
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
		// With _retryAble set and _count at 1, one error schedules a single resend and the next
		// error reports Failure.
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
					// Ends the one-shot Timer's thread once MSG_RESEND has been posted or has
					// failed to post.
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

		ResultViewModle item = null;
		try {
			// Unlike the pay variant, result.Message is left as it was here, so Failure after a
			// parse error carries whatever message the result already had.
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);

			item = new ResultViewModle(js);

		} catch (Exception ex) {
			UleLog.excaption(ex);
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}
	@Override
	protected String initPostParams() {
		 String paramsEncoding = "UTF-8";
	        // Every parameter goes into this body; initQueryParams contributes nothing.
	        return getEncodeParams(initPostParamsMap(), paramsEncoding);
	}
	
	/**
	 * Field aesKey is used as the AES key with iv. The serialized request goes only into "p";
	 * user_token and the shared parameters are sent next to it unencrypted.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		String json = gson.toJson(rBindUleCardEnc);
		UleLog.info(TAG, "p");
		String p=AES256CbcEncry.encode(aesKey,iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}
	/**
	 * Each key and value must be non-null because URLEncoder.encode is applied to both. For
	 * example, an encrypted "p" containing '+' or '/' is sent as %2B or %2F.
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
            // Strips the final '&', so one entry "a=b&" becomes "a=b", and no entries give "".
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

}
