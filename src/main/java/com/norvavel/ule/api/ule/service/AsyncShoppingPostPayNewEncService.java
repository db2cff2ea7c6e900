/*
 * Sends an encrypted payment request built from an RPostPayNew payload to the payByBankCardNewEnc
 * endpoint over HTTPS. initPostParamsMap serializes the payload with Gson and encrypts it into p.
 * It then adds the token, order id, amount and the base class's channel fields, and
 * getEncodeParams URL-encodes the map into the POST body. Complete turns the JSON reply into a
 * ResultViewModle for Success. Error retries through a delayed MSG_RESEND while _retryAble and
 * _count allow it, and otherwise calls Failure.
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
import com.norvavel.ule.common.ule.rDomain.RPostPayNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 快捷加密支付 */
public class AsyncShoppingPostPayNewEncService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingPostPayNewEncService";

	public String referceOrderId = "";
	public String payAmount = "";
	
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RPostPayNew rPostPayNew;
	
	public AsyncShoppingPostPayNewEncService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,  String aesKey, byte[] iv, String user_token, RPostPayNew rPostPayNew, String referceOrderId, String payAmount) {
		// Only the endpoint path is fixed here; the other arguments go to BaseAsyncService
		// unchanged.
		super("/api/payment/payByBankCardNewEnc.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rPostPayNew = rPostPayNew;
		this.referceOrderId = referceOrderId;
		this.payAmount = payAmount;
		// Set after super(...), so this value wins over whatever the base constructor put in
		// isHttps.
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// Retry path: _count drops by one and MSG_RESEND is posted after _delay on a fresh Timer.
		// Once _count is 0, Failure is reported instead.
		if (_retryAble&&_count>0){
			_count = _count -1;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					// A failure to get the handler or send the message is only printed. Neither a
					// resend nor Failure follows then.
					try{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
					}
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
			// Any exception here, from the cast, the JSON parse or ResultViewModle, is routed to
			// Error with its message. A malformed reply can therefore use up a retry.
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
        // The payload is read at body-build time. Its fields as they are then are what get
        // encrypted into p.
        String json = gson.toJson(rPostPayNew);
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

	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// Drops the final '&'. For example, "a=1&b=2&" (length 8) becomes "a=1&b=2". An empty
			// builder returns "" instead of calling substring with -1.
			return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);
		} catch (UnsupportedEncodingException uee) {
			// UTF-8, the only charset initPostParams passes, is always available in Java, so this
			// wrapper is not hit on that path.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	protected PostPayNewEncServiceLinstener serviceLinstener;
	public void setPostPayNewEncServiceLinstener(PostPayNewEncServiceLinstener listener){
		serviceLinstener = listener;
	}
	public interface PostPayNewEncServiceLinstener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,
							ResultViewModle item);
		public void Failure(httptaskresult result);
	}
	
	
}
