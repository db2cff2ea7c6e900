/*
 * Asks the payment service which deductible items are available for a user and order, and hands
 * the reply, parsed into a CouponModle, to a registered listener. The constructor stores six order
 * and user fields, and initPostParams joins them into a form body. The endpoint path is a literal
 * string rather than a ConstData constant. Start and Complete pass results to the listener,
 * Progress only logs, and Error either schedules a resend or reports Failure.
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
import com.norvavel.ule.common.life.domain.CouponModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncAvailableDeductibleInfoService extends BaseAsyncService {
    public AsyncAvailableDeductibleInfoService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String status,
			String ticketType, String orderAmount, String orderType,
			String channel) {
		super("/api/payment/getAvailableDeductibleInfo.do", Server, app, user, device, clm_id,
				market_id, base_info);
		userID = user_id;
		this.status = status;
		this.ticketType = ticketType;
		this.orderAmount = orderAmount;
		this.orderType = orderType;
		this.channel = channel;
	}

	/**
	 * These public fields are read when the body is built, so they can be changed after
	 * construction and before sending.
	 */
	public String userID;
    public String status;
    public String ticketType;
    public String orderAmount;
    public String orderType;
    public String channel;

	private static final String TAG = "AsyncAvailableDeductibleInfoService";
	protected AvailableDeductibleInfoServiceLinstener serviceLinstener;

	public interface AvailableDeductibleInfoServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, CouponModle item);
	}

	public void setAvailableDeductibleInfoServiceLinstener(
			AvailableDeductibleInfoServiceLinstener l) {
		serviceLinstener = l;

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
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while the inherited flag is on and the count is positive; with retries off,
		// the first error goes straight to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Cancelling first still lets this run finish; it only stops the timer from
					// running anything more and lets its thread end.
					timer.cancel();
					try {
						// ask the task handler to run the request again
						Handler mhandler = getHttpTaskHandler();
						Message msg = mhandler
								.obtainMessage(MSG_RESEND);
						mhandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(task, this._delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		CouponModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CouponModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure keeps its exception text in result.Message before taking the same
			// path as a network error.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder str = new StringBuilder();
		// Example: userID "5", status "1", orderAmount "20.00" and the rest null give
		// "userID=5&status=1&ticketType=null&orderAmount=20.00&orderType=null&channel=null".
		str.append("userID=").append(userID).append("&status=").append(status)
				.append("&ticketType=").append(ticketType).append("&orderAmount=")
				.append(orderAmount).append("&orderType=").append(orderType)
				.append("&channel=").append(channel);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
}
