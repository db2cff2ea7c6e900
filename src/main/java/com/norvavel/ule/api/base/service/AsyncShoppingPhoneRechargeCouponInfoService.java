/*
 * Asks the coupon-info endpoint which coupons apply to an order and returns the parsed
 * PhoneRechargeCouponInfoModel to a listener. The constructor stores eight order and user values
 * and gives the endpoint constant and shared ids to the base service. initPostParams sends those
 * eight, then clmID, marketID and baseInfo, as an eleven-pair URL-encoded form body. Complete
 * parses the reply and Error handles both failed requests and unparseable replies, resending while
 * attempts remain and calling Failure otherwise. The listener has to be registered before the task
 * starts for any callback to arrive.
 */
package com.norvavel.ule.api.base.service;

import android.os.Handler;
import android.os.Message;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.PhoneRechargeCouponInfoModel;
import com.norvavel.ule.common.base.domain.UserInfo;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Lists the coupons usable for an order (phone recharge or goods).
 */
public class AsyncShoppingPhoneRechargeCouponInfoService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingPhoneRechargeCouponInfoService";

	public String userID = "";
	public String orderId = "";
	public String couponCode = "";
	public String itemInfo = "";
	public String orderType = "";
	public String couponPropose = "";
	public String mobile = "";
	/**
	 * orderAmount and the other fields are kept as strings and sent exactly as given, so this
	 * class does no number formatting or range check.
	 */
	public String orderAmount = "";

	public AsyncShoppingPhoneRechargeCouponInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String user_id, String order_id, String coupon_code, String item_info, String order_type, String coupon_propose, String mobile, String order_amount) {
		super(ConstData.API_URL_GETPHONERECHARGECOUPONINFO, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = user_id;
		this.orderId = order_id;
		this.couponCode = coupon_code;
		this.itemInfo = item_info;
		this.orderType = order_type;
		this.couponPropose = coupon_propose;
		this.mobile = mobile;
		// Each constructor argument overwrites its "" default, so a null argument becomes an empty
		// value in the body.
		this.orderAmount = order_amount;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry reposts message 2046 after _delay and spends one attempt; with none left the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			// The attempt is used up before the delay, so a count of 2 allows two resends and the
			// next failure reports Failure.
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The catch covers any Exception from posting, so the timer is cancelled and
					// its thread ends after each attempt.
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
		PhoneRechargeCouponInfoModel item = null;
		try {
			String content = (String) result.Response;
			// Any exception from the cast or the JSON parse is passed to Error with its message,
			// and this may start a resend rather than reach Failure at once.
			item = new PhoneRechargeCouponInfoModel(new JSONObject(content));
		} catch (Exception e) {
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
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userID", userID);
		params.put("orderId", orderId);
		params.put("couponCode", couponCode);
		params.put("itemInfo", itemInfo);
		params.put("orderType", orderType);
		params.put("couponPropose", couponPropose);
		params.put("mobile", mobile);
		params.put("orderAmount", orderAmount);
		params.put("clmID", clmID);
		params.put("marketID", marketID);
		params.put("baseInfo", baseInfo);
		// A LinkedHashMap keeps the eleven pairs in the order of the puts, starting with userID
		// and ending with baseInfo.
		return getEncodeParams(params);
	}

	/** key=value pairs joined by '&', each value URL-encoded as UTF-8 (null sent as ""). */
	protected String getEncodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// itemInfo may carry punctuation; a value such as "a=1&b=2" is sent as
				// "itemInfo=a%3D1%26b%3D2", so it stays one field.
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding throws, the pairs built so far are still returned and the request
			// proceeds with them.
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	protected PhoneRechargeCouponInfoServiceLinstener serviceLinstener;

	public void setPhoneRechargeCouponInfoServiceLinstener(PhoneRechargeCouponInfoServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * Success gets the parsed coupon model. Failure gets the raw result, with Message holding the
	 * last error text.
	 */
	public interface PhoneRechargeCouponInfoServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, PhoneRechargeCouponInfoModel item);

		void Failure(httptaskresult result);
	}
}
