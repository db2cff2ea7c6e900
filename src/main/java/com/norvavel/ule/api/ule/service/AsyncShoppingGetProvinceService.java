/*
 * Fetches the province list and reports it as a ProvinceListViewModle to an optional
 * GetProvinceServiceLinstener. It takes no request fields of its own, so the body carries just the
 * inherited clmID, marketID and baseInfo. Parse failures in Complete are handed to Error, which
 * resends after a delay while the inherited retry count allows and otherwise calls Failure.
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
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetProvinceService extends BaseAsyncService
{
	private static final String TAG = "AsyncShoppingGetProvinceService";

	
	public AsyncShoppingGetProvinceService(String Server,AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info)
	{
		super(ConstData.API_URL_getProvince, Server, app, user, device, clm_id,
				market_id, base_info);
	}

	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		// When _retryAble is false the listener hears Failure on the first error, whatever _count
		// holds.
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
						// The message is handled on the handler's own thread, not on this Timer
						// thread.
						h.sendMessage(msg);
					} catch (Exception e)
					{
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
		ProvinceListViewModle item=null;
		try
		{
			String content= (String) result.Response;
			JSONObject js =new JSONObject(content);
			item=new ProvinceListViewModle(js);
		} catch (Exception e)
		{
			UleLog.excaption(e);
			result.Message=e.getMessage();
			// Error may retry, so a response that fails to parse can be requested again before
			// Failure is reported.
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
		StringBuilder sBuffer= new StringBuilder();
		// For clmID "1", marketID "2" and baseInfo "b" the body is clmID=1&marketID=2&baseInfo=b.
		sBuffer.append("clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return sBuffer.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}

	/**
	 * Null until the setter runs; Start, Success and Failure are then skipped without error.
	 */
	protected GetProvinceServiceLinstener serviceLinstener;

	public interface GetProvinceServiceLinstener{
		void Start(httptaskresult result);
		void Success(httptaskresult result,ProvinceListViewModle item);
		void Failure(httptaskresult result);
	}

	public void setGetProvinceServiceLinstener(GetProvinceServiceLinstener l)
	{
		this.serviceLinstener=l;
	}
}
