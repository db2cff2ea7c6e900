/*
 * Binds a bank card and pays in one request, sending the card data inside a single encrypted
 * field. initPostParams asks initPostParamsMap for a map and then asks getEncodeParams to
 * URL-encode it. initPostParamsMap turns the RBindBankPay object into JSON and encrypts it with
 * the caller's aesKey and iv into p. The reply is parsed in Complete into a ResultViewModle for a
 * BindBankPayEncServiceLinstener. Error resends after a delay while the parent's retry count
 * allows, and reports Failure otherwise.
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
import com.norvavel.ule.common.ule.rDomain.RBindBankPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingBindBankPayEncService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingBindBankPayEncService";
    protected BindBankPayEncServiceLinstener serviceLinstener;
    /**
     * aesKey, iv, user_token and the payload are supplied once in the constructor and reused
     * unchanged if a retry rebuilds the body.
     */
    private String aesKey;
    private byte[] iv;
    private String user_token;
    private RBindBankPay rBindBankPay;

    public AsyncShoppingBindBankPayEncService(String Server, AppInfo app,
                                              UserInfo user, DeviceInfo device, String clm_id, String market_id,
                                              String base_info, String aesKey, byte[] iv, String user_token, RBindBankPay rBindBankPay) {
        // This endpoint path is given as a literal string, and isHttps is switched on below.
        super("/api/payment/bindAndPayByBankCardEnc.do", Server, app, user, device,
                clm_id, market_id, base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rBindBankPay = rBindBankPay;
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG,"Error");
        // Each failure uses one retry. With _count at 3, three resends are attempted before
        // Failure is called.
        if (_retryAble && _count > 0) {
            _count--;
            // A throwaway Timer waits _delay milliseconds, posts MSG_RESEND to the parent's
            // handler, and cancels itself so its thread ends.
            final Timer time = new Timer();
            time.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: 重新发起连接
                        Message msg = h
                                .obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    time.cancel();
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG,"Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG,"Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        ResultViewModle item;
        try{
            String content = (String) result.Response;

            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        }catch (Exception e) {
            UleLog.excaption(e);

            // The parse error's message is stored in result.Message, so a listener sees it if this
            // failure exhausts the retries.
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
        // The encoding is fixed to UTF-8, and the map entries become key=value pairs joined by &.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    /**
     * The card details are serialized with Gson and only the AES-256-CBC result is sent as "p"; aesKey
     * and iv must match what the server expects or "p" cannot be decrypted.
     */
    protected Map<String, String> initPostParamsMap() {
        // A HashMap keeps no fixed order, so the order of the parameters in the body can vary.
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();
        String json= gson.toJson(rBindBankPay);
        // 明文含银行卡信息，只加密后发送，不写入日志
        String p = AES256CbcEncry.encode(aesKey,iv,json);
        paramsMap.put("p", p);
        // Every value put here, including user_token, clmID, marketID and baseInfo, must be
        // non-null, because getEncodeParams encodes each one.
        paramsMap.put("user_token", user_token);
        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);
        return paramsMap;
    }

    protected String getEncodeParams(Map<String, String> params,
                                     String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                encodedParams.append('&');
            }
            // Each pair is followed by &, so the last character is cut off, and an empty map gives
            // an empty string. For example, {clmID=a b, marketID=7} gives clmID=a+b&marketID=7, or
            // the pairs in the other order.
            return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0,encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            // The checked encoding error is wrapped so that initPostParams need not declare it. It
            // is reached only for an unknown paramsEncoding name.
            throw new RuntimeException("Encoding not supported: "
                    + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {

        return "";
    }

    public void setBindBankPayEncServiceLinstener(BindBankPayEncServiceLinstener l) {
        this.serviceLinstener = l;
    }

    public interface BindBankPayEncServiceLinstener {
        void Success(httptaskresult result, ResultViewModle item);

        void Start(httptaskresult result);

        void Failure(httptaskresult result);
    }

}
