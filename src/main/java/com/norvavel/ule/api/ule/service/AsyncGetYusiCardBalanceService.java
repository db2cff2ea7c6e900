/*
 * Looks up the balance of a gift card from its card number and password and passes the parsed
 * GetYusiCardBalanceModel to a listener. initPostParams sends userID, the URL-encoded card number
 * and password, then the inherited clmID, marketID and baseInfo. Complete parses the response and
 * reports Success. A parse failure goes into Error, which retries through the base class handler
 * while retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.GetYusiCardBalanceModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 礼品卡余额查询
 * @ClassName: AsyncGetYusiCardBalanceService
 */
public class AsyncGetYusiCardBalanceService extends BaseAsyncService {

    /** Log Tag */
    private final static String TAG = "AsyncGetYusiCardBalanceService";

    /* 用户ID（Base64） */
    private String userID;

    /* 礼品卡卡号 */
    private String cardNo;

    /* 礼品卡密码 */
    private String cardPwd;

    /**
     * 构造函数
     * @param server Webapi Url
     * @param app App info
     * @param user User info
     * @param device Device info
     */
    public AsyncGetYusiCardBalanceService(String server, AppInfo app, UserInfo user, DeviceInfo device, String clmID,
            String marketID, String baseInfo, String userID, String cardNo, String cardPwd) {
        // The endpoint is fixed to ConstData.API_URL_getYusiCardBalance.
        super(ConstData.API_URL_getYusiCardBalance, server, app, user, device, clmID, marketID, baseInfo);

        this.userID = userID;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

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

        // A retry is scheduled only while _retryAble is set and _count is positive, and each pass
        // spends one. Otherwise the listener gets Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // Each retry gets its own Timer, whose task posts MSG_RESEND to the handler from
            // getHttpTaskHandler after _delay milliseconds.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Handler h;
                    try {
                        h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cancelling inside the task ends this one-shot Timer so its thread can
                    // finish, whether or not posting succeeded.
                    timer.cancel();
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

        String content = null;
        JSONObject jsn;
        GetYusiCardBalanceModel item;
        try {
            content = (String) result.Response;
            jsn = new JSONObject(content);
            // A failure in the String cast, the JSON parse or the GetYusiCardBalanceModel
            // constructor stores the exception message in result.Message and goes to Error. The
            // return keeps Success from firing.
            item = new GetYusiCardBalanceModel(jsn);

        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // userID is appended as given, without encoding, so a null value is written as the text
        // null.
        sb.append("userID").append('=').append(this.userID).append('&');
        // Example: cardNo "12 34" is sent as "cardNo=12+34".
        sb.append("cardNo").append('=').append(encodeValue(this.cardNo)).append('&');
        // The card number and password are URL encoded, so characters such as '&' or '=' in the
        // password stay inside their own field.
        sb.append("cardPwd").append('=').append(encodeValue(this.cardPwd)).append('&');
        // The inherited identity values are appended unencoded, and baseInfo comes last, so no '&'
        // trails the body.
        sb.append("clmID").append('=').append(this.clmID).append('&');
        sb.append("marketID").append('=').append(this.marketID).append('&');
        sb.append("baseInfo").append('=').append(this.baseInfo);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // Returns an empty string, so no query parameters are added.
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    private static String encodeValue(String value) {
        // A null input returns null, which StringBuilder.append then writes as the text null.
        if (value == null) {
            return null;
        }
        try {
            // Example: "a&b=c" becomes "a%26b%3Dc".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The raw value is used only if UTF-8 were unsupported, which does not happen on a
            // standard Java platform.
            return value;
        }
    }

    /**
     * Only one listener is held, and calling the setter again replaces the previous one.
     */
    protected GetYusiCardBalanceService serviceLinstener;

    /**
     * Set returned result listener
     * @param l Returned result listener
     */
    public void setOnGetYusiCardBalanceService(GetYusiCardBalanceService l) {
        this.serviceLinstener = l;
    }

    /**
     * The interface define the callback function of Async Service
     */
    public interface GetYusiCardBalanceService {
        public void Failure(httptaskresult result);

        public void Start(httptaskresult result);

        public void Success(httptaskresult result, GetYusiCardBalanceModel item);
    }
}
