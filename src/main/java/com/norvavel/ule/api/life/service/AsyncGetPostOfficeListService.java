/*
 * Requests nearby post office locations by coordinates and range, and delivers the parsed
 * PostOfficeModle to a listener. The endpoint path comes from ConstData, and the body carries only
 * lat, lon and range, without the inherited clmID, marketID or baseInfo. Complete parses the JSON
 * reply, and any exception there is fed into Error. Error resends after _delay while retries are
 * allowed and remain, and otherwise notifies Failure.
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
import com.norvavel.ule.common.life.domain.PostOfficeModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取网点信息
 */
public class AsyncGetPostOfficeListService extends BaseAsyncService
{
	private static final String TAG="AsyncGetPostOfficeListService";
	
	/**
	 * The constructor takes longitude before latitude, but the body puts latitude first, so
	 * callers must follow the constructor's order.
	 */
	public String longitude;
	public String latitude;
	/**
	 * Sent unchanged as range. This class applies no unit or bounds to it.
	 */
	public String range;
	
	public AsyncGetPostOfficeListService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info,String longitude,String latitude,String range)
	{
		super(ConstData.API_URL_GETPOSTOFFICENUM, Server, app, user, device, clm_id, market_id, base_info);
		this.longitude = longitude;
		this.latitude  = latitude;
		this.range = range;
	}
	/**
	 * Holds the single listener. A null value makes every callback a no-op.
	 */
	protected QueryPostOfficeListServiceListener serviceListener;
	public interface QueryPostOfficeListServiceListener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,PostOfficeModle item);
	}
	public void setQueryPostOfficeListServiceListener(QueryPostOfficeListServiceListener l){
		serviceListener =l;
	}
	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		//尝试
		if(this._retryAble&&this._count>0)
		{
			this._count--;
			// The Timer runs once after _delay, posts MSG_RESEND, and is cancelled afterwards so
			// its thread ends.
			final Timer timer =new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					Handler handler;
					try {
						handler = getHttpTaskHandler();
						Message msgobj =handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msgobj);
					} catch (Exception e){
						// A failure to post the resend is only printed, and the listener is not
						// told.
						e.printStackTrace();
					} 
					timer.cancel();
				}
			},_delay);
		}else{
			if(serviceListener!=null)serviceListener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if(serviceListener!=null)serviceListener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result)
	{
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG, "Complete");
		PostOfficeModle item;
		try
		{
			 // The cast, JSON parse and model construction share one catch, so any of them can
			 // send the flow to Error.
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 item=new PostOfficeModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Stores the exception text in result.Message before Error, so a final Failure shows
			// the parse problem.
			result.Message=e.getMessage();
			this.Error(result);
			return;
		}
		if(serviceListener!=null)serviceListener.Success(result, item);
	}
	@Override
	protected String initPostParams()
	{
		StringBuilder sb=new StringBuilder();
		// Example: longitude 121.47, latitude 31.23 and range 3000 give
		// lat=31.23&lon=121.47&range=3000.
		sb.append("lat=").append(latitude)
		  .append("&lon=").append(longitude)
		  .append("&range=").append(range);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. The three body fields are the full request.
		return "";
	}
	

}
