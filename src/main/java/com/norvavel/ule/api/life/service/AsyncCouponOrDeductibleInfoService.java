/*
 * Asks the payment endpoint for the coupons or deductible vouchers open to a user, and reports the
 * outcome through the listener from setCouponOrDeductibleInfoServiceLinstener. The overridden
 * Start, Complete and Error callbacks pass events to that listener. Complete parses the response
 * body into a CouponModle. Any parse failure is routed into Error, which either schedules a resend
 * while the retry count lasts or reports Failure. The three request fields set in the constructor
 * make up the form-style POST body.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CouponModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCouponOrDeductibleInfoService extends BaseAsyncService {


    private static final String TAG = "AsyncCouponOrDeductibleInfoService";

    /**
     * Stays null until the setter is called; each listener call is guarded by a null check, so
     * events that arrive before a listener is set are dropped.
     */
    protected CouponOrDeductibleInfoServiceLinstener serviceLinstener;

    /**
     * 设置获取根据获取可用的代金券或抵用券接口监听
     * @param linstener 接口监听是否返回成功
     */
    public void setCouponOrDeductibleInfoServiceLinstener(
            CouponOrDeductibleInfoServiceLinstener linstener) {
        this.serviceLinstener = linstener;
    }

    public interface CouponOrDeductibleInfoServiceLinstener {
        /**
         * 开始
         * @param result httptaskresult
         */
        void Start(httptaskresult result);
        /**
         * 成功
         * @param result httptaskresult
         */
        void Success(httptaskresult result, CouponModle result1);
        /**
         * 失败
         * @param result httptaskresult
         */
        void Failure(httptaskresult result);

    }

    /**
     * Public and mutable. initPostParams reads them when the body is built, so a change made after
     * construction alters what is sent.
     */
    public String userID;
    public String status;
    public String ticketType;
    public AsyncCouponOrDeductibleInfoService(String Server,
                                       AppInfo app, UserInfo user, DeviceInfo device, String clmID, String marketID,
                                       String baseInfo,String user_id,
                                       String status,String ticketType) {
        // The endpoint path is fixed here; the shared connection arguments are passed straight to
        // the base class.
        super("/api/payment/getCouponOrDeductibleInfo.do", Server, app, user, device, clmID,
                marketID, baseInfo);
        this.userID = user_id ;
        this.status = status ;
        this.ticketType = ticketType ;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries only while _retryAble is set and _count is positive. For example, with _count at
        // 2, two errors each schedule a resend and the third reports Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // A one-shot Timer delays the resend by _delay milliseconds instead of resending at
            // once.
            final Timer tp = new Timer();
            tp.schedule(new TimerTask(){
                @Override
                public void run() {
                    try
                    {
                        Handler h = getHttpTaskHandler();
                        // The resend is posted as a MSG_RESEND message to the base class's
                        // handler, so it is handled on that handler's thread rather than the timer
                        // thread.
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    // Cancelling ends the timer's thread once its single task has run. It also
                    // runs after the catch, so the thread ends even if the handler lookup failed.
                    tp.cancel();
                }
            }, this._delay);
        } else {
            if (this.serviceLinstener != null) {
                this.serviceLinstener.Failure(result);
            }
        }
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
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        CouponModle item;
        try {
            // A body that is not a String, is not valid JSON or is rejected by the CouponModle
            // constructor all land in the same catch.
            String content=(String)result.Response;
            JSONObject jsn = new JSONObject(content);

            item = new CouponModle(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception text goes into the result, and Error is called with it. A malformed
            // body therefore uses up a retry just as a failed request does.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result,item);
        }



    }

    @Override
    protected String initQueryParams() {
        // No query string; every parameter travels in the POST body.
        return "";
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Values are appended without URL encoding, and a null is sent as "null". For example,
        // userID 42, status 1 and ticketType 2 give "userID=42&status=1&ticketType=2".
        sb.append("userID=").append(this.userID);
        sb.append("&status=").append(this.status);
        sb.append("&ticketType=").append(this.ticketType);
        return sb.toString();

    }

}
