/*
 * Requests a filtered, paged list of orders for a user. The seven filter and paging values are
 * fixed at construction and joined into a form body by initPostParams. The base class runs the
 * request and reports through Start, Error and Complete. Complete parses the reply into one
 * YBHOrderInfo for the listener. Errors and unparsable replies share one retry budget with a
 * delayed resend; once that budget is spent, the listener gets Failure.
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
import com.norvavel.ule.common.travel.domain.YBHOrderInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: AsyncGetYBHOrderListService
 * @Description: 获取一本号订单列表
 */
public class AsyncGetYBHOrderListService extends BaseAsyncService {
	private static final String TAG = "AsyncGetYBHOrderListService";

	/**
	 * All seven values are strings sent as given; dates, status and paging are neither checked nor
	 * formatted here.
	 */
	public String userId;
	public String escOrderId;
	public String beginTime;
	public String endTime;
	public String ticketOrderStatus;
	public String page;
	public String pageSize;

	/**
	 * The listener may be null; each callback tests it, so without one the outcomes are silently
	 * discarded.
	 */
	protected GetYBHTicketServiceLinstener serviceLinstener;

	public void setYBHTicketServiceLinstener(GetYBHTicketServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetYBHOrderListService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId,
			String escOrderId, String beginTime, String endTime, String ticketOrderStatus, String page, String pageSize) {
		// The list endpoint constant is the only thing that ties this request to its interface.
		super(ConstData.GET_YBH_TICKET_ORDER_LIST, Server, app, user, device, clm_id, market_id, base_info);
		this.userId = userId;
		this.escOrderId = escOrderId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.ticketOrderStatus = ticketOrderStatus;
		this.page = page;
		this.pageSize = pageSize;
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
		// Each error spends one unit of the shared counter while retries are enabled. With _count
		// at 1, one resend happens, and the next error goes to Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Cancelling first still lets this task run to its end, because Timer.cancel
					// called from inside a running task only stops later tasks. The resend below
					// therefore still goes out, and the timer thread then exits.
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
			// The task runs once, _delay milliseconds after the error, off the calling thread.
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
		YBHOrderInfo item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			// A null or non-JSON response throws before the model is built, and the catch turns it
			// into an error.
			item = new YBHOrderInfo(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// The exception text goes into result.Message so Failure can show it. The parse error
			// also spends a retry like a transport error.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	public interface GetYBHTicketServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, YBHOrderInfo item);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Fields are joined in a fixed order without encoding; for page 1 and pageSize 10 the body
		// ends in &page=1&pageSize=10. A null field is written as the text null.
		sb.append("userId=").append(userId).append("&").append("escOrderId=").append(escOrderId).append("&").append("beginTime=").append(beginTime).append("&")
				.append("endTime=").append(endTime).append("&").append("ticketOrderStatus=").append(ticketOrderStatus).append("&").append("page=").append(page)
				.append("&").append("pageSize=").append(pageSize);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query string, so every filter is sent only in the POST body.
		return "";
	}
}
