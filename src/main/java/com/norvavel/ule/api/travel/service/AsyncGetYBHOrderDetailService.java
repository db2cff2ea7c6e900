/*
 * Fetches the detail of one order by user and order id. The constructor fixes the endpoint
 * constant and the two request values, and initPostParams turns them into a form body. The base
 * class sends the request and calls back Start, Progress, Error and Complete. Complete parses the
 * reply into a YBHDetailModle for the listener. Both transport errors and parse failures reach
 * Error, which either schedules a delayed resend or reports Failure.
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
import com.norvavel.ule.common.travel.domain.YBHDetailModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: AsyncGetYBHOrderDetailService
 * @Description: 获取一本号订单详情
 */
public class AsyncGetYBHOrderDetailService extends BaseAsyncService {
	private static final String TAG = "AsyncGetYBHOrderDetailService";

	/**
	 * Public and read only by initPostParams, so the body carries whatever value the field holds
	 * when that method runs.
	 */
	public String userId;
	public String escOrderid;

	/**
	 * The listener may stay null; every callback checks it first, so with no listener the results
	 * are dropped without notice.
	 */
	protected GetYBHOrderDetailServiceLinstener serviceLinstener;

	public void setYBHTicketServiceLinstener(GetYBHOrderDetailServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetYBHOrderDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId,
			String escOrderId) {
		// Only the endpoint constant picks which interface is called; the other arguments are
		// passed through to the base class unchanged.
		super(ConstData.GET_YBH_TICKET_ORDER_DETAIL, Server, app, user, device, clm_id, market_id, base_info);
		this.userId = userId;
		this.escOrderid = escOrderId;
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
		// Retries only while the inherited retry flag is set and the shared counter is positive,
		// and each error spends one unit. With _count at 2, the first two errors resend and the
		// third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer waits _delay on its own thread, then posts MSG_RESEND to the base
			// class handler to trigger the automatic retry.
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
					} finally {
						// Cancelling in finally ends the timer's thread whether or not the send
						// threw.
						timer.cancel();
					}
				}
			};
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
		YBHDetailModle item;
		try {
			// The cast expects the body as a String; a null or non-JSON body throws here and is
			// caught below.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new YBHDetailModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Message is set before Error so a Failure listener can read the parse error. A
			// malformed body spends a retry just as a network error does.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	public interface GetYBHOrderDetailServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, YBHDetailModle model);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended without encoding, and a null field becomes the text null, as in
		// userId=null&escOrderid=8.
		sb.append("userId=").append(userId).append("&").append("escOrderid=").append(escOrderid);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query string, so both parameters travel only in the POST body.
		return "";
	}
}
