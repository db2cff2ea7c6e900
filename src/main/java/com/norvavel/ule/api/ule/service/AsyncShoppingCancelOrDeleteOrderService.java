/*
 * Builds and sends either an order-cancel or an order-delete request, chosen by which constructor
 * is used, and reports the parsed reply to a listener. The cancel constructor targets
 * ConstData.API_URL_CANCEL_ORDER_WITHOUT_SMALL with a reason, user name and operation type. The
 * delete constructor targets ConstData.API_URL_DELETE_ORDER with only the user and order ID.
 * initPostParams appends the optional fields only when they are non-empty, so a delete request
 * carries just the base fields. Complete parses a RosterBindModle, and Error handles resend
 * scheduling or Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingCancelOrDeleteOrderService extends BaseAsyncService {
	private final static String TAG = "AsyncShoppingCancelOrDeleteOrderService";

	public interface ShoppingCancelOrDeleteOrderServiceLinstener {

		void Success(httptaskresult result, ResultViewModle item);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

	}

	/**
	 * Public, so callers can alter them after construction; initPostParams reads whatever values
	 * they hold when it runs.
	 */
	public String escOrderId;
	public String userID;
	public String userName;
	public String cancelReason;
	public String operateType;
	public String doId;

	protected ShoppingCancelOrDeleteOrderServiceLinstener serviceLinstener;

	public void setShoppingCancelOrDeleteOrderServiceLinstener(
			ShoppingCancelOrDeleteOrderServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * Cancel form; cancelReason, userName and operateType are each optional and skipped when null
	 * or empty.
	 */
	public AsyncShoppingCancelOrDeleteOrderService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String userName,
			String escOrderId, String cancelReason, String operateType) {

		super(ConstData.API_URL_CANCEL_ORDER_WITHOUT_SMALL, Server, app, user,
				device, clm_id, market_id, base_info);
		this.userID = userID;
		this.userName = userName;
		this.escOrderId = escOrderId;
		this.cancelReason = cancelReason;
		this.operateType = operateType;
	}

	/**
	 * Delete form; userName, cancelReason, operateType and doId stay null, so initPostParams emits
	 * only userID, escOrderId, clmID, marketID and baseInfo.
	 */
	public AsyncShoppingCancelOrDeleteOrderService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String orderid) {

		super(ConstData.API_URL_DELETE_ORDER, Server, app, user, device, clm_id,
				market_id, base_info);
		this.userID = user_id;
		this.escOrderId = orderid;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// The inherited retry budget is shared by network errors and by parse errors forwarded
		// from Complete.
		if (_retryAble && _count > 0) {
			_count--;

			// retry the request after the configured delay
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		// The reply is parsed as RosterBindModle yet passed to a Success that takes
		// ResultViewModle, which compiles only because RosterBindModle is a subtype of it.
		RosterBindModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);

			item = new RosterBindModle(jsn);
		} catch (Exception ex) {
			UleLog.excaption(ex);
			// The parse error text is copied into result.Message so that a final Failure reports
			// it.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);

	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();

		// Values other than cancelReason and userName are added without URL encoding.
		sb.append("userID=").append(userID).append("&escOrderId=")
				.append(escOrderId).append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID).append("&baseInfo=")
				.append(baseInfo);

		// TextUtils.isEmpty treats null and "" alike, so either leaves the field out entirely
		// instead of sending an empty value.
		if (!TextUtils.isEmpty(cancelReason)) {
			String reason = cancelReason;
			// If encoding throws, the raw reason is kept and sent unencoded rather than dropping
			// the field.
			try {
				reason = URLEncoder.encode(cancelReason, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				UleLog.excaption(e);
			}
			sb.append("&cancelReason=").append(reason);
		}
		if (!TextUtils.isEmpty(userName)) {
			String name = userName;
			try {
				name = URLEncoder.encode(userName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				UleLog.excaption(e);
			}
			sb.append("&userName=").append(name);
		}
		// operateType is appended without URL encoding.
		if (!TextUtils.isEmpty(operateType)) {
			sb.append("&operateType=").append(operateType);
		}

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

}
