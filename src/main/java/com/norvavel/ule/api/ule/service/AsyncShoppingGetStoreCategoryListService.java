/*
 * Fetches a store's category list for a given category id and depth and passes the parsed
 * GetStoreCategoryListModle to an optional GetStoreCategoryListListener. The three request values
 * live in public fields that initPostParams reads, ahead of the inherited clmID, marketID and
 * baseInfo. Complete parses the response and routes any parse failure to Error, which resends
 * after the inherited delay while the retry count lasts and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.GetStoreCategoryListModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取店铺分类接口
 *
 */
public class AsyncShoppingGetStoreCategoryListService extends BaseAsyncService
{
	private static final String TAG = "AsyncShoppingGetStoreCategoryListService";
	/**
	 * Public and mutable, so a caller can change these after construction; the body uses their
	 * values at the time initPostParams runs.
	 */
	public String catergoryId;
	public String depth;
	public String storeId;

	/**
	 * 
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param catergoryId 分类id
	 * @param storeId 店铺id
	 * @param depth 分类层级
	 */
	public AsyncShoppingGetStoreCategoryListService(String Server,AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,String catergoryId,String storeId,String depth)
	{
		super(ConstData.API_URL_GETSTORECATEGORYLIST, Server, app, user, device, clm_id,
				market_id, base_info);
		this.catergoryId=catergoryId;
		this.storeId=storeId;
		this.depth=depth;
	}

	@Override
	public void Error(httptaskresult result)
	{
		UleLog.debug(TAG, "Error");
		// With _count 1, the first error schedules one resend and any later error goes straight to
		// Failure.
		if (_retryAble && _count > 0)
		{
			_count--;
			final Timer timer = new Timer();
			// The task runs once, _delay milliseconds later, on the Timer's own thread.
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
					// Cancelling lets the Timer's thread end once its only task has run.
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
		GetStoreCategoryListModle item=null;
		try
		{
			String content= (String) result.Response;
			JSONObject js=new JSONObject(content);
			// Any exception from the cast, the JSON parse or the model constructor skips Success
			// and goes to Error instead.
			item=new GetStoreCategoryListModle(js);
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
		// For catergoryId "7", storeId "s1" and depth "2" the body begins
		// catergoryId=7&storeId=s1&depth=2&clmID=, then marketID and baseInfo.
		sBuffer.append("catergoryId=").append(catergoryId)
		.append("&storeId=").append(storeId)
		.append("&depth=").append(depth)
		.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);

		return sBuffer.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}





	/**
	 * Null until setGetStoreCategoryListListener runs; every callback checks it first, so results
	 * are dropped when none is set.
	 */
	protected GetStoreCategoryListListener serviceLinstener;


	public interface GetStoreCategoryListListener{
		void Start(httptaskresult result);
		void Success(httptaskresult result,GetStoreCategoryListModle item);
		void Failure(httptaskresult result);
	}

	public void setGetStoreCategoryListListener(GetStoreCategoryListListener l)
	{
		this.serviceLinstener=l;
	}

}
