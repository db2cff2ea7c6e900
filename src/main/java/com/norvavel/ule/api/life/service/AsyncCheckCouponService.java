/*
 * Checks whether a coupon code can be applied to an order and delivers the reply, parsed into a
 * CheckCouponModle, to a registered listener. The constructor stores the coupon code, mobile
 * number and order details. initPostParams joins these into a form body, which is posted to a
 * literal endpoint path. Start and Complete pass results to the listener, Progress only logs, and
 * Error decides between a delayed resend and Failure. A reply that cannot be parsed counts as an
 * error, so it also uses up a retry.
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
import com.norvavel.ule.common.life.domain.CheckCouponModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCheckCouponService extends BaseAsyncService {
    public AsyncCheckCouponService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String couponCode, String mobile,
			String ticketType, String orderAmount, String orderType,
			String clientName, String paymentType) {
		super("/api/payment/checkAvailableCoupon.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.couponCode = couponCode;
		this.mobile = mobile;
		this.ticketType = ticketType;
		this.orderAmount = orderAmount;
		this.orderType = orderType;
		this.clientName = clientName;
		this.paymentType = paymentType;
	}

	/**
	 * Public and read when the body is built, so callers can adjust them between construction and
	 * sending.
	 */
	public String couponCode;
    public String mobile;
    public String ticketType;
    public String orderAmount;
    public String orderType;
    public String clientName;
    public String paymentType;

	private static final String TAG = "AsyncCheckCouponService";
	protected CheckCouponServiceLinstener serviceLinstener;

	public interface CheckCouponServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, CheckCouponModle item);
	}

	public void setCheckCouponServiceLinstener(
			CheckCouponServiceLinstener l) {
		serviceLinstener = l;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retry trace with _count at 1: this error sets it to 0 and resends after _delay; the next
		// error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A separate Timer per retry, cancelled at the end of its own task so its thread stops
			// after one run.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler mhandler = getHttpTaskHandler();
						Message msg = mhandler
								.obtainMessage(MSG_RESEND);
						mhandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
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
		CheckCouponModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			// Any exception from the cast, the JSON parse or the model constructor leads to Error,
			// with the message copied into result.Message.
			item = new CheckCouponModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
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
		// Seven pairs are joined with "&", and each value is appended as it is, so a null mobile
		// is sent as "mobile=null".
		str.append("couponCode=").append(couponCode).append("&mobile=")
				.append(mobile).append("&ticketType=").append(ticketType)
				.append("&orderAmount=").append(orderAmount).append("&orderType=")
				.append(orderType).append("&clientName=").append(clientName)
				.append("&paymentType=").append(paymentType);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
}
