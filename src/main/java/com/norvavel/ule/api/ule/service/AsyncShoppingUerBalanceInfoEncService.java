/*
 * Runs as a BaseAsyncService task against /api/payment/getAccountEnc.do over HTTPS.
 * initPostParamsMap builds the encrypted p field plus user_token and the inherited clmID, marketID
 * and baseInfo, and getEncodeParams flattens that map into a URL-encoded form body. Start, final
 * failures and parsed replies go to the listener stored by
 * setOnUserBalanceInfoEncServiceLinstener, and nothing reaches a caller when none is set. Errors
 * and unparseable replies share one resend budget in _count, and each resend follows _delay after
 * the error.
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
import com.norvavel.ule.common.base.domain.UserBalanceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RUerBalanceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Fetches the account balance. The request is the RUerBalanceInfo object, encrypted with aesKey and iv,
 * and the reply is parsed into UserBalanceInfo.
 */
public class AsyncShoppingUerBalanceInfoEncService  extends BaseAsyncService {

    private static final String TAG="AsyncShoppingUerBalanceInfoEncService";

    protected UserBalanceInfoEncServiceLinstener serviceLinstener;

    private String aesKey;
    /**
     * Kept by reference and read again whenever the body is built, so later changes to this array
     * affect the next encryption.
     */
    private byte[] iv;
    private String user_token;
    private RUerBalanceInfo rUerBalanceInfo;

    public AsyncShoppingUerBalanceInfoEncService(String Server, AppInfo app,
                                                 UserInfo user, DeviceInfo device,
                                                 String clm_id, String market_id, String base_info,
                                                 String aesKey, byte[] iv, String user_token, RUerBalanceInfo rUerBalanceInfo) {
        super("/api/payment/getAccountEnc.do", Server, app, user, device, clm_id, market_id, base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rUerBalanceInfo = rUerBalanceInfo;
        // Set after super(...), so it overrides whatever the base constructor stored in isHttps.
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
        // Each retry spends one unit of _count. When it reaches zero, or retries are disabled,
        // Failure is reported instead.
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
                    // The timer is cancelled from inside its own task so no timer thread outlives
                    // the single resend.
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
        UserBalanceInfo item = null;
        try {
            // A non-String or non-JSON Response throws here. The catch feeds it into Error, so the
            // request may be resent.
            String s = (String) result.Response;
            final JSONObject jsn = new JSONObject(s);
            item = new UserBalanceInfo(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Stores the parse error text so a final Failure carries it.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        return getEncodeParams(initPostParamsMap(),"UTF-8");
    }

    protected Map<String, String> initPostParamsMap(){
        // HashMap gives no fixed order, so the five fields may appear in any order in the body.
        Map<String, String> paramsMap = new HashMap();
        Gson gson = new Gson();
        // A null rUerBalanceInfo becomes the JSON text null, which is still encrypted and sent.
        String json = gson.toJson(rUerBalanceInfo);
        // Only the length of the JSON is logged before encryption; its content stays out of the
        // info log.
        UleLog.info(TAG,"p length " + json.length());
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        // A null user_token, or a null inherited value below, makes URLEncoder.encode throw a
        // NullPointerException in getEncodeParams.
        paramsMap.put("user_token", user_token);
        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);
        return paramsMap;
    }

    /**
     * Each key and value is URL-encoded, pairs are joined by &, and the last & is dropped, so
     * user_token mapped to a b yields user_token=a+b. An empty map yields the empty string, and an
     * unknown encoding name becomes a RuntimeException.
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
        return "";
    }

    /**
     * Replaces any earlier listener; passing null silences all callbacks.
     */
    public void setOnUserBalanceInfoEncServiceLinstener(UserBalanceInfoEncServiceLinstener serviceLinstener){
        this.serviceLinstener = serviceLinstener;
    }

    public interface UserBalanceInfoEncServiceLinstener{
        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, UserBalanceInfo item);
    }
}
