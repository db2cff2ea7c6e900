/*
 * Queries the details of a combined-payment order and returns them as a CombinOrderInfo through an
 * optional listener. The constructor takes the combined order id, reads the user id from UserInfo
 * and turns on the inherited isHttps flag. initPostParams sends userID and combinOrderId with
 * clmID, marketID and baseInfo. Complete parses the JSON reply for Success. Any parse or request
 * error goes through Error, which resends after _delay while _count lasts and otherwise reports
 * Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CombinOrderInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 查询合并支付订单的具体信息
 */
public class AsyncShoppingCheckOrderCombineInfoService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingCheckOrderCombineInfoService";
	private String _userId;
	private String combinOrderId;
	protected CheckCombineOrderDetailServiceLinstener serviceLinstener;

	public AsyncShoppingCheckOrderCombineInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String combinOrderId) {
		super("/api/order/plQueryCombinOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.combinOrderId = combinOrderId;
		// user must be non-null, since its id is read here rather than when the body is built.
		this._userId = user.userID;
		// Set after super returns, so this request is marked for HTTPS through the inherited
		// field.
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error while retries are on uses one unit of _count; for example, a count of 1
		// allows exactly one resend before Failure.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// Fires once after _delay ms and posts MSG_RESEND to the task handler. It then cancels
			// the timer so its thread ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingCheckOrderCombineInfoService.this.getHttpTaskHandler();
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
		CombinOrderInfo item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CombinOrderInfo(js);
		} catch (Exception e) {
			// Only the stack trace is printed, and result.Message is left unchanged before the
			// error path runs.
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
		// Values are appended as they are; a null id becomes the text null.
		sb.append("userID=").append(this._userId).append("&combinOrderId=").append(this.combinOrderId)
				.append("&clmID=").append(this.clmID).append("&marketID=").append(this.marketID).append("&baseInfo=")
				.append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setOnCheckCombineOrderDetailServiceLinstener(CheckCombineOrderDetailServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface CheckCombineOrderDetailServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, CombinOrderInfo item);

		void Failure(httptaskresult result);
	}

}
