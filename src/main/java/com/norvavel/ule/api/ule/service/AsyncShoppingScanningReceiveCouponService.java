/*
 * Posts a redeem request to the endpoint in API_URL_ScanningReceiveCoupon and reports the result
 * through a ScanningReceiveCouponService listener. The constructor stores the signature, activity,
 * user, redeem code, listing, store, device and app key values. initPostParams joins these with
 * the base class's clmID, marketID and baseInfo into the form body. Complete parses the response
 * into a ScanningReceiveCouponModel and sends any parse failure to Error, which retries through
 * the base class handler while the retry budget lasts and otherwise calls Failure. The static
 * buildSignParam separately joins the appKey, deviceId and listingId subset into one string.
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
import com.norvavel.ule.common.ule.domain.ScanningReceiveCouponModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingScanningReceiveCouponService extends BaseAsyncService {
    private static final String TAG = "AsyncShoppingScanningReceiveCouponService";
    /**
     * Null until setOnScanningReceiveCouponService is called; each callback checks it first.
     */
    protected ScanningReceiveCouponService serviceLinstener;
    /**
     * These fields default to empty, but the constructor overwrites all of them, so a null
     * argument reaches the body as the text null.
     */
    private String sign = "";
    private String signType = "";
    private String activityCode = "";
    private String userId = "";
    private String redeemCode = "";
    private String listingId = "";
    private String storeId = "";
    private String deviceId = "";
    private String appKey = "";

    public AsyncShoppingScanningReceiveCouponService(String Server, AppInfo app,
                                                     UserInfo user, DeviceInfo device, String clm_id,
                                                     String market_id, String base_info, String sign,
                                                     String signType, String activityCode, String userId,
                                                     String redeemCode, String listingId, String storeId,
                                                     String deviceId, String appKey) {
        super(ConstData.API_URL_ScanningReceiveCoupon, Server, app, user, device, clm_id, market_id,
                base_info);
        this.sign = sign;
        this.signType = signType;
        this.activityCode = activityCode;
        this.userId = userId;
        this.redeemCode = redeemCode;
        this.listingId = listingId;
        this.storeId = storeId;
        this.deviceId = deviceId;
        this.appKey = appKey;
    }

    @Override
    public void Complete(httptaskresult result) {

        UleLog.debug(TAG, "Complete");
        ScanningReceiveCouponModel item = null;
        // A cast error, a JSON error or a model constructor failure all take the same path. The
        // message is copied into result.Message and the result goes to Error, where it uses up a
        // retry.
        try {
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ScanningReceiveCouponModel(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }

    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // 需要重试
        if (this._retryAble && _count > 0) {
            _count--;
            // A one-shot Timer delays the MSG_RESEND post by _delay; the base class handler
            // performs the resend.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {

                        Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);

                    } catch (Exception e) {
                        // If posting fails, the error is only printed, and neither a resend nor
                        // Failure follows.
                        e.printStackTrace();
                    }
                    // Cancelling ends the Timer's thread once its single task has run.
                    timer.cancel();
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
        UleLog.debug(TAG, "Start");

        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }

    }

    @Override
    public void Progress(httptaskresult result) {
        // Progress is only logged and is not forwarded.
        UleLog.debug(TAG, "Progress");
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Values are appended exactly as given, with no URL encoding. The key order is fixed and
        // differs from the constructor's parameter order.
        sb.append("sign=").append(sign)

                .append("&signType=").append(signType)

                .append("&activityCode=").append(activityCode)

                .append("&listingId=").append(listingId)

                .append("&storeId=").append(storeId)

                .append("&deviceId=").append(deviceId)

                .append("&appKey=").append(appKey)

                .append("&userId=").append(userId)

                .append("&redeemCode=").append(redeemCode)

                .append("&clmID=").append(this.clmID)

                .append("&marketID=").append(this.marketID)

                .append("&baseInfo=").append(this.baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // Empty because all parameters go in the POST body.
        return "";
    }

    public void setOnScanningReceiveCouponService(ScanningReceiveCouponService onScanningReceiveCouponService) {
        this.serviceLinstener = onScanningReceiveCouponService;
    }

    public interface ScanningReceiveCouponService {

        void Start(httptaskresult result);

        void Success(httptaskresult result, ScanningReceiveCouponModel item);

        void Failure(httptaskresult result);
    }

    /**
     * Joins appKey, deviceId and listingId with ampersands in that fixed order, without encoding.
     * For example, k, d and 7 give appKey=k&deviceId=d&listingId=7. The string is logged at debug
     * level before it is returned.
     */
    public static String buildSignParam(String appKey, String deviceId, String listingId) {
        String params = "appKey=" + appKey;
        params = params + "&deviceId=" + deviceId;
        params = params + "&listingId=" + listingId;
        UleLog.debug(TAG, params);
        return params;

    }
}
