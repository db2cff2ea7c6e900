/*
 * Asks the life-cost endpoint for the payment services offered in one area for one bill sub type,
 * and passes the parsed LifeServiceViewModle to a listener. The area code and sub type come from
 * the constructor and lead the request body, followed by the inherited clmID, marketID and
 * baseInfo. A reply that fails to parse is treated as an error. Error either schedules a delayed
 * MSG_RESEND while retries remain or calls the listener's Failure.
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
import com.norvavel.ule.common.life.domain.LifeServiceViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetPayLifeService extends BaseAsyncService
{
	private static final String TAG="AsyncGetPayLifeService";
	
	/**
	 * Named sub-type code strings. This class does not read them itself and sends whatever subType
	 * it was given.
	 */
	public static final String SUB_TYPE_ELECTRICITY="1102";
	public static final String SUB_TYPE_WATER="1101";
	public static final String SUB_TYPE_GAS="1103";
	public static final String SUB_TYPE_TV="1104";
	
	//区域代码
	public String areaCode;
	//子业务类型
	public String subType;
	
	public AsyncGetPayLifeService(String Server,AppInfo app,UserInfo user,DeviceInfo device, String clm_id,String market_id,String base_info,String area_code,String sub_type)
	{
		super("/api/lifecost/getPayLifeService.do", Server, app, user, device, clm_id, market_id, base_info);
		this.areaCode = area_code;
		this.subType = sub_type;
	}
	protected GetPayLifeServiceLinstener serviceLinstener;
	public interface GetPayLifeServiceLinstener
	{
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
		void Success(httptaskresult result,LifeServiceViewModle item);
	}
	public void setGetPayLifeServiceLinstener(GetPayLifeServiceLinstener l){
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
			// The Timer fires once after _delay and sends MSG_RESEND through the task handler. Its
			// cancel call runs after the catch, so it is reached even when posting fails.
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
						// Posting errors are only printed. In that case no Failure callback
						// follows.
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
		LifeServiceViewModle item;
		try
		{
			 // The response must be a JSON text. A ClassCastException, a JSON error or a
			 // model-constructor exception all lead to Error.
			 String content=(String)result.Response;
			 JSONObject jsn= new JSONObject(content);
			 item=new LifeServiceViewModle(jsn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The exception text replaces result.Message, so a final Failure reports why parsing
			// failed.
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
		// Example: areaCode 310000 with SUB_TYPE_WATER gives a body starting
		// areaCode=310000&subType=1101&clmID=. Values are not encoded.
		sb.append("areaCode=").append(areaCode)
		  .append("&subType=").append(subType)
		  .append("&clmID=").append(clmID)
		  .append("&marketID=").append(marketID)
		  .append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		// No query parameters. All inputs travel in the post body.
		return "";
	}

}
