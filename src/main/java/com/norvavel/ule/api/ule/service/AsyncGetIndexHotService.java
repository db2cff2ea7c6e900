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
import com.norvavel.ule.common.ule.domain.IndexHotModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页热门TAB列表Service
 */
public class AsyncGetIndexHotService extends BaseAsyncService {
	
	/** Log Tag */
	private static final String TAG = "AsyncGetIndexHotService";
	
	private String cityName;
	
	/**
	 * 构造函数
     * @param server Webapi Url
     * @param app App info
     * @param user User info
     * @param device Device info
     * @param clmID User unique code
     * @param marketID Channel ID
     * @param baseInfo The base64string of baseinfo
     * @param userID user ID
     * @param cityName City name
	 */
	public AsyncGetIndexHotService(String server, AppInfo app, UserInfo user,
			DeviceInfo device, String clmID, String marketID, String baseInfo,
			String userID, String cityName) {
		// The endpoint path comes from ConstData, so only the server base and the common client
		// info vary per instance.
		super(ConstData.API_URL_GETINDEXHOT, server, app, user, device, clmID,
				marketID, baseInfo);
		
		this.cityName = cityName;
	}
	
	/**
     * Initialize request parameter
     * @return A string of request parameter
     */
	protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Only cityName is sent, with no clmID, marketID or baseInfo fields, and the value is
        // appended without URL encoding; a null cityName is written as the text "null".
        sb.append("cityName").append('=').append(cityName);
        return sb.toString();
    }

	/**
     * Initialize query parameter
     * @return A string of query parameter
     */
	protected String initQueryParams() {
        StringBuilder sb = new StringBuilder();
        // No query string is added; every parameter goes in the POST body.
        return sb.toString();
    }

	/**
     * The method is called when the request get error
     * @param result [httptaskresult] The request result type 
     */
	@Override
	public void Error(httptaskresult result) {
		 UleLog.debug(TAG, "Error");
	        
	        // A retry is only scheduled while _retryAble is set and _count is still positive, and
	        // each retry takes one from _count, so with _count at 3 at most three retries run
	        // before Failure is reported.
	        if (this._retryAble && this._count > 0) {
	            this._count--;
	            // Each retry creates a new Timer whose thread waits _delay milliseconds and then
	            // sends message 2046 to the HTTP task handler to start the request again.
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
						timer.cancel();
					}
	            }, this._delay);
	        } else {
	            if (this.serviceLinstener != null) {
	                this.serviceLinstener.Failure(result);
	            }
	        }
	}

	/**
     * The method is called when the request start to run
     * @param result [httptaskresult] The request result type 
     */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Start(result);
        }
	}

	/**
     * The method is called when the request in progress
     * @param result [httptaskresult] The request result type 
     */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
     * Things to do after the request finish
     * @param result [httptaskresult] The request result type 
     */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
        String content = null;
        JSONObject jsn;
        IndexHotModle item;
        try {
            // A non-String response throws ClassCastException here and a malformed body throws
            // JSONException; either one is routed through Error, so a bad body is retried like a
            // network error.
            content = (String) result.Response;
            jsn = new JSONObject(content);
            
            item = new IndexHotModle(jsn);
        } catch (Exception e) {
            UleLog.excaption(e);
            // The exception text replaces result.Message so that Failure reports the parse error.
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        // Success is only called once parsing has completed, and with no listener set the parsed
        // item is dropped.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
	}
	
	/**
	 * Only one listener is held; setting another one replaces the earlier listener.
	 */
	protected AsyncGetIndexHotServiceLinstener serviceLinstener;

    /**
     * Set returned result listener
     * @param l Returned result listener
     */
    public void setGetIndexHotServiceLinstener(AsyncGetIndexHotServiceLinstener l) {
        this.serviceLinstener = l;
    }

    /**
     * The interface define the callback function of Async Service
     */
    public interface AsyncGetIndexHotServiceLinstener {
        public void Failure(httptaskresult result);
        public void Start(httptaskresult result);
        public void Success(httptaskresult result, IndexHotModle item);
    }
}
