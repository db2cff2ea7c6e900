/*
 * Queries a store's score for one store ID and parses the JSON reply into a SearchStoreScoreModle
 * for one listener. The body is the store ID plus channel, market and base info, joined by hand in
 * a fixed order. A reply that cannot be parsed goes through Error without changing result.Message.
 * Error re-sends after a delay while retries remain, and only then reports Failure.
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
import com.norvavel.ule.common.ule.domain.SearchStoreScoreModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 *  查询店铺形象评分
 * 
 */
public class AsyncSearchStoreScoreService extends BaseAsyncService {
	/**
	 * Success carries the parsed score model. Failure is called once retrying is off or exhausted.
	 */
	public interface SearchStoreScoreLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, SearchStoreScoreModle item);

		public void Failure(httptaskresult result);
	}

	private static final String TAG = "AsyncSearchStoreScoreService";

	/**
	 * Set through setSearchStoreScoreLinstener. Every callback checks it for null first.
	 */
	protected SearchStoreScoreLinstener serviceLinstner;

    private String storeId;



	public AsyncSearchStoreScoreService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,String storeId) {
		super(ConstData.API_URL_searchStoreScore, Server, app, user, device, clm_id, market_id, base_info);
        this.storeId=storeId;
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With retrying enabled, each failure lowers _count by one until it reaches zero. For
		// example, _count 1 allows one resend, and the next failure reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// re-queue the request after the retry delay
			final Timer timer = new Timer();
			// A separate Timer per retry runs once after _delay milliseconds and cancels itself so
			// its thread stops.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// Posts MSG_RESEND to the task handler to trigger the resend. Exceptions
						// are printed and not reported.
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstner != null) {
				serviceLinstner.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstner != null) {
			serviceLinstner.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

    @Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
        SearchStoreScoreModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
            item = new SearchStoreScoreModle(js);
		} catch (Exception e) {
            UleLog.excaption(e);
			// The reply text is not copied into result.Message, so a Failure caused by bad JSON
			// carries whatever message the result already had.
			Error(result);
			return;
		}
		if (serviceLinstner != null) {
			serviceLinstner.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Joined without percent-encoding. For example, storeId "S1" gives
		// "storeId=S1&clmID=...&marketID=...&baseInfo=...", and a null storeId is written as null.
		sb.append("storeId=").append(storeId).append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setSearchStoreScoreLinstener(SearchStoreScoreLinstener l) {
		this.serviceLinstner = l;
	}
}
