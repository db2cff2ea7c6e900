/*
 * Requests the products of one list, chosen by listId, from the
 * ConstData.API_URL_searchItemsByListId endpoint through BaseAsyncService. The base class takes
 * the form body from initPostParams and later calls Start, Progress, Complete or Error. Complete
 * turns the JSON reply into a single ProductViewModle for the ItemsByListIdServiceLinstener's
 * Success. Any parse failure goes through Error, which retries while the inherited count allows
 * and otherwise reports Failure.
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
import com.norvavel.ule.common.base.domain.ProductViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingItemsByListIdService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingItemsByListIdService";
	
    
    public String listId="";
    /**
     * Private and set only by the second constructor; left empty it is still posted as
     * "isNewVersion=".
     */
    private String isNewVersion = "";
    
    /**
	 * 接口监听器
	 */
	public interface  ItemsByListIdServiceLinstener {
	    /**
	     * 执行成功
	     * @param result
	     * @param item
	     */
	    void Success(httptaskresult result, ProductViewModle item);
	    /**
	     * 执行失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	/**
	 * Null means every callback is skipped, so register it before results come back.
	 */
	protected ItemsByListIdServiceLinstener serviceLinstener;
    /**
     * 设置接口监听器
     * @param serviceLinstener
     */
    public void setItemsByListIdServiceLinstener(ItemsByListIdServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

	/**
	 * Leaves isNewVersion at its empty default.
	 */
	public AsyncShoppingItemsByListIdService(String serverUrl, AppInfo app, UserInfo users,
			DeviceInfo device, String clmID, String marketID, String baseInfo, String listId) {
		super(ConstData.API_URL_searchItemsByListId,serverUrl, app, users, device, clmID, marketID, baseInfo);
		
		this.listId = listId;
    }
	
	public AsyncShoppingItemsByListIdService(String serverUrl, AppInfo app, UserInfo users,
			DeviceInfo device, String clmID, String marketID, String baseInfo, String listId, String isNewVersion) {
		super(ConstData.API_URL_searchItemsByListId,serverUrl, app, users, device, clmID, marketID, baseInfo);
		
		this.listId = listId;
		this.isNewVersion = isNewVersion;
    }

	/**
	 * Produces five pairs joined by '&' with baseInfo last, values unencoded, e.g. listId "12"
	 * starts the body with "listId=12&isNewVersion=&"; a null listId is written as "listId=null".
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		sb.append("listId=").append(this.listId).append("&")
		.append("isNewVersion=").append(this.isNewVersion).append("&")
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
     * Each error, including a parse failure passed on from Complete, spends one unit of _count and
     * posts MSG_RESEND after _delay milliseconds. Once _retryAble is false or _count has reached
     * zero, the listener's Failure is called instead.
     */
    @Override
    public void Error(httptaskresult result){
        UleLog.debug(TAG, "Error");
        if(_retryAble&&_count>0){
            _count--;
            // One Timer per retry; cancelling it inside run ends its thread after the single task,
            // and the catch keeps that cancel reachable.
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
     * Unlike the other search services here, the reply becomes one ProductViewModle rather than a
     * list model. A non-String Response or bad JSON is caught, and its message is stored in
     * result.Message before Error decides between retry and Failure.
     */
    @Override
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
        ProductViewModle item;
        try {
            String content=(String)result.Response;
            JSONObject jsn=new JSONObject(content);
            item = new ProductViewModle(jsn);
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
