/*
 * Sends a share request for one item to /api/share/shareItem.do and reports the outcome to at most
 * one listener. The constructor passes the endpoint and the shared app, user, device and market
 * context to BaseAsyncService and keeps the four item values, which initPostParams joins with
 * clmID, marketID and baseInfo into a key=value string. Start is forwarded to the listener and
 * Progress is only logged. Complete parses the response into a GetQQInfoModel and calls Success.
 * Errors and parse failures both go through Error, which either schedules a resend after _delay
 * while _count lasts or calls Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.GetQQInfoModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 分享商品接口
 */
public class AsyncShoppingShareItemService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingShareItemService";
	
	/**
	 * These fields are public and start as empty strings. initPostParams reads their current
	 * values each time it runs, so assigning one afterwards changes the next string it builds.
	 */
	public String usrId = "";
	public String itemId = "";
	public String listingId = "";
	public String activityCode = "";
	
	public AsyncShoppingShareItemService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String usrId,
			String itemId,
			String listingId,
			String activityCode
			) {
		// The endpoint path is given as a literal here; every other argument goes to the base
		// constructor unchanged.
		super("/api/share/shareItem.do", Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId = usrId;
		this.itemId = itemId;
		this.listingId = listingId;
		this.activityCode = activityCode;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _retryAble set and _count at 2, the first two errors each schedule a resend and
		// lower the count. The third error reaches Failure.
		if(_retryAble&&_count>0){
        	_count--;
        	// A new single-use Timer is made for each retry, and run cancels it once the message
        	// is sent so its thread does not stay alive.
        	final Timer timer = new Timer();
        	timer.schedule(new TimerTask() {
                public void run() {
                	try{
	                	// ask the http task handler to reload the request
	                	Handler h = getHttpTaskHandler();
	    				Message msg = h.obtainMessage(MSG_RESEND);
	    				h.sendMessage(msg);
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	timer.cancel();
                }
            }, this._delay);
		}else{
			// Without a listener, the final failure is dropped with no other signal.
			if(this.serviceLinstener!=null){
				this.serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(this.serviceLinstener!=null){
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		GetQQInfoModel item = null;
		try{
    		// A non-String Response, malformed JSON or a throw from the model constructor is
    		// copied into result.Message and treated as an error, so it can cause a resend.
    		String content = (String)result.Response;
    		JSONObject js = new JSONObject(content);
    		item = new GetQQInfoModel(js);
		}catch(Exception e){
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
    	if(this.serviceLinstener!=null){
            this.serviceLinstener.Success(result, item);
        }
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// usrId 7, itemId 3, listingId 5 and activityCode A give
		// "usrId=7&itemId=3&listingId=5&activityCode=A&clmID=…". A null field is written as the
		// text null.
		sb.append("usrId=").append(usrId)
		.append("&itemId=").append(itemId)
		.append("&listingId=").append(listingId)
		.append("&activityCode=").append(activityCode)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	protected ShareItemServiceListener serviceLinstener;
	
	/**
	 * Replaces any earlier listener. One set after Start has already fired misses that callback.
	 */
	public void setShareItemServiceListener(ShareItemServiceListener l){
		this.serviceLinstener = l;
	}
	
	public interface ShareItemServiceListener{
		void Start(httptaskresult result);
		
		void Failure(httptaskresult result);
		
		void Success(httptaskresult result,ResultViewModle item);
	}
}
