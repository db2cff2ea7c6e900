/*
 * Fetches the list of recommending work units for a province, city and optional district from the
 * human-resources endpoint. The three place names are stored at construction and turned into a
 * post body by initPostParams. Complete logs the reply, parses it into a CityBusinessHRModle and
 * passes it to an AsyncCityBusinessHRServiceLinstener's Success. Errors, including parse failures,
 * go through Error, which resends on a one-shot Timer while retries remain and otherwise calls
 * Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CityBusinessHRModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 根据省市区 获取荐购单位列表 人力资源接口
 */
public class AsyncCityBusinessHRService extends BaseAsyncService {

    private static final String                      TAG = "AsyncCityBusinessHRService";

    /**
     * Target of every callback; while it is null, results are silently dropped.
     */
    protected AsyncCityBusinessHRServiceLinstener    serviceLinstener;
    private String                                   provinceName;
    private String                                   cityName;
    /**
     * Optional: when null or empty it is left out of the post body.
     */
    private String                                   areaName;

    /**
     * Only the three place names are stored; the base service receives the path, server, app,
     * user, device, column, market and base-info values.
     */
    public AsyncCityBusinessHRService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
            String market_id, String base_info, String user_id, String provinceName, String cityName, String areaName) {
        super("/api/lifecost/getCityBusiness4GrpHR.do", Server, app, user, device, clm_id, market_id, base_info);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.areaName = areaName;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // With _count at 2, two errors schedule two resends and a third calls Failure; _retryAble
        // false skips straight to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A separate Timer thread waits _delay milliseconds before posting the resend, then
            // cancels itself after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler handler = getHttpTaskHandler();
                        // 2046: message that makes the http task resend the request
                        Message msg = handler.obtainMessage(MSG_RESEND);
                        handler.sendMessage(msg);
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
        CityBusinessHRModle item;
        try {
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            // Only logged after JSON parsing has succeeded, so a malformed reply is not printed
            // here.
            Log.d(TAG, "citybuss content:" + content);
            item = new CityBusinessHRModle(jsn);
        }
        catch (Exception e) {
            UleLog.excaption(e);
            // A failed parse replaces the result message with the exception text, then follows the
            // same retry-or-Failure path as a network error.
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
        // Names are appended without URL encoding, and a null province or city is sent as "null".
        sb.append("provinceName=").append(provinceName).append("&cityName=").append(cityName);
        // TextUtils.isEmpty treats null and "" alike, e.g. "P", "C", null gives
        // "provinceName=P&cityName=C", while "P", "C", "A" adds "&areaName=A".
        if (!TextUtils.isEmpty(areaName)) {
            sb.append("&areaName=").append(areaName);
        }
        return sb.toString();
    }

    public interface AsyncCityBusinessHRServiceLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, CityBusinessHRModle item);

        void Failure(httptaskresult result);
    }

    @Override
    protected String initQueryParams() {
        // Empty query string; all parameters are in the post body.
        return "";
    }

    public void setCityBusinessHRServiceLinstener(AsyncCityBusinessHRServiceLinstener l) {
        serviceLinstener = l;
    }

}
