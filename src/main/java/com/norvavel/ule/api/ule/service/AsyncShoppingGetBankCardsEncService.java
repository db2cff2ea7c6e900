/*
 * Fetches the bank card list through an encrypted request over HTTPS. The RGetBankCards object is
 * serialized to JSON with Gson, encrypted by AES256CbcEncry with the key and iv given at
 * construction, and sent as parameter p. It travels alongside user_token, clmID, marketID and
 * baseInfo in a URL-encoded form body. The reply is parsed into a PostCardsViewModle for the
 * listener's Success. Parse and transport errors share one retry path: delayed resends while
 * _count lasts, then Failure.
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
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * API：获取银行卡列表
 */

public class AsyncShoppingGetBankCardsEncService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingGetBankCardsEncService";
    protected GetBankCardsEncServiceLinstener serviceLinstener;

    /**
     * aesKey and iv are passed straight to AES256CbcEncry.encode to encrypt the request JSON.
     */
    private String aesKey = "";
    private byte[] iv ;
    /**
     * Sent in clear beside the encrypted payload, not inside it.
     */
    private String user_token = "";
    /**
     * Serialized anew each time the post body is built, so changes made to this object before then
     * are reflected in the payload.
     */
    private RGetBankCards rGetBankCards;
    public AsyncShoppingGetBankCardsEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
    																					  String clm_id,
    																					  String market_id,
    																					  String base_info,
   																					  String aesKey,
   																					  byte[] iv,
   																					  String user_token,
   																					  RGetBankCards rGetBankCards) {
        // The endpoint path is given as a literal here rather than taken from ConstData.
        super("/api/payment/getBankCardsEnc.do",Server,app,user,device,clm_id,market_id, base_info);

        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rGetBankCards = rGetBankCards;
        this.isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // Each failure decrements _count. Once it reaches zero, or if retry is off, the failure
        // goes to the listener.
        if (_retryAble && _count > 0) {
            _count--;
            // The Timer fires once after _delay, posts the resend message, then cancels itself so
            // its thread ends.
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
    	PostCardsViewModle item;
        try {
            String content = (String) result.Response;// 返回的内容
            JSONObject js = new JSONObject(content);
            // The same model type is used by the unencrypted bank card service, so the reply is
            // read as the same JSON shape.
            item = new PostCardsViewModle(js);
        } catch (Exception e) {
        	UleLog.excaption(e);
            // The parse error becomes the result message before the shared retry-or-Failure
            // handling.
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
    	// Unlike the plain services, every key and value here is URL-encoded as UTF-8 before
    	// joining.
    	return getEncodeParams(initPostParamsMap(),"UTF-8");
    }

	protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();
		// Gson turns the request object into JSON, and that JSON text is the plaintext the
		// encryption step receives.
		String json = gson.toJson(rGetBankCards);
		// The encrypted result is placed in the form under the single key p.
		String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p",p);
        paramsMap.put("user_token",user_token);
		paramsMap.put("clmID", this.clmID);
		paramsMap.put("marketID", this.marketID);
		paramsMap.put("baseInfo", this.baseInfo);
        return paramsMap;
    }

	/**
	 * Joins each entry as encodedKey=encodedValue followed by &, then drops the final &. For
	 * example, {clmID: "a b", marketID: "x&y"} becomes "clmID=a+b&marketID=x%26y". HashMap gives
	 * no fixed order, so the pairs may appear in any order.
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

			// An empty map yields no characters at all, so nothing is trimmed. Otherwise the last
			// character is always the trailing & added in the loop.
			if(encodedParams.toString().equals(""))
				return "";
			else
				return encodedParams.toString().substring(0,encodedParams.toString().length() - 1);
		}catch(UnsupportedEncodingException uee) {
			// The checked encoding exception is rethrown unchecked, so initPostParams needs no
			// throws clause.
			throw new RuntimeException("Encoding not supported: "+ paramsEncoding, uee);
		}
	}

    @Override
    protected String initQueryParams() {
    	// All parameters, including the token, go in the body; the query string is empty.
    	return "";
    }

	/**
	 * Holds one listener; a later call replaces it.
	 */
	public void setGetBankCardsEncServiceLinstener(GetBankCardsEncServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetBankCardsEncServiceLinstener {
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
	    void Success(httptaskresult result, PostCardsViewModle item);

	    /**
	     * 失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

	}
}
