/*
 * Posts the user's id and a client name to ConstData.API_URL_orderNumbersInfo and turns the JSON
 * reply into an OrderNumbersModle for a registered listener. The constructor captures the values,
 * initPostParams writes them as a form body, and the query string stays empty. Complete parses the
 * response; on any exception it hands the result to Error instead of Success. Error retries by
 * posting MSG_RESEND to the inherited handler after _delay while retries remain, then reports
 * Failure. Callbacks skip a null listener.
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
import com.norvavel.ule.common.ule.domain.OrderNumbersModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderNumersInfoService extends BaseAsyncService {

	private static final String TAG="AsyncShoppingListOrdersService";
	private String _userId;
	private String _clientName;

    public interface ListOrderNumbersInfoServiceLinstener{

		void Failure(httptaskresult result);
		void Success(httptaskresult result,OrderNumbersModle item);
		void Start(httptaskresult result);
	}
	
	protected ListOrderNumbersInfoServiceLinstener serviceLinstener;
	
	/**
	 * user must not be null; its userID is copied, and clientName is kept for the form body.
	 */
	public AsyncShoppingOrderNumersInfoService(String Server,
							 AppInfo app, UserInfo user,DeviceInfo device,
							 String clm_id,String market_id, String base_info,String clientName) {
		super(ConstData.API_URL_orderNumbersInfo, Server, app,user,device,clm_id,market_id,base_info);
		
		this._userId = user.userID;
		this._clientName = clientName;
	}

	@Override
	public void Error(httptaskresult result) {
		
		UleLog.debug(TAG, "Error");
    	// With retries disabled, or _count already 0, the error goes straight to Failure;
    	// otherwise one attempt is used and a resend is scheduled.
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
					// The Timer is cancelled after its one run, whether or not posting the resend
					// threw, so its thread does not linger.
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
		
		OrderNumbersModle item;
		
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderNumbersModle(js);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Error may retry, so a reply that fails to parse is requested again rather than
			// reported at once.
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
		// clientName is form-encoded; the other fields are written as they are.
		sb.append("userID=").append(_userId);
		// String.valueOf maps a null clientName to the text null, and URLEncoder sends a space in
		// the name as +.
		sb.append("&clientName=").append(encodeParam(_clientName));
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	public void setonListOrderNumbersInfoServiceLinstener(ListOrderNumbersInfoServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
}
