/*
 * Requests a page of the point ranking list from /api/lifecost/getPointRanking.do and hands the
 * parsed PointRankingViewModle to a registered listener. The constructor fills the public request
 * fields, and initPostParams writes them into a form body along with the inherited clmID, marketID
 * and baseInfo. Complete parses the String response as JSON. Any exception is routed to Error with
 * its message, and Error retries after _delay while _count allows or reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.PointRankingViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPointRankingService extends BaseAsyncService{
	private static final String TAG = "AsyncPointRankingService";
	/**
	 * All five fields are public and default to empty strings, but the constructor overwrites each
	 * one, so a null argument becomes null here.
	 */
	public String userID = "";
	public String rankingNumber = "";
	public String pageIndex = "";
	public String pageSize = "";
	public String province = "";
	protected PointRankingServiceLinstener serviceLinstener;
	
	public AsyncPointRankingService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String userID, String rankingNumber
			, String pageIndex, String pageSize, String province) 
	{
		super("/api/lifecost/getPointRanking.do", Server, app, user,
				device, clm_id, market_id, base_info);
		this.userID = userID;
		this.rankingNumber = rankingNumber;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.province = province;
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
		// Both conditions must hold: with _retryAble false, even a positive _count gives no
		// resend, and Failure is called at once.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling first does not interrupt this run; it marks the one-shot timer
					// finished so its thread can exit after the resend is posted.
					timer.cancel();
					try {
						// ask the task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message msg = handler
								.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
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
		PointRankingViewModle item = null;
		try {
			String content = (String)result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new PointRankingViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the parse error text on the result for the Failure listener; the bad reply
			// still counts against _count.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended without encoding, so a province name with spaces or non-ASCII
		// characters goes into the body exactly as passed.
		sb.append("userID=").append(this.userID);
		sb.append("&rankingNumber=").append(this.rankingNumber);
		sb.append("&pageIndex=").append(this.pageIndex);
		sb.append("&pageSize=").append(this.pageSize);
		sb.append("&province=").append(this.province);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Always empty; every parameter, paging included, is in the post body.
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	public interface PointRankingServiceLinstener {
		void Success(httptaskresult result, PointRankingViewModle item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	/**
	 * Only one listener is kept, and a later call replaces the earlier one.
	 */
	public void setPointRankingServiceLinstener(PointRankingServiceLinstener linstener) { 
		serviceLinstener = linstener;
	}
	
}
