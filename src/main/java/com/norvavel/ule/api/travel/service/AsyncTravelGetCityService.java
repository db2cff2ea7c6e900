/*
 * Fetches the cities of one province: initPostParams encodes provinceId with the inherited clmID,
 * marketID and baseInfo, and Complete parses the JSON reply into a CityListViewModle for the
 * listener's Success. The overridden BaseAsyncService callbacks give an unparseable reply the same
 * handling as a failed request. While the listener is null its events are dropped, so it should be
 * set before the request starts.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Lists the cities of a province (mail address of a flight order).
 */
public class AsyncTravelGetCityService extends BaseAsyncService {

	private static final String TAG = "AsyncTravelGetCityService";

	/**
	 * Sent as provinceId; a null constructor argument is encoded as an empty value.
	 */
	public String provinceId = "";

	public AsyncTravelGetCityService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String provinceid) {
		super(ConstData.TRAVEL_GET_CITY, Server, app, user, device, clm_id, market_id, base_info);
		this.provinceId = provinceid;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry reposts message 2046 after _delay and spends one attempt; with none left the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			// Example: with _count 1, the first failure schedules one resend, and a second failure
			// goes straight to Failure.
			_count--;
			// A fresh Timer per retry; run cancels it after posting, so its thread ends once the
			// single task is done.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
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
			}, _delay);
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
		CityListViewModle item = null;
		try {
			String content = (String) result.Response;
			// Throws when Response is not a String or the text is not a JSON object, which routes
			// the call to Error below.
			item = new CityListViewModle(new JSONObject(content));
		} catch (Exception e) {
			result.Message = e.getMessage();
			// The exception text goes into result.Message. Returning right after Error means
			// Success never receives a null item.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("provinceId", provinceId);
		params.put("clmID", clmID);
		params.put("marketID", marketID);
		params.put("baseInfo", baseInfo);
		return getEncodeParams(params);
	}

	/** key=value pairs joined by '&', each value URL-encoded as UTF-8 (null sent as ""). */
	protected String getEncodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// The order follows the LinkedHashMap puts: provinceId "x&y" yields
				// "provinceId=x%26y&clmID=...", so an '&' inside a value cannot split a pair.
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// An empty query string; the request's fields all come from initPostParams.
		return "";
	}

	protected TravelGetCityServiceLinstener serviceLinstener;

	public void setTravelGetCityServiceLinstener(TravelGetCityServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface TravelGetCityServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, CityListViewModle item);

		void Failure(httptaskresult result);
	}
}
