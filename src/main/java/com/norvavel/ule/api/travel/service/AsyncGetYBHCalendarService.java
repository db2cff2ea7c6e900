/*
 * Fetches a ticket price calendar for a given code and ticket type from the
 * GET_YBH_TICKET_PRICE_CALENDAR endpoint and returns it parsed as a YBHCalendarModle. The base
 * service runs the request and calls Start, Error and Complete. Error retries by posting a resend
 * message to the task handler after _delay while the inherited counter is above zero. Otherwise it
 * calls the listener's Failure.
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
import com.norvavel.ule.common.travel.domain.YBHCalendarModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetYBHCalendarService extends BaseAsyncService {

	private static final String TAG = "AsyncGetYBHCalendarService";
	public String code;
	public String ticketTypeCode;

	protected GetYBHCalendarServiceLinstener serviceLinstener;

	public void setGetYBHCalendarServiceLinstener(GetYBHCalendarServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetYBHCalendarService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String code, String ticketTypeCode) {
		super(ConstData.GET_YBH_TICKET_PRICE_CALENDAR, Server, app, user, device, clm_id, market_id, base_info);
		this.code = code;
		this.ticketTypeCode = ticketTypeCode;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// For code "A1" and ticketTypeCode "T2", the body is code=A1&ticketTypeCode=T2; values are
		// not URL-encoded.
		sb.append("code=").append(code)
		.append("&ticketTypeCode=").append(ticketTypeCode);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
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
		if (_retryAble && _count > 0) {
			// The count drops when the resend is scheduled, not when it runs, so it counts the
			// retry even if the later handler call throws.
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046 asks the task handler to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Placed in finally, so the timer thread is stopped whether the send
						// succeeded or threw.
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
		YBHCalendarModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new YBHCalendarModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// Parsing problems feed the same retry logic, so a bad reply can lead to a second
			// request.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/**
	 * Success carries the parsed model; Failure gets the raw result once retries end or are
	 * disabled.
	 */
	public interface GetYBHCalendarServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, YBHCalendarModle item);

		abstract void Failure(httptaskresult result);
	}
}
