/*
 * Posts merchantId and listingId to /api/payment/findStringByMerchantId.do, along with the
 * base-class clmID, marketID and baseInfo. The JSON reply is parsed into a
 * MinAutumnPromoPayTypeMoblieModle for the listener. The base class calls Start, then Complete or
 * Error. Parse failures in Complete are routed to Error. Error re-sends through the HTTP task
 * handler after _delay while retries remain, then reports Failure.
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
import com.norvavel.ule.common.ule.domain.MinAutumnPromoPayTypeMoblieModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 按商户ID查询支付方式
 */
public class AsyncMinAutumnPromoPayTypeMoblieService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnPromoPayTypeMoblieService";

	/**
	 * The empty defaults are always overwritten by the constructor. A null argument therefore
	 * reaches the body as the text null.
	 */
	private String merchantId = "";
	private String listingId = "";
	
	protected onPromoPayTypeMoblieServiceLinstener serviceLinstener;

	public AsyncMinAutumnPromoPayTypeMoblieService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo,
			String merchantId, String listingId) {
		super("/api/payment/findStringByMerchantId.do", Server, app, user, device, clmID, marketID, baseInfo);
		this.merchantId = merchantId;
		this.listingId = listingId;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error spends one count until _count is zero; the next error reports Failure.
		if (this._retryAble && _count > 0) {
			--_count;
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			};
			timer.schedule(task, _delay);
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
		MinAutumnPromoPayTypeMoblieModle item = null;
		try {
			String content = (String) result.Response;
			// Either a bad cast or a non-object JSON body lands in Error.
			JSONObject js = new JSONObject(content);
			item = new MinAutumnPromoPayTypeMoblieModle(js);

		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		// clmID, marketID and baseInfo are base-class fields filled by super. All values are
		// appended as given, in this fixed order.
		sb.append("merchantId=").append(merchantId)
		.append("&listingId=").append(listingId)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		
		return sb.toString();
	}
	


	@Override
	protected String initQueryParams() {
		// Everything is sent in the POST body.
		return "";
	}

	public void setOnPromoPayTypeMoblieServiceLinstener(
			onPromoPayTypeMoblieServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onPromoPayTypeMoblieServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, MinAutumnPromoPayTypeMoblieModle item);

		public void Failure(httptaskresult result);
	}
}
