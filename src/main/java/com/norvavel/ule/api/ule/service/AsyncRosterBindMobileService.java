/*
 * Binds a mobile number to a user account over HTTPS. It sends the user ID, the number and a
 * verification code, along with channel, market and base info, in a form body built by hand. The
 * reply is parsed into a ResultViewModle and passed to one listener. A reply that cannot be parsed
 * sets result.Message and goes through Error. Error re-sends after a delay while retries remain,
 * and only then reports Failure.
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
 *
 *  超级用户绑定手机号码
 *
 */
public class AsyncRosterBindMobileService extends BaseAsyncService {
    /**
     * Success carries the parsed result. Failure arrives only after retrying is off or used up.
     */
    public interface RosterBindMobileServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, ResultViewModle item);

        public void Failure(httptaskresult result);
    }

    private static final String TAG = "AsyncRosterBindMobileService";

    /**
     * May stay null; each callback checks for it before forwarding.
     */
    protected RosterBindMobileServiceLinstener serviceLinstener;

    private String userID;
	private String userMobile;
	private String mobileValidateCode;

    public AsyncRosterBindMobileService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
                                        String base_info, String userID,String userMobile,
                                        String mobileValidateCode) {
        super(ConstData.API_URL_rosterBindMobile, Server, app, user, device, clm_id, market_id, base_info);
        this.userID = userID;
		this.userMobile = userMobile;
		this.mobileValidateCode = mobileValidateCode;
        // Switches the inherited transport flag so the number and code are sent over HTTPS.
        this.isHttps = true;
    }

    @Override
    public void Error(final httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each failure with retrying enabled and _count above zero uses one retry. For example,
        // _count 1 allows one resend before Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // re-queue the request after the retry delay
            final Timer timer = new Timer();
            // A single-use Timer fires once after _delay milliseconds and then cancels itself,
            // which stops its background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // The resend is handed to the task handler as MSG_RESEND instead of being
                        // run on the timer thread.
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
        ResultViewModle item = null;
        try {
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ResultViewModle(jsn);
        } catch (Exception e) {
        	UleLog.excaption(e);
            // The parse error text is kept on the result so the Failure listener can read it if no
            // retry remains.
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
        // Fields are appended as they stand, in a fixed order, without percent-encoding. For
        // example, userID "u1" and userMobile "m1" give
        // "userID=u1&userMobile=m1&mobileValidateCode=...". A null field is written as the text
        // null.
        sb.append("userID=").append(userID).
                append("&userMobile=").append(userMobile).
                append("&mobileValidateCode=").append(mobileValidateCode).
                append("&clmID=").append(clmID).
                append("&marketID=").append(marketID).
                append("&baseInfo=").append(baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // All values go in the POST body; the query string stays empty.
        return "";
    }

    public void setRosterBindMobileServiceLinstener(RosterBindMobileServiceLinstener l) {
        this.serviceLinstener = l;
    }

}
