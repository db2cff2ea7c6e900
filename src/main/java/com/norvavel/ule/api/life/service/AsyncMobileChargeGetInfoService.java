/*
 * Looks up top-up information for a mobile number at /api/payment/getRechargeInfoByMobile.do and
 * delivers it to a registered listener as a RechargeInfoViewModle. The request body comes from
 * initPostParams. Complete parses the reply and treats a response that is not a String, or is not
 * valid JSON, as an error. Error either schedules a resend, spending one of _count retries, or
 * reports Failure once retries are spent or disabled.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.RechargeInfoViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机充值信息
 */
public class AsyncMobileChargeGetInfoService extends  BaseAsyncService{
	protected GetInfoServiceLinstener serviceLinstener;
	private String _mobile;
	private String deviceToken = "";
	private String userID = "";

	public AsyncMobileChargeGetInfoService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,String mobile,String device_token, String user_id) {
		super("/api/payment/getRechargeInfoByMobile.do", Server, app, user, device, clm_id,
				market_id, base_info);
		
		_mobile = mobile;
		deviceToken = device_token;
		userID = user_id;
	}
	
	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Error(httptaskresult result) {
		// With _count at 1, one resend is tried, and the next error goes to Failure; with
		// _retryAble false, the first error does.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A one-shot Timer keeps its thread alive until cancelled. Cancelling after
					// the message is posted lets that thread end.
					timer.cancel();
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
		RechargeInfoViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new RechargeInfoViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// Puts the parse error text on the result before routing through Error, so a retry or
			// Failure both carry it.
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}
	
	public interface GetInfoServiceLinstener {
		void Success(httptaskresult result, RechargeInfoViewModle item);
		void Failure(httptaskresult result);
		void Start(httptaskresult result);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Unlike the order request, mobile is not URI-encoded here; every value is appended raw,
		// and a null becomes the text null.
		sb.append("mobile=").append(_mobile);
		sb.append("&deviceToken=").append(deviceToken);
		sb.append("&userID=").append(userID);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Always empty; every parameter travels in the post body built above.
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	/**
	 * Must be set before the request starts, because Start, Success and Failure are silently
	 * skipped while it is null.
	 */
	public void setGetInfoServiceLinstener(GetInfoServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}
}
