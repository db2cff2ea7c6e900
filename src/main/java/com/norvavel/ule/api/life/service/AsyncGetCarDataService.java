/*
 * Posts six user and company fields to the QUERY_VEHICLE_INFO endpoint and parses the JSON reply
 * into a CarVehicleModle. The constructor stores the fields, and initPostParams joins them into a
 * form body, URL-encoding each value through the enc helper. The Start, Error and Complete
 * overrides report to one optional listener. A reply that fails to parse is routed into Error,
 * where it shares the delayed-resend budget with failed requests before the listener gets Failure.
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

public class AsyncGetCarDataService extends BaseAsyncService {

	private static final String TAG ="AsyncGetCarDataService";
	
    /**
     * Success carries the parsed vehicle model. Failure is called only once retries are disabled
     * or used up.
     */
    public interface GetCarDataServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, CarVehicleModle item);

        public void Failure(httptaskresult result);
    }

    /**
     * Optional. Each hook checks for null, so events without a listener are dropped.
     */
    protected GetCarDataServiceLinstener serviceLinstener;

    /*******请求参数开始*******/
    public String userId;
    /**
     * The public request fields below are read when initPostParams builds the body. A change takes
     * effect only if it is made before then.
     */
    public String userName;
    public String companyId;
    public String companyName;
    public String channel;
    public String salesChannel;
    /*******请求参数结束*******/
    
    /**
     * for service
     */
    public AsyncGetCarDataService(
            String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id,
            String base_info,String userId,String userName
            ,String companyId,String companyName,String channel,String salesChannel) {
        // The six request values follow the common arguments and are stored unchanged, nulls
        // included.
        super(ConstData.QUERY_VEHICLE_INFO, Server, app, user, device, clm_id, market_id, base_info);
        this.userId = userId;
        this.userName = userName;
        this.companyId = companyId;
        this.companyName = companyName;
        this.channel = channel;
        this.salesChannel = salesChannel;
    }
    
    /**
     * set interface
     * 
     * @param l
     */
    public void setGetCarDataServiceLinstener(GetCarDataServiceLinstener l) {
        this.serviceLinstener = l;
    }

    /**
     * 根据属性组装成URL参数字串
     */
    @Override
    protected String initPostParams() {
        // For example, userId "7", companyName "A&B Co" and the rest null give
        // "userId=7&userName=null&companyId=null&companyName=A%26B+Co&channel=null&salesChannel=null".
        StringBuilder sb = new StringBuilder();
        // Fixed order of six fields, each URL-encoded; a null field is sent as the text "null".
        sb.append("userId=").append(enc(this.userId))
        .append("&userName=").append(enc(this.userName))
        .append("&companyId=").append(enc(this.companyId))
        .append("&companyName=").append(enc(this.companyName))
        .append("&channel=").append(enc(this.channel))
        .append("&salesChannel=").append(enc(this.salesChannel));

        return sb.toString();
    }

    /**
     * Encodes with UTF-8 through URLEncoder. String.valueOf turns null into the text "null" first,
     * and URLEncoder encodes a space as '+' and '&' as %26, which keeps a value from splitting the
     * form fields.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms are required to support UTF-8, so this fallback sends the raw text
            // only if the charset lookup still fails.
            return String.valueOf(s);
        }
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
        
        // One unit of _count is used per retry. Starting at 2, two errors schedule resends, and
        // the third goes to Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // A one-shot Timer per retry fires after _delay milliseconds and posts MSG_RESEND to
            // the HTTP task's Handler, which handles it on its own thread.
            final Timer temptimer = new Timer();
            temptimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling at the start of the only run still lets this task finish, and it
                    // stops the Timer thread even if the resend below throws.
                    temptimer.cancel();
                    try {
                        Handler h = AsyncGetCarDataService.this.getHttpTaskHandler();
                        // retry message for the http task handler
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        // A failure to post is only printed, and the listener is not told about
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
        
    	CarVehicleModle item;
        try {
            // A non-String response, invalid JSON or a failing CarVehicleModle constructor all
            // throw inside the try.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            
            item = new CarVehicleModle(jsn);
            
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text overwrites result.Message, and Error then retries or reports
            // Failure.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }
        
        // Only a successful parse reaches the listener's Success.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }            
    }

}
