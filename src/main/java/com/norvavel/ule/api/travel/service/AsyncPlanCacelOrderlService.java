/*
 * Posts a cancellation request for a flight order to a fixed path over a request flagged as HTTPS.
 * Both constructors set the user id and order id, and the longer one also takes an isGetQQInfo
 * value. initPostParams sends the two ids as a form body, and Complete parses the reply into a
 * PlaneCacelOrder for the listener. Failures, including unparsable replies, either schedule a
 * delayed resend from the inherited retry counter or report Failure to the listener.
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
import com.norvavel.ule.common.travel.domain.PlaneCacelOrder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPlanCacelOrderlService extends BaseAsyncService {
	private static final String TAG = "AsyncPlanCacelOrderllService";

	private String userId;
	private String escOrderid;
	protected PlanCacelOrderlServiceLinstener serviceLinstener;
	/**
	 * Starts as an empty string and is only replaced by the longer constructor.
	 */
	private String isGetQQInfo = "";

	public AsyncPlanCacelOrderlService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId,
			String escOrderid) {
		// The path is a literal, and both constructors pass the same one.
		super("/travel/airticket/cacelFlightOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userId = userId;
		this.escOrderid = escOrderid;
		// Both constructors set the inherited isHttps flag, so the setting does not depend on
		// which one is used.
		isHttps = true;
	}

	public AsyncPlanCacelOrderlService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId,
			String escOrderid, String isGetQQInfo) {
		super("/travel/airticket/cacelFlightOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.userId = userId;
		this.escOrderid = escOrderid;
		this.isGetQQInfo = isGetQQInfo;
		isHttps = true;
	}

	public interface PlanCacelOrderlServiceLinstener {
		public void Start(httptaskresult result);

		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, PlaneCacelOrder item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Builds userId=...&escOrderId=... without encoding; a null id is sent as the text null.
		sb.append("userId=").append(userId).append("&");
		sb.append("escOrderId=").append(escOrderid);
		return sb.toString();
	}

	public void setPlanCacelOrderlServiceLinstener(PlanCacelOrderlServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	public void Start(httptaskresult result) {
		// Unlike Error, this callback writes no log line and only forwards the result to the
		// listener when one is set.
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries while enabled and while the counter is positive, spending one each time. With
		// _count at 2, the third error goes to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// 需要做的事:发送消息(service自动重试)
					try {
						Handler httptaskHandler = getHttpTaskHandler();
						Message message = httptaskHandler.obtainMessage(MSG_RESEND);
						httptaskHandler.sendMessage(message);
					} catch (Exception em) {
						em.printStackTrace();
					}
					// The cancel runs after the catch, so the timer thread ends even if the resend
					// throws.
					timer.cancel();
				}
			};
			// Runs the resend once after _delay, off the calling thread.
			timer.schedule(task, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		PlaneCacelOrder item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new PlaneCacelOrder(js);
		} catch (Exception ex) {
			// Uses the project logger instead of printing the stack trace.
			UleLog.excaption(ex);
			// The message is kept for the listener, and the parse failure spends a retry like a
			// network error.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		// The parsed model reaches the listener only if parsing succeeded and a listener is set.
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}
}
