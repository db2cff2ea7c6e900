/*
 * Retrieves the full metro listing from the mobile API and hands the parsed MetroQueryViewModle to
 * a listener. The constructor only fixes the endpoint path, and the request body carries just the
 * inherited clmID. Complete parses the JSON reply, and any exception is routed through Error with
 * its text in result.Message. Error resends after _delay while the retry flag and a positive
 * _count allow it, and otherwise calls Failure.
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
import com.norvavel.ule.common.life.domain.MetroQueryViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMetroQueryService extends BaseAsyncService
{
	private static final String TAG="AsyncMetroQueryService";
	

	public AsyncMetroQueryService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info)
	{
		super("/api/mobile/getAllMetro.do", Server, app, user, device, clm_id, market_id, base_info);
	}
	/**
	 * One listener at a time. While it is null, callbacks are skipped.
	 */
	protected MetroQueryServiceLinstener serviceLinstener;
	public interface MetroQueryServiceLinstener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,MetroQueryViewModle item);
	}
	public void setMetroQueryServiceLinstener(MetroQueryServiceLinstener l){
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
			// A one-shot Timer posts MSG_RESEND to the task handler after _delay.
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
						// The finally block cancels the timer after its single run, including when
						// getting or using the handler threw.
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
		MetroQueryViewModle item;
		try
		{
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 // Any exception from the cast, JSON parse or model constructor turns this reply into
			 // an Error.
			 item=new MetroQueryViewModle(jsn);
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
		// Only clmID is placed in the body, for example clmID=C1. marketID and baseInfo are not
		// added here.
		sb.append("clmID=").append(clmID);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. clmID in the body is the only field this class sends.
		return "";
	}
	

}
