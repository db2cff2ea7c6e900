/*
 * Fetches item descriptions for one list id from /api/item/searchItemsDescByListId.do and gives
 * the listener a parsed MidAutmnEventGoodDetailResultViewModel. Start only notifies the listener.
 * Complete parses the body and hands any exception to Error. Error either schedules MSG_RESEND
 * through the task handler after _delay, spending one of _count, or reports Failure once retries
 * are disabled or used up. Register the listener before the request starts, because each callback
 * checks it at that moment.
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
import com.norvavel.ule.common.ule.domain.MidAutmnEventGoodDetailResultViewModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取中秋活动商品详细信息页面
 */
public class AsyncMidAutumnEventGoodDetailService extends BaseAsyncService {

	private static final String TAG = "AsyncMidAutumnEventGoodDetailService";
	protected MidAutumnEventGetGoodDetailServiceLisenter serviceLinstener;
	/**
	 * Public, and read when initPostParams builds the body.
	 */
	public String listId;

	public AsyncMidAutumnEventGoodDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String channel) {
		super("/api/item/searchItemsDescByListId.do", Server, app, user, device, clm_id, market_id, base_info);
		// The constructor argument named channel is what goes out as listId.
		listId = channel;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while _retryAble is set and _count is above zero; each pass lowers _count
		// by one.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 发送重试消息
						Message m = h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The timer is cancelled after its one run so its thread does not linger.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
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
		MidAutmnEventGoodDetailResultViewModel item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MidAutmnEventGoodDetailResultViewModel(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Carries the parse error text into the result that a final Failure receives.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended as they are, with no URL encoding, and a null field shows up as the
		// text null. User, clmID, marketID and baseInfo are inherited from the base service.
		sb.append("userID=").append(User.userID).append("&listId=").append(listId).append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Every parameter goes in the POST body, so the query string is empty.
		String params = "";

		return params;
	}

	public interface MidAutumnEventGetGoodDetailServiceLisenter {
		void Start(httptaskresult result);

		void Success(httptaskresult result, MidAutmnEventGoodDetailResultViewModel item);

		void Failure(httptaskresult result);
	}

	public void setMidAutumnEventGetGoodDetailServiceLinstener(MidAutumnEventGetGoodDetailServiceLisenter l) {
		serviceLinstener = l;
	}
}
