/*
 * Posts a city code to the GET_INSURANCE_AREA endpoint and parses the JSON reply into a
 * CarAreaModel for one optional listener. The constructor stores the code, and initPostParams
 * turns it into the request body. The overridden Start, Error and Complete hooks report to the
 * listener. A reply that cannot be parsed is sent back through Error, so it uses the same
 * delayed-resend budget as a failed request before Failure is reported.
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
import com.norvavel.ule.common.life.domain.CarAreaModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetCarAreaService extends BaseAsyncService {

	private static final String TAG ="AsyncGetCarAreaService";
	
    /**
     * Success receives the parsed area model. Failure is called only after retries are disabled or
     * exhausted.
     */
    public interface  GetCarAreaServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, CarAreaModel item);

        public void Failure(httptaskresult result);
    }

    /**
     * Optional. Each hook checks for null before calling it.
     */
    protected GetCarAreaServiceLinstener serviceLinstener;

    /*******请求参数开始*******/
    public String cityCode;
    
    /*******请求参数结束*******/
    
    /**
     * for service
     */
    public AsyncGetCarAreaService(
            String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info,String cityCode) {
        super(ConstData.GET_INSURANCE_AREA, Server, app, user, device, clm_id, market_id, base_info);
        
        // Stored as given, null included. Because it is a public field, a later assignment changes
        // the body if it is made before initPostParams runs.
        this.cityCode = cityCode;
    }
    
    /**
     * set interface
     * 
     * @param l
     */
    public void setGetCarAreaServiceLinstener(GetCarAreaServiceLinstener l) {
        this.serviceLinstener = l;
    }

    /**
     * 根据属性组装成URL参数字串 : cityCode=...
     */
    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // The value is appended with no encoding. For example, "310100" gives "cityCode=310100",
        // and a null code gives "cityCode=null".
        sb.append("cityCode=").append(this.cityCode);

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
        
        // Each error with retries enabled uses one unit of _count. Starting from 1, the first
        // error schedules a resend and the next error reports Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // A separate Timer per retry waits _delay milliseconds. It then posts MSG_RESEND to
            // the HTTP task's Handler, so the resend runs on that Handler's thread rather than the
            // Timer's.
            final Timer temptimer = new Timer();
            temptimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Handler h = AsyncGetCarAreaService.this.getHttpTaskHandler();
                        // retry message for the http task handler
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        // Any exception while posting is only printed, and the listener hears
                        // nothing for this attempt.
                        e.printStackTrace();
                    }
                    // Stops the one-shot Timer so its thread can exit after this run.
                    temptimer.cancel();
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
        
    	CarAreaModel item;
        try {
            // A non-String response or invalid JSON throws inside the try, and so does a failure
            // in the CarAreaModel constructor.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            
            item = new CarAreaModel(jsn);
            
        } catch (Exception e) {
            e.printStackTrace();
            // Copies the parse error into the result and reuses Error, so a bad reply may be
            // retried like a network error.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }
        
        // Only a successful parse gets here, so the listener never receives a null model from this
        // path.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }            
    }

}
