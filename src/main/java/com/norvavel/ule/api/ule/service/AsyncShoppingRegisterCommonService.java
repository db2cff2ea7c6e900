/*
 * Sends a user registration as an HTTPS form POST to the endpoint in API_URL_REGISTERCOMMON and
 * reports the outcome through a RegisterCommonServerListener. initPostParams builds the form body
 * from the RegisterInfoForPostLife given to the constructor, plus the base class's clmID, marketID
 * and baseInfo; the query string stays empty. On completion the response text is parsed into a
 * UserViewModle, and any parse failure is sent to Error. Error either schedules a resend through
 * the base class handler while retries remain, or passes the failure to the listener. Set the
 * listener before the request runs, because each callback is skipped while it is null.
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
import com.norvavel.ule.common.base.domain.UserViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingRegisterCommonService extends BaseAsyncService {

    private final String TAG = "AsyncShoppingRegisterCommonService";
    /**
     * Receives the Start, Success and Failure callbacks. It stays null until
     * setRegisterCommonServerListener is called, and every callback checks for null first.
     */
    protected RegisterCommonServerListener serviceLinstener;
    /**
     * Holds the form values; only initPostParams reads them.
     */
    private RegisterInfoForPostLife _regsterInfo;

    public AsyncShoppingRegisterCommonService(String Server, AppInfo app,
                                              UserInfo user, DeviceInfo device, String clm_id,
                                              String market_id, String base_info, RegisterInfoForPostLife info) {
        super(ConstData.API_URL_REGISTERCOMMON, Server, app, user, device, clm_id, market_id,
                base_info);
        this._regsterInfo = info;
        // Set after the super call, so it overrides whatever the base constructor left in isHttps.
        isHttps = true;
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        UserViewModle item = null;
        // Every failure here is treated as one case: Response not being a String, text that is not
        // valid JSON, or the UserViewModle constructor throwing. Its message goes into
        // result.Message and the result goes to Error, so a bad body uses up a retry just like a
        // network error.
        try {
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new UserViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        // With no listener set, the parsed item is dropped without notice.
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
            // Each retry gets a new one-shot Timer. It waits _delay and then posts MSG_RESEND to
            // the base class handler, which performs the actual resend.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {

                        Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);

                    } catch (Exception e) {
                        // If getting the handler or sending the message fails, the error is only
                        // printed, so no resend happens and the listener is never told.
                        e.printStackTrace();
                    }
                    // Cancelling after the single run lets the Timer's background thread end
                    // instead of sitting idle.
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
        // Progress is only logged, because the listener interface has no progress callback.
        UleLog.debug(TAG, "Progress");
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // email and the names are URL-encoded; mobileNumber and the passwords come DES-encrypted and
        // already URL-encoded from the caller (Register), so they are appended as given.
        sb.append("email=").append(encodeFormValue(this._regsterInfo.email))
                .append("&mobileNumber=")
                .append(this._regsterInfo.mobileNumber)
                .append("&userPasswd=")
                .append(this._regsterInfo.userPasswd)
                .append("&confirmPasswd=")
                .append(this._regsterInfo.confirmPasswd)
                .append("&userName=").append(encodeFormValue(this._regsterInfo.userName))
                .append("&userNameEn=")
                .append(encodeFormValue(this._regsterInfo.userNameEn))
                .append("&mobileValidateCode=")
                .append(this._regsterInfo.mobileValidateCode)
                .append("&type=").append(this._regsterInfo.type)
                .append("&channel=").append(this._regsterInfo.channel)
                .append("&channelType=")
                .append(this._regsterInfo.channelType)
                .append("&clmID=").append(this.clmID)
                .append("&marketID=").append(this.marketID)
                .append("&baseInfo=").append(this.baseInfo);

        // The keys are joined in a fixed order with no trailing separator. Fields appended without
        // encoding that hold null appear as the text null.
        return sb.toString();
    }

    /**
     * URL-encodes one form value as UTF-8. For example, "a b" becomes "a+b", and a null value
     * becomes the text null before encoding. The catch branch returns the raw text, but every Java
     * platform is required to support UTF-8.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected String initQueryParams() {
        // Empty because every parameter travels in the POST body.
        return "";
    }

    public void setRegisterCommonServerListener(RegisterCommonServerListener listener) {
        serviceLinstener = listener;
    }

    public interface RegisterCommonServerListener {

        void Start(httptaskresult result);

        void Success(httptaskresult result, UserViewModle item);

        void Failure(httptaskresult result);

    }

    /**
     * Holds the registration form fields, which are set once through the constructor and never
     * changed. The outer class reads these private fields directly.
     */
    public static class RegisterInfoForPostLife {
        private String email;
        private String mobileNumber;
        private String userPasswd;
        private String confirmPasswd;
        private String userName;
        private String userNameEn;
        private String mobileValidateCode;
        private String type;
        private String channel;
        private String channelType;

        public RegisterInfoForPostLife(String email, String mobileNumber,
                                       String userPasswd, String confirmPasswd, String userName,
                                       String userNameEn, String mobileValidateCode,
                                       String type, String channel, String channelType) {
            this.email = email;
            this.mobileNumber = mobileNumber;
            this.userPasswd = userPasswd;
            this.confirmPasswd = confirmPasswd;
            this.userName = userName;
            this.userNameEn = userNameEn;
            this.mobileValidateCode = mobileValidateCode;
            this.type = type;
            this.channel = channel;
            this.channelType = channelType;
        }

    }
}
