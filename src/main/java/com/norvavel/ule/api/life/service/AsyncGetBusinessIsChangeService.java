/*
 * Requests the business-change flag from the GET_BUSINESS_CHANGE endpoint with an empty post body
 * and turns the JSON reply into a BusinessIsChangeModel. The overridden Start, Error and Complete
 * hooks pass results to one optional listener, set through setBusinessIsChangeServiceLinstener,
 * and Progress only logs. Complete parses the reply and, when parsing fails in any way, hands the
 * result to Error. A malformed reply and a transport error therefore share one path: a delayed
 * resend while retries remain, then Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.BusinessIsChangeModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetBusinessIsChangeService extends BaseAsyncService {

	private static final String TAG ="AsyncGetBusinessIsChangeService";
	
    /**
     * Callbacks for the caller. Success receives the parsed model, and Failure comes only from the
     * else branch of Error, once retries are disabled or used up.
     */
    public interface AsyncGetBusinessIsChangeServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, BusinessIsChangeModel item);

        public void Failure(httptaskresult result);
    }

    /**
     * Null until the setter runs. Every hook checks it first, so events that arrive with no
     * listener are dropped.
     */
    protected AsyncGetBusinessIsChangeServiceLinstener serviceLinstener;

    /**
     * use as service invoking
     */
    public AsyncGetBusinessIsChangeService(
            String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info) {
        super(ConstData.GET_BUSINESS_CHANGE, Server, app, user, device, clm_id, market_id, base_info);
    }
    
    /**
     * set interface
     * 
     * @param l
     */
    public void setBusinessIsChangeServiceLinstener(AsyncGetBusinessIsChangeServiceLinstener l) {
        this.serviceLinstener = l;
    }

    /**
     * 根据属性组装成URL参数字串
     */
    @Override
    protected String initPostParams() {
        // An empty builder yields an empty body, so this endpoint sends no request fields of its
        // own.
        StringBuilder sb = new StringBuilder();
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
        
        // A retry is spent only when retries are enabled and some remain. With _count at 2, the
        // first two errors each schedule a resend (2, then 1, then 0), and a third error falls
        // through to Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // A fresh one-shot Timer fires after _delay milliseconds on its own thread. The resend
            // is posted as MSG_RESEND to the task's Handler, which delivers it on that Handler's
            // thread.
            final Timer temptimer = new Timer();
            temptimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {
                        Handler h = AsyncGetBusinessIsChangeService.this.getHttpTaskHandler();
                        // retry message for the http task handler
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cancelling after the single run lets the Timer's background thread end
                    // rather than stay alive.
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
        
        BusinessIsChangeModel item;
        try {
            // A response that is not a String, or text that is not a JSON object, throws here or
            // on the next line and lands in the catch.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            // Logs the full raw reply through android.util.Log, while the other messages in this
            // class go through UleLog.
            Log.d(TAG, "citybuss content:"+content);
            
            item = new BusinessIsChangeModel(jsn);
            
        } catch (Exception e) {
        	UleLog.excaption(e);
            
            // The exception text overwrites result.Message before Error runs, so a later Failure
            // reports the parse error.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }
        
        // This point is reached only when parsing succeeded, so item is assigned here.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }            
    }

}
