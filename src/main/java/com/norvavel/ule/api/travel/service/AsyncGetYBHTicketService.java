/*
 * Requests a ticket list for a code and a latitude/longitude pair. The constructor keeps the three
 * values, and initPostParams writes them as a form body. The base class sends the request and
 * dispatches Start, Error and Complete. Complete builds a YBHTicketModle from the JSON reply for
 * the listener. Errors, including unparsable replies, use the inherited retry counter and a timed
 * resend before Failure is sent.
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
import com.norvavel.ule.common.travel.domain.YBHTicketModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: AsyncGetYBHTicketService
 * @Description: 一本号获取门票列表接口
 */
public class AsyncGetYBHTicketService extends BaseAsyncService {
	private static final String TAG = "AsyncGetYBHTicketService";

	/**
	 * All three values are plain strings sent as given, so coordinates are not range-checked or
	 * reformatted.
	 */
	public String code;
	public String lat;
	public String lon;

	/**
	 * Every callback checks this listener for null; with none set, the outcome is ignored.
	 */
	protected GetBHTicketServiceLinstener serviceLinstener;

	public void setBHTicketServiceLinstener(GetBHTicketServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetYBHTicketService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String code,String pamaLat,String pamaLon) {
		super(ConstData.GET_YBH_TICKET_LIST, Server, app, user, device, clm_id, market_id, base_info);
		this.code = code;
		// The coordinates come from the pamaLat and pamaLon arguments and are stored unchanged.
		lat = pamaLat;
		lon = pamaLon;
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
		// Retries only while enabled and while the counter is positive, and each error spends one.
		// With _count at 2, the third error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Cancelling at the start of run still lets this task finish, since the cancel
					// only blocks later tasks. The resend is sent, and the timer thread then ends.
					timer.cancel();
					// 发送消息让service自动重试
					try {
						Handler httptaskHandler = getHttpTaskHandler();
						Message message = httptaskHandler.obtainMessage(MSG_RESEND);
						httptaskHandler.sendMessage(message);
					} catch (Exception em) {
						em.printStackTrace();
					}
				}
			};
			// Runs the task once after _delay milliseconds on the timer's own thread.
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
		YBHTicketModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			// A null or malformed body throws before this point, and the catch below handles it.
			item = new YBHTicketModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			result.Message = ex.getMessage();
			// The parse error goes through Error, so it spends a retry; result.Message carries the
			// exception text to the listener.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	public interface GetBHTicketServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, YBHTicketModle item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Produces code=...&lat=...&lon=... without encoding; a null coordinate is sent as the
		// text null.
		sb.append("code=").append(code).append("&").append("lat=").append(lat).append("&").append("lon=").append(lon);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query string, so every value travels in the POST body.
		return "";
	}
}
