/*
 * Sends one RStorePayPwd object to /api/payment/storePayPwdEnc.do over HTTPS. Gson turns it into
 * JSON, AES256CbcEncry.encode turns that into the p field, and getEncodeParams joins p with
 * user_token and the inherited clmID, marketID and baseInfo into a form body. The overridden
 * BaseAsyncService hooks pass Start, final failures and parsed ResultViewModle replies to the
 * single listener stored by the setter; with no listener set, these events are only logged. A
 * reply that fails to parse is routed into Error and spends the same _count retry budget as a
 * failed request.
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
import com.norvavel.ule.common.ule.rDomain.RStorePayPwd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 已登录的用户，修改密码 或 设置密码
*/
public class AsyncShoppingStorePayPwdEncService extends BaseAsyncService {
    private final static String TAG = "AsyncShoppingStorePayPwdEncService";

    protected StorePayPwdEncServiceLinstener serviceLinstener;

    private String aesKey;
    private byte[] iv;
    private String user_token;
    private RStorePayPwd rStorePayPwd;

    /**
     * aesKey and iv are passed unchanged to AES256CbcEncry.encode to encrypt the request body. They are
     * stored as given, so a caller that changes iv afterwards changes the next encryption too.
     */
    public AsyncShoppingStorePayPwdEncService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
                                              String clm_id, String market_id, String base_info,
                                              String aesKey, byte[] iv, String user_token, RStorePayPwd rStorePayPwd) {
        super("/api/payment/storePayPwdEnc.do", Server, app, user, device, clm_id, market_id, base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rStorePayPwd = rStorePayPwd;
        // Assigned after super(...) returns, so this value overrides whatever the base constructor
        // stored in the inherited isHttps flag.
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
        // Only logs, because the listener interface has no progress callback.
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each retry takes one from _count: with _count at 2, the first two errors schedule a
        // resend and the third reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A new one-shot Timer per retry fires after _delay milliseconds, and the task cancels
            // it after running so its thread ends.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        final Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(MSG_RESEND);
                        handler.sendMessage(msg);
                    } catch (Exception ex) {
                        // An exception while posting MSG_RESEND is only printed here, and no
                        // Failure is reported for it.
                        ex.printStackTrace();
                    }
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
        ResultViewModle item = null;
        try {
            final String content = (String) result.Response;
            final JSONObject jso = new JSONObject(content);
            item = new ResultViewModle(jso);
        } catch (Exception ex) {
            UleLog.excaption(ex);
            // The parse error text goes into result.Message before Error runs, so a final Failure
            // carries it.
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
        // HashMap iteration order is unspecified, so the five fields may come out in any order in
        // the body.
        Map<String, String> paramsMap = new HashMap();
        Gson gson = new Gson();
        // A null rStorePayPwd serializes as the text null and is encoded like any other JSON.
        String json = gson.toJson(rStorePayPwd);
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        // A null value for any of these four makes URLEncoder.encode throw in getEncodeParams.
        paramsMap.put("user_token", user_token);
        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);
        return paramsMap;
    }

    /**
     * Joins URL-encoded key=value pairs with & and cuts the trailing &. A map holding p mapped to
     * a b gives p=a+b& and then p=a+b, and an empty map gives the empty string.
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
        // No query string is used; all parameters go in the POST body.
        return "";
    }

    public void setStorePayPwdEncServiceLinstener(StorePayPwdEncServiceLinstener l) {
        serviceLinstener = l;
    }

    public interface StorePayPwdEncServiceLinstener {

        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, ResultViewModle item);
    }
}
