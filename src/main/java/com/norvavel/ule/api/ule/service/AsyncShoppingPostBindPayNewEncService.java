/*
 * Sends an encrypted payment request built from an RPostBindPayNew payload. When the POST body is
 * needed, initPostParams takes the fields from initPostParamsMap, where Gson turns the payload
 * into JSON that is encrypted into p beside plain token, order and BaseAsyncService fields, and
 * getEncodeParams URL-encodes them into one form string. Complete parses the reply into a
 * ResultViewModle for the listener. Error, which a failed parse also reaches, posts a delayed
 * resend message while retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.rDomain.RPostBindPayNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 绑定卡快捷加密支付 */
public class AsyncShoppingPostBindPayNewEncService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingPostBindPayNewEncService";

	public String referceOrderId = "";
	public String payAmount = "";
	
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RPostBindPayNew rPostBindPayNew;
	/**
	 * aesKey and iv are kept as given and used for each encryption; rPostBindPayNew is read only when
	 * the post body is built, so changes to it before that still get sent.
	 */
	public AsyncShoppingPostBindPayNewEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,  String aesKey, byte[] iv, String user_token, RPostBindPayNew rPostBindPayNew, String referceOrderId, String payAmount) {
		super("/api/payment/payByBindBankCardNewEnc.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rPostBindPayNew = rPostBindPayNew;
		this.referceOrderId = referceOrderId;
		this.payAmount = payAmount;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// Each retry uses up one of _count and posts MSG_RESEND to the base handler after _delay.
		// Example: with _count at 2, the first two failures schedule resends and the third reaches
		// Failure. If retries are off, Failure comes at once.
		if (_retryAble&&_count>0){
			_count = _count -1;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					try{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
					}
					// The one-shot Timer cancels itself once its task has run, so each retry's
					// timer thread ends.
					timer.cancel();
				}	
			};
			timer.schedule(task,_delay);		
		}else{
			if (serviceLinstener!=null){
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,"Start");
		if (serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ResultViewModle item = null;
		try {
			// A non-String Response, bad JSON or a ResultViewModle constructor error all land in
			// the catch. It copies the exception text into result.Message and goes through Error,
			// so a bad reply can trigger a retry and Success only ever gets a parsed item.
			String content = (String)result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		} 
		if (serviceLinstener!=null){
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(),"UTF-8");
	}

	protected Map<String, String> initPostParamsMap(){

		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
        String json = gson.toJson(rPostBindPayNew);
        // Only p is encrypted, with the stored key and IV; the other six fields go as plain form
        // values.
        String p = AES256CbcEncry.encode(aesKey, iv, json);
		paramsMap.put("p", p);
		paramsMap.put("user_token", user_token);
		paramsMap.put("referceOrderId", referceOrderId);
		paramsMap.put("payAmount", payAmount);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Builds URL-encoded key=value pairs joined by '&' and then cuts the trailing '&'. Example:
	 * {"a":"1 2","b":"x&y"} gives "a=1+2&b=x%26y", in the HashMap's iteration order. An empty map
	 * yields "" and never reaches substring.
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				// URLEncoder.encode throws on a null value, so user_token, referceOrderId,
				// payAmount and the base fields must all be non-null here.
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	/**
	 * Stays null until the setter is called, and each callback skips the listener while it is
	 * null.
	 */
	protected PostBindPayNewEncServiceLinstener serviceLinstener;
	public void setPostBindPayNewEncServiceLinstener(PostBindPayNewEncServiceLinstener listener){
		serviceLinstener = listener;
	}
	public interface PostBindPayNewEncServiceLinstener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,
							ResultViewModle item);
		public void Failure(httptaskresult result);
	}
	
	
}
