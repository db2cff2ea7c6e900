/*
 * Requests QQ information for one user id and delivers a GetQQInfoModel to an optional
 * GetQQInfoServiceLinstener. The constructor stores the id and sets the inherited isHttps flag,
 * and initPostParams then sends the id with the shared clmID, marketID and baseInfo fields.
 * Complete parses the response and sends parse failures to Error, which retries after the
 * inherited delay while the count allows and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.GetQQInfoModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetQQInfoService extends BaseAsyncService
{
	private static final String TAG = "AsyncShoppingGetQQInfoService";
	private String userID;

	/**
	 * 获取qq号接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userID 用户id
	 */
	public AsyncShoppingGetQQInfoService(String Server,AppInfo app, UserInfo user, DeviceInfo device,
				String clm_id, String market_id, String base_info,String userID)
	{
		super(ConstData.API_URL_GETQQINFO, Server, app, user, device, clm_id,
				market_id, base_info);
		this.userID=userID;
		// Set after super returns, so it overrides whatever value the base constructor leaves in
		// isHttps.
		isHttps=true;
	}
	
	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		// Each error while retries remain uses one unit of _count; at zero the next error reports
		// Failure.
		if (_retryAble && _count > 0)
		{
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					try
					{
						Handler h = getHttpTaskHandler();
						// 2046: ask the http task handler to restart the request
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e)
					{
						// A failure here is only printed; this error then ends without a resend or
						// a Failure callback.
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null)
		{
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
		{
			serviceLinstener.Start(result);
		}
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
		GetQQInfoModel item=null;
		try
		{
			String content= (String) result.Response;
			// A non-String Response or malformed JSON throws here and is turned into an error
			// below.
			JSONObject js=new JSONObject(content);
			item=new GetQQInfoModel(js);
		} catch (Exception e)
		{
			UleLog.excaption(e);
			result.Message=e.getMessage();
			Error(result);
			return;
		}

		if(serviceLinstener!=null)
		{
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams()
	{
		StringBuilder sBuffer=new StringBuilder();
		// For userID "42" the body starts userID=42&clmID=, then marketID and baseInfo; a null
		// userID is sent as the text null.
		sBuffer.append("userID=").append(userID).append("&clmID=").append(clmID).append("&marketID=")
		.append(marketID).append("&baseInfo=").append(baseInfo);
		

		return sBuffer.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}
	
	
	

	/**
	 * Replaced by each setter call; only the latest listener receives callbacks.
	 */
	protected GetQQInfoServiceLinstener serviceLinstener;


	public interface GetQQInfoServiceLinstener{
		void Start(httptaskresult result);
		void Success(httptaskresult result,GetQQInfoModel item);
		void Failure(httptaskresult result);
	}


	public void setGetQQInfoServiceLinstener(GetQQInfoServiceLinstener l)
	{
		this.serviceLinstener=l;
	}
}
