/*
 * Submits a payment request for an order, identified by user, order id and payment type, and
 * passes the reply, parsed into a CarBuyModel, to a registered listener. Start, Complete and Error
 * pass results to the listener when one is set, and Progress only logs. A reply that cannot be
 * parsed stores its error text in result.Message and is handled by Error. Error resends after the
 * inherited delay while retries remain, and otherwise reports Failure.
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
import com.norvavel.ule.common.life.domain.CarBuyModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCarPayService extends BaseAsyncService {
	public AsyncCarPayService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String userId, String escOrderid, String paymentType) {
		super(ConstData.PAY_INSURANCE_INFO, Server, app, user, device,
				clm_id, market_id, base_info);
		this.userId = userId;
		this.escOrderid = escOrderid;
		this.paymentType = paymentType;
	}

	/**
	 * Only userId is public; the order id and payment type are private and set only in the
	 * constructor.
	 */
	public String userId;
	private String escOrderid;
	private String paymentType;

	private static final String TAG = "AsyncCarPayService";
	protected CarPayServiceLinstener serviceLinstener;

	public interface CarPayServiceLinstener {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, CarBuyModel item);
	}

	public void setCarPayServiceLinstener(
			CarPayServiceLinstener l) {
		serviceLinstener = l;

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if (_retryAble && _count > 0) {
			// Decrementing before scheduling means a count of 3 allows exactly three resends
			// before Failure.
			_count--;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler mhandler = getHttpTaskHandler();
						Message msg = mhandler
								.obtainMessage(MSG_RESEND);
						mhandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The finally block cancels the timer even if getHttpTaskHandler or
						// sendMessage throws, so its thread ends after this run.
						timer.cancel();
					}
				}
			};
			timer.schedule(task, this._delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		CarBuyModel item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CarBuyModel(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder str = new StringBuilder();
		// Example: userId 9, paymentType 2 and escOrderid A1 give
		// "userId=9&paymentType=2&escOrderid=A1".
		str.append("userId=").append(userId).append("&paymentType=").append(paymentType).append("&escOrderid=").append(escOrderid);
		return str.toString();
	}

	@Override
	protected String initQueryParams() {
		// Supplies no query parameters; all three fields go in the post body.
		return "";
	}
}
