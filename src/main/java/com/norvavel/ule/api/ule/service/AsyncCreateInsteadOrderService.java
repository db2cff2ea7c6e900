/*
 * Sends a create-instead-order request through the base async service, posting sender device, user
 * ID, mobile, name and an order ID along with the column, market and base-info values. The base
 * class runs the request and calls back Start, Progress, Complete and Error. Complete parses the
 * JSON reply into a CreateInsteadModle for the listener. Parse failures go into Error, which
 * either schedules a delayed resend or reports Failure. Callbacks reach the caller only if a
 * listener was set, since each one is skipped when the field is null.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CreateInsteadModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateInsteadOrderService extends BaseAsyncService {
	private static final String TAG = "AsyncCreateInsteadOrderService";

	protected onCreateInsteadOrderServiceLinstener serviceLinstener;
	private String senderDevice;
	private String senderUserId;
	private String senderMobile;
	private String senderName;
	private String escOrderId;

	public AsyncCreateInsteadOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String sender_device, String sender_user_id, String sender_mobile, String sender_name,
			String esc_order_id) {
		super(ConstData.API_URL_createInsteadOrder, Server, app, user, device, clm_id, market_id, base_info);
		this.senderDevice = sender_device;
		this.senderUserId = sender_user_id;
		this.senderMobile = sender_mobile;
		this.senderName = sender_name;
		this.escOrderId = esc_order_id;
		// Turns on the inherited isHttps flag; none of the other services in this group set it.
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one unit of the inherited retry counter. With _count at 2, two
		// failures each schedule a resend and a third failure reaches Failure, provided each
		// resend reports back through this method.
		if (_retryAble && _count > 0) {
			_count--;
			// A fresh one-shot Timer per retry waits _delay and then posts MSG_RESEND to the http
			// task handler; cancelling it inside run ends the timer's thread after the single task
			// has fired.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// ask the http task to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		CreateInsteadModle item;
		try {
			// A failed cast, malformed JSON or an exception from the model constructor all land in
			// the catch.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CreateInsteadModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A body that cannot be parsed is treated like a transport error, so it can trigger a
			// resend while retries remain.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values other than senderName are joined without URL encoding, so such a value holding '&' or '='
		// changes the form fields; a null value is sent as the text "null".
		sb.append("senderDevice=").append(senderDevice).append("&senderUserId=").append(senderUserId).append("&senderMobile=")
				.append(senderMobile).append("&senderName=").append(formEncode(senderName)).append("&escOrderId=").append(escOrderId)
				.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * Encodes as application/x-www-form-urlencoded in UTF-8, so Li Lei & Co becomes Li+Lei+%26+Co.
	 * String.valueOf turns null into the text null first. Every Java platform must support UTF-8,
	 * so the raw-value fallback is not taken in practice.
	 */
	private static String formEncode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Only one listener is held: a later call replaces the earlier one, and null silences every
	 * callback.
	 */
	public void setOnonCreateInsteadOrderServiceLinstener(onCreateInsteadOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onCreateInsteadOrderServiceLinstener {
		void Failure(httptaskresult result);

		void Start(httptaskresult result);

		void Success(httptaskresult result, CreateInsteadModle item);
	}

}
