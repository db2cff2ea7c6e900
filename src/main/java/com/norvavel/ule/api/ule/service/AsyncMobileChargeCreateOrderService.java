/*
 * Creates a recharge order for a mobile number by posting to the createRechargeOrder endpoint over
 * HTTPS. The constructor stores the order fields. initPostParams joins them with the inherited
 * clmID, marketID and baseInfo into one form body, and the inherited base class then calls Start,
 * Progress, Complete or Error. Complete parses the reply into an OrderViewModle for the listener's
 * Success. A parse failure goes through Error, which either schedules a resend or reports Failure.
 * A listener must be set with setCreateOrderServiceLinstener to see any outcome, because every
 * forward is skipped while it is null.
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
import com.norvavel.ule.common.ule.domain.OrderViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @title AsyncMobileChargeCreateOrderService.java
 * @desc 创建话费充值订单对象
 */
public class AsyncMobileChargeCreateOrderService extends BaseAsyncService {

    private static final String TAG = "AsyncMobileChargeCreateOrderService";

    /**
     * Receives Start, Success and Failure; while it is null, each of these callbacks is dropped
     * without notice.
     */
    protected CreateOrderServiceLinstener serviceLinstener;

    private String _mobile;
    private String _couponCode;
    private String _amount;
    private String _userID;
    private String _prd_category;
    private String deviceToken = "";
    private String _channel = "";
    private String activity = "";
    private String msgId = "";

    public AsyncMobileChargeCreateOrderService(String Server, AppInfo app,
            UserInfo user, DeviceInfo device, String clm_id, String market_id,
            String base_info, String mobile, String coupon_code, String amount,
            String user_id, String prd_category, String channel, String device_token , String activity, String msg_id) {
        super(ConstData.API_URL_createRechargeOrder, Server, app, user, device, clm_id, market_id, base_info);
        _mobile = mobile;
        _couponCode = coupon_code;
        _amount = amount;
        _userID = user_id;
        _prd_category = prd_category;
        _channel = channel;
        deviceToken = device_token;
        this.activity = "";
        this.msgId = "";
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries only while _retryAble is set and the inherited _count budget is positive, and
        // each retry spends one. With _count at 2, the third consecutive error falls through to
        // Failure.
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
                                // The resend is posted as a MSG_RESEND message, so it runs on the
                                // handler's thread and not on the timer's background thread.
                                Message m = h.obtainMessage(MSG_RESEND);
                                h.sendMessage(m);
                            } catch (Exception e) {
                                // A failure to get or post to the handler is only printed, and the
                                // timer below is still cancelled.
                                e.printStackTrace();
                            }
                            // Each retry creates its own Timer; cancelling it after the single run
                            // lets that timer's thread end.
                            timer.cancel();
                        }
                    }, this._delay);
        } else {
            // Retries are spent or disabled, so the listener gets the result as passed in,
            // including any Message set by Complete.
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
        OrderViewModle item = null;
        try {
            JSONObject js = null;
            // The cast expects the body as a String. A different type, unparseable text or a
            // failing model constructor all land in the catch below.
            String content = (String) result.Response;
            js = new JSONObject(content);
            item = new OrderViewModle(js);

        } catch (Exception e) {
            UleLog.excaption(e);
            // The exception text replaces the result's message, so a final Failure reports the
            // parse error, and Error may still retry first.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        // Reached only when parsing did not throw, so item is non-null here.
        if (serviceLinstener != null)
            serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();  
        // Name=value pairs are joined by '&' in this fixed order, and a null field appends the
        // text null. For example, mobile 13800000000 with amount 50 starts the body as
        // mobile=13800000000&couponCode=...&orderAmount=50.
        sb.append("mobile=").append(_mobile)
        .append("&couponCode=").append(_couponCode)
        .append("&orderAmount=").append(_amount)
        .append("&userID=").append(_userID)
        .append("&prd_category=").append(_prd_category)
        .append("&channel=").append(_channel)
        .append("&deviceToken=").append(deviceToken)
        .append("&activity=").append(activity)
        .append("&msgId=").append(msgId)
        .append("&clmID=").append(clmID)
        .append("&marketID=").append(marketID)
        .append("&baseInfo=").append(baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // The query part is empty, so every parameter travels only in the body built by
        // initPostParams.
        return "";
    }

    /**
     * Callback contract: Start when the request begins, Success with the parsed order, and Failure
     * once retries are exhausted or disabled.
     */
    public interface CreateOrderServiceLinstener {
        public abstract void Start(httptaskresult result);

        public abstract void Success(httptaskresult result, OrderViewModle item);

        public abstract void Failure(httptaskresult result);
    }

    public void setCreateOrderServiceLinstener(
            CreateOrderServiceLinstener listener) {
        this.serviceLinstener = listener;
    }

}
