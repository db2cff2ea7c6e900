/*
 * Fetches index feature sections by their section keys, optionally with flag, latitude, longitude
 * and paging values, and passes the parsed IndexFunctionInfo to a registered listener. The three
 * constructors each add parameters to the previous one. type, startIndex and pageSize stay empty
 * strings unless the longest constructor is used, and initPostParams always writes all ten keys.
 * The endpoint path is given as a literal here rather than taken from ConstData. Complete parses
 * the JSON reply and hands failures to Error, which either schedules a resend or reports Failure.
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
import com.norvavel.ule.common.ule.domain.IndexFunctionInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingNewGetIndexFunctionService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingNewGetIndexFunctionService";

	public String sectionKeys = "";
	public String type = "";
	public String startIndex = "";
	public String pageSize = "";
	/**
	 * Unlike the neighbouring fields, flag has no initializer. The first constructor sets flag,
	 * lat and lon to empty strings; the others copy the caller's values, which may be null and
	 * would then be sent as the text null.
	 */
	public String flag ;
	public String lat;// 纬度
	public String lon;// 经度

	public AsyncShoppingNewGetIndexFunctionService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String section_keys) {
		super("/api/mobile/indexFeaturedGet.do", Server, app, user, device,
				clm_id, market_id, base_info);

		sectionKeys = section_keys;
		flag = "";
		lat = "";
		lon = "";
	}
	
	public AsyncShoppingNewGetIndexFunctionService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String section_keys,String flag,String lat,String lon) {
		super("/api/mobile/indexFeaturedGet.do", Server, app, user, device,
				clm_id, market_id, base_info);

		sectionKeys = section_keys;
		this.flag = flag;
		this.lat = lat;
		this.lon = lon;
	}
	
	public AsyncShoppingNewGetIndexFunctionService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String section_keys,String flag,String lat,String lon,String type,String startIndex,String pageSize) {
		super("/api/mobile/indexFeaturedGet.do", Server, app, user, device,
				clm_id, market_id, base_info);
		
		// Only this paging constructor overrides the inherited cache field; the other two leave it
		// at the base value.
		this.cache = "0#-1#0";
		
		sectionKeys = section_keys;
		this.flag = flag;
		this.lat = lat;
		this.lon = lon;
		this.type = type;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Retries use up _count one per failure. When none are left, or retries are off, the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			// A one-shot timer that fires after _delay, posts MSG_RESEND to the base handler and
			// then cancels itself.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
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
		IndexFunctionInfo item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new IndexFunctionInfo(js);
		} catch (Exception e) {
			// Parse failures are printed with printStackTrace, and result.Message is left as it
			// was before Error runs.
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
		// clmID comes first here. For example, the first constructor with section key a yields
		// clmID=…&marketID=…&sectionKeys=a&baseInfo=…&flag=&lat=&lon=&type=&startIndex=&pageSize=.
		StringBuilder sb = new StringBuilder();
		sb.append("clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&sectionKeys=").append(sectionKeys);
		sb.append("&baseInfo=").append(baseInfo);
		sb.append("&flag=").append(flag);
		sb.append("&lat=").append(lat);
		sb.append("&lon=").append(lon);
		sb.append("&type=").append(type);
		sb.append("&startIndex=").append(startIndex);
		sb.append("&pageSize=").append(pageSize);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	protected NewGetIndexFunctionServiceListener serviceLinstener;

	/**
	 * Replaces any earlier listener; passing null makes every later callback a no-op.
	 */
	public void setNewGetIndexFunctionServiceLinstener(
			NewGetIndexFunctionServiceListener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface NewGetIndexFunctionServiceListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, IndexFunctionInfo item);

		void Failure(httptaskresult result);
	}

}
