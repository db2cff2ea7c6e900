/*
 * Posts a user ID and order ID to the IS_MERAUDIT endpoint and reports the parsed result to an
 * optional listener. Complete parses the JSON response into a RosterBindModle and passes it to
 * Success, typed as ResultViewModle. A parse failure goes through Error, which schedules a delayed
 * resend via the base handler while retries remain or else calls Failure. The listener is set with
 * setShoppingIsMerAuditServiceLinstener.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 是否审核服务
 *
 */
public class AsyncShoppingIsMerAuditService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingIsMerAuditService";

	public AsyncShoppingIsMerAuditService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,
			String userID, String escOrderId) {
		// Endpoint constant plus shared request details; userID and escOrderId are kept here for
		// the POST body.
		super(ConstData.API_URL_IS_MERAUDIT, Server, app, user, device, clm_id,
				market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;

	}

	/**
	 * Public, so callers may change them before initPostParams reads them.
	 */
	public String userID;
	public String escOrderId;

	public interface ShoppingIsMerAuditServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle item);

		public void Failure(httptaskresult result);
	}

	/**
	 * Null until the setter runs; each callback checks for null.
	 */
	protected ShoppingIsMerAuditServiceLinstener serviceLinstener;

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error with retries left consumes one and schedules a resend, so the starting _count
		// caps the number of resends.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer waits _delay milliseconds, then posts MSG_RESEND to the base
			// handler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Stops the timer thread once its single task has run.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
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
		// Built as a RosterBindModle but handed to Success as a ResultViewModle, which the
		// compiler accepts only if RosterBindModle is assignable to that type.
		RosterBindModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new RosterBindModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Keeps the parse error text for Failure; the return prevents Success with a null
			// item.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder postStr = new StringBuilder();
		// Values are appended without encoding, and a null field becomes the text "null".
		postStr.append("userID=").append(userID);
		postStr.append("&escOrderId=").append(escOrderId);
		postStr.append("&clmID=").append(clmID);
		postStr.append("&marketID=").append(marketID);
		postStr.append("&baseInfo=").append(baseInfo);

		return postStr.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty string: no query parameters are added.
		StringBuilder getP = new StringBuilder();
		return getP.toString();
	}

	public void setShoppingIsMerAuditServiceLinstener(
			ShoppingIsMerAuditServiceLinstener l) {
		this.serviceLinstener = l;
	}
}
