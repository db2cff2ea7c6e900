/*
 * Posts a customer manager's phone, along with the user's name and mobile, to the parent's
 * bind-account-manage endpoint. The reply is parsed in Complete into a ResultViewModle and passed
 * to a BindMyAccountManageServiceListener's Success. Failures, including an unparsable reply, go
 * through Error. Error schedules a resend after _delay while the parent's retry settings allow it,
 * and otherwise calls Failure.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingBindMyAccountManageService extends BaseAsyncService {

	// 将账户和客户经理绑定
	private static final String TAG = "AsyncShoppingBindMyAccountManageService";
	protected BindMyAccountManageServiceListener serviceLinstener;
	/**
	 * The empty defaults are always replaced by the constructor arguments, including when those
	 * arguments are null.
	 */
	private String custManagerPhone = "";
	private String userName = "";
	private String userMobile = "";

	public AsyncShoppingBindMyAccountManageService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String custManagerPhone, String userName,
			String userMobile) {
		super(ConstData.API_URL_BINDMYACCOUNTMANAGE, Server, app, user, device, clm_id,
				market_id, base_info);
		this.custManagerPhone = custManagerPhone;
		this.userName = userName;
		this.userMobile = userMobile;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry. With _count at 2, the first two errors resend and the
		// third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer waits _delay milliseconds, posts MSG_RESEND to the parent's
			// handler, and cancels itself so its thread ends.
			final Timer time = new Timer();
			time.schedule(new TimerTask() {
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: 重新发起连接
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					time.cancel();
				}
			}, _delay);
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
		ResultViewModle item;
		try {
			String content = (String) result.Response;

			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			// result.Message is left as it was here, so if retries run out, Failure sees whatever
			// message the result already carried.
			e.printStackTrace();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
		
	}

	@Override
	protected String initPostParams() {
		// Only userName goes through encodeParam. The phone numbers and shared fields are appended
		// as stored.
		StringBuilder sb = new StringBuilder();
		sb.append("custManagerPhone=");
		sb.append(custManagerPhone);
		sb.append("&userName=");
		sb.append(encodeParam(userName));
		sb.append("&userMobile=");
		sb.append(userMobile);
		sb.append("&clmID=");
		sb.append(clmID);
		sb.append("&marketID=");
		sb.append(marketID);
		sb.append("&baseInfo=");
		sb.append(baseInfo);
		return sb.toString();
	}

	/**
	 * Any exception, including one from a null value, returns the raw value instead. A null then
	 * becomes the text null when StringBuilder appends it.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	/**
	 * Replaces any earlier listener. Callbacks that arrive while the listener is null are skipped.
	 */
	public void setOnBindMyAccountManageServiceListener(
			BindMyAccountManageServiceListener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface BindMyAccountManageServiceListener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, ResultViewModle item);
		void Failure(httptaskresult result);
	}

}
