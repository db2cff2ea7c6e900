/*
 * Sends an encrypted card-list request to /api/payment/getCardsEnc.do and parses the JSON reply
 * into a CardsViewModle. The constructor holds the AES key, iv, user token and request object.
 * initPostParams builds a map in which the request object travels only as ciphertext, then
 * URL-encodes every key and value through getEncodeParams. The base class calls Start, Complete
 * and Error. A reply that fails to parse goes through Error, so it counts against the same retry
 * budget as a transport failure. The listener gets Failure once retries run out or are turned off.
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
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetCardsEncService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingGetCardsEncService";
    protected GetCardsEncServiceLinstener serviceLinstener;
    private String aesKey;
    private byte[] iv;
    private String user_token;
    private RGetCardsEnc rGetCardsEnc;

    public AsyncShoppingGetCardsEncService(String Server, AppInfo app,
                                           UserInfo user, DeviceInfo device, String clm_id, String market_id,
                                           String base_info, String aesKey, byte[] iv, String user_token, RGetCardsEnc rGetCardsEnc) {
        super("/api/payment/getCardsEnc.do", Server, app, user, device, clm_id,
                market_id, base_info);
        this.aesKey = aesKey;
        this.iv = iv;
        this.user_token = user_token;
        this.rGetCardsEnc = rGetCardsEnc;
        // This is set after super(...), so it replaces whatever value the base constructor left
        // and marks this request as HTTPS for the base class.
        this.isHttps = true;
    }


    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each error while retries remain lowers _count and schedules MSG_RESEND after _delay ms.
        // A _count of 1 gives one resend, and the next error after that calls Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A Timer is used once per retry: cancelling it inside run() after the send ends its
            // thread. The catch makes sure the cancel is still reached if posting throws.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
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
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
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
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new CardsViewModle(js);
        } catch (Exception e) {

            UleLog.excaption(e);
            // A parse failure is passed to Error with result unchanged, so it can lead to a resend
            // rather than an immediate Failure.
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {

        // The body is the UTF-8 URL-encoded form of initPostParamsMap: the fields p, user_token,
        // clmID, marketID and baseInfo joined by &.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    protected Map<String, String> initPostParamsMap() {
        // A HashMap keeps no fixed order, so the order of fields in the body need not match the
        // order of the put calls below.
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The request object is turned into JSON first, then encrypted with aesKey and the given
        // iv; that ciphertext is the only copy of it in the body.
        Gson gson = new Gson();
        String json = gson.toJson(rGetCardsEnc);
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        paramsMap.put("user_token", user_token);
        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);

        return paramsMap;
    }


    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each pair is written as key=value followed by &, with both sides percent-encoded by
            // URLEncoder, which also turns spaces into +.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // This drops the trailing &. For the pairs a=1 and b=2 the loop builds a=1&b=2& and
            // this line returns a=1&b=2. An empty map returns an empty string instead of taking a
            // substring of length -1.
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // A charset name the platform does not support is wrapped in an unchecked exception,
            // so callers need no throws clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


    @Override
    protected String initQueryParams() {
        return "";
    }

    public void setGetCardsEncServiceLinstener(
            GetCardsEncServiceLinstener l) {
        this.serviceLinstener = l;
    }

    public interface GetCardsEncServiceLinstener {

        public void Start(httptaskresult result);

        public void Success(httptaskresult result, CardsViewModle item);

        public void Failure(httptaskresult result);
    }

}
