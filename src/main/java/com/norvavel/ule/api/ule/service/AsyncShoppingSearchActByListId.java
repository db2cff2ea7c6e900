/*
 * Posts one list id to the endpoint in API_URL_SEARCHACTBYLISTID and passes the parsed
 * SearchActByListIdModle to a ShoppingSearchActByListIdListener. The list id from the constructor
 * is posted together with the base class's clmID, marketID and baseInfo, and the query string is
 * empty. A response that fails to parse is treated as an error. Error then resends after _delay
 * through the base class handler while retries remain, and calls Failure once they run out.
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
import com.norvavel.ule.common.ule.domain.SearchActByListIdModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingSearchActByListId extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingSearchActByListId";

    /**
     * Sent as the listId form value. A null passed to the constructor is appended as the text
     * null.
     */
    private String listId = "";

    /**
     * Null until setShoppingSearchActByListIdListener is called; each callback checks it first.
     */
    protected ShoppingSearchActByListIdListener serviceLinstener;

    public AsyncShoppingSearchActByListId(String Server, AppInfo app,
                                          UserInfo user, DeviceInfo device, String clm_id,
                                          String market_id, String base_info, String listId) {
        super(ConstData.API_URL_SEARCHACTBYLISTID, Server, app, user, device, clm_id,
                market_id, base_info);
        this.listId = listId;
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        SearchActByListIdModle item = null;
        // Any cast, JSON or model failure goes into result.Message and is routed to Error, so it
        // uses up a retry like a transport error.
        try {
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new SearchActByListIdModle(jsn);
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
            final Timer timer = new Timer();
            // A one-shot Timer posts MSG_RESEND to the base class handler after _delay.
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
                    // Cancelling lets the Timer's background thread end after its single run.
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
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();

        // Four fields in a fixed order, without encoding. For example, listId 42 gives a body that
        // starts listId=42&clmID=.
        sb.append("listId=").append(this.listId)
                .append("&clmID=").append(this.clmID)
                .append("&marketID=").append(this.marketID)
                .append("&baseInfo=").append(this.baseInfo);

        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // Empty because the list id and context values travel in the POST body.
        return "";
    }

    public void setShoppingSearchActByListIdListener(ShoppingSearchActByListIdListener listener) {
        this.serviceLinstener = listener;
    }

    public interface ShoppingSearchActByListIdListener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, SearchActByListIdModle item);

        void Failure(httptaskresult result);
    }
}
