/*
 * Asks the server whether a coupon code the user typed can be applied to the given item info, and
 * passes a parsed ResultCoupon to an optional listener. The constructor reads the user id from
 * UserInfo and stores the item info and coupon code. initPostParams sends these as usrId, itemInfo
 * and couponCode, together with clmID, marketID and baseInfo. Complete turns the JSON reply into a
 * ResultCoupon for Success. Parse errors and request errors both go through Error, which resends
 * after a delay while the retry count lasts and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.ResultCoupon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * checkCouponValid: 查询用户输入优惠券是否可用
 */

public class AsyncShoppingCheckCouponIsValidService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingCheckCouponIsValidService";
	protected checkCouponValidServiceLinstener serviceLinstener;
	private String itemInfo, couponCode, _userId;

	public AsyncShoppingCheckCouponIsValidService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String itemInfo, String coupon) {
		super(ConstData.API_URL_checkCouponValid, Server, app, user, device, clm_id, market_id, base_info);
		this.itemInfo = itemInfo;
		this.couponCode = coupon;
		// The user id is read eagerly, so user must be non-null at construction. A null id is
		// later sent as the text null.
		this._userId = user.userID;
	}

	@Override
	public void Error(httptaskresult result) {
		// Unlike the other callbacks, this one writes no log line. A resend is scheduled only
		// while retries are enabled and _count is above zero, using one unit of the count each
		// time.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// A dedicated Timer fires once after _delay ms and posts MSG_RESEND to the task
			// handler. It then cancels itself so its thread ends.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingCheckCouponIsValidService.this.getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, this._delay);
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
		ResultCoupon item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultCoupon(js);
		} catch (Exception e) {
			// Only the stack trace is printed and result.Message is not updated. A Failure that
			// follows a parse error therefore carries whatever message result already held.
			e.printStackTrace();
			Error(result);
			return;
		}
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Only couponCode passes through encode, so a code containing & or a space cannot split
		// the body. The other values are appended as they are.
		sb.append("usrId=").append(this._userId).append("&itemInfo=").append(this.itemInfo).append("&clmID=")
				.append(this.clmID).append("&couponCode=").append(encode(this.couponCode)).append("&marketID=")
				.append(this.marketID).append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	/**
	 * Applies UTF-8 form encoding. Null comes back as null and is then appended as the text null.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setcheckCouponValidServiceLinstener(checkCouponValidServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface checkCouponValidServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultCoupon item);

		void Failure(httptaskresult result);
	}

}
