/*
 * Asks the server, through the GET_SCENERY_ORDER_CANCLE endpoint, to cancel a scenery order
 * identified by serial, order and buyer ids, along with a reason and the current order and payment
 * status. Request building and dispatch live in the base service. This class supplies the body,
 * forwards Start, and in Complete parses the reply into a ResultViewModle for the listener.
 * Failures and unparsable replies share one retry path that resends after _delay until the
 * inherited _count runs out, then reports Failure.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSceneryOrderCancleService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryOrderListService";
	public String serialId;
	public String cancelReason;
	public String buyerLoginId;
	public String escOrderid;
	public String buyerOnlyid;
	public String orderStatus;
	public String payStatus;

	protected GetSceneryOrderCancleServiceLinstener serviceLinstener;

	public void setGetSceneryOrderListServiceLinstener(GetSceneryOrderCancleServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetSceneryOrderCancleService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String serialId, String cancelReason
			, String buyerLoginId, String escOrderid, String buyerOnlyid, String orderStatus, String payStatus) {
		super(ConstData.GET_SCENERY_ORDER_CANCLE, Server, app, user, device, clm_id, market_id, base_info);
		this.serialId = serialId;
		this.cancelReason = cancelReason;
		this.buyerLoginId = buyerLoginId;
		this.escOrderid = escOrderid;
		this.buyerOnlyid = buyerOnlyid;
		this.orderStatus = orderStatus;
		this.payStatus = payStatus;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Only the reason and the login id go through encodeParam, so a reason such as "plans
		// changed" is sent as plans+changed and an & inside it cannot split the body. The ids and
		// statuses are appended as given, with null written as the text null.
		sb.append("&serialId=").append(serialId)
		.append("&cancelReason=").append(encodeParam(cancelReason))
		.append("&buyerLoginId=").append(encodeParam(buyerLoginId))
		.append("&escOrderid=").append(escOrderid)
		.append("&buyerOnlyid=").append(buyerOnlyid)
		.append("&orderStatus=").append(orderStatus)
		.append("&payStatus=").append(payStatus);
		
		return sb.toString();
	}

	/**
	 * Encodes with UTF-8 in application/x-www-form-urlencoded form, so a space becomes + and &
	 * becomes %26. A null value stays null, and the caller then appends it as the text null. The
	 * catch branch returns the raw value, but UTF-8 is a charset every Java platform must support.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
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
		// Each retry costs one from _count; once it is zero, or retry is off, the listener's
		// Failure is the final outcome.
		if (_retryAble && _count > 0) {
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
						// Calling Timer.cancel from within its own task does not interrupt this
						// run; it only stops the timer thread afterward.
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
		ResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// An unparsable reply is treated like a transport error and may trigger a resend of
			// the cancel request.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	public interface GetSceneryOrderCancleServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, ResultViewModle item);

		abstract void Failure(httptaskresult result);
	}
}
