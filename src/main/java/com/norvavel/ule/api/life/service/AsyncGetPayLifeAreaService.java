/*
 * Fetches the list of life-payment areas and delivers it as a LifeAreaViewModle to a registered
 * listener. Only the endpoint path and the inherited clmID, marketID and baseInfo shape the
 * request, so the constructor stores nothing of its own. Complete parses the JSON reply, and any
 * failure there is passed to Error with the exception text in result.Message. Error resends after
 * _delay while the retry flag is set and _count is above zero, and otherwise reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.LifeAreaViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetPayLifeAreaService extends BaseAsyncService
{
	private static final String TAG="AsyncGetPayLifeAreaService";
	
	public AsyncGetPayLifeAreaService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info)
	{
		super("/api/lifecost/getPayLifeArea.do", Server, app, user, device, clm_id, market_id, base_info);
	}
	/**
	 * Only one listener is held. Setting a new one replaces the old one, and null silences every
	 * callback.
	 */
	protected GetPayLifeAreaServiceLinstener serviceLinstener;
	public interface GetPayLifeAreaServiceLinstener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,LifeAreaViewModle item);
	}
	public void setGetPayLifeAreaServiceLinstener(GetPayLifeAreaServiceLinstener l){
		serviceLinstener =l;
	}
	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		//尝试
		if(this._retryAble&&this._count>0)
		{
			this._count--;
			// A one-shot Timer posts MSG_RESEND to the handler from getHttpTaskHandler once _delay
			// has passed.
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
						e.printStackTrace();
					} finally {
						// The finally block cancels the timer after the single run, even if
						// getting the handler or sending the message threw.
						timer.cancel();
					}
				}
			},_delay);
		}else{
			if(serviceLinstener!=null)serviceLinstener.Failure(result);
		}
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
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG, "Complete");
		LifeAreaViewModle item;
		try
		{
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 // A reply that is not a String or not valid JSON ends in Error instead of Success.
			 item=new LifeAreaViewModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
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
		// Gives a body such as clmID=C1&marketID=K1&baseInfo=X, with the values appended
		// unencoded.
		sb.append("clmID=").append(clmID)
		  .append("&marketID=").append(marketID)
		  .append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. The three body fields are the whole request input here.
		return "";
	}

}
