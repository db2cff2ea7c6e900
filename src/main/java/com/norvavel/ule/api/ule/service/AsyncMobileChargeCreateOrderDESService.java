/*
 * Posts the mobile number, coupon code, amount, user id, category, channel, device token and
 * session values over HTTPS. The path comes from ConstData.API_URL_createRechargeOrderDES. The
 * JSON reply is parsed into an OrderViewModle for the listener. The base class calls Start, then
 * Complete or Error. A parse failure copies the exception message into result.Message before Error
 * runs, so a final Failure carries that text. Error re-sends through the HTTP task handler after
 * _delay while retry is allowed and _count is positive.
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
import com.norvavel.ule.common.ule.domain.OrderViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMobileChargeCreateOrderDESService extends
		BaseAsyncService {
	private final static String TAG = "AsyncMobileChargeCreateOrderService";
	private String _mobile;
	private String _couponCode;
	private String _amount;
	/**
	 * Filled from the constructor's user_id argument, not from user.userID, so the two can differ.
	 */
	private String _userID;
	private String _prd_category;
	private String _channel = "";
	private String deviceToken = "";

	/**
	 * These stay empty but are still sent in the body as keys with no value.
	 */
	private String activity = "";
	private String msgId = "";
	private String sessionId = "";
	private String userToken = "";
	// 单点登录会话信息
	private String sessionToken = "";

	protected CreateOrderServiceLinstener serviceLinstener;

	/**
	 * 创建话费充值订单
	 * 
	 * @param mobile : 手机号码
	 * @param coupon_code : 卡密/优惠券编码
	 * @param amount : 订单总金额
	 * @param user_id : 会员userID
	 * @param prd_category : 商品类目
	 * @param channel : 渠道号
	 * @param device_token : 设备唯一编码
	 * @param activity : 活动名称（不使用，固定传空）
	 * @param msg_id : 消息id（不使用，固定传空）
	 * @param sessionId : 会话id
	 * @param userToken : 用户Token
	 * @param sessionToken ： 单点登录产生的SessionToken
	 */
	public AsyncMobileChargeCreateOrderDESService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clmID, String marketID,
			String baseInfo, String mobile, String coupon_code, String amount,
			String user_id, String prd_category, String channel, 
			String device_token, String activity, String msg_id, 
			String sessionId, String userToken, String sessionToken) {
		super(ConstData.API_URL_createRechargeOrderDES, Server, app, user, device, clmID, marketID,
				baseInfo);
		this._mobile = mobile;
		this._couponCode = coupon_code;
		this._amount = amount;
		this._userID = user_id;
		this._prd_category = prd_category;
		this._channel = channel;
		this.deviceToken = device_token;
		this.activity = "";	// 传入值不使用，固定为空
		this.msgId = "";	// 传入值不使用，固定为空
		this.sessionId = sessionId;
		this.userToken = userToken;
		this.sessionToken = sessionToken;
		// Sets the base-class isHttps flag for this request.
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one count. With _count at 2, the third error reaches Failure.
		if (this._retryAble && this._count > 0) {
			--this._count;
			// A one-shot Timer runs the resend after _delay, then cancels itself so its thread
			// ends.
			final Timer t = new Timer();
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					try {
						// The resend is handed to the HTTP task handler as MSG_RESEND. An
						// exception here is only logged, so that attempt reports nothing to the
						// listener.
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					t.cancel();
				}

			};
			t.schedule(tt, this._delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}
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
		OrderViewModle data = null;
		try {
			String content = (String) result.Response;
			// A non-String response or malformed JSON falls into the catch below.
			JSONObject js = new JSONObject(content);
			data = new OrderViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Puts the parse error text on the result before Error, so a Failure after the last
			// retry includes it.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, data);
		}
	}

	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Fields are concatenated as given. A null field appears as the text null, and the body
		// ends with the base-class clmID, marketID and baseInfo.
		sb.append(  "mobile=").append(this._mobile)
                .append( "&couponCode="+ _couponCode)
                .append( "&orderAmount="+ _amount)
		  .append( "&userID="+ _userID)
				.append( "&prd_category="+ _prd_category)
		  .append( "&channel="+ _channel)
		  .append( "&deviceToken="+ deviceToken)
		  .append( "&activity=" + activity)
		  .append( "&msgId=" + msgId)
		  .append( "&sessionId=" + sessionId)
		  .append( "&userToken=" + userToken)
		  .append( "&sessionToken=" + sessionToken)
		  .append( "&clmID="+ clmID)
		 .append( "&marketID="+marketID)
		 .append( "&baseInfo=" + this.baseInfo);
		return sb.toString();
	}
	
	protected String initQueryParams() {
		// No query string; every value is in the POST body.
		return ("");
	}

	public void setCreateOrderServiceLinstener(CreateOrderServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * Success receives a model parsed from the JSON reply. Failure is called once retries are used
	 * up or not allowed.
	 */
	public interface CreateOrderServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, OrderViewModle item);

		public void Failure(httptaskresult result);
	}

}
