/*
 * Requests one page of the pay-on-behalf order list from the server and hands the parsed result to
 * a listener. The constructor stores the filter and paging values, and initPostParams joins them
 * with the inherited clmID, marketID and baseInfo into a form body. Start, Progress, Complete and
 * Error override BaseAsyncService callbacks. Complete parses the response into an
 * InsteadOrdersModle and reports Success. A parse failure is routed into Error, which either
 * schedules a retry through the base class handler or reports Failure once retries are off or used
 * up. Any callback that finds no listener set does nothing.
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
import com.norvavel.ule.common.ule.domain.InsteadOrdersModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 代Pay订单列表
 */
public class AsyncGetInsteadPayOrdersService extends BaseAsyncService {

	/** Log Tag */
	private static final String TAG = "AsyncGetInsteadPayOrdersService";

	/** 用户ID（Base64） */
	private String userID;

	/** 邀请码 */
	private String inviteCode;

	/** 收件人手机设备ID */
	private String receiverDevice;

	/** 收件人手机号码 */
	private String receiverMobile;

	/** 订单起始数 */
	private String startIndex;

	/** 每页数目 */
	private String pageSize;

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            Webapi Url
	 * @param app
	 *            App info
	 * @param user
	 *            User info
	 * @param device
	 *            Device info
	 * @param clmID
	 *            User unique code
	 * @param marketID
	 *            Channel ID
	 * @param baseInfo
	 *            The base64string of baseinfo
	 * @param userID
	 *            用户ID（Base64）
	 * @param inviteCode
	 *            邀请码
	 * @param receiverDevice
	 *            收件人手机设备ID
	 * @param receiverMobile
	 *            收件人手机号码
	 * @param startIndex
	 *            订单起始数
	 * @param pageSize
	 *            每页数目
	 */
	public AsyncGetInsteadPayOrdersService(String server, AppInfo app,
			UserInfo user, DeviceInfo device, String clmID, String marketID,
			String baseInfo, String userID, String inviteCode,
			String receiverDevice, String receiverMobile, String startIndex,
			String pageSize) {
		// The endpoint is fixed to ConstData.API_URL_getInsteadPayOrders, so callers supply only
		// the server and the shared identity values.
		super(ConstData.API_URL_getInsteadPayOrders, server, app, user, device,
				clmID, marketID, baseInfo);

		this.userID = userID;
		this.inviteCode = inviteCode;
		this.receiverDevice = receiverDevice;
		this.receiverMobile = receiverMobile;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	/**
	 * Initialize request parameter
	 * 
	 * @return A string of request parameter
	 */
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended as given, with no URL encoding, and a null field is written as the
		// text null. Example: userID "abc", startIndex "0" and pageSize "10" give
		// "userID=abc&inviteCode=...&startIndex=0&pageSize=10&" before the shared fields.
		sb.append("userID").append('=').append(this.userID).append("&")
				.append("inviteCode").append('=').append(this.inviteCode)
				.append("&").append("receiverDevice").append('=')
				.append(this.receiverDevice).append("&")
				.append("receiverMobile").append('=')
				.append(this.receiverMobile).append("&").append("startIndex")
				.append('=').append(this.startIndex).append("&")
				.append("pageSize").append('=').append(this.pageSize)
				.append("&");
		// The inherited identity values close the body, and baseInfo comes last, so no '&' trails
		// the string.
		sb.append("clmID").append('=').append(this.clmID).append('&');
		sb.append("marketID").append('=').append(this.marketID).append('&');
		sb.append("baseInfo").append('=').append(this.baseInfo);
		return sb.toString();
	}

	/**
	 * Initialize query parameter
	 * 
	 * @return A string of query parameter
	 */
	protected String initQueryParams() {
		// Returns an empty string, so no query parameters are added to the request.
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		String content = null;
		JSONObject js;
		InsteadOrdersModle item;
		// Any exception from the String cast, the JSON parse or the InsteadOrdersModle constructor
		// is passed to Error. result.Message is left unchanged here, so Failure sees whatever
		// message the result already held.
		try {
			content = (String) result.Response;
			js = new JSONObject(content);
			item = new InsteadOrdersModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			// The return keeps Success from firing without a parsed item, because Error has
			// already either scheduled a retry or reported Failure.
			return;
		}

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries happen only while _retryAble is set and _count is positive, and each pass spends
		// one. Example: with _count 2, the first two errors each schedule a retry and the third
		// reports Failure.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// Each retry gets its own Timer, whose task posts MSG_RESEND to the handler from
			// getHttpTaskHandler after _delay milliseconds.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Handler h;
					try {
						h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling inside the task ends this one-shot Timer so its background thread
					// can finish. This runs even when getting the handler or posting the message
					// threw.
					timer.cancel();
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}
	}

	/**
	 * Only one listener is held, and calling the setter again replaces the previous one.
	 */
	protected onGetInsteadPayOrdersServiceLinstener serviceLinstener;

	public void setGetInsteadPayOrdersServiceLinstener(
			onGetInsteadPayOrdersServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGetInsteadPayOrdersServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, InsteadOrdersModle item);
	}
}
