/*
 * Fetches the cart for a user ID and session ID from the plViewCart endpoint. The constructor
 * stores both IDs, and initPostParams joins them with clmID, marketID and baseInfo into a form
 * body. The base class drives the callbacks: Start is forwarded, Complete parses the reply into a
 * CartInfoViewModle for Success, and Error either schedules a resend through the task handler or
 * reports Failure. A parse exception in Complete goes to Error with result.Message left as it was.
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
import com.norvavel.ule.common.ule.domain.CartInfoViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @title AsyncPLViewCartService.java
 * @desc 查看购物车对象
 */
public class AsyncPLViewCartService extends BaseAsyncService {

    private static final String TAG = "AsyncPLViewCartService";

    /**
     * Set through setPLViewCartServiceLinstener; while it is null, every outcome is dropped.
     */
    protected PLViewCartServiceLinstener serviceLinstener;

    private String userID;
    private String sessionId = "";

    public AsyncPLViewCartService(String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info, String userID, String sessionId) {
        super(ConstData.API_URL_plViewCart, Server, app, user, device, clm_id, market_id, base_info);

        this.sessionId = sessionId;
        this.userID = userID;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // The resend happens only while _retryAble is set and _count is above zero, and each pass
        // lowers _count by one. From 3, three errors are retried and the fourth reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;

            // retry after the configured delay via the task handler
            final Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // If the handler cannot be obtained or posted to, the exception is
                                // printed and no resend happens for this attempt.
                                Handler h = getHttpTaskHandler();
                                Message m = h.obtainMessage(MSG_RESEND);
                                h.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each retry uses its own Timer, so cancelling it here ends that
                            // timer's thread after the single run.
                            timer.cancel();
                        }
                    }, this._delay);
        } else {
            // The final outcome goes to the listener once retries are disabled or spent.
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

        CartInfoViewModle item = null;
        try {
            JSONObject js = null;
            // The Response is cast to String. A non-String value, bad JSON or a failing
            // CartInfoViewModle constructor all take the catch path.
            String content = (String) result.Response;
            js = new JSONObject(content);
            item = new CartInfoViewModle(js);

        } catch (Exception e) {
            // The stack trace is only printed; result.Message is not updated before Error runs.
            e.printStackTrace();
            this.Error(result);
            return;
        }

        if (serviceLinstener != null)
            serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Name=value pairs are joined with '&' in this fixed order, and a null ID appends the text
        // null. For example, userID 7 and sessionId s1 start the body as
        // userID=7&sessionId=s1&clmID=....
        sb.append("userID=")
        .append(userID).append("&sessionId=")
        .append(sessionId).append("&clmID=")
        .append(clmID).append("&marketID=")
        .append(marketID).append("&baseInfo=")
        .append(baseInfo);

        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // The query part is empty; all fields travel in the POST body.
        return "";
    }

    /**
     * Callback contract: Start at request start, Success with the parsed cart, and Failure after
     * the last failed attempt.
     */
    public interface PLViewCartServiceLinstener {
        public abstract void Start(httptaskresult result);

        public abstract void Success(httptaskresult result, CartInfoViewModle item);

        public abstract void Failure(httptaskresult result);
    }

    public void setPLViewCartServiceLinstener(PLViewCartServiceLinstener listener) {
        this.serviceLinstener = listener;
    }

}
