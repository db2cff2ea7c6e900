/*
 * Requests the index sections named by sectionKeys from API_URL_COMMENTGET and parses the JSON
 * reply into an IndexViewModleV4 for a registered listener. initPostParams sends the keys together
 * with the base class's clmID, marketID and baseInfo, and the base class calls Start, Complete and
 * Error. A reply that fails to parse is sent into Error, so it shares the delayed-resend budget
 * with request failures. The listener hears Failure only when that budget is spent or retrying is
 * turned off.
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
import com.norvavel.ule.common.base.domain.IndexViewModleV4;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetIndexService extends BaseAsyncService {
	
	private static final String TAG = "AsyncShoppingGetIndexService";
	protected GetIndexServiceLinstener _getIndexServiceLinstener;
	public String sectionKeys;
	
	/**
	 * _sectionKeys comes between user and device here, a different position from the
	 * service-specific arguments in the sibling services, so callers must pass these String
	 * arguments in this order.
	 */
	public AsyncShoppingGetIndexService(String Server, AppInfo app, UserInfo user,String _sectionKeys,DeviceInfo device,  String clm_id, String market_id, String base_info) {
		super(ConstData.API_URL_COMMENTGET, Server, app,user, device, clm_id, market_id, base_info);
		this.sectionKeys = _sectionKeys;
		
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error while retries remain lowers _count and schedules MSG_RESEND after _delay ms.
		// With _count at 2, two resends happen before Failure.
		if(_retryAble&&_count>0){
			_count--;
			// A Timer is used once per retry: cancelling it in run() after posting ends its
			// thread, and the catch keeps that cancel reachable.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {				
				@Override
				public void run() {
				    try {
				        Handler h = getHttpTaskHandler();
				        Message msg = h.obtainMessage(MSG_RESEND);
				        h.sendMessage(msg);
				    } catch (Exception e){
				        e.printStackTrace();
				    }
				    timer.cancel();
				}
			}, _delay);
		}else{
			if(_getIndexServiceLinstener!=null)
				_getIndexServiceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {

		UleLog.debug(TAG, "Start");
		if(this._getIndexServiceLinstener!=null){
			_getIndexServiceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		
		UleLog.debug(TAG, "Complete");
		
		IndexViewModleV4  item;
		try {						
			String content =(String)result.Response; 			
			JSONObject jsn= new JSONObject(content);			
			item = new  IndexViewModleV4(jsn);		
		} catch (Exception e) {
			
			UleLog.excaption(e);
			// The parse error text replaces the result message before Error, so a Failure that
			// follows carries it.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if(_getIndexServiceLinstener !=null)
		{
			_getIndexServiceLinstener.Success(result, item);
		}		
	}
	
	@Override
	protected String initPostParams() {
		// sectionKeys is appended as it is, with no URL encoding, so any & or = inside it would
		// split the form fields. A null value is sent as the text null.
		StringBuilder sb=new StringBuilder();
		sb.append("sectionKeys=").append(sectionKeys);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
		}
	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setGetIndexServiceLinstener(GetIndexServiceLinstener l) {
		this._getIndexServiceLinstener=l;
	}
	
	/**
	 * Success is called only after the reply has parsed, and Failure only once retries are used up
	 * or turned off.
	 */
	public interface GetIndexServiceLinstener{
	
		public void Start(httptaskresult result);
	
		public void Success(httptaskresult result,IndexViewModleV4 item);
	
		public void Failure(httptaskresult result); 
	}


}
