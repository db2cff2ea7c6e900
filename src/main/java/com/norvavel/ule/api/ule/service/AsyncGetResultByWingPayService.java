/*
 * Queries the result of a payment identified by paymentId for a user and passes the parsed
 * ResultViewModle to a listener. The form body is built from a map whose keys and values are URL
 * encoded, and it carries only userID and paymentId, without the clmID, marketID and baseInfo
 * fields. Complete parses the response and reports Success. A parse failure goes into Error, which
 * retries through the base class handler while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 查询翼支付结果
 */
public class AsyncGetResultByWingPayService extends BaseAsyncService {

    /** Log Tag */
    private static final String TAG = "AsyncPayByWingPreService";
    //UserID
    private String userID = "";
    //paymentId
    private String paymentId = "";
    /**
     * 构造函数
     */
    public AsyncGetResultByWingPayService(String server, AppInfo app, UserInfo user, DeviceInfo device,
            String clmID, String marketID, String baseInfo,String userID,String paymentId) {
        // The endpoint path is a string literal here rather than a ConstData constant.
        super("/api/payment/getResultByWingPay.do", server, app, user, device, clmID, marketID, baseInfo);
        this.userID = userID;
        this.paymentId = paymentId;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // A retry is scheduled only while _retryAble is set and _count is positive, and each pass
        // spends one. Otherwise the listener gets Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // Each retry gets its own Timer, whose task posts MSG_RESEND to the handler from
            // getHttpTaskHandler after _delay milliseconds. It then cancels itself so its thread
            // ends, even if posting threw.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Handler h;
                    try {
                        h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, this._delay);
        } else {
            if (this.serviceLinstener != null) {
                this.serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        String content = null;
        JSONObject jsn;
        ResultViewModle item;
        try {
            content = (String) result.Response;
            jsn = new JSONObject(content);
            // A failure in the String cast, the JSON parse or the ResultViewModle constructor
            // stores the exception message in result.Message and hands the result to Error. The
            // return keeps Success from firing.
            item = new ResultViewModle(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        // The body is built in two steps, so a subclass can override the protected
        // initPostParamsMap to change the fields while keeping the same encoding.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    protected Map<String, String> initPostParamsMap() {
        // HashMap iteration order is not insertion order, so the two fields may appear in either
        // order in the body.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", this.userID);
        paramsMap.put("paymentId", this.paymentId);
        return paramsMap;
    }

    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each key and value is encoded with the given charset, so a space becomes '+' and '&'
            // becomes %26. Example: userID "a b" and paymentId "p&1" give the pairs "userID=a+b"
            // and "paymentId=p%261".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }

            // This drops the '&' left after the last pair. Example: "userID=u&paymentId=9&"
            // becomes "userID=u&paymentId=9". An empty map returns "" directly, because
            // substring(0, -1) would throw.
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0,
                    encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // The checked exception is wrapped so callers need not declare it. It is not expected
            // with UTF-8, which every Java platform must support.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Only one listener is held, and calling the setter again replaces the previous one.
     */
    protected GetResultByWingPayServiceListener serviceLinstener;

    /**
     * Set returned result listener
     * @param getResultByWingPayServiceListener Returned result listener
     */
    public void setGetResultByWingPayServiceListener(GetResultByWingPayServiceListener getResultByWingPayServiceListener) {
        this.serviceLinstener = getResultByWingPayServiceListener;
    }

    /**
     * The interface define the callback function of Async Service
     */
    public interface GetResultByWingPayServiceListener {
        public void Failure(httptaskresult result);
        public void Start(httptaskresult result);
        public void Success(httptaskresult result, ResultViewModle item);
    }
}
