/*
 * Sends a mobile top-up order to /api/order/createRechargeOrder.do and passes the parsed reply to
 * a registered listener. The constructor stores the order fields, and initPostParams turns them
 * into the request body. Start forwards straight to the listener. Complete parses the response
 * into a CreateLifeOrderViewModle and sends any parse failure into Error. Error schedules a resend
 * while _retryAble holds and _count is above zero, and reports Failure only once retries are
 * spent.
 */
package com.norvavel.ule.api.life.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CreateLifeOrderViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机充值下单
 */
public class AsyncMobileChargeCreateOrderService extends BaseAsyncService {
	protected CreateOrderServiceLinstener serviceLinstener;
	private String _mobile;
	private String _couponCode;
	private String _amount;
	private String _userID;
	private String _prd_category;
	private String deviceToken = "";
	private String _channel = "";

	public AsyncMobileChargeCreateOrderService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String mobile, String coupon_code,
			String amount, String user_id, String prd_category, String channel,String device_token) {
		super("/api/order/createRechargeOrder.do", Server, app, user, device, clm_id,
				market_id, base_info);
		
		_mobile = mobile;
		_couponCode = coupon_code;
		_amount = amount;
		_userID = user_id;
		_prd_category = prd_category;
		_channel = channel;
		deviceToken = device_token;
		// Sets the inherited isHttps flag for this endpoint; the info lookup in this package
		// leaves that flag untouched.
		isHttps = true;
	}
	
	public void setCreateOrderServiceLinstener(CreateOrderServiceLinstener l) {
		serviceLinstener = l;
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
		// Example: with _count at 2, the first error drops it to 1 and the second to 0, and each
		// schedules a resend; the third error finds 0 and reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A fresh Timer per retry runs the resend once after _delay milliseconds. Cancelling
			// it inside run lets its background thread end instead of idling.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					try {
						// ask the task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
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
		CreateLifeOrderViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CreateLifeOrderViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// Copies the parse error text onto the result so a Failure listener can show it. A
			// parse failure also spends a retry, so the request is sent again even though the
			// server did answer.
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}
	
	public interface CreateOrderServiceLinstener {
		void Success(httptaskresult result, CreateLifeOrderViewModle item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Only mobile and couponCode are URI-encoded; the other values are appended as given, and
		// a null field is sent as the text null.
		sb.append("mobile=").append(Uri.encode(_mobile));
		sb.append("&couponCode=").append(Uri.encode(_couponCode));
		sb.append("&orderAmount=").append(_amount);
		sb.append("&userID=").append(_userID);
		sb.append("&prd_category=").append(_prd_category);
		sb.append("&channel=").append(_channel);
		sb.append("&deviceToken=").append(deviceToken);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
}
