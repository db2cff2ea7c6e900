/*
 * Asks the server whether an air-ticket order can still be paid. The user and order ids go into a
 * post body, the HTTP machinery inherited from BaseAsyncService sends it, and its Start, Complete
 * and Error callbacks are passed on to a PlaneOrderIsPayServiceLinstener. Complete parses the
 * response into a PlaneOrderIsPay and hands it to Success. A parse failure is routed into Error,
 * which schedules a resend while retries remain and otherwise reports Failure. Register the
 * listener before the request starts, because callbacks that arrive while it is null are dropped.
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
import com.norvavel.ule.common.travel.domain.PlaneOrderIsPay;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 机票是否可以付款
 */
public class AsyncPlaneOrderIsPaylService extends BaseAsyncService {
	
	private static final String 					TAG					= "AsyncPlaneOrderIsPaylService";

	/**
	 * Target of every callback; while it is null, results and failures go nowhere.
	 */
	protected PlaneOrderIsPayServiceLinstener     serviceLinstener;
	private String usrId;
	private String orderId;
	private String isGetQQInfo = "";

	public AsyncPlaneOrderIsPaylService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String usrId, String orderId) {
		super("/travel/airticket/verfifyCannotPay.do", Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId = usrId;
		this.orderId = orderId;
		isHttps = true;
	}
	
	public AsyncPlaneOrderIsPaylService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, 
			String base_info, String usrId, String orderId, String isGetQQInfo) {
        super("/travel/airticket/verfifyCannotPay.do", Server, app, user, device, clm_id, market_id, 
                base_info);
        this.usrId = usrId;
        this.orderId = orderId;
        this.isGetQQInfo = isGetQQInfo;
        isHttps = true;
    }

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure uses up one retry, e.g. with _count at 2 the first two errors each schedule
		// a resend and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A fresh one-shot Timer waits _delay milliseconds off the calling thread before
			// asking the HTTP task to resend.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: message that makes the http task resend the request
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the single run lets the timer's background thread end; it
					// runs even when sending the message threw.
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
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {

	}

	@Override
	public void Complete(httptaskresult result) {
		PlaneOrderIsPay item;
		// A non-String response, malformed JSON or an exception from the PlaneOrderIsPay
		// constructor all end in the catch below.
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new PlaneOrderIsPay(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text replaces the result's message, so a later Failure reports why
			// parsing failed; Error may instead retry.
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
		// Values are appended unencoded, e.g. usrId "u1" and orderId "o9" give
		// "usrId=u1&orderId=o9"; a null id is sent as the text "null".
		sb.append("usrId=").append(usrId).append("&orderId=").append(orderId);
		return sb.toString();
	}

	public interface PlaneOrderIsPayServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, PlaneOrderIsPay item);

		void Failure(httptaskresult result);
	}
	
	@Override
	protected String initQueryParams() {
	    // Empty query string: every parameter travels in the post body.
	    return "";
	}
	
    public void setPlaneOrderIsPayServiceLinstener(PlaneOrderIsPayServiceLinstener l) {
        serviceLinstener= l;
    }

}
