/*
 * Retrieves recommending work units for a province, city and optional district from the endpoint
 * in ConstData.API_URL_GETCITYBUSINESS. The place names saved by the constructor become the post
 * body. Complete logs and parses the reply into a CityBusinessModle for an
 * AsyncCityBusinessServiceLinstener's Success. Network errors and parse failures both go through
 * Error, which schedules a delayed resend while the inherited retry counter allows and otherwise
 * calls Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CityBusinessModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 根据省市区获取荐购单位列表
 *
 */
public class AsyncCityBusinessService extends BaseAsyncService {

	private static final String 					TAG					= "AsyncCityBusinessService";

	protected AsyncCityBusinessServiceLinstener        serviceLinstener;
	private String userID;
	private String provinceName;
	private String cityName;
	/**
	 * Sent under the form key "areaName", not "countryName".
	 */
	private String countryName;

	public AsyncCityBusinessService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String user_id, String provinceName, String cityName, String countryName) {
		super(ConstData.API_URL_GETCITYBUSINESS, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = user_id;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.countryName = countryName;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Every failure decrements _count; when it reaches 0 or retrying is off, the listener gets
		// Failure instead.
		if (_retryAble && _count > 0) {
			_count--;
			// One-shot Timer: after _delay milliseconds it posts a resend to the HTTP task's
			// handler and cancels itself.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						// 2046: message that makes the http task resend the request
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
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
		CityBusinessModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			// Logged only once the text has parsed as JSON.
			Log.d(TAG, "citybuss content:" + content);
			item = new CityBusinessModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception message becomes the result message, and Error then retries or reports
			// Failure.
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
		StringBuilder sb = new StringBuilder();
		// Unencoded, e.g. province "P" and city "C" give "provinceName=P&cityName=C"; null values
		// appear as "null".
		sb.append("provinceName=").append(provinceName).append("&cityName=").append(cityName);
		// A null or empty district is left out entirely rather than sent as an empty value.
		if (!TextUtils.isEmpty(countryName)) {
            sb.append("&areaName=").append(countryName);
        }
		return sb.toString();
	}

	public interface AsyncCityBusinessServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, CityBusinessModle item);

		void Failure(httptaskresult result);
	}
	
	@Override
	protected String initQueryParams() {
		// No query string; the post body carries everything.
		return "";
	}
	
	public void setCityBusinessServiceLinstener(AsyncCityBusinessServiceLinstener l) {
		serviceLinstener= l;
	}

}
