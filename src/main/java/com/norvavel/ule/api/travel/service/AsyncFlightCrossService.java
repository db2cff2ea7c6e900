/*
 * Queries ConstData.API_URL_FLIGHTSTOPSQUREY for one flight, identified by airline code, flight
 * number and date, and parses the JSON reply into a FlightCrossInfo for a CrossServiceListener.
 * The three values are posted as a form body. Complete turns the response into the model or routes
 * failures to Error, which resends after _delay milliseconds while _count allows and otherwise
 * reports Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.FlightCrossInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncFlightCrossService extends BaseAsyncService{
	public interface CrossServiceListener{
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		public void Success(httptaskresult result,FlightCrossInfo item);
	}
	
	private static final String TAG="AsyncFlightCrossService";
	
	/**
	 * These fields are public and are read each time the body is built, so callers can change them
	 * after construction.
	 */
	public String aircompNo;
	public String flyNo;
	public String flyDate;

	public AsyncFlightCrossService(String Server, AppInfo app,UserInfo user,
			DeviceInfo device,String clm_id,String market_id,
			String base_info,String aircompNo,String flyNo,String flyDate) {
		super(ConstData.API_URL_FLIGHTSTOPSQUREY, Server, app, user, device, clm_id,
				market_id, base_info);
		this.aircompNo = aircompNo;
		this.flyNo = flyNo;
		this.flyDate = flyDate;
	}
	
	/**
	 * Set through setCrossServiceListener. While it is null, every outcome is only logged.
	 */
	protected CrossServiceListener serviceLinstener;
	
	public void setCrossServiceListener(CrossServiceListener l){
		serviceLinstener = l;
	}
	
	/**
	 * With retrying on and _count above zero, one attempt is used and MSG_RESEND is posted to the
	 * task handler after _delay milliseconds. The finally block cancels the single-use Timer
	 * either way. Only when no attempt is left does the listener get Failure.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if(_retryAble && _count >0){
			 _count--;  
			 
			 final Timer timer = new Timer();  
			 timer.schedule(new TimerTask() { 
			            public void run() {  
			                try {
								Handler h = getHttpTaskHandler();
								Message msg = h.obtainMessage(MSG_RESEND);
								h.sendMessage(msg);
			                	}catch(Exception ex){
									ex.printStackTrace();
								}finally{
									timer.cancel();
								}
			            }
			     },_delay); 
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

	/**
	 * The response must be a JSON text String. If the cast, the parse or the FlightCrossInfo
	 * constructor throws, its message goes into result.Message and the error path is used, so a
	 * bad body can cause a retry.
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		FlightCrossInfo item;
		
		try {
			String content = (String) result.Response;
			JSONObject obj = new JSONObject(content);
			item = new FlightCrossInfo(obj);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if(serviceLinstener != null){
			serviceLinstener.Success(result, item);
		}
	}

	/**
	 * The values are appended without URL encoding. A null one is written as "null", and a '&' in
	 * a value would split it into another parameter.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("aircompNo=")
		.append(aircompNo)
		.append("&flyNo=")
		.append(flyNo)
		.append("&flyDate=")
		.append(flyDate);
		return sb.toString();
	}

	/**
	 * No query parameters; the request uses the POST body alone.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
