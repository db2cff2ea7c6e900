/*
 * Saves a user's vehicle record (region codes and names, plate number, owner and contact details,
 * age and sex codes, registration and invoice dates) at the endpoint named by
 * ConstData.EDIT_VEHICLE_INFO. It reports through the listener from
 * setEditVehicleInfoServiceLinstener. The constructor copies its arguments into public fields, and
 * initPostParams URL-encodes each field into the POST body. Complete turns the JSON reply into a
 * CarVehicleModle. A parse failure goes through Error, which schedules a delayed resend while
 * retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.life.domain.CarVehicleModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncEditVehicleInfoService extends BaseAsyncService {



    private static final String TAG = "AsyncEditVehicleInfoService";

    /**
     * Public fields are read only at body build time. Several are sent under different keys:
     * proviceName as provinceName, ageCode as ageLevel, sexCode as sex.
     */
    public String userId;
    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String proviceName;
    public String cityName;
    public String areaName;
    public String vehicleNo;
    public String newFlag;
    public String ownerName;
    public String contactName;
    public String contactPhone;
    public String sexCode;
    public String ageCode;
    public String cFstRegDte;
    public String invoiceDate;



    /**
     * Null until set; each listener call is guarded, so outcomes are lost if no listener was
     * registered.
     */
    protected EditVehicleInfoServiceLinstener serviceLinstener;

    /**
     * 编辑车辆信息接口监听
     *
     * @param linstener 编辑车辆信息接口是否返回成功
     */
    public void setEditVehicleInfoServiceLinstener(
            EditVehicleInfoServiceLinstener linstener) {
        this.serviceLinstener = linstener;
    }

    public interface EditVehicleInfoServiceLinstener {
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
        void Success(httptaskresult result, CarVehicleModle result1);

        /**
         * 失败
         *
         * @param result httptaskresult
         */
        void Failure(httptaskresult result);

    }


    /**
     * All arguments are Strings, so the order matters: invoiceDate comes before cFstRegDte here,
     * although the fields are declared the other way round. Swapping them still compiles.
     */
    public AsyncEditVehicleInfoService(String Server,AppInfo app, UserInfo user,
                DeviceInfo device, String clmID, String marketID,String baseInfo,
                String userId,String provinceCode,String cityCode,String areaCode,
                 String proviceName,String cityName,String areaName,
                 String vehicleNo,String newFlag,String ownerName,String contactName,
                 String contactPhone,String sexCode,String ageCode,String invoiceDate,String cFstRegDte) {
        // The endpoint path is taken from ConstData; the shared connection arguments are passed
        // through.
        super(ConstData.EDIT_VEHICLE_INFO, Server, app, user, device, clmID,
                marketID, baseInfo);
       this.userId=userId;
        this.provinceCode=provinceCode;
        this.cityCode=cityCode;
        this.areaCode=areaCode;
        this.proviceName=proviceName;
        this.cityName=cityName;
        this.areaName=areaName;
        this.vehicleNo=vehicleNo;
        this.newFlag=newFlag;
        this.ownerName=ownerName;
        this.contactName=contactName;
        this.contactPhone=contactPhone;
        this.sexCode=sexCode;
        this.ageCode=ageCode;
        this.cFstRegDte=cFstRegDte;
        this.invoiceDate=invoiceDate;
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

        // Retries only while _retryAble is set and _count is positive. For example, with _count at
        // 1, the first error schedules one resend and a second error reports Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            final Timer tp = new Timer();
            // After _delay milliseconds the task posts MSG_RESEND to the base class's handler,
            // then cancels the timer in finally so its thread ends even if posting threw.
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

        CarVehicleModle item;
        try {

            // Cast, JSON and model-construction errors are all caught below and treated as request
            // errors.
            String content = (String) result.Response;

            JSONObject jsn = new JSONObject(content);

            item = new CarVehicleModle(jsn);

        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception text is stored in result.Message, and Error may then retry, so a bad
            // reply uses up the retry count.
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
        // No query string; every field is in the POST body.
        return "";
    }

    @Override
    protected String initPostParams() {
        // Values are URL encoded as UTF-8. Null fields are sent as the text "null".
        StringBuilder sb = new StringBuilder();
        // Key order here differs from field order (contactPhone is last). Each value passes
        // through enc, so a plate number with a space, such as "AB 123", is sent as "AB+123".
        sb.append("userId=").append(enc(this.userId));
        sb.append("&provinceCode=").append(enc(this.provinceCode));
        sb.append("&cityCode=").append(enc(this.cityCode));
        sb.append("&areaCode=").append(enc(this.areaCode));
        sb.append("&provinceName=").append(enc(this.proviceName));
        sb.append("&cityName=").append(enc(this.cityName));
        sb.append("&areaName=").append(enc(this.areaName));
        sb.append("&vehicleNo=").append(enc(this.vehicleNo));
        sb.append("&newFlag=").append(enc(this.newFlag));
        sb.append("&ownerName=").append(enc(this.ownerName));
        sb.append("&contactName=").append(enc(this.contactName));
        sb.append("&ageLevel=").append(enc(this.ageCode));
        sb.append("&sex=").append(enc(this.sexCode));
        sb.append("&invoiceDate=").append(enc(this.invoiceDate));
        sb.append("&cFstRegDte=").append(enc(this.cFstRegDte));
        sb.append("&contactPhone=").append(enc(this.contactPhone));

        return sb.toString();
    }

    /**
     * UTF-8 is required on every Java platform, so the fallback that returns the unencoded text is
     * not expected to run. A null field still arrives as the encoded text "null".
     */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
