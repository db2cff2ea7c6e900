/*
 * Sends a login request whose form body carries the whole UserInfo as JSON, encrypted into the
 * parameter p, next to a plain user_token. The JSON reply becomes a UleLifePayUserViewModle that
 * is handed to the listener. Complete sends any parse failure through Error. As a result, a bad
 * body can use up a retry just like a failed request, and Failure is reported only once retries
 * are off or spent. Each callback reads serviceLinstener when it runs, so set the listener before
 * the request starts; with none set, outcomes are only logged. buildSignParam is a static helper
 * that no instance state feeds.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Calls the login endpoint over HTTPS with the user info sent AES-256-CBC encrypted under aesKey
 * and iv, and reports the parsed login result to the listener.
 */
public class AsyncLifeLoginEncrypt extends BaseAsyncService{

	private static final String TAG = "AsyncLifeLoginEncrypt";
	
	/**
	 * Passed unchanged to AES256CbcEncry.encode together with iv, so the receiving side has to
	 * decrypt p with the same pair.
	 */
	private String aesKey;
	private byte[] iv;
	private String user_token;
	/**
	 * Serialized into p; this is separate from the user argument, which only reaches the base
	 * constructor.
	 */
	private UserInfo userinfo;
	protected LoginLifePayServiceLinstener serviceLinstener;

	public AsyncLifeLoginEncrypt(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String aesKey, byte[] iv, String user_token,
			UserInfo user_info) {
		// This is the same endpoint AsyncLifePayLogin posts to, but here the account data arrives
		// encrypted instead of as plain form fields.
		super(ConstData.API_URL_loginBandUleCommon, Server, app, user, device, clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.userinfo = user_info;
		isHttps = true;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null) serviceLinstener.Start(result);
	}
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses one of the _count retries while _retryAble holds. The resend is not
		// run here; it is posted after _delay milliseconds.
		if (_retryAble && _count>0) {
			_count--;
			// A fresh Timer is made per retry, and its task cancels it after the single run so the
			// timer thread can end.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					try {
						// This runs on the timer thread. Sending MSG_RESEND through the task
						// handler moves the resend back onto that handler's own thread.
						Handler h=getHttpTaskHandler();
						// 发送重试消息
						Message m=h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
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
		UleLifePayUserViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new UleLifePayUserViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the exception text on the result so a final Failure callback can show why
			// parsing failed.
			result.Message = e.getMessage();
			// A malformed body is treated like a transport error, so it can trigger a resend
			// before Failure is ever reported.
			Error(result);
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
        Gson gson = new Gson();
        // The whole UserInfo becomes one JSON string, which is then encrypted, so its fields never
        // appear in the form as separate values.
        String json_string = gson.toJson(userinfo);
        String p = AES256CbcEncry.encode(aesKey, iv, json_string);
        paramsMap.put("p", p);
        paramsMap.put("user_token", user_token);
        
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
            // Drops the trailing '&'. Example: the map {p=x, user_token=t 1} fills the builder
            // with p=x&user_token=t+1& and returns p=x&user_token=t+1. Pair order follows HashMap
            // iteration, which is unspecified, and an empty map yields an empty string.
            return encodedParams.toString().equals("")? "": encodedParams.toString().substring(0, encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always available, so this only fires for an unknown encoding name passed by
            // another caller.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
    
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	public interface LoginLifePayServiceLinstener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, UleLifePayUserViewModle item);
		void Failure(httptaskresult result);
	}
	
	public void setLoginLifePayServiceLinstener(LoginLifePayServiceLinstener l) {
		serviceLinstener = l;
	}
	
	/**
	 * Joins the three values without any encoding. For example, ("7", "x", "9") gives
	 * escOrderId=7&payPwd=x&userID=9.
	 */
	public static String buildSignParam(String escOrderId, String payPwd, String userID) {
		String afterRSASign = "escOrderId=" + escOrderId;
		afterRSASign += ("&payPwd=" + payPwd);
		afterRSASign += ("&userID=" + userID);
        return afterRSASign;
	}
}
