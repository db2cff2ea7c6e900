/*
 * Sends edited vehicle details (brand, engine number, frame number, first registration date,
 * policy start time) for a user to the endpoint named by ConstData.EDIT_VEHICLE_DETAIL_INFO. It
 * reports to the listener from setEditVehicleDetailInfoServiceLinstener. The constructor stores
 * the six values in public fields, and initPostParams builds the POST body from them. Complete
 * maps the JSON reply to an EditVehicleDetailModle. Parse failures go through Error, which
 * schedules a delayed resend while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.EditVehicleDetailModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncEditVehicleDetailInfoService extends BaseAsyncService {




    private static final String TAG = "AsyncEditVehicleInfoService";

    /**
     * Public fields that are read when the body is built. The constructor's parameter order
     * matches their declaration order.
     */
    public String userId;
    public String cVehicleBrand;
    public String cEngNo;
    public String cVhlFrm;
    public String cFstRegDte;
    public String vciBgnTm;



    /**
     * When null, the Start, Complete and Error paths skip notification.
     */
    protected EditVehicleDetailInfoServiceLinstener serviceLinstener;

    /**
     * 编辑车辆详细信息接口监听
     *
     * @param linstener 编辑车辆详细信息接口是否返回成功
     */
    public void setEditVehicleDetailInfoServiceLinstener(
            EditVehicleDetailInfoServiceLinstener linstener) {
        this.serviceLinstener = linstener;
    }

    public interface EditVehicleDetailInfoServiceLinstener {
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
        void Success(httptaskresult result, EditVehicleDetailModle result1);

        /**
         * 失败
         *
         * @param result httptaskresult
         */
        void Failure(httptaskresult result);

    }


    public AsyncEditVehicleDetailInfoService(String Server,AppInfo app, UserInfo user,
                                             DeviceInfo device, String clmID, String marketID,String baseInfo,
                                             String userId,String cVehicleBrand,String cEngNo,String cVhlFrm,String cFstRegDte,String vciBgnTm) {
        // The endpoint comes from ConstData rather than a literal path in this class.
        super(ConstData.EDIT_VEHICLE_DETAIL_INFO, Server, app, user, device, clmID,
                marketID, baseInfo);
       this.userId=userId;
        this.cVehicleBrand=cVehicleBrand;
        this.cEngNo=cEngNo;
        this.cVhlFrm=cVhlFrm;
        this.cFstRegDte=cFstRegDte;
        this.vciBgnTm=vciBgnTm;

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

        // Each error with _retryAble set and _count above zero uses up one retry; once _count
        // reaches zero the error goes to Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            final Timer tp = new Timer();
            // One-shot timer that, after _delay milliseconds, posts MSG_RESEND to the base class's
            // handler and then cancels itself in finally, so its thread does not linger.
            tp.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        Message msg = h
                                .obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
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
    public void Complete(httptaskresult result) {

        UleLog.debug(TAG, "Complete");

        EditVehicleDetailModle item;
        try {

            // A non-String body, invalid JSON or a rejection by the model constructor is caught
            // together and handed to Error.
            String content = (String) result.Response;

            JSONObject jsn = new JSONObject(content);

            item = new EditVehicleDetailModle(jsn);

        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception message replaces result.Message. Because Error may retry, a malformed
            // reply is retried like a failed request.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result,item);
        }

    }


    @Override
    protected String initQueryParams() {
        // No query string; all values go in the POST body.
        return "";
    }

    @Override
    protected String initPostParams() {
        // The typed vehicle fields are URL encoded as UTF-8; a null field is sent as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("userId=").append(this.userId);
        // The brand field is sent under the key cVehicleName, not cVehicleBrand.
        sb.append("&cVehicleName=").append(enc(this.cVehicleBrand));
        sb.append("&cEngNo=").append(enc(this.cEngNo));
        sb.append("&cVhlFrm=").append(enc(this.cVhlFrm));
        // userId, cFstRegDte and vciBgnTm are appended as given, without encoding.
        sb.append("&cFstRegDte=").append(this.cFstRegDte);
        sb.append("&vciBgnTm=").append(this.vciBgnTm);


        return sb.toString();
    }

    /**
     * Null becomes "null" before encoding. For example, a frame number "AB 12" becomes "AB+12".
     * The fallback after UnsupportedEncodingException returns the unencoded text, though UTF-8 is
     * always available on Java.
     */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
