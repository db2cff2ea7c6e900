/*
 * Asks the server to grant a prize coupon of a given type to a user. initPostParams joins userID,
 * couponType and the base class's clmID, marketID and baseInfo into a form body, with nothing in
 * the query string. Complete parses the reply into a ResultViewModle for the listener. Error and
 * failed parses share one path: it posts a delayed resend while retries remain, else reports
 * Failure.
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingReceivePrizeCouponService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingReceivePrizeCouponService";

	private String _userID;
	private String _couponType;

	
	public AsyncShoppingReceivePrizeCouponService(String Server,
										 AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
										 String market_id, String base_info, String userID, String couponType) {
		super(ConstData.API_URL_RECEIVEPRIZECOUPON, Server, app, user, device,
				clm_id, market_id, base_info);
		_userID = userID;
		_couponType = couponType;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// While _retryAble is set and _count is above 0, one retry is spent and MSG_RESEND is
		// posted after _delay. Otherwise the listener, if any, gets Failure.
		if (_retryAble&&_count>0) {
			_count = _count -1;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					try{
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Cancelling inside the task ends this per-retry Timer's thread after its
					// single run.
					timer.cancel();
				}
			};
			timer.schedule(task,_delay);
		}else{
			if (serviceLinstener!=null){
				serviceLinstener.Failure(result);

			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener!=null){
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
		ResultViewModle item = null;

		try {

			// Parse errors are logged via UleLog.excaption, stored in result.Message and passed to
			// Error. Success is therefore only called with a built ResultViewModle.
			String content = (String)result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();

			Error(result);
			return;

		}
		if (serviceLinstener!=null){
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended as given, with no URL encoding, so they must already be form-safe. A
		// null field is written as the text "null".
		sb.append("userID=").append(_userID)
		.append("&couponType=").append(_couponType)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID).append("&baseInfo=")
		.append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}


	/**
	 * No listener means the Start, Success and Failure events are dropped, since each call checks
	 * for null.
	 */
	protected ReceivePrizeCouponListener serviceLinstener;

	public void setReceivePrizeCouponListener(ReceivePrizeCouponListener listener){
		serviceLinstener = listener;
	}

	public interface ReceivePrizeCouponListener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,
							ResultViewModle item);
		public void Failure(httptaskresult result);
	}

}
