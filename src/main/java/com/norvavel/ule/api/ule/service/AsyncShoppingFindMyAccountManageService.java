/*
 * Looks up records by a customer-manager phone number and reports the parsed
 * FindMyAccountManageModle to an optional FindMyAccountManageServiceListener. The phone number and
 * the inherited clmID, marketID and baseInfo are sent as a form-encoded POST body. Complete parses
 * the JSON reply, and Error handles both transport failures and replies that fail to parse. Error
 * resends after _delay while the inherited retry count remains, then reports Failure.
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
import com.norvavel.ule.common.ule.domain.FindMyAccountManageModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 免费开店 根据我的客户经理手机号查询
 */
public class AsyncShoppingFindMyAccountManageService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingFindMyAccountManageService";

	/**
	 * Starts as "" and is replaced by the constructor argument; it is sent as custManagerPhone in
	 * the body.
	 */
	private String custManagerPhone = "";
	/**
	 * Null until setOnFindMyAccountManageServiceListener runs; callbacks skip it while unset.
	 */
	protected FindMyAccountManageServiceListener serviceLinstener;

	/**
	 * 免费开店 根据我的客户经理手机号查询
	 * 
	 * @param Server
	 * @param app
	 * @param usr
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param phone
	 *            客户经理手机号
	 */
	public AsyncShoppingFindMyAccountManageService(String Server,
			AppInfo app, UserInfo usr, DeviceInfo device, String clm_id,
			String market_id, String base_info, String phone) {
		super(ConstData.API_URL_FINDMYACCOUNTMANAGE, Server, app, usr, device,
				clm_id, market_id, base_info);
		custManagerPhone = phone;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Both conditions must hold to retry: retrying enabled and _count above 0. Each retry
		// lowers _count by one.
		if (_retryAble && _count > 0) {
			_count--;
			// The retry waits _delay milliseconds on a new Timer's thread before the resend
			// message is posted to the task's Handler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// re-run the request after the delay
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Cancels the Timer after its one run, so it stays idle.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			// Failure comes only once no further resend will be scheduled.
			serviceLinstener.Failure(result);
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
		FindMyAccountManageModle model = null;
		try {
			// A reply that is not a String, not valid JSON, or not accepted by the model
			// constructor throws into the catch.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			model = new FindMyAccountManageModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// Treating a bad reply as an error can lead to a resend, and Success is skipped by the
			// return.
			this.Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, model);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder buff = new StringBuilder();
		// Builds custManagerPhone=P&clmID=C&marketID=M&baseInfo=B, with each value inserted as
		// stored.
		buff.append("custManagerPhone=").append(custManagerPhone)
				.append("&clmID=").append(clmID).append("&marketID=")
				.append(marketID).append("&baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty query string; the phone number goes only in the body.
		return "";
	}

	/**
	 * 设置回调
	 * 
	 * @param serviceLinstener
	 */
	public void setOnFindMyAccountManageServiceListener(
			FindMyAccountManageServiceListener serviceLinstener) {
		// Assigning null stops all later Start, Success and Failure callbacks.
		this.serviceLinstener = serviceLinstener;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface FindMyAccountManageServiceListener {
		/**
		 * Start follows the task's Start, Success is called only after a parse succeeds, and
		 * Failure only after retries end.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,
				FindMyAccountManageModle model);

		public void Failure(httptaskresult result);
	}

}
