/*
 * Creates a living-cost payment order through the lifecost endpoint and reports the outcome to the
 * listener from setCreateLifeOrderServiceLinstener. One constructor leaves the coupon number and
 * par value empty; the other takes them. Both store the order details in public fields, which
 * initPostParams serialises into an ampersand-joined body when it is called. Complete turns the
 * JSON response into a CreateLifeOrderViewModle. A parse failure is routed through Error, which
 * schedules a delayed resend while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CreateLifeOrderViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateLifeOrderService extends BaseAsyncService {


    private static final String TAG = "AsyncCreateLifeOrderService";

    /**
     * Null until set; the Start, Complete and Error paths check it, so without a listener the
     * outcome is silently dropped.
     */
    protected CreateLifeOrderServiceLinstener serviceLinstener;

    /**
     * 创建生活费订单接口监听
     *
     * @param linstener 创建生活费订单是否返回成功
     */
    public void setCreateLifeOrderServiceLinstener(
            CreateLifeOrderServiceLinstener linstener) {
        this.serviceLinstener = linstener;
    }

    public interface CreateLifeOrderServiceLinstener {
        /**
         * 开始
         *
         * @param result httptaskresult
         */
        void Start(httptaskresult result);

        /**
         * 成功
         *
         * @param result httptaskresult
         */
        void Success(httptaskresult result, CreateLifeOrderViewModle result1);

        /**
         * 失败
         *
         * @param result httptaskresult
         */
        void Failure(httptaskresult result);

    }

    /**
     * Constructor for an order with no coupon. couponNo and parValue become empty strings, so the
     * body carries "couponNo=" and "parValue=" with no value rather than the text "null".
     */
    public AsyncCreateLifeOrderService(String Server,
                                       AppInfo app, UserInfo user, DeviceInfo device, String clmID, String marketID,
                                       String baseInfo, String user_id, String bill_key,
                                       String sub_type, String amount, String area_code,
                                       String company_id, String company_name, String prdCategory,
                                       String login_name, String charge_voucher_type, String charge_type, String device_id, String monthNum) {
        super("/api/lifecost/createOrder.do", Server, app, user, device, clmID,
                marketID, baseInfo);
        this.userID = user_id;
        this.billKey = bill_key;
        this.subType = sub_type;
        this.amount = amount;
        this.areaCode = area_code;
        this.companyId = company_id;
        this.companyName = company_name;
        this.prdCategory = prdCategory;
        this.loginName = login_name;
        this.chargeVoucherType = charge_voucher_type;
        this.chargeType = charge_type;
        this.deviceId = device_id;
        this.couponNo = "";
        this.parValue = "";
        this.monthNum = monthNum;
    }

    /**
     * Same as the first constructor plus a coupon. Note the positional order: couponNo and
     * parValue come between device_id and monthNum, and all are Strings, so a misordered call
     * still compiles.
     */
    public AsyncCreateLifeOrderService(String Server,
                                       AppInfo app, UserInfo user, DeviceInfo device, String clmID, String marketID,
                                       String baseInfo, String user_id, String bill_key,
                                       String sub_type, String amount, String area_code,
                                       String company_id, String company_name, String prdCategory,
                                       String login_name, String charge_voucher_type, String charge_type, String device_id, String couponNo, String parValue, String monthNum) {
        super("/api/lifecost/createOrder.do", Server, app, user, device, clmID,
                marketID, baseInfo);
        this.userID = user_id;
        this.billKey = bill_key;
        this.subType = sub_type;
        this.amount = amount;
        this.areaCode = area_code;
        this.companyId = company_id;
        this.companyName = company_name;
        this.prdCategory = prdCategory;
        this.loginName = login_name;
        this.chargeVoucherType = charge_voucher_type;
        this.chargeType = charge_type;
        this.deviceId = device_id;
        this.couponNo = couponNo;
        this.parValue = parValue;
        this.monthNum = monthNum;
    }

    /**
     * Public, mutable order fields. They are read only when initPostParams runs, so edits made
     * before the request is built are sent.
     */
    public String userID;
    public String billKey;
    public String subType;
    public String amount;
    public String areaCode;
    public String companyId;
    public String companyName;
    public String prdCategory;
    public String loginName;
    public String chargeVoucherType;
    public String chargeType;
    public String deviceId;
    public String couponNo;
    public String parValue;
    public String monthNum;

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // A resend is attempted only while _retryAble holds and _count is above zero, and each
        // attempt decrements _count. When either condition fails, the listener receives Failure
        // instead.
        if (this._retryAble && this._count > 0) {
            this._count--;
            final Timer tp = new Timer();
            // The timer fires once after _delay milliseconds. It posts MSG_RESEND to the base
            // class's handler, so the resend happens on that handler's thread.
            tp.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Placed in finally so the timer thread is released whether or not posting
                        // the message threw.
                        tp.cancel();
                    }
                }
            }, this._delay);
        } else {
            if (this.serviceLinstener != null) {
                this.serviceLinstener.Failure(result);
            }
        }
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
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        CreateLifeOrderViewModle item;
        try {
            // A cast failure, a JSON syntax error or a rejection by the view-model constructor are
            // all caught together below.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);

            item = new CreateLifeOrderViewModle(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception text is copied into the result before calling Error, so a listener
            // that later gets Failure can see why parsing failed. This path also consumes a retry.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }
        // Reached only when parsing succeeded; Success and Failure are never both triggered by one
        // Complete call.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initQueryParams() {
        // Empty query string; the order travels entirely in the POST body.
        return "";
    }

    @Override
    protected String initPostParams() {
        // companyName and loginName are URL-encoded; other values are appended as given. A null
        // field is sent as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("userID=").append(this.userID);
        sb.append("&billKey=").append(this.billKey);
        sb.append("&subType=").append(this.subType);
        sb.append("&amount=").append(this.amount);
        sb.append("&areaCode=").append(this.areaCode);
        sb.append("&companyId=").append(this.companyId);
        sb.append("&companyName=").append(encodeValue(this.companyName));
        sb.append("&prdCategory=").append(this.prdCategory);
        sb.append("&loginName=").append(encodeValue(this.loginName));
        sb.append("&chargeVoucherType=").append(this.chargeVoucherType);
        sb.append("&chargeType=").append(this.chargeType);
        // clmID, marketID and baseInfo are not declared in this class; they are inherited fields
        // sent alongside the order values.
        sb.append("&clmID=").append(this.clmID);
        sb.append("&marketID=").append(this.marketID);
        sb.append("&baseInfo=").append(this.baseInfo);
        sb.append("&deviceId=").append(this.deviceId);
        sb.append("&couponNo=").append(this.couponNo);
        sb.append("&monthNum=").append(this.monthNum);
        sb.append("&parValue=").append(this.parValue);
        return sb.toString();

    }

    /**
     * String.valueOf turns a null into "null" before encoding, and spaces become "+". For example,
     * "Power Co" encodes as "Power+Co". UTF-8 is required on every Java platform, so the fallback
     * that returns the raw text is not expected to run.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
