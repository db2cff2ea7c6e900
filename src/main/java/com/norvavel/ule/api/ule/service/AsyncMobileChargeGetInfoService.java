/*
 * Looks up recharge information for a mobile number through the getRechargeInfoByMobile endpoint.
 * The constructor stores the number, device token and user ID. initPostParams form-encodes them
 * together with clmID, marketID and baseInfo, and the base class's callbacks route the outcome to
 * a GetInfoServiceLinstener. Complete turns the response text into a RechargeInfoViewModle and
 * reports Success. A parse exception is recorded in result.Message and passed to Error, which
 * resends after _delay while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.RechargeInfoViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @title AsyncMobileChargeGetInfoService.java
 * @desc 获取手机号信息对象
 */
public class AsyncMobileChargeGetInfoService extends BaseAsyncService {

    private static final String TAG = "AsyncMobileChargeGetInfoService";

    /**
     * Set through setGetInfoServiceLinstener; while it is null, Start, Success and Failure are
     * dropped.
     */
    protected GetInfoServiceLinstener serviceLinstener;

    private String _mobile;
    private String deviceToken = "";

    private String _userID = "";

    public AsyncMobileChargeGetInfoService(String Server, AppInfo app,
            UserInfo user, DeviceInfo device, String clm_id, String market_id,
            String base_info, String mobile ,String device_token ,String userID) {
        super(ConstData.API_URL_getRechargeInfoByMobile, Server, app, user, device, clm_id, market_id, base_info);
        _mobile = mobile;
        this.deviceToken = device_token;
        _userID = userID;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each error spends one unit of the _count budget while _retryAble is set. Starting from
        // 1, the first error schedules one resend and the next error reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;

            // retry after the configured delay via the task handler
            final Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                Handler h = getHttpTaskHandler();
                                // The resend goes through the task handler as MSG_RESEND, so it
                                // runs on the handler's thread rather than on the timer thread.
                                Message m = h.obtainMessage(MSG_RESEND);
                                h.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Cancelling the one-shot timer after its single run ends that timer's
                            // background thread.
                            timer.cancel();
                        }
                    }, this._delay);
        } else {
            // Reached when retries are disabled or used up, and carries the result with whatever
            // Message it holds.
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
        RechargeInfoViewModle item = null;
        try {
            JSONObject js = null;
            // Any exception here, from the cast, the JSON text or the model constructor, is routed
            // through Error below.
            String content = (String) result.Response;
            js = new JSONObject(content);
            item = new RechargeInfoViewModle(js);

        } catch (Exception e) {
            UleLog.excaption(e);
            // The parse error text becomes the result's message, so a final Failure reports why
            // the reply was rejected.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        if (serviceLinstener != null)
            serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        // Fields are form-encoded. A null value is sent as "null".
        StringBuilder sb = new StringBuilder();  
        // Every value passes through enc, so reserved characters are escaped. A device token such
        // as a b/c is sent as a+b%2Fc.
        sb.append("mobile=")
            .append(enc(_mobile))
            .append("&deviceToken=")
            .append(enc(deviceToken))
            .append("&userID=")
            .append(enc(_userID))
            .append("&clmID=")
            .append(enc(clmID))
            .append("&marketID=")
            .append(enc(marketID))
            .append("&baseInfo=")
            .append(enc(baseInfo));
        
        return sb.toString();
    }

    /**
     * Converts any value with String.valueOf and form-encodes it as UTF-8; the catch returns the
     * unencoded text. For example, +86 138 becomes %2B86+138.
     */
    private static String enc(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected String initQueryParams() {
        // The query part is empty, so all fields travel in the POST body.
        return "";
    }

    /**
     * Callback contract: Start at request start, Success with the parsed recharge information, and
     * Failure after the last failed attempt.
     */
    public interface GetInfoServiceLinstener {
        public abstract void Start(httptaskresult result);

        public abstract void Success(httptaskresult result, RechargeInfoViewModle item);

        public abstract void Failure(httptaskresult result);
    }

    public void setGetInfoServiceLinstener(
            GetInfoServiceLinstener listener) {
        this.serviceLinstener = listener;
    }

}
