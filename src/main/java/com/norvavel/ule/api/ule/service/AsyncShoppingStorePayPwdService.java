/*
 * Posts userID, payPwd and sessionId, each URL-encoded by encodeValue, plus the inherited clmID,
 * marketID and baseInfo, to ConstData.API_URL_setPayPwd over HTTPS as a fixed-order form body. The
 * BaseAsyncService hook overrides pass Start, final failures and parsed ResultViewModle replies to
 * the listener stored by the setter. Error resends after _delay while _count is above zero.
 * Complete routes an unparseable reply through Error, so it spends the same budget.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 已登录的用户，修改密码 或 设置密码
*/
public class AsyncShoppingStorePayPwdService extends BaseAsyncService {
    private final static String TAG = "AsyncShoppingStorePayPwdService";

    protected StorePayPwdServiceLinstener serviceLinstener;

    private String _userID;
    private String _payPwd;
    private String _sessionId;

    public AsyncShoppingStorePayPwdService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userID,String payPwd,String sessionId) {
        super(ConstData.API_URL_setPayPwd, Server, app, user, device, clm_id, market_id, base_info);
        this._userID = userID;
        this._payPwd=payPwd;
        this._sessionId=sessionId;
        // Set after super(...), so it overrides whatever the base constructor left in isHttps.
        isHttps = true;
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
        // Retries happen only while retrying is enabled and budget remains. _count drops by one
        // per scheduled resend, so it bounds how many resends happen before Failure.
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
                    // Cancelling from inside its own task is allowed and lets the timer thread end
                    // after the single resend is posted.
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
        ResultViewModle item = null;
        try {
            final String content = (String) result.Response;
            final JSONObject jso = new JSONObject(content);
            item = new ResultViewModle(jso);
        } catch (Exception ex) {
            UleLog.excaption(ex);
            // Keeps the parse error text for the Failure callback in case no retry is left.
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
        // encodeValue keeps reserved characters from splitting the body: a payPwd of a&b is sent
        // as a%26b.
        builder.append("userID=").append(encodeValue(_userID))
                .append("&payPwd=").append(encodeValue(_payPwd))
                .append("&sessionId=").append(encodeValue(_sessionId))
                .append("&clmID=").append(clmID)
                .append("&marketID=").append(marketID)
                .append("&baseInfo=").append(baseInfo);
        return builder.toString();
    }

    private static String encodeValue(String value) {
        try {
            // String.valueOf turns a null field into the text null, so a missing value is sent as
            // null instead of throwing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a charset every Java platform must support, so this only wraps the checked
            // exception.
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    public void setStorePayPwdServiceLinstener(StorePayPwdServiceLinstener l) {
        serviceLinstener = l;
    }

    public interface StorePayPwdServiceLinstener {

        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, ResultViewModle item);
    }
}
