/*
 * Fetches logistics data for one user's package and reports it to an optional
 * GetLogisticsServiceLinstener. The user and package ids are fixed at construction and sent in the
 * form body together with the inherited clmID, marketID and baseInfo. Complete turns the response
 * into a LogisticsViewModle for Success, and any parse failure is handed to Error, which retries
 * after a delay while the inherited count lasts and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.LogisticsViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetLogisticsService extends BaseAsyncService
{
	private static final String TAG = "AsyncShoppingGetLogisticsService";
	/**
	 * Both ids are private and set only by the constructor, so an instance always queries the same
	 * package.
	 */
	private String _userID;
	private String _packageNum;
	
	/**
	 * 获取物流信息接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param user_id
	 * @param package_num
	 */
	public AsyncShoppingGetLogisticsService(String Server,AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,String user_id,String package_num)
	{
		super(ConstData.API_URL_getLogisticsByPkg, Server, app, user, device, clm_id,
				market_id, base_info);
		_userID=user_id;
		_packageNum=package_num;
	}

	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		if (_retryAble && _count > 0)
		{
			_count--;
			// Each retry creates its own Timer, which fires once after the inherited _delay and
			// sends the resend message to the http task handler.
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
						// If getting the handler or sending throws, the trace is printed and this
						// error produces neither a resend nor a Failure callback.
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstner != null)
		{
			serviceLinstner.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if (serviceLinstner != null)
		{
			serviceLinstner.Start(result);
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
		LogisticsViewModle item=null;
		try
		{
			// Like the sibling services, this one copies the exception text into
			// result.Message before calling Error.
			String content= (String) result.Response;
			JSONObject js=new JSONObject(content);
			item=new LogisticsViewModle(js);
		} catch (Exception e)
		{
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if(serviceLinstner!=null)
		{
			serviceLinstner.Success(result, item);
		}
	}

	@Override
	protected String initPostParams()
	{
		StringBuilder sBuffer=new StringBuilder();
		// Field order is userID, packageNum, then the shared keys; for example user "u1" and
		// package "p9" start the body with userID=u1&packageNum=p9&clmID=.
		sBuffer.append("userID=").append(_userID)
		.append("&packageNum=").append(_packageNum)
		.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return sBuffer.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}


	/**
	 * Null until setGetLogisticsServiceLinstener runs; each callback checks it, so without a
	 * listener results are dropped silently.
	 */
	protected GetLogisticsServiceLinstener serviceLinstner;


	public interface GetLogisticsServiceLinstener{
		void Start(httptaskresult result);
		void Success(httptaskresult result,LogisticsViewModle item);
		void Failure(httptaskresult result);
	}


	public void setGetLogisticsServiceLinstener(GetLogisticsServiceLinstener l)
	{
		this.serviceLinstner=l;
	}
}
