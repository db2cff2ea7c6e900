/*
 * Fetches keyword data from the ConstData.API_URL_getKeywords endpoint through BaseAsyncService.
 * The request carries no search input of its own, only clmID, marketID and baseInfo. Complete
 * parses the JSON reply into a KeywordViewModle for the KeywordsServiceLinstener's Success. Error
 * retries through a delayed MSG_RESEND while the inherited count lasts, and otherwise reports
 * Failure; parse failures from Complete take the same path.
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
import com.norvavel.ule.common.ule.domain.KeywordViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingKeywordsService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingKeywordsService";
	
	/**
	 * 接口监听器
	 */
	public interface  KeywordsServiceLinstener {
	    /**
	     * 执行成功
	     * @param result
	     * @param item
	     */
		void Success(httptaskresult result, KeywordViewModle item);
	    /**
	     * 执行失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	/**
	 * Null means callbacks are skipped without error.
	 */
	protected KeywordsServiceLinstener serviceLinstener;
    /**
     * 设置接口监听器
     * @param serviceLinstener
     */
    public void setKeywordsServiceLinstener(KeywordsServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

	/**
	 * Holds no state of its own; every argument goes straight to the base constructor along with
	 * the endpoint constant.
	 */
	public AsyncShoppingKeywordsService(String serverUrl, AppInfo app, UserInfo users,
			DeviceInfo device, String clmID, String marketID, String baseInfo) {
		super(ConstData.API_URL_getKeywords,serverUrl, app, users, device, clmID, marketID, baseInfo);
		
    }

	/**
	 * Builds the body only from clmID, marketID and baseInfo, which come from the base class, with
	 * baseInfo last.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		sb.append("&")
		.append("clmID=").append(this.clmID).append("&")
		.append("marketID=").append(this.marketID).append("&")
		.append("baseInfo=").append(this.baseInfo);
	    return sb.toString();
	}
	@Override
	protected String initQueryParams() {
		return "";
	}
	

    /**
     * Called on request failure and by Complete on a parse failure. While _retryAble is set and
     * _count is above zero, it decrements _count and posts MSG_RESEND after _delay milliseconds.
     * Otherwise it calls Failure, so with _count at 0 the first error is reported at once.
     */
    @Override
    public void Error(httptaskresult result){
        UleLog.debug(TAG, "Error");
        if(_retryAble&&_count>0){
            _count--;
            // The task cancels its own Timer so its thread ends after one send, and the catch
            // keeps that cancel reachable.
            final Timer timer=new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    try {
                        Handler handler=getHttpTaskHandler();
                        Message message=handler.obtainMessage(MSG_RESEND);
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);
        }
        else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result){
    	UleLog.debug(TAG, "Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
    	UleLog.debug(TAG, "Progress");
    }

    /**
     * Expects result.Response to be the String body of one JSON object. A cast, parse or
     * KeywordViewModle construction exception puts its message in result.Message and goes to
     * Error, and the return stops Success from running.
     */
    @Override
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
        KeywordViewModle item;
        try {
            String content=(String)result.Response;
            JSONObject js =new JSONObject(content);
            item = new KeywordViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            result.Message=e.getMessage();
            Error(result);
            return;
        }
        if(serviceLinstener!=null){
            serviceLinstener.Success(result, item);
        }
    }
	
	
}
