/*
 * Fetches life-payment areas from the newer area endpoint, which additionally takes a sub type,
 * and hands the parsed LifeAreaViewModle to a listener. The sub type given to the constructor is
 * appended after the inherited clmID, marketID and baseInfo in the request body. Complete turns
 * the JSON reply into the model, and any exception there is routed to Error. Error decrements
 * _count and schedules a delayed resend while retrying is allowed, and otherwise notifies Failure.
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

/**
 * 生活缴费区域获取
 */
public class AsyncGetPayLifeAreaServiceNew extends BaseAsyncService
{
	/**
	 * Holds the same tag string as AsyncGetPayLifeAreaService, so log lines from the two classes
	 * cannot be told apart by tag.
	 */
	private static final String TAG="AsyncGetPayLifeAreaService";
	
	/**
	 * Sent unchanged as subType. A null value is sent as the text null.
	 */
	public String subType;
	
	public AsyncGetPayLifeAreaServiceNew(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info,String sub_type)
	{
		super("/api/lifecost/getPayLifeAreaNew.do", Server, app, user, device, clm_id, market_id, base_info);
		this.subType = sub_type;
	}
	/**
	 * Listener for this service. All callbacks check it for null first.
	 */
	protected GetPayLifeAreaServiceLinstenerNew serviceLinstener;
	public interface GetPayLifeAreaServiceLinstenerNew
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,LifeAreaViewModle item);
	}
	public void setGetPayLifeAreaServiceLinstener(GetPayLifeAreaServiceLinstenerNew l){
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
			// One Timer per retry. It posts MSG_RESEND after _delay and is then cancelled.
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
					} 
					timer.cancel();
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
			 item=new LifeAreaViewModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The listener sees the parse exception's message in result.Message if the retries run
			// out.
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
		// Example: clmID C1, marketID K1, baseInfo X and subType S give
		// clmID=C1&marketID=K1&baseInfo=X&subType=S.
		sb.append("clmID=").append(clmID)
		  .append("&marketID=").append(marketID)
		  .append("&baseInfo=").append(baseInfo)
		  .append("&subType=").append(subType);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. Every sent field comes from initPostParams.
		return "";
	}

}
