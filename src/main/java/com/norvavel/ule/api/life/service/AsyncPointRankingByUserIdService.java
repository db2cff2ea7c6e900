/*
 * Asks /api/lifecost/getPointRankingByUserId.do for one user's point ranking and passes the parsed
 * PointRankingRankViewModle to a registered listener. Each callback logs under TAG. Start and
 * Complete forward to the listener. Complete sends parse failures, with their message copied onto
 * the result, into Error. Error resends after _delay while retries remain, and otherwise reports
 * Failure.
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
import com.norvavel.ule.common.life.domain.PointRankingRankViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPointRankingByUserIdService extends BaseAsyncService {
	private static final String TAG = "AsyncPointRankingByUserIdService";
	/**
	 * Public and mutable, so a caller may change it after construction; initPostParams reads
	 * whatever value it holds when it runs.
	 */
	public String userID = "";
	protected PointRankingByUserIdLinstener serviceLinstener;
	
	public AsyncPointRankingByUserIdService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String userID) 
	{
		super("/api/lifecost/getPointRankingByUserId.do", Server, app, user,
				device, clm_id, market_id, base_info);
		this.userID = userID;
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
		// Example: _count at 2 allows two delayed resends; the third error, whether from the
		// network or from parsing, reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message msg = handler
								.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Placed in finally so the timer thread is released even when
						// getHttpTaskHandler or sendMessage throws.
						timer.cancel();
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
		PointRankingRankViewModle item = null;
		try {
			String content = (String)result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new PointRankingRankViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Copies the exception text onto the result, so a Failure listener sees why parsing
			// failed.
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
		// Only the user ID and the shared base fields are sent; an empty userID is sent as an
		// empty value.
		sb.append("userID=").append(this.userID);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		// Always empty; all parameters are in the post body.
		return sb.toString();
	}

	public interface PointRankingByUserIdLinstener {
		void Success(httptaskresult result, PointRankingRankViewModle item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	/**
	 * Set before the request starts; while the listener is null, every event except logging is
	 * dropped.
	 */
	public void setPointRankingByUserIdLinstener(PointRankingByUserIdLinstener linstener) { 
		serviceLinstener = linstener;
	}
}
