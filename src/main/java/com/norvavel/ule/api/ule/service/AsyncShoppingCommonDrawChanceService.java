/*
 * Asks the server for a draw-chance result tied to a user's order, posting the user, order, order
 * type and business type with clmID and marketID, and hands the parsed
 * ShoppingCommonDrawChanceModle to a listener. Errors and parse failures share one path: Error
 * resends after a delay while retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.ShoppingCommonDrawChanceModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 通用抽奖机会
 */
public class AsyncShoppingCommonDrawChanceService extends BaseAsyncService {

	private final static String TAG = AsyncShoppingCommonDrawChanceService.class.getSimpleName();
		
	/**
	 * Public and read when the body is built; the empty defaults are always overwritten by the
	 * constructor, so a null argument is sent as the text "null".
	 */
	public String userID = "";
	public String escOrderId = "";
	public String orderType = "";
	public String businessType = "";
	
	public AsyncShoppingCommonDrawChanceService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
			  String userID, String escOrderId, String orderType, String businessType) {
		super(ConstData.API_URL_COMMONDRAWCHANCE, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.orderType = orderType;
		this.businessType = businessType;
	}
	
	protected ShoppingCommonDrawChanceListener serviceLinstener; 

	public interface ShoppingCommonDrawChanceListener {
         public void Start(httptaskresult result);
         public void Failure(httptaskresult result);
         public void Success(httptaskresult result,ShoppingCommonDrawChanceModle item);
	}
	
	/**
	 * Same retry rule as the other services: each error spends one _count and schedules MSG_RESEND
	 * after _delay until _count reaches 0 or retries are off.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		
		if (_retryAble && _count > 0) {
			_count--;
			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
		    	public void run() {
		    		try {
		    			Handler handler = getHttpTaskHandler();
		    	        Message msg = handler.obtainMessage(MSG_RESEND);// 重试请求
		    	        handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		timer.cancel();
		    	}
		    }, _delay);
		} else {
			if (serviceLinstener!=null) {
				serviceLinstener.Failure(result);
	    	}
		}	
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		
		if (serviceLinstener!=null) {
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
		
		ShoppingCommonDrawChanceModle item = null;
		
		// Unlike the comment services, the exception is only printed and result.Message is left as
		// it was, so a Failure from a bad reply carries no parse error text.
		try{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ShoppingCommonDrawChanceModle(js);
		}catch(Exception ex){
			ex.printStackTrace();
			Error(result);
			return;
		}
		
		if (serviceLinstener!=null) {
			serviceLinstener.Success(result,item);
    	}
		
	}

	@Override
	protected String initPostParams() {
		StringBuilder body = new StringBuilder();
		// Starts with clmID and sends no baseInfo field; nothing is URL-encoded, so a value
		// holding "&" or "=" would change how the body splits.
		body.append("clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&userID=").append(userID)
		.append("&escOrderId=").append(escOrderId)
		.append("&orderType=").append(orderType)
		.append("&businessType=").append(businessType);
		return body.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setShoppingCommonDrawChanceListener(
			ShoppingCommonDrawChanceListener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}
