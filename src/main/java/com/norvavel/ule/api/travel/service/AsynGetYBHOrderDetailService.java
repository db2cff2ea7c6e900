/*
 * Fetches one order's details by posting userId and escOrderId to the
 * ConstData.GET_YBH_TICKET_ORDER_DETAIL path through the inherited asynchronous request flow. The
 * constructor stores both values in public fields, and initPostParams reads those fields to build
 * the body. Complete turns the reply into a YBHDetailModle for the listener's Success. Error
 * either schedules a delayed resend through the inherited handler or ends in Failure.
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
 * 获取一本号订单详情
 */
public class AsynGetYBHOrderDetailService extends BaseAsyncService {

	private static final String TAG = "AsynGetYBHOrderDetailService";
	
	/**
	 * Read by initPostParams, so assigning these fields after construction changes the body it
	 * builds.
	 */
	public String userId;
	public String escOrderId;

	public void setGetYBHDetailServiceLinstener(GetYBHDetailServiceLinstener l) {
		serviceLinstener = l;
	}
	
	public interface GetYBHDetailServiceLinstener {
		public void Start(httptaskresult result);

		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, YBHDetailModle item);
	}
	
	/**
	 * Set through setGetYBHDetailServiceLinstener; when it is null, Start, Success and Failure are
	 * skipped but retries still happen.
	 */
	protected GetYBHDetailServiceLinstener serviceLinstener;
	
	public AsynGetYBHOrderDetailService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info,String userId,String escOrderId) {
		super(ConstData.GET_YBH_TICKET_ORDER_DETAIL, Server, app, user, device, clm_id, market_id,
				base_info);
		this.userId = userId;
		this.escOrderId = escOrderId;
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
		// Each failure with the inherited retry flag on and a positive _count uses one retry; with
		// _count at 1, the first failure resends and the second reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The one-shot Timer is cancelled in finally, so its thread stops after this single
			// run.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						timer.cancel();
					}
				}
			};
			// The resend is posted after _delay milliseconds.
			timer.schedule(task, _delay);

		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		YBHDetailModle item;
		try {
			String content = (String) result.Response;
			// Any cast, JSON or model-building exception is routed into Error with its message, so
			// a malformed reply uses up a retry just as a request failure does.
			JSONObject jsn = new JSONObject(content);
			item = new YBHDetailModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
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
		// Values are appended unencoded, so u1 and 99 give userId=u1&escOrderId=99, and a null
		// field is sent as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("userId=");
		sb.append(userId);
		sb.append("&escOrderId=");
		sb.append(escOrderId);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Sends no query-string parameters.
		return "";
	}

}
