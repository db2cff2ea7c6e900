/*
 * Fetches coupon information for one user from the ConstData.GET_COUPON_INFO path, posting only
 * the user id and a status. The constructor fixes status to "0" and sets the base class's isHttps
 * flag. Complete turns the response text into a CouponModle through a JSON object and hands it to
 * the listener's Success. A parse failure is routed to Error, which either schedules a delayed
 * MSG_RESEND while _count allows or calls Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CouponModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetCouponInfoService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetCouponInfoService";

	/** 业务接口调用回调 */
	public interface GetCouponInfoServiceLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, CouponModle item);
	}

	/** 业务接口调用结果回调 */
	protected GetCouponInfoServiceLinstener serviceLinstener;
	public String userID;
	/**
	 * The constructor sets this to "0". It is public, so it can be overwritten, and whatever it
	 * holds when initPostParams runs is what gets posted.
	 */
	public String status;
	
	public String storeId;
	public String itemId;
	public String orderId;

	/** 构造函数，初始化接口Service，URI以及接口是否需要Https */
	public AsyncGetCouponInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String user_id) {
		super(ConstData.GET_COUPON_INFO, Server, app, user, device, clm_id, market_id, base_info);
		userID = user_id;
		status = "0";
		isHttps = true;
	}

	/**
	 * 设置业务调用结果接口
	 * @param l
	 */
	public void setGetCouponInfoServiceLinstener(GetCouponInfoServiceLinstener l) {
		serviceLinstener = l;
	}

	/** 调用失败处理 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry costs one from _count. At 0, or with _retryAble false, the listener gets
		// Failure with the same result.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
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

	/** 调用开始处理 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/** 调用过程中处理 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/** 调用成功完成处理 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		CouponModle item = null;

		// Any exception here, from the cast, the JSON parse or the CouponModle constructor, stores
		// its message in result.Message and goes to Error. It can therefore trigger a retry rather
		// than an immediate Failure.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CouponModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage(); // 给错误消息赋值
			Error(result); // 调用错误
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/** 设置post参数 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Example: user id "u1" with the default status gives "userID=u1&status=0". Neither value
		// is URL encoded.
		sb.append("userID=").append(userID)
				.append("&status=").append(status);
		return sb.toString();
	}

	/** 设置Query参数 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
