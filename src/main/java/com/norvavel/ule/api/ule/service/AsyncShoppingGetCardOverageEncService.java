/*
 * Fetches a card balance through an encrypted request. It serializes RGetCardInfo to JSON with
 * Gson, encrypts that JSON with AES256CbcEncry using the supplied key and iv, and posts it as p
 * with user_token and the shared fields in a URL-encoded form body over HTTPS. The reply is parsed
 * into a CardsViewModle and passed to the listener's Success. Parse errors and transport errors
 * share Error. It retries after _delay while _count lasts, then calls Failure.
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
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RGetCardInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * API：获取优币卡余额
 */

public class AsyncShoppingGetCardOverageEncService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingGetCardOverageEncService";
    protected GetCardOverageEncServiceLinstener serviceLinstener;

    /**
     * aesKey and iv are the inputs AES256CbcEncry.encode uses to encrypt the request payload.
     */
    private String aesKey = "";
    private byte[] iv ;
    /**
     * Sent as its own form field, not included in the encrypted JSON.
     */
    private String user_token = "";
    /**
     * Serialized each time the post body is built, so it must be filled in before that point.
     */
    private RGetCardInfo rGetCardInfo;

    public AsyncShoppingGetCardOverageEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
																						String clm_id,
																						  String market_id,
																						  String base_info,
																						  String aesKey,
																						  byte[] iv,
																						  String user_token,
																						  RGetCardInfo rGetCardInfo) {
        // Literal endpoint path rather than a ConstData constant.
        super("/api/payment/getCardInfoEnc.do",Server,app,user,device,clm_id,market_id, base_info);

        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rGetCardInfo = rGetCardInfo;
        this.isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // With _count at 1, one resend is scheduled and the next failure goes to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // Each retry creates a Timer that runs once after _delay and cancels itself after
            // posting the resend.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046：重试请求
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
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
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
    	CardsViewModle item;
        try {
            String content = (String) result.Response;// 返回的内容
            JSONObject js = new JSONObject(content);
            item = new CardsViewModle(js);
        } catch (Exception e) {
        	// Logged, and its message is stored on the result, before the shared retry-or-Failure
        	// handling.
        	UleLog.excaption(e);
            result.Message = e.getMessage();
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
    	// Builds the parameter map, then URL-encodes it as UTF-8 into a form body.
    	return getEncodeParams(initPostParamsMap(),"UTF-8");
    }

	protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();
		String json = gson.toJson(rGetCardInfo);
		// The encrypted JSON becomes parameter p. The plain request object itself is not sent.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p",p);
        paramsMap.put("user_token",user_token);
		paramsMap.put("clmID", this.clmID);
		paramsMap.put("marketID", this.marketID);
		paramsMap.put("baseInfo", this.baseInfo);
        return paramsMap;
    }

	/**
	 * Each key and value is URL-encoded and joined as key=value&. The trailing & is removed at the
	 * end. For example, {p: "A/B", user_token: "t"} yields "p=A%2FB&user_token=t", with the pairs
	 * in whatever order the HashMap iterates.
	 */
	protected String getEncodeParams(Map<String, String> params,
                                     String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try{
			for(Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}

			// Only an empty map produces an empty builder. Any other result ends with one & to
			// trim.
			if(encodedParams.toString().equals(""))
				return "";
			else
				return encodedParams.toString().substring(0,encodedParams.toString().length() - 1);
		}catch(UnsupportedEncodingException uee) {
			// Turns the checked encoding exception into an unchecked one carrying the encoding
			// name.
			throw new RuntimeException("Encoding not supported: "+ paramsEncoding, uee);
		}
	}

    @Override
    protected String initQueryParams() {
    	// No query string; the encrypted payload and token go in the body.
    	return "";
    }

	/**
	 * Stores one listener, replacing any earlier one.
	 */
	public void setGetCardOverageEncServiceLinstener(GetCardOverageEncServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetCardOverageEncServiceLinstener {
		/**
		 * 开始
		 *
		 * @param result
		 */
		void Start(httptaskresult result);

	    /**
	     * 成功完成
	     * @param result
	     * @param item
	     */
	    void Success(httptaskresult result, CardsViewModle item);

	    /**
	     * 失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

	}
}
