/*
 * Requests the city index from /api/mobile/indexCityGet.do, posting the column, market and base
 * info plus optional latitude and longitude. Complete parses the response text as JSON into a
 * CityInfo and passes it to the listener's Success. A parse failure is routed to Error. While
 * _retryAble holds and _count is above zero, Error schedules a delayed MSG_RESEND on the base
 * handler; otherwise it reports Failure to the listener.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CityInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetCityIndexService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetCityIndexService";

	/** 业务接口调用回调 */
	public interface GetCityIndexServiceLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		/**
		 * 接口调用成功回调
		 * @param item
		 */
		public void Success(httptaskresult result, CityInfo item);
	}

	/** 业务接口调用结果回调 */
	protected GetCityIndexServiceLinstener serviceLinstener;
	/**
	 * Latitude and longitude are sent as the text given. The constructor without coordinates
	 * leaves both empty, so the body ends with "&lat=&lon=".
	 */
	public String lat;
	public String lon;

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetCityIndexService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info) {
		super("/api/mobile/indexCityGet.do", Server, app, user, device, clm_id, market_id, base_info);
		lat = "";
		lon = "";
	}

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetCityIndexService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String _lat, String _lon) {
		super("/api/mobile/indexCityGet.do", Server, app, user, device, clm_id, market_id, base_info);
		lat = _lat;
		lon = _lon;
	}

	/**
	 * 设置业务调用结果接口
	 * @param l
	 */
	public void setGetCityIndexServiceLinstener(GetCityIndexServiceLinstener l) {
		serviceLinstener = l;
	}

	/** 调用失败处理 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Example: with _retryAble set and _count at 2, the first two failures each decrement it
		// and schedule a resend after _delay milliseconds. The third call finds 0 and reports
		// Failure instead.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling first ends the one-shot Timer's background thread, and the task
					// that is already running still finishes.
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

		CityInfo item = null;

		// A non-String Response, text that is not a JSON object, or an exception from the CityInfo
		// constructor all land in the catch below.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CityInfo(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage(); // 给错误消息赋值
			// Routing through Error means a bad response uses up a retry like any other failure,
			// and the return skips Success.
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
		// Values are appended without URL encoding, and a null field is written as the text null.
		sb.append("clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&baseInfo=").append(baseInfo)
				.append("&lat=").append(lat)
				.append("&lon=").append(lon);
		return sb.toString();
	}

	/** 设置Query参数 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
