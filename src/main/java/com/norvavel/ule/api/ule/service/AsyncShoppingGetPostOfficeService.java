/*
 * Looks up post office data around a point, sending latitude, longitude and range as text in the
 * form body, and passes a PostOfficeModle to an optional GetPostOfficeService listener. Complete
 * parses the response and routes any parse failure to Error. Error resends after the inherited
 * delay while retries remain and otherwise calls Failure. Start is forwarded to the listener and
 * Progress is only logged.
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
import com.norvavel.ule.common.ule.domain.PostOfficeModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取驿站信息
 *
 */
public class AsyncShoppingGetPostOfficeService extends BaseAsyncService
{
	/**
	 * 
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param lat 纬度
	 * @param lon 经度
	 * @param range 范围
	 */
	public AsyncShoppingGetPostOfficeService(String Server,AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,String lat,String lon,String range)
	{
		super(ConstData.API_URL_getPostOffice, Server, app, user, device, clm_id,
				market_id, base_info);
		this._lat=lat;
		this._lon=lon;
		this._range=range;
	}

	private static final String TAG = "AsyncShoppingGetPostOfficeService";
	
	/**
	 * Coordinates and range are kept as the caller's strings and appended unchanged, with no
	 * numeric check or formatting.
	 */
	private String _lat;
	private String _lon;
	private String _range;
	



	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		if (_retryAble && _count > 0)
		{
			// The decrement happens before the delay, so the count reflects scheduled resends, not
			// completed ones.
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
						e.printStackTrace();
					}
					// Cancel runs after the try block whether or not the send threw, ending the
					// Timer's thread.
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
		PostOfficeModle item=null;
		try
		{
			String content= (String) result.Response;
			JSONObject jsn=new JSONObject(content);
			// If the model constructor throws, item stays null but Success is never reached,
			// because the catch returns.
			item=new PostOfficeModle(jsn);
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
		// With lat "31.2", lon "121.5" and range "5" the body begins
		// lat=31.2&lon=121.5&range=5&clmID=, followed by marketID and baseInfo.
		sBuffer.append("lat=").append(_lat)
		.append("&lon=").append(_lon)
		.append("&range=").append(_range)
		.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);

		return sBuffer.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}

	/**
	 * Only one listener is held; a later setGetPostOfficeService call replaces the earlier one.
	 */
	protected GetPostOfficeService serviceLinstener;

	public interface GetPostOfficeService{
		void Start(httptaskresult result);
		void Success(httptaskresult result,PostOfficeModle item);
		void Failure(httptaskresult result);
	}


	public void setGetPostOfficeService(GetPostOfficeService l)
	{
		this.serviceLinstener=l;
	}
}
