/*
 * Posts a user id, a region-change flag and a city flag to the GET_INSURANCE_PROVINCE endpoint and
 * parses the JSON reply into a CarProvinceModel. Two constructors differ only in whether
 * partCityFlag is given, and initPostParams always sends all three fields. The Start, Error and
 * Complete overrides report to one optional listener. A reply that fails to parse goes back
 * through Error, so it shares the delayed-resend count with failed requests before Failure.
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
import com.norvavel.ule.common.life.domain.CarProvinceModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetCarProvinceService extends BaseAsyncService {

	private static final String TAG = "AsyncGetProvinceService";
	
    /**
     * Success receives the parsed province model. Failure is reached only when no retry remains or
     * retries are disabled.
     */
    public interface GetCarProvinceServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result,CarProvinceModel item);

        public void Failure(httptaskresult result);
    }

    /**
     * Optional. Each hook checks for null before calling it.
     */
    protected GetCarProvinceServiceLinstener serviceLinstener;

    /*******请求参数开始*******/
    public String userId;
    //是否区域变更
    public String isFeeChangeRegion;
    /**
     * Unlike the other two request fields, this one is set only by the longer constructor.
     */
    public String partCityFlag;
    /*******请求参数结束*******/
    
    /**
     * for service
     */
    public AsyncGetCarProvinceService(
            String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info,String userId,String isFeeChangeRegion,String partCityFlag) {
        super(ConstData.GET_INSURANCE_PROVINCE, Server, app, user, device, clm_id, market_id, base_info);
        this.userId = userId;
        this.isFeeChangeRegion = isFeeChangeRegion;
        // All three values are stored as given, nulls included.
        this.partCityFlag = partCityFlag;
    }
    /**
     * for service
     */
    public AsyncGetCarProvinceService(
            String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info,String userId,String isFeeChangeRegion) {
        // This constructor leaves partCityFlag null, so the body still carries
        // "partCityFlag=null".
        super(ConstData.GET_INSURANCE_PROVINCE, Server, app, user, device, clm_id, market_id, base_info);
        this.userId = userId;
        this.isFeeChangeRegion = isFeeChangeRegion;
    }
    
    /**
     * set interface
     * 
     * @param l
     */
    public void setGetCarProvinceServiceLinstener(GetCarProvinceServiceLinstener l) {
        this.serviceLinstener = l;
    }

    /**
     * 根据属性组装成URL参数字串 : userId=...&partCityFlag=...&isFeeChangeRegion=...
     */
    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // The field order differs from the constructor order and is not encoded. For example,
        // userId "42" and isFeeChangeRegion "1" from the shorter constructor give
        // "userId=42&partCityFlag=null&isFeeChangeRegion=1".
        sb.append("userId=").append(this.userId)
          .append("&partCityFlag=").append(this.partCityFlag)
          .append("&isFeeChangeRegion=").append(this.isFeeChangeRegion);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        return "";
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
        
        // A resend needs retries enabled and a positive _count. Starting at 2, two errors schedule
        // resends and a third reports Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // Each retry uses its own one-shot Timer, which fires after _delay milliseconds and
            // posts MSG_RESEND to the task's Handler so the resend runs on that Handler's thread.
            final Timer temptimer = new Timer();
            temptimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling first still lets this run finish, and it stops the Timer thread
                    // even if posting throws.
                    temptimer.cancel();
                    try {
                        Handler h = AsyncGetCarProvinceService.this.getHttpTaskHandler();
                        // retry message for the http task handler
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        // A failure to post is only printed, and the listener hears nothing for
                        // this attempt.
                        e.printStackTrace();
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
        
    	CarProvinceModel item;
        try {
            // The cast, the JSON parse or the CarProvinceModel constructor can throw, and every
            // such case ends in the catch.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            
            item = new CarProvinceModel(jsn);
            
        } catch (Exception e) {
            e.printStackTrace();
            // Stores the parse error on the result before Error chooses between retry and Failure.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }
        
        // Reached only when parsing succeeded, so the listener never gets an unassigned model from
        // here.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }            
    }

}
