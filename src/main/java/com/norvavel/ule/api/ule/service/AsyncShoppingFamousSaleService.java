/*
 * Requests the special-sale listing from a fixed endpoint path, sending only the inherited clmID,
 * marketID and baseInfo. Successful replies are parsed into a FamousSaleViewModle and passed to an
 * optional FamousSaleServiceListener. A transport error or a parse failure goes to Error, which
 * spends the inherited retry counter on delayed resends before it reports Failure.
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
import com.norvavel.ule.common.ule.domain.FamousSaleViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingFamousSaleService extends BaseAsyncService {
	
	private static final String TAG = "AsyncShoppingFamousSaleService";
	
	/**
	 * Set through setFamousSaleServiceListener; while it is null, Start, Success and Failure
	 * events are dropped.
	 */
	protected FamousSaleServiceListener serviceLinstener;

	/**
	 * 名品特卖
	 * @param svr_name
	 * @param app
	 * @param usr
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 */
	public AsyncShoppingFamousSaleService(String svr_name, AppInfo app,
			UserInfo usr, DeviceInfo device, String clm_id, String market_id,
			String base_info) {
		// The endpoint is a literal path rather than a ConstData constant, and the constructor
		// takes no request-specific values.
		super("/api/mobile/indexUleSpecialSelling.do",svr_name, app, usr, device, clm_id, market_id, base_info);
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _retryAble false, the first error goes straight to the listener's Failure;
		// otherwise each error lowers _count until it reaches 0.
		if (_retryAble && _count > 0) {
			_count--;
			// The delay runs on a new Timer's background thread. The resend itself is queued on
			// the Handler from getHttpTaskHandler.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// re-run the request after the delay
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Releases the Timer after its one scheduled run.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);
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
		FamousSaleViewModle temps = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			// Only a reply that parses as a JSON object and builds a FamousSaleViewModle reaches
			// the Success call below.
			temps = new FamousSaleViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure counts as an error and can trigger a retry just like a failed
			// request.
			this.Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result, temps);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder buff = new StringBuilder();
		// Gives a body such as clmID=A&marketID=B&baseInfo=C, with the three values joined by &.
		buff.append("clmID=").append(clmID).append("&");
		buff.append("marketID=").append(marketID).append("&");
		buff.append("baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// Contributes nothing to the query string.
		return "";
	}

	/**
	 * 设置回调
	 * 
	 * @param l
	 */
	public void setFamousSaleServiceListener(FamousSaleServiceListener l) {
		// The listener can be set after construction, but only callbacks that fire after this call
		// reach it.
		this.serviceLinstener = l;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface FamousSaleServiceListener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, FamousSaleViewModle temps);

		public void Failure(httptaskresult result);
	}

}
