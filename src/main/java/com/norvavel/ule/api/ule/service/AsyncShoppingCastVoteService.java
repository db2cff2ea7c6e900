/*
 * Sends a cast-vote request to a fixed API path and reports the outcome through an optional
 * listener. The constructor stores the voter, wisher, item and wish ids, and initPostParams joins
 * them with the inherited clmID, marketID and baseInfo into a form body. Start is forwarded to the
 * listener. Complete parses the reply into a ResultViewModle for Success, while Error either
 * schedules a resend or reports Failure. Parse failures also go through Error, so they share the
 * retry budget with request failures.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 投票
 * 
 */
public class AsyncShoppingCastVoteService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingCastVoteService";
	public String voterId, wisherId, itemId, wishId;
	protected CastVoteServiceListener serviceLinstener;

	public AsyncShoppingCastVoteService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String voter_id, String wisher_id, String item_id, String wish_id) {
		super("/api/mobile/castVote.do", Server, app, user, device, clm_id, market_id, base_info);
		this.voterId = voter_id;
		this.wisherId = wisher_id;
		this.itemId = item_id;
		this.wishId = wish_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while the inherited retry flag is set and _count is positive. For example,
		// with _count at 2 the first two errors each schedule a resend (2 to 1, then 1 to 0) and
		// the third reaches Failure.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// A one-shot Timer waits _delay milliseconds on its own thread, then posts MSG_RESEND
			// to the task handler. Cancelling the timer inside run lets that background thread end
			// once the message is sent.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingCastVoteService.this.getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item = null;
		try {
			// Any exception here is logged, and its message is copied onto result before going to
			// Error. This covers a null or non-string response, bad JSON, or a model that rejects
			// the JSON. As a result, Success is only ever called with a parsed item.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended without URL encoding, and StringBuilder writes a null field as the
		// text null.
		sb.append("voterId=").append(this.voterId).append("&wisherId=").append(this.wisherId).append("&itemId=")
				.append(this.itemId).append("&wishId=").append(this.wishId).append("&clmID=").append(this.clmID)
				.append("&marketID=").append(this.marketID).append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setCastVoteServiceListener(CastVoteServiceListener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 投票异步服务监听器
	 * 
	 */
	public interface CastVoteServiceListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}

}
