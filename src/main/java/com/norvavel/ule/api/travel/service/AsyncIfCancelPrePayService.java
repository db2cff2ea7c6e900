/*
 * Asks the server whether a prepaid hotel order can still be cancelled. The constructor stores the
 * order id and takes the user id from the UserInfo passed in. initPostParams sends both values as
 * a form body to a fixed path, and Complete parses the reply into an IfCancelPrePayModule.
 * Transport errors and parse failures share the inherited retry counter and a delayed resend, and
 * Failure is reported only when retries are exhausted or disabled.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.IfCancelPrePayModule;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @ClassName: AsyncIfCancelPrePayService
 * @Description: 查询酒店预付款订单能否取消
 */
public class AsyncIfCancelPrePayService extends BaseAsyncService {
	private static final String TAG = "AsyncCreateYBHOrderService";

	/**
	 * The listener may be null; each callback guards against that and skips the notification.
	 */
	protected IfCancelPrePayServiceListener serviceListener;

	public void setIfCancelPrePayServiceListener(IfCancelPrePayServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	private String escOrderId;

	private String userOnlyId;

	public AsyncIfCancelPrePayService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String escOrderId) {
		// The endpoint path is written here as a literal rather than taken from a constant.
		super("/travel/order/ifCanCancelPrePayHotelOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.escOrderId = escOrderId;
		// The user id is read from user.userID once at construction, so the user argument must not
		// be null or the constructor throws.
		userOnlyId = user.userID;
	}

	@Override
	public void Start(final httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceListener != null) {
			serviceListener.Start(result);
		}
	}

	@Override
	public void Progress(final httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one retry while the flag is set and the count is positive. With _count
		// at 1, one resend is made, and the next error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// 发送消息让service自动重试
					try {
						Handler httptaskHandler = getHttpTaskHandler();
						Message message = httptaskHandler.obtainMessage(MSG_RESEND);
						httptaskHandler.sendMessage(message);
					} catch (Exception em) {
						em.printStackTrace();
					}
					// Placed after the try/catch, the cancel still runs when sending fails,
					// because every exception is caught first.
					timer.cancel();
				}
			};
			// Delays the resend by _delay using a one-shot timer thread.
			timer.schedule(task, _delay);
		} else {
			if (serviceListener != null) {
				serviceListener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(final httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		IfCancelPrePayModule item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			// A null or non-JSON body throws here and is handled as an error below.
			item = new IfCancelPrePayModule(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			result.Message = ex.getMessage();
			// The exception message is stored first, so Failure can report why parsing failed; the
			// parse error also spends a retry.
			Error(result);
			return;
		}
		if (serviceListener != null) {
			serviceListener.Success(result, item);
		}
	}

	public interface IfCancelPrePayServiceListener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, IfCancelPrePayModule item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Sends userOnlyId and escOrderId in that order without encoding, with a null written as
		// the text null.
		sb.append("userOnlyId=").append(userOnlyId).append("&").append("escOrderId=").append(escOrderId);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query string, so both ids go only in the POST body.
		return "";
	}
}
