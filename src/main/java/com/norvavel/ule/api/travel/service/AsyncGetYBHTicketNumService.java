/*
 * Queries ticket counts for a given code, ticket type and date. The three values are stored at
 * construction and joined by initPostParams into the POST body. The base class performs the call
 * and invokes Start, Error and Complete. Complete turns the JSON reply into a YBHTicketNumModle
 * for the listener. Errors and unparsable replies share the inherited retry counter, which
 * triggers delayed resends before Failure is reported.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.YBHTicketNumModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: AsyncGetYBHTicketNumService
 * @Description: 一本号票数查询接口
 */
public class AsyncGetYBHTicketNumService extends BaseAsyncService {
	private static final String TAG = "AsyncGetYBHTicketNumService";

	/**
	 * The fields are public and appended as given by initPostParams; queryDate is not parsed or
	 * checked here.
	 */
	public String code;
	public String ticketType;
	public String queryDate;

	/**
	 * The listener is optional; every callback checks it for null and does nothing without it.
	 */
	protected GetYBHTicketNumServiceLinstener serviceLinstener;

	public void setGetYBHTicketNumServiceLinstener(
			GetYBHTicketNumServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetYBHTicketNumService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,String code,String ticketType,String queryDate) {
		// Selects the ticket-count endpoint through its constant; the rest is handed to the base
		// class.
		super(ConstData.GET_YBH_TICKET_NUM, Server, app, user, device, clm_id, market_id,
				base_info);
		this.code = code;
		this.ticketType = ticketType;
		this.queryDate = queryDate;
	}

	@Override
	public void Start(final httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(final httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries while enabled and while the counter is above zero, spending one unit each time.
		// With _count at 3, the fourth consecutive error goes to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// 发送消息让service自动重试
					try {
						Handler httptaskHandler = getHttpTaskHandler();
						Message message = httptaskHandler
								.obtainMessage(MSG_RESEND);
						httptaskHandler.sendMessage(message);
					} catch (Exception em) {
						em.printStackTrace();
					} finally {
						// The finally cancel stops the one-shot timer's thread even when the
						// handler lookup or the send throws.
						timer.cancel();
					}
				}
			};
			// The resend is deferred by _delay so the request is not repeated at once.
			timer.schedule(task, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(final httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		YBHTicketNumModle item;
		try {
			// Any failure from the cast through model construction, such as an empty body, is
			// caught and treated as an error.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new YBHTicketNumModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// The error text is kept for the listener, and the parse error follows the same retry
			// path as a network error.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	public interface GetYBHTicketNumServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, YBHTicketNumModle item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Produces code=...&ticketType=...&queryDate=... in that order, without URL encoding; a
		// null becomes the text null.
		sb.append("code=").append(code).append("&")
				.append("ticketType=").append(ticketType).append("&")
				.append("queryDate=").append(queryDate);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query part, so the three values reach the server only through the POST
		// body.
		return "";
	}
}
