/*
 * Sends a cancel-recharge-order request for a user and order ID over HTTPS to
 * "/api/order/cancelRechargeOrder.do". The reply is parsed into a ResultViewModle for the
 * listener's Success. Parse failures in Complete are passed to Error, which schedules MSG_RESEND
 * after _delay while the inherited _count allows and otherwise reports Failure. All parameters go
 * in the body, and the query string is empty.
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

public class AsyncShoppingCancelRechargeService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingCancelRechargeService";

	public interface ShoppingCancelRechargeServiceLinstener {

		void Success(httptaskresult result, ResultViewModle item);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

	}

	public String escOrderId;
	public String userID;
	public String userName;

	protected ShoppingCancelRechargeServiceLinstener serviceLinstener;

	public void setShoppingCancelRechargeServiceLinstener(
			ShoppingCancelRechargeServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * Only userID and escOrderId are taken here; userName is never set by this constructor and is
	 * not sent.
	 */
	public AsyncShoppingCancelRechargeService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String escOrderId) {
		super("/api/order/cancelRechargeOrder.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.isHttps = true;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error decrements _count, so a starting _count of 3 allows three resends before the
		// fourth error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;

			// retry the request after the configured delay
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		ResultViewModle item = null;
		try {
			// Any exception while casting or parsing is logged and turned into an Error call, so
			// Success never receives a null item.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new ResultViewModle(js);

		} catch (Exception ex) {
			UleLog.excaption(ex);
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values go in unencoded; for example, userID "u1" and escOrderId "9" give
		// "userID=u1&escOrderId=9&clmID=…", and a null field is sent as the text "null".
		sb.append("userID=").append(userID).append("&escOrderId=")
				.append(escOrderId).append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID).append("&baseInfo=")
				.append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
}
