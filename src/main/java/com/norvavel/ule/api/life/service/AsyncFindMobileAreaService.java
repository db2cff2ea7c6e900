/*
 * Looks up the area a mobile phone number belongs to, using the endpoint named by
 * ConstData.FIND_MOBILE_AREA. It reports through the listener from
 * setFindMobileAreaServiceLinstener. The constructor stores the user ID and number, and
 * initPostParams URL-encodes both into the POST body. Complete parses the JSON reply into a
 * MobileModel. Parse failures go through Error, which schedules a delayed resend while retries
 * remain and otherwise reports Failure to the listener.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.MobileModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncFindMobileAreaService extends BaseAsyncService {

    /**
     * Null until set; the Start, Complete and Error paths check it, so with no listener the lookup
     * result is discarded.
     */
    protected FindMobileAreaServiceLinstener serviceLinstener;

    /**
     * 设置获取根据电话号码归属地接口监听
     *
     * @param linstener
     *            获取根据电话号码归属地接口是否返回成功
     */
    public void setFindMobileAreaServiceLinstener(
            FindMobileAreaServiceLinstener linstener) {
        this.serviceLinstener = linstener;
    }

    public interface FindMobileAreaServiceLinstener {
        /**
         * 开始
         *
         * @param result
         *            httptaskresult
         */
        void Start(httptaskresult result);

        /**
         * 成功
         *
         * @param result
         *            httptaskresult
         */
        void Success(httptaskresult result,MobileModel result1);

        /**
         * 失败
         *
         * @param result
         *            httptaskresult
         */
        void Failure(httptaskresult result);

    }

    private static final String TAG = "AsyncFindMobileAreaService";


    public AsyncFindMobileAreaService(String Server,
                                      AppInfo app, UserInfo user, DeviceInfo device, String clmID,String marketID,String baseInfo,
                                      String userID, String mobile) {
        // Both the endpoint constant and the shared connection arguments go straight to the base
        // class.
        super(ConstData.FIND_MOBILE_AREA, Server, app, user, device, clmID, marketID, baseInfo);
        this.userID = userID ;
        this.mobile = mobile ;
    }

    /**
     * Public fields that are read when initPostParams runs, not at construction, so later edits
     * change the request.
     */
    public String userID ;
    public String mobile ;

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

        // A resend is scheduled only while _retryAble holds and _count is positive, and each one
        // decrements _count. After that, Failure is reported.
        if (this._retryAble && this._count > 0) {
            this._count--;
            final Timer tp = new Timer();
            // After _delay milliseconds the task posts MSG_RESEND to the base class's handler and
            // then cancels the timer in finally, which stops the timer's thread.
            tp.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        Message msg = h
                                .obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        tp.cancel();
                    }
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

        MobileModel item;
        try {

            // A non-String response, invalid JSON or a MobileModel constructor exception are
            // caught together.
            String content = (String) result.Response;

            JSONObject jsn = new JSONObject(content);

            item = new MobileModel(jsn);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Setting result.Message before calling Error lets a final Failure carry the parse
            // error text. A bad reply is retried like a failed request.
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
        // No query string; userID and mobile are sent in the POST body.
        return "";
    }

    @Override
    protected String initPostParams() {
        // The mobile value is appended URL encoded; a null value is sent as the
        // text "null".
        StringBuilder sb = new StringBuilder();
        try {
            // userID is encoded the same way as mobile. For example, "138 0000" would be sent as
            // "138+0000".
            sb.append("userID=").append(URLEncoder.encode(String.valueOf(this.userID), "UTF-8"));
            sb.append("&mobile=").append(URLEncoder.encode(String.valueOf(this.mobile), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this wrap into an unchecked exception
            // is not expected to run. If it did, building the body would fail rather than send
            // unencoded text.
            throw new RuntimeException(e);
        }
        return sb.toString();

    }

}
