/*
 * Cancels a ticket order by posting order, product, user and status fields to
 * ConstData.GET_YBH_TICKET_CANCEL_ORDER through the inherited asynchronous request flow. The
 * constructor fills the public fields that initPostParams joins into the form body. Complete
 * parses the reply into a YBHCancelModle for the listener's Success. Error either schedules a
 * delayed resend through the inherited handler or reports Failure once retries run out.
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
import com.norvavel.ule.common.travel.domain.YBHCancelModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 取消一本号票务订单
 */
public class AsyncCancelYBHTicketOrderService extends BaseAsyncService {

	private static final String TAG = "AsyncCancelYBHTicketOrderService";
	
	/**
	 * Public and read by initPostParams, so changes made after construction appear in the body it
	 * builds.
	 */
	public String userId;
	public String escOrderid;
	public String userName;
	public String merchantOrder;
	public String productId;
	public String productNum;
	public String userDate;
	public String orderStatus;
	public String cancelReason;

	/**
	 * The listener receives Start, Success and Failure; without one, those calls are dropped but
	 * retries still run.
	 */
	public void setCancelYBHTicketServiceLinstener(
			GetCancelYBHTicketServiceLinstener l) {
		serviceLinstener = l;
	}
	
	public interface GetCancelYBHTicketServiceLinstener {
		public void Start(httptaskresult result);

		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, YBHCancelModle item);
	}
	
	protected GetCancelYBHTicketServiceLinstener serviceLinstener;
	
	public AsyncCancelYBHTicketOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info,String userId,String escOrderid,String userName,
			String merchantOrder,String productId,String productNum,String userDate,
			String orderStatus) {
		super(ConstData.GET_YBH_TICKET_CANCEL_ORDER, Server, app, user, device, clm_id, market_id,
				base_info);
		this.userId = userId;
		this.escOrderid = escOrderid;
		this.userName = userName;
		this.merchantOrder = merchantOrder;
		this.productId = productId;
		this.productNum = productNum;
		this.userDate = userDate;
		this.orderStatus = orderStatus;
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
		// Each failure uses one retry while the inherited retry flag is on; with _count at 1, the
		// first failure resends and the second reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new one-shot Timer per retry; cancelling it in finally ends its thread after the
			// single run, even if posting throws.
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
			// The resend message is posted after _delay milliseconds.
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
		YBHCancelModle item;
		try {
			String content = (String) result.Response;
			// Any cast, JSON or YBHCancelModle exception is passed to Error with its message, so a
			// malformed reply is handled like a request failure and may be retried.
			JSONObject jsn = new JSONObject(content);
			item = new YBHCancelModle(jsn);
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
		// Fields are appended in a fixed order, each as "name=value" joined by "&"; userName is URL
		// encoded as UTF-8. A null field is sent as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("userId=");
		sb.append(userId);
		sb.append("&escOrderid=");
		sb.append(escOrderid);
		sb.append("&userName=");
		sb.append(encodeParam(userName));
		sb.append("&merchantOrder=");
		sb.append(merchantOrder);
		sb.append("&productId=");
		sb.append(productId);
		sb.append("&productNum=");
		sb.append(productNum);
		sb.append("&userDate=");
		sb.append(userDate);
		sb.append("&orderStatus=");
		sb.append(orderStatus);
		
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so a missing name is sent as null
	 * rather than throwing. For example, "x y" becomes x+y. UTF-8 is required on every Java
	 * platform, so the catch would only return the raw text if that lookup failed.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		// Sends no query-string parameters.
		return "";
	}

}
