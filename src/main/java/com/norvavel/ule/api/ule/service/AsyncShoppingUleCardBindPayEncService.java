/*
 * Posts an RUleCardBindPay object to /api/payment/plUleCardPayEnc.do over HTTPS as a form body.
 * Gson gives its JSON, AES256CbcEncry.encode turns that into p, and getEncodeParams joins p with
 * user_token and the inherited clmID, marketID and baseInfo. Replies parse into BindUleCardResult
 * for Success on the listener stored by the setter. Failed requests reach Error, which resends
 * after _delay while _count lasts and then calls Failure. A reply that fails to parse calls
 * Failure at once without touching _count.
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
import com.norvavel.ule.common.ule.rDomain.RUleCardBindPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑卡
*/
public class AsyncShoppingUleCardBindPayEncService extends BaseAsyncService {
    private final static String TAG = "AsyncShoppingUleCardBindPayEncService";

    protected onBindUleCardEncResultServiceLinstener serviceLinstener;

    /**
     * aesKey and iv are held as given and only read by initPostParamsMap.
     */
    private String aesKey;
    private byte[] iv;
    private String user_token;
    private RUleCardBindPay rUleCardBindPay;

    public AsyncShoppingUleCardBindPayEncService(String Server, AppInfo app,
                                                 UserInfo user, DeviceInfo device,
                                                 String clm_id, String market_id, String base_info,
                                                 String aesKey, byte[] iv, String user_token, RUleCardBindPay rUleCardBindPay) {
        super("/api/payment/plUleCardPayEnc.do", Server, app, user, device, clm_id, market_id, base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rUleCardBindPay = rUleCardBindPay;
        // Set after super(...), so it overrides the base constructor's value of isHttps.
        isHttps = true;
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
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // With _count at 3, three errors each schedule a resend and the fourth goes to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        final Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(MSG_RESEND);
                        handler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Cancelling inside the task ends the timer thread once the resend is posted
                    // or the posting fails.
                    timer.cancel();
                }
            };
            timer.schedule(task, _delay);
        } else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        BindUleCardResult item = null;
        try {
            // A null Response or bad JSON goes straight to Failure, with result.Message set from
            // the parse error.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new BindUleCardResult(js);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A parse failure is not retried, since the reply did arrive and the bind-pay request
            // may already be processed.
            result.Message = ex.toString();
            // result.Message holds ex.toString(), so the exception class name comes before its
            // message.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
            return;
        }
        // Reached only after a successful parse, so item is never null here.
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        // The body is rebuilt on each call from the current fields, using UTF-8 for URL encoding.
        return getEncodeParams(initPostParamsMap(),"UTF-8");
    }

    protected Map<String, String> initPostParamsMap(){
        // HashMap order is unspecified, so the five fields may appear in any order.
        Map<String, String> paramsMap = new HashMap();
        Gson gson = new Gson();
        // A null rUleCardBindPay becomes the JSON text null and is still encrypted.
        String json = gson.toJson(rUleCardBindPay);
        // aesKey and iv are used as given. The same iv object is reused if this map is built again on a
        // retry.
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        // A null user_token, clmID, marketID or baseInfo makes URLEncoder.encode throw in
        // getEncodeParams.
        paramsMap.put("user_token", user_token);
        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);
        return paramsMap;
    }

    /**
     * URL-encodes each key and value, joins pairs with & and drops the last &, so p mapped to x=y
     * gives p=x%3Dy. An empty map gives the empty string.
     */
    protected String getEncodeParams(Map<String, String> params,String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return "".equals(encodedParams.toString())?"":encodedParams.toString().substring(0,encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        // Empty, because all fields travel in the POST body.
        return "";
    }

    /**
     * Replaces any earlier listener; with null, every callback does nothing beyond its log line.
     */
    public void setonBindUleCardEncResultServiceLinstener(onBindUleCardEncResultServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

    public interface onBindUleCardEncResultServiceLinstener {

        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, BindUleCardResult item);
    }
}
