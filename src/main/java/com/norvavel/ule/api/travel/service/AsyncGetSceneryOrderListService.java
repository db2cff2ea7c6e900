/*
 * Fetches one page of a buyer's scenery orders from the GET_SCENERY_ORDERLIST endpoint and
 * delivers it to a listener as a SceneryOrderListModle. The base service calls Start, Error and
 * Complete. A failed request, or a reply that cannot be parsed, is resent after _delay while the
 * inherited retry counter allows; otherwise it ends in the listener's Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.SceneryOrderListModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSceneryOrderListService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryOrderListService";
	public String buyerOnlyid;
	public String page;
	public String pageSize;

	/**
	 * The listener is optional; with none set, results and failures are logged but not delivered.
	 */
	protected GetSceneryOrderListServiceLinstener serviceLinstener;

	public void setGetSceneryOrderListServiceLinstener(GetSceneryOrderListServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetSceneryOrderListService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String buyerOnlyid, String page, String pageSize) {
		super(ConstData.GET_SCENERY_ORDERLIST, Server, app, user, device, clm_id, market_id, base_info);
		this.buyerOnlyid = buyerOnlyid;
		this.page=page;
		this.pageSize=pageSize;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Builds &buyerOnlyid=...&page=...&pageSize=... with unencoded values, so page "2" and
		// pageSize "10" give ...&page=2&pageSize=10.
		sb.append("&buyerOnlyid=").append(buyerOnlyid)
		.append("&page=").append(page)
		.append("&pageSize=").append(pageSize);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The timer is cancelled before the send. This only stops it from running
					// further tasks, so the current run still posts the resend message.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						// 2046 asks the task handler to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, _delay);

		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SceneryOrderListModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryOrderListModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// result.Message gets the exception text before the retry path runs; Success fires
			// only when the model was built.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	public interface GetSceneryOrderListServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, SceneryOrderListModle item);

		abstract void Failure(httptaskresult result);
	}
}
