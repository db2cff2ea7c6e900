/*
 * Posts a user ID and order type to the GETUNPAYORDERNUM endpoint and delivers the parsed
 * GetUnPayOrderNumModle to an optional listener. The base service calls Start, Progress, Complete
 * and Error. Complete builds the model from the JSON response and reports Success. A parse failure
 * goes to Error, which schedules a delayed resend through the base handler while retries remain,
 * otherwise calling Failure. Register the listener with setOnGetUnPayOrderNumServiceListener
 * before the request runs.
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
import com.norvavel.ule.common.ule.domain.GetUnPayOrderNumModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 待付款数量服务
 */
public class AsyncShoppingGetUnPayOrderNumService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingGetUnPayOrderNumService";

	public interface GetUnPayOrderNumServiceListener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, GetUnPayOrderNumModle item);

		public void Failure(httptaskresult result);
	}

	protected GetUnPayOrderNumServiceListener serviceLinstener;
	/**
	 * The empty defaults are always overwritten by the constructor, so a null argument still
	 * leaves the field null and it is sent as "null".
	 */
	private String userID = "";
	private String orderType = "";

	/**
	 * 待付款数量服务
	 * 
	 * @param Server
	 *            api服务器地址
	 * @param app
	 *            app信息
	 * @param user
	 *            用户信息
	 * @param device
	 *            设备信息
	 * @param clm_id
	 *            clm账号
	 * @param market_id
	 *            市场id
	 * @param base_info
	 *            密钥
	 * 
	 * @param userID
	 *            用户ID
	 * @param orderType
	 *            订单类型
	 */
	public AsyncShoppingGetUnPayOrderNumService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String userID, String orderType) {
		// Shared request details go to the base class; only userID and orderType are kept here.
		super(ConstData.API_URL_GETUNPAYORDERNUM, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.orderType = orderType;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Decrements the inherited counter before scheduling, so with _count at 1 one resend
		// happens and the next error calls Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// The delayed task posts MSG_RESEND to the base handler, which performs
						// the resend on that handler's thread.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Ends the timer thread after its single task, whether or not posting
					// succeeded.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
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
		GetUnPayOrderNumModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new GetUnPayOrderNumModle(js);
		} catch (Exception e) {
			// Only a stack trace is printed; result.Message is not updated, so Failure sees the
			// message the result already had.
			e.printStackTrace();
			// Returning keeps Success from being called with a null model.
			Error(result);
			return;
		}

		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder postStr = new StringBuilder();
		// Values are joined without URL encoding, so any '&' or '=' inside them changes how the
		// body splits into fields.
		postStr.append("userID=").append(userID);
		postStr.append("&orderType=").append(orderType);
		postStr.append("&clmID=").append(clmID);
		postStr.append("&marketID=").append(marketID);
		postStr.append("&baseInfo=").append(baseInfo);
		return postStr.toString();
	}

	@Override
	protected String initQueryParams() {
		// This request adds no query parameters.
		return "";
	}

	/**
	 * Replaces any earlier listener; passing null silences all callbacks.
	 */
	public void setOnGetUnPayOrderNumServiceListener(GetUnPayOrderNumServiceListener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

}
