/*
 * Posts a combine-order request to the plCreateCombinOrder endpoint and turns the JSON reply into
 * an OrderCombine for a registered listener. The constructor fixes the endpoint and stores the
 * values that initPostParams later writes as a URL-encoded form body, and the query string stays
 * empty. Complete parses the response and passes the result to Success. A parse failure is routed
 * into Error, so bad JSON and request errors share one path: retry while the inherited counter
 * allows, otherwise Failure. Set the listener before the request runs, because each callback skips
 * a null listener.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderCombine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderCombineService extends BaseAsyncService {

	private static final String TAG="AsyncShoppingOrderCombineService";
	private String _userId;
	private String escOrderid;

    public interface ListOrdersCombineServiceLinstener{

		void Failure(httptaskresult result);
		void Success(httptaskresult result,OrderCombine item);
		void Start(httptaskresult result);
	}
	
	protected ListOrdersCombineServiceLinstener serviceLinstener;
	
	/**
	 * user must not be null: its userID is copied here and later sent as the userID field, and
	 * isHttps is switched on for this request.
	 */
	public AsyncShoppingOrderCombineService(String Server,
			AppInfo app, UserInfo user,DeviceInfo device,String clm_id,
			String market_id, String base_info,String escOrderid) {
		
		super("/api/order/plCreateCombinOrder.do", Server, app,user,device,clm_id,market_id,base_info);
		
		this.escOrderid = escOrderid;
		this._userId = user.userID;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		
		UleLog.debug(TAG, "Error");
    	// Retry only while the inherited retry flag is on and attempts remain; with _count at 2,
    	// the first two errors each schedule a resend and lower it to 1, then 0, and the third
    	// reaches Failure.
    	if(_retryAble && _count > 0){
    		_count--;
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try { 				
						Handler h = getHttpTaskHandler();
						// re-post the start message to retry the request
						Message msg = h.obtainMessage(MSG_RESEND);    		        
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					// Cancelling ends this single-use Timer's thread once its one task has run.
					timer.cancel();
				}
			}, _delay);
    	}else if(serviceLinstener != null){
    		serviceLinstener.Failure(result);
    	}
	}

	@Override
	public void Start(httptaskresult result) {
		
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		
		OrderCombine item;
		
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderCombine(js);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// A reply that is not a JSON string, or that OrderCombine rejects, counts as an error
			// and may be retried; returning keeps Success from being called.
			Error(result);
			return;
		}

		if(serviceLinstener != null){
			serviceLinstener.Success(result, item);
		}
		
	}

	@Override
	protected String initPostParams() {
		
		StringBuilder sb = new StringBuilder();
		// Values are URL encoded so that an & or = inside any value stays within that value.
		sb.append("userID=").append(encode(_userId));
		sb.append("&escOrderid=").append(encode(escOrderid));
		sb.append("&clmID=").append(encode(clmID));
		sb.append("&marketID=").append(encode(marketID));
		sb.append("&baseInfo=").append(encode(baseInfo));
		
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null into the text null before encoding, and a value such as
			// a&b is sent as a%26b.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	public void setOnListOrdersCombineServiceLinstener(ListOrdersCombineServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
	
	
}
