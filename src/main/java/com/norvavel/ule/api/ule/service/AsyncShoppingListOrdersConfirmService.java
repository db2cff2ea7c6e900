/*
 * Sends a receipt confirmation for one order to the orderConfirm API over HTTPS and passes the
 * parsed reply, a ResultViewModle, to a single registered listener. Start, Progress, Complete and
 * Error override BaseAsyncService hooks. Complete turns the reply into the view model, and any
 * parse failure goes through Error just like a transport failure. Error resends after a delay
 * while retries remain and reports Failure only once they run out. Each callback skips a null
 * listener, so the listener must be registered before the request runs.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 确认收货
 */
public class AsyncShoppingListOrdersConfirmService extends BaseAsyncService {

    private final static String TAG = "AsyncShoppingListOrdersConfirmService";
    private String escOrderid;
    private String _userId;

    public AsyncShoppingListOrdersConfirmService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
                                                 String clm_id, String market_id, String base_info, String escOrderid) {
        super(ConstData.API_URL_orderConfirm, Server, app, user, device, clm_id, market_id, base_info);
        this.escOrderid = escOrderid;
        // user must be non-null here. Its userID is read once, so reassigning that field on the
        // UserInfo later does not change the request.
        this._userId = user.userID;
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // _retryAble, _count and _delay belong to the base service. Each failure uses up one
        // retry, so with _count at 2 the first two failures resend and the third reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // Each retry gets its own Timer, which waits _delay milliseconds. Cancelling the timer
            // inside run ends its thread once the message has been posted.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message handled by the base service
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) serviceLinstener.Failure(result);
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
        ResultViewModle item = null;
        try {
            // The cast and the JSON parse sit inside the try. A non-String response or malformed
            // JSON therefore goes to Error, uses up a retry, and never reaches Success.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        } catch (Exception e) {
            e.printStackTrace();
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
        // Values are appended without encoding into a form-style body, and StringBuilder writes a
        // null field as the text null.
        sb.append("userID=").append(_userId);
        sb.append("&escOrderid=").append(escOrderid);
        sb.append("&clmID=").append(clmID);
        sb.append("&marketID=").append(marketID);
        sb.append("&baseInfo=").append(baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    /**
     * Holds one listener. onListOrdersConfirmServiceLinstener replaces whatever was set before.
     */
    protected ListOrdersConfirmServiceLinstener serviceLinstener;

    public interface ListOrdersConfirmServiceLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, ResultViewModle item);

        void Failure(httptaskresult result);
    }

    public void onListOrdersConfirmServiceLinstener(ListOrdersConfirmServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }


}
