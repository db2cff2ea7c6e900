/*
 * Posts a query for an order batch number to the endpoint in ConstData.API_URL_YUSHIBATCHNOQUERY,
 * sending the user id, the batch number, clmID, marketID and base info as a form body. Complete
 * parses the response into a BatchNoQueryInfo and passes it to the listener's Success. A parse
 * failure goes into Error, which resends the request after _delay while _retryAble is set and
 * _count is above zero. When no retries are left, Error reports Failure to the listener. If no
 * listener is set, the callbacks only log.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BatchNoQueryInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncYushiBatchNoQueryService extends BaseAsyncService {

	private static final String TAG = "AsyncYushiBatchNoQueryService";

	private String userID;// user id
	private String orderBatchNo; // 订单批次号

	public AsyncYushiBatchNoQueryService(String Server,AppInfo app, UserInfo user,DeviceInfo device,
			String clm_id, String market_id, String base_info,String userID,String orderBatchNo)
	{
		
		super(ConstData.API_URL_YUSHIBATCHNOQUERY, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.orderBatchNo = orderBatchNo;

	}	
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// The retry budget in _count drops by one per failure, so a count of 1 gives one resend
		// before Failure.
		if(_retryAble && _count >0)
		{
			_count --;
			// A one-shot Timer is made for each retry and cancelled inside its own task once the
			// resend message is posted.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() {
					try {
	        			// If getting the handler or posting the message throws, the exception is
	        			// only printed, and neither a retry nor Failure follows.
	        			Handler h= getHttpTaskHandler();
	        			// 2046: restart the http task
	        			Message msg =h.obtainMessage(MSG_RESEND);
	        			h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
				
			}, _delay);
		}else{
		
			if (serviceLinstener != null) {
				
				serviceLinstener.Failure(result);
			}
		}
	}
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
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
		BatchNoQueryInfo item=null;
		try {	
			// A response that is not a String, or not valid JSON, throws and is handled like a
			// transport error.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new BatchNoQueryInfo(js);
			
		} catch (Exception e) {
			UleLog.excaption(e);
			// Error receives the parse message in result.Message, and that is what the listener's
			// Failure sees once the retries are spent.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// clmID, marketID and baseInfo come from the base service, and all values are appended
		// raw, so a null one becomes the text null.
		StringBuilder sb= new StringBuilder();
		sb.append("userID=").append(userID)
		.append("&orderBatchNo=").append(orderBatchNo)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		
		// All parameters travel in the POST body, so the query string stays empty.
		return "";
	}
	
	protected YushiBatchNoQueryServiceLinstener serviceLinstener;
	
	public void setYushiBatchNoQueryServiceLinstener(YushiBatchNoQueryServiceLinstener l)
	{
		this.serviceLinstener = l;
	}
	
	public interface YushiBatchNoQueryServiceLinstener
	{
		void Success(httptaskresult result, BatchNoQueryInfo item);
		
		void Failure(httptaskresult result);
		
		void Start(httptaskresult result);
	}

}
