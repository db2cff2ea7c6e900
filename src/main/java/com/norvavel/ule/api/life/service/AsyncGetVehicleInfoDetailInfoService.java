/*
 * Fetches detailed vehicle information for one user and passes the parsed CarVehicleModle to a
 * listener. The endpoint path is taken from ConstData, and the request body carries only userId.
 * Complete turns the JSON response into the model, and any exception there becomes an Error call.
 * While retrying is allowed and _count is positive, Error schedules a resend after _delay.
 * Otherwise it reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CarVehicleModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取车辆信息详细信息Service
 */
public class AsyncGetVehicleInfoDetailInfoService extends BaseAsyncService
{
private static final String TAG="AsyncGetVehicleInfoDetailInfoService";
	
	//用户id userId
	public String userId;
	
	public AsyncGetVehicleInfoDetailInfoService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info,String userId)
	{
		super(ConstData.QUERY_VEHICLE_DETAIL_INFO, Server, app, user, device, clm_id, market_id, base_info);
		this.userId = userId;
	}
	/**
	 * Single listener. Every callback checks it for null.
	 */
	protected QueryVehicleDetailInfoServiceLinstener serviceLinstener;
	public interface QueryVehicleDetailInfoServiceLinstener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,CarVehicleModle item);
	}
	public void setVehicleDetailInfoServiceLinstener(QueryVehicleDetailInfoServiceLinstener l){
		serviceLinstener =l;
	}
	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if(serviceLinstener!=null)serviceLinstener.Start(result);
	}
	
	@Override
	public void Progress(httptaskresult result)
	{
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		//尝试
		if(this._retryAble&&this._count>0)
		{
			this._count--;
			final Timer timer =new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					// Cancelling inside run ends the timer once this task finishes, so the resend
					// below still goes out exactly once.
					timer.cancel();
					Handler handler;
					try {
						handler = getHttpTaskHandler();
						Message msgobj =handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msgobj);
					} catch (Exception e){
						// Errors while posting MSG_RESEND are only printed, so no Failure callback
						// follows for that attempt.
						e.printStackTrace();
					} 
				}
			},_delay);
		}else{
			if(serviceLinstener!=null)serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG, "Complete");
		CarVehicleModle item;
		try
		{
			 // A non-String response, invalid JSON or an exception from CarVehicleModle all land
			 // in the catch.
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 item=new CarVehicleModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The parse exception's message replaces result.Message, so a later Failure carries
			// it.
			result.Message=e.getMessage();
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null)serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams()
	{
		StringBuilder sb=new StringBuilder();
		// Example: userId U42 gives the body userId=U42, sent unencoded.
		sb.append("userId=").append(userId);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. userId in the body is the only input.
		return "";
	}

}
