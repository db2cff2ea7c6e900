/*
 * Requests coupon data for the given item details and the current user, and parses the JSON reply
 * into a SelectCouponInfo for one registered listener. The user ID is read once in the constructor
 * and sent with itemInfo, clmID, marketID and baseInfo as an unencoded form body. Completion,
 * retry and failure reporting follow the inherited Start, Complete and Error callbacks, with Error
 * scheduling a delayed resend while retries remain.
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
import com.norvavel.ule.common.ule.domain.SelectCouponInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p>Discription:根据商品信息获取优惠券</p>
 */
public class AsyncShoppingSelectCouponInfoService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingSelectCouponInfoService";
	protected onSelectCouponInfoServiceLinstener serviceLinstener;

	private String itemInfo;
	private String _userId;
	
	public AsyncShoppingSelectCouponInfoService(String Server,
			AppInfo app,
			UserInfo user,
			DeviceInfo device,
			String clm_id,
			String market_id,
			String base_info,
			String itemInfo) {
		super(ConstData.API_URL_selectCoupon, Server, app, user,
				device, clm_id, market_id, base_info);
		this.itemInfo = itemInfo;
		// user must not be null here. The ID is captured at construction, so later changes to
		// user.userID do not reach the request.
		this._userId = user.userID;
	}

	
	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		if (_retryAble && _count > 0) {

			_count--;

			final Timer timer = new Timer();
			// The one-shot timer fires after _delay and posts MSG_RESEND to the task handler, so
			// the resend request goes through that handler rather than being made on this timer
			// thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 延时后发送重试消息
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}

					timer.cancel();
				}
			}, _delay);
		}

		else

		{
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

		SelectCouponInfo item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new SelectCouponInfo(js);
		} catch (Exception e) {
			e.printStackTrace();
			// result.Message is not updated with the exception text, so a Failure after the last
			// retry carries whatever message the result already had.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {

		StringBuilder postParams = new StringBuilder();

		postParams.append("userID=").append(_userId)
				.append("&itemInfo=").append(itemInfo)
				.append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&baseInfo=").append(baseInfo);
		return postParams.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	public interface onSelectCouponInfoServiceLinstener {

		void Start(httptaskresult result);
		void Success(httptaskresult result, SelectCouponInfo selectCouponInfo);
		void Failure(httptaskresult result);
		
	}
	
	public void setOnSelectCouponInfoServiceLinstener(onSelectCouponInfoServiceLinstener listener){
		this.serviceLinstener = listener;
	}
}
