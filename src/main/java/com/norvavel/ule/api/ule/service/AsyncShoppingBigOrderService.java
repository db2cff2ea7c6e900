/*
 * Fetches one order's detail record for a user and reports the outcome to a
 * BigOrderServiceLinstener. The BaseAsyncService parent drives the request and calls back Start,
 * Progress, Complete and Error. This class only supplies the form body from initPostParams and an
 * empty query string. Complete parses the reply for Success and routes any parse failure into
 * Error, which resends while retries remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.BigOrderDetailViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 根据用户和订单号，获取大订单详情
 * 
 */
public class AsyncShoppingBigOrderService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingBigOrderService";

	public String userID;
	public String orderId;
	public String escOrderid;

	protected BigOrderServiceLinstener serviceLinstener;

	public AsyncShoppingBigOrderService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String order_id,
			String esc_order_id) {
		// The order-info endpoint constant and the shared context go to the parent. The three ids
		// are kept for initPostParams, and the inherited isHttps flag is turned on.
		super(ConstData.API_URL_getOrderInfo, Server, app, user, device,
				clm_id, market_id, base_info);
		userID = user_id;
		orderId = order_id;
		escOrderid = esc_order_id;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// Each failure spends one retry. With _count at 2, the first two errors schedule a resend
		// and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A single-use Timer fires once after _delay milliseconds. Cancelling it inside run
			// ends its background thread after the resend message is posted.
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
		UleLog.debug(TAG,"Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		 BigOrderDetailViewModle item;
		try{
			String content = (String) result.Response;

			JSONObject js = new JSONObject(content);
			item = new BigOrderDetailViewModle(js);
		}catch (Exception e) {
			UleLog.excaption(e);

			// The exception text replaces result.Message so Failure can show why the body was
			// rejected. A non-String response and malformed JSON both land here, and each uses up
			// a retry.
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
		// Values are appended as stored, so a null id is sent as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("userID=");
		sb.append(userID);
		sb.append("&orderId=");
		sb.append(orderId);
		sb.append("&escOrderid=");
		sb.append(escOrderid);
		sb.append("&clmID=");
		sb.append(clmID);
		sb.append("&marketID=");
		sb.append(marketID);
		sb.append("&baseInfo=");
		sb.append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	public void setBigOrderServiceLinstener(BigOrderServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface BigOrderServiceLinstener {
		void Success(httptaskresult result,
				BigOrderDetailViewModle item);

		void Start(httptaskresult result);

		void Failure(httptaskresult result);
	}
}
