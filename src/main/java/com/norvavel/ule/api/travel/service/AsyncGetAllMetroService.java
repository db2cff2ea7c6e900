/*
 * Requests the metro picture data from the fixed getAllMetro path and hands the parsed result to a
 * registered listener. The base class drives the lifecycle through Start, Progress, Error and
 * Complete. Complete turns the response text into a MetroPicModle and calls Success, and any
 * parsing failure is routed into Error. Error either schedules a delayed resend through the task
 * handler or, once retries are off or used up, reports Failure. Neither the body nor the query
 * carries any parameters.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.MetroPicModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetAllMetroService extends BaseAsyncService {
	private static final String TAG = "AsyncHotelCollectionService";
	/**
	 * Receives Start, Success and Failure; while it is null, no callback is made and the result is
	 * dropped.
	 */
	protected QueryGetAllMetroServiceListener serviceLinstener;
	private String usrId;
	private String hotelIds ;

	public interface QueryGetAllMetroServiceListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result,MetroPicModle item);

		void Failure(httptaskresult result);
	}

	public void setGetAllMetroServiceListener(
			QueryGetAllMetroServiceListener listener) {
		this.serviceLinstener = listener;
	}

	public AsyncGetAllMetroService( 
			String Server, 
			AppInfo app, 
			UserInfo user, 
			DeviceInfo device, 
			String clm_id,
			String market_id,
			String base_info) {
		super("/api/mobile/getAllMetro.action", Server, app, user, device, clm_id, market_id,
				base_info);
	}

	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener != null) {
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
		// Retry example: with _count at 1, the first error drops it to 0 and schedules one resend
		// after _delay; the next error sees 0 and calls Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Each retry makes its own Timer; cancelling it inside the task ends that
					// Timer's thread after this single run.
					timer.cancel();
					try {
						// 发送消息给线程池重新发送请求
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		MetroPicModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new MetroPicModle(jsn);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Keeping the exception text in result.Message lets Failure show why parsing failed; a
			// bad response also uses up a retry because it goes through Error.
			result.Message = ex.getMessage();
			this.Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		return "";
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	

}
