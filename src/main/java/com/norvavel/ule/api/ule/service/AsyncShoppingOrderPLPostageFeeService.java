/*
 * Posts item details and a province to the ConstData postage-fee endpoint and parses the JSON
 * reply into a PostageFee for a registered listener. Unlike the neighbouring services, it encodes
 * nothing: initPostParams appends every value raw, and the query string is empty. Complete treats
 * any parse failure as an error. Error retries by posting MSG_RESEND to the inherited handler
 * after _delay until the inherited count runs out, then reports Failure.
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
import com.norvavel.ule.common.ule.domain.PostageFee;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderPLPostageFeeService extends BaseAsyncService {

	private static final String TAG="AsyncShoppingOrderPLPostageFeeService";
	private String _userId;
	private String itemInfo;
	private String province;

    public interface PostageFeeServiceLinstener{

		void Failure(httptaskresult result);
		void Success(httptaskresult result,PostageFee item);
		void Start(httptaskresult result);
	}
	
	protected PostageFeeServiceLinstener serviceLinstener;
	
	/**
	 * user must not be null, since its userID is read; itemInfo and province are sent exactly as
	 * passed.
	 */
	public AsyncShoppingOrderPLPostageFeeService(String Server,
			AppInfo app, UserInfo user,DeviceInfo device,String clm_id,
			String market_id, String base_info,String itemInfo,String province) {
		
		super(ConstData.API_URL_postageFee, Server, app,user,device,clm_id,market_id,base_info);
		
		this.itemInfo = itemInfo;
		this._userId = user.userID;
		this.province = province;
	}

	@Override
	public void Error(httptaskresult result) {
		
		UleLog.debug(TAG, "Error");
    	// _count falls by one per scheduled retry: at 1 there is one more attempt, and at 0 the
    	// listener's Failure is called.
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
		
		PostageFee item;
		
		UleLog.debug(TAG, "Complete");
		try {
			
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new PostageFee(js);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// Returning after Error keeps Success from firing for a reply that could not be
			// parsed.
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
		// A null field is written as the text null by StringBuilder.append.
		sb.append("userID=").append(_userId);
		sb.append("&itemInfo=").append(itemInfo);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&province=").append(province);
		sb.append("&baseInfo=").append(baseInfo);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	/**
	 * Registers the listener; a later call replaces it, and null leaves Start, Success and Failure
	 * unreported.
	 */
	public void onPostageFeeServiceLinstener(PostageFeeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
	
	
}
