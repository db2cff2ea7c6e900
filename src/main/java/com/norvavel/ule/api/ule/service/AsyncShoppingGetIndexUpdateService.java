/*
 * Requests index update data for the keys held in sectionKeys and hands the outcome to one
 * optional GetIndexUpdateServiceLinstener. Complete parses the response text into an
 * IndexViewModleV4 for Success, and a parse failure goes through Error instead. Error either
 * schedules a delayed resend while the inherited retry budget lasts or reports Failure once
 * retries are disabled or spent. Progress only logs.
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
import com.norvavel.ule.common.base.domain.IndexViewModleV4;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取首页更新数据
 *
 */
public class AsyncShoppingGetIndexUpdateService extends BaseAsyncService
{
	private static final String TAG = "AsyncShoppingGetIndexUpdateService";
	/**
	 * Public, so callers can change it after construction; initPostParams reads whatever value it
	 * holds when the body is built.
	 */
	public String sectionKeys;

	public AsyncShoppingGetIndexUpdateService(String Server,AppInfo app, UserInfo user,String section_key
			, DeviceInfo device,
			String clm_id, String market_id, String base_info)
	{
		super(ConstData.API_URL_COMMENTGET, Server, app, user, device, clm_id,
				market_id, base_info);
		sectionKeys=section_key;
	}

	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		// Retries only while the inherited _retryAble is set and _count is positive; with _count
		// 2, two errors each schedule a resend and the third reaches Failure.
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
						e.printStackTrace();
					}
					// Cancelling the Timer inside its own task lets its background thread end
					// after this single run.
					timer.cancel();
				}
			}, _delay);
		}else if(_getIndexServiceLinstener!=null)
		{
			_getIndexServiceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG, "Start");
		if(_getIndexServiceLinstener!=null)
		{
			_getIndexServiceLinstener.Start(result);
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
		IndexViewModleV4 item=null;
		try
		{
			String content= (String) result.Response;
			JSONObject jsn=new JSONObject(content);
			item=new IndexViewModleV4(jsn);
		} catch (Exception e)
		{
			UleLog.excaption(e);
			result.Message=e.getMessage();
			// Parse failures go through the same retry logic as transport errors, so a bad body
			// can trigger resends before Failure is reported.
			Error(result);
			return;
		}
		
		if(_getIndexServiceLinstener!=null)
		{
			_getIndexServiceLinstener.Success(result,item);
		}
	}

	@Override
	protected String initPostParams()
	{
		StringBuilder sBuffer=new StringBuilder();
		// With sectionKeys "k", clmID "1", marketID "2" and baseInfo "b" the body is
		// sectionKeys=k&clmID=1&marketID=2&baseInfo=b; a null value appears as the text null.
		sBuffer.append("sectionKeys=").append(sectionKeys).append("&clmID=").append(clmID).append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		
		return sBuffer.toString();
	}
	
	
	@Override
	protected String initQueryParams()
	{
		return "";
	}
	
	
	
	
	protected GetIndexUpdateServiceLinstener _getIndexServiceLinstener;
	
	
	
	
	
	

	public void setGetIndexUpdateServiceLinstener(GetIndexUpdateServiceLinstener l)
	{
		this._getIndexServiceLinstener=l;
	}
	
	public interface GetIndexUpdateServiceLinstener{
		
		void Start(httptaskresult result);
		void Success(httptaskresult result,IndexViewModleV4 item);
		void Failure(httptaskresult result);
	}
}
