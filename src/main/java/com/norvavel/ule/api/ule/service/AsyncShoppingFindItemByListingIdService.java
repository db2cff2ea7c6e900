/*
 * Looks up an item's basic details by listing ID and hands the parsed FindItemByListingIdModel to
 * an optional FindItemByListingIdServiceListener. The listing ID and the inherited clmID, marketID
 * and baseInfo form the POST body. A failed request, or a reply that cannot be parsed, enters
 * Error, which resends after _delay while the inherited retry count lasts and otherwise reports
 * Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.FindItemByListingIdModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 通过免费参展查询活动商品详情
 * @Description: 根据码货号信息，读取对应码货号的商品基本信息
 */
public class AsyncShoppingFindItemByListingIdService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingFindItemByListingIdService";
	/**
	 * Public and defaulting to "", so callers can read or replace it before the body is built.
	 */
	public String listingId = "";
	protected FindItemByListingIdServiceListener serviceLinstener;

	/**
	 *
	 * @param Server
	 * @param listing_id 免费参展后台码货ID
	 */
	public AsyncShoppingFindItemByListingIdService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String listing_id) {
		super("/api/share/findItemByListingId.do", Server, app, user, device, clm_id,
				market_id, base_info);
		// Overwrites the "" default; a null argument leaves the field null.
		listingId = listing_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries are taken from the inherited counter; with _count at 3, three resends are
		// scheduled before the fourth error becomes a failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A separate one-shot Timer waits out _delay and then passes MSG_RESEND to the task's
			// Handler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// re-run the request after the delay
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Shuts down this Timer once its single task is done.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			// Reported only when no retry was scheduled and a listener is present.
			serviceLinstener.Failure(result);
		}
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		FindItemByListingIdModel model = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			// Replies that are not a String, are not JSON, or cannot be turned into the model all
			// throw into the catch below.
			model = new FindItemByListingIdModel(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// The parse error is stored on result.Message, then handled like any other error,
			// retries included.
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result, model);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder buff = new StringBuilder();
		// Body example: listingId=L&clmID=C&marketID=M&baseInfo=B, with listingId as it stands
		// when this runs.
		buff.append("listingId=").append(listingId).append("&clmID=")
		.append(clmID).append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// No query string is added; the listing ID travels in the body.
		return "";
	}
	/**
	 * 设置回调
	 *
	 */
	public void setFindItemByListingIdServiceListener(FindItemByListingIdServiceListener l){
		// Only callbacks that fire after this assignment reach the new listener.
		this.serviceLinstener=l;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface FindItemByListingIdServiceListener{
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,FindItemByListingIdModel model);
		public void Failure(httptaskresult result);
	}

}
