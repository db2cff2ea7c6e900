/*
 * Posts an activity code together with user, uuid, listing, store, device and app key identifiers,
 * plus channel, market and base info, as a hand-built form body. It parses the JSON reply into a
 * ScanningReceiveChanceModel for one listener. If the reply cannot be parsed, result.Message is
 * set and Error runs. Error re-sends after _delay while the retry count allows, and otherwise
 * reports Failure. The request fields are public and are read only when the body is built, so
 * changes made after construction still reach the server.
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
import com.norvavel.ule.common.ule.domain.ScanningReceiveChanceModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncScanningReceiveChanceService extends BaseAsyncService {
    private static final String TAG = "AsyncScanningReceiveChanceService";
    /**
     * Optional listener; with none set the request still runs and its outcome is discarded.
     */
    protected ScanningReceiveChanceService serviceLinstener;

    /**
     * These start as empty strings and are replaced by the constructor's arguments. Since they are
     * public and non-final, callers may reassign them before the body is built.
     */
    public String activityCode = "";
    public String userId = "";
    public String uuid = "";
    public String listingId = "";
    public String storeId = "";
    public String deviceId = "";
    public String appKey = "";

    /**
     * The listener contract for this request. Success gets the parsed model, and Failure arrives
     * only when retrying is off or exhausted.
     */
    public interface ScanningReceiveChanceService {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, ScanningReceiveChanceModel item);

        public void Failure(httptaskresult result);
    }

    public AsyncScanningReceiveChanceService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,
                                             String activityCode, String userId, String uuid, String listingId, String storeId, String deviceId, String appKey) {
        super(ConstData.api_url_ScanningReceiveChance, Server, app, user, device, clm_id, market_id, base_info);
        this.activityCode = activityCode;
        this.userId = userId;
        this.uuid = uuid;
        this.listingId = listingId;
        this.storeId = storeId;
        this.deviceId = deviceId;
        this.appKey = appKey;
    }

    @Override
    public void Error(final httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries only while enabled and while _count is above zero. Each failure lowers _count by
        // one. For example, _count 2 allows two resends before Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // re-queue the request after the retry delay
            final Timer timer = new Timer();
            // Each retry creates its own Timer. The task runs once after _delay milliseconds and
            // then cancels the timer so its thread ends.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // Sends MSG_RESEND through the task handler so the resend is handled on
                        // the handler's thread. Exceptions are only printed.
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        ScanningReceiveChanceModel item = null;
        try {
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ScanningReceiveChanceModel(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text goes into result.Message so the Failure callback can tell a bad
            // reply from a network error.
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
        StringBuilder sb = new StringBuilder();
        // Eleven fields are joined in this fixed order with no percent-encoding, so values must
        // already be form-safe. For example, activityCode "A1" and userId "u1" start the body as
        // "activityCode=A1&userId=u1&...". A null field is written as the text null.
        sb
                .append("activityCode=").append(activityCode)
                .append("&userId=").append(userId)
                .append("&uuid=").append(uuid)
                .append("&listingId=").append(listingId)
                .append("&storeId=").append(storeId)
                .append("&deviceId=").append(deviceId)
                .append("&appKey=").append(appKey)
                .append("&clmID=").append(clmID)
                .append("&marketID=").append(marketID)
                .append("&baseInfo=").append(baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // Everything is sent in the POST body; the query string is empty.
        return "";
    }

    public void setOnScanningReceiveChanceService(ScanningReceiveChanceService l) {
        this.serviceLinstener = l;
    }
}
