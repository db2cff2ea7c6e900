/*
 * Posts an order-cancel form to ConstData.API_URL_CANCEL_ORDER_SUBMIT_CANCEL_ORDER. It carries
 * userID, escOrderId and the inherited clmID, marketID and baseInfo, and adds cancelReason only
 * when it is non-empty. The constructor does not touch isHttps, so the base class setting applies.
 * Replies are parsed into RosterBindModle and passed to Success on the listener stored by the
 * setter. Failed requests and unparseable replies go through Error, which resends after _delay
 * while _count lasts and then calls Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 申请取消订单
*/
public class AsyncShoppingSubmitCancelOrderService extends BaseAsyncService {
    private final static String TAG = "AsyncShoppingSubmitCancelOrderService";

    protected ShoppingSubmitCancelOrderServiceLinstener serviceLinstener;

    /**
     * These fields are public and read by initPostParams, so changing them after construction
     * changes any body built afterwards.
     */
    public String userID;
    public String escOrderId;
    public String cancelReason;

    public AsyncShoppingSubmitCancelOrderService(String Server, AppInfo app,
                                                 UserInfo user, DeviceInfo device,
                                                 String clm_id, String market_id, String base_info,
                                                 String userID, String escOrderId, String cancelReason) {
        super(ConstData.API_URL_CANCEL_ORDER_SUBMIT_CANCEL_ORDER, Server, app, user, device, clm_id, market_id, base_info);
        this.userID = userID;
        this.escOrderId = escOrderId;
        this.cancelReason = cancelReason;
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
        // With _count at 1, the first error schedules one resend and the next error reaches
        // Failure.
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
                    // Stops the one-shot timer's thread after the resend message is posted,
                    // whether or not posting threw.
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
        RosterBindModle item = null;
        try {
            // A non-String or non-JSON Response throws here and is handled below as an error.
            String s = (String) result.Response;
            final JSONObject jsn = new JSONObject(s);
            item = new RosterBindModle(jsn);
        } catch (Exception ex) {
            UleLog.excaption(ex);
            // The parse error text goes into result.Message so a final Failure carries it.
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
        StringBuilder builder = new StringBuilder();
        // encodeValue percent-encodes the user values in UTF-8, so an escOrderId containing & or =
        // cannot split the body.
        builder.append("userID=").append(encodeValue(userID))
                .append("&escOrderId=").append(encodeValue(escOrderId))
                .append("&clmID=").append(clmID)
                .append("&marketID=").append(marketID)
                .append("&baseInfo=").append(baseInfo);
        // TextUtils.isEmpty treats null and the empty string alike, so both omit the field. A
        // cancelReason of too late instead adds &cancelReason=too+late at the end.
        if(!TextUtils.isEmpty(cancelReason)) {
            builder.append("&cancelReason=").append(encodeValue(cancelReason));
        }

        return builder.toString();
    }

    /**
     * String.valueOf sends a null value as the text null. UTF-8 always exists, so the catch only
     * wraps the checked exception.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    public void setShoppingSubmitCancelOrderServiceLinstener(ShoppingSubmitCancelOrderServiceLinstener l) {
        serviceLinstener = l;
    }

    public interface ShoppingSubmitCancelOrderServiceLinstener {

        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, ResultViewModle item);
    }
}
