/*
 * Searches products by a standard number through the ConstData.API_URL_searchItemsByNationalNum
 * endpoint, using BaseAsyncService for transport and callbacks. initPostParams supplies the number
 * and paging values as a form body. Complete parses the JSON reply into a ProductListViewModle for
 * the ItemsByNationalNumServiceLinstener's Success. Error either schedules a delayed resend while
 * the inherited retry count lasts or reports Failure, and Complete routes parse failures there
 * too.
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
import com.norvavel.ule.common.ule.domain.ProductListViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingItemsByNationalNumService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingItemsByNationalNumService";
	
    /**
     * Posted under the key nationalStandardNum, though the constructor's parameter is named
     * nationalNum.
     */
    public String nationalStandardNum;
    /**
     * Appended as decimal text, e.g. start 0 and end 19 become "start=0&end=19".
     */
    public int start;
    public int end;
    
    /**
	 * 接口监听器
	 */
	public interface  ItemsByNationalNumServiceLinstener {
	    /**
	     * 执行成功
	     * @param result
	     * @param item
	     */
	    void Success(httptaskresult result, ProductListViewModle item);
	    /**
	     * 执行失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	/**
	 * Null means callbacks are silently skipped.
	 */
	protected ItemsByNationalNumServiceLinstener serviceLinstener;
    /**
     * 设置接口监听器
     * @param serviceLinstener
     */
    public void setItemsByNationalNumServiceLinstener(ItemsByNationalNumServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

	public AsyncShoppingItemsByNationalNumService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo, String nationalNum, int start, int end) {
		super(ConstData.API_URL_searchItemsByNationalNum, Server, app, user, device, clmID, marketID, baseInfo);
		this.nationalStandardNum = nationalNum;
		this.start = start;
		this.end = end;
    }

	/**
	 * Six pairs joined by '&' in a fixed order with baseInfo last; values are not URL-encoded and
	 * a null number is sent as "null".
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		sb.append("nationalStandardNum=").append(this.nationalStandardNum).append("&")
		.append("start=").append(this.start).append("&")
		.append("end=").append(this.end).append("&")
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
     * Called for failed requests and for replies Complete could not parse. While _retryAble holds
     * and _count is above zero, it decrements _count and posts MSG_RESEND after _delay
     * milliseconds. Otherwise it calls the listener's Failure. With _count at 1, one resend is
     * tried and the next error reports Failure.
     */
    @Override
    public void Error(httptaskresult result){
        UleLog.debug(TAG, "Error");
        if(_retryAble&&_count>0){
            _count--;
            // The task cancels its own Timer so the timer thread ends after this one send; the
            // catch ensures that cancel still runs if sending throws.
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
     * The response must be a String of one JSON object. Any exception while casting, parsing or
     * building the model stores its message in result.Message and hands the result to Error, and
     * the return skips Success.
     */
    @Override
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
        ProductListViewModle item;
        try {
            String content=(String)result.Response;
            JSONObject js =new JSONObject(content);
            item = new ProductListViewModle(js);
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
