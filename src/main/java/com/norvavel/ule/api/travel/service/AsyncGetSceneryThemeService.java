/*
 * Loads the scenery themes for one city from the GET_SCENERY_THEME endpoint and hands them to a
 * listener as a SceneryThemeModle. The base service calls the lifecycle methods. Failures and
 * unreadable replies are retried after _delay while the inherited counter allows, then reported
 * through Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.SceneryThemeModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSceneryThemeService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryThemeService";
	/**
	 * This field is read each time the body is built, so changing it after construction changes
	 * the request.
	 */
	public String cityId;

	protected GetSceneryThemeServiceLinstener serviceLinstener;

	public void setGetSceneryThemeServiceLinstener(GetSceneryThemeServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetSceneryThemeService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String cityId) {
		super(ConstData.GET_SCENERY_THEME, Server, app, user, device, clm_id, market_id, base_info);
		this.cityId = cityId;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The whole body is cityId=<value>; a null cityId is sent as cityId=null.
		sb.append("cityId=").append(cityId);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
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
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		if (_retryAble && _count > 0) {
			_count--;
			// This is a daemon timer, so its thread does not keep the JVM alive. It is cancelled
			// after the attempt to post the resend message, whether that attempt succeeded or
			// threw.
			final Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046 asks the task handler to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);

		} else {
			// Reached when retries are off or _count is already zero; with no listener set, the
			// failure is only logged.
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SceneryThemeModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryThemeModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message replaces result.Message, so a later Failure sees why parsing
			// failed.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	public interface GetSceneryThemeServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, SceneryThemeModle item);

		abstract void Failure(httptaskresult result);
	}
}
