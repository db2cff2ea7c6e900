/*
 * Requests a page of scenery listings from the GET_SCENERY_LIST endpoint, sending filter, sort,
 * location and paging values as a form-style body. The base service drives the request and calls
 * back into Start, Progress, Error and Complete. Complete turns the response text into a
 * SceneryModle and hands it to the registered listener. Errors, including a response that fails to
 * parse, go through a retry path. That path decrements the inherited _count and resends after
 * _delay, and it falls back to the listener's Failure once retries are off or used up.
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
import com.norvavel.ule.common.travel.domain.SceneryModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSceneryListService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryListService";
	/**
	 * These fields are public and mutable, and initPostParams reads them directly. The body
	 * therefore carries whatever values they hold when it is built, which may differ from those
	 * passed to the constructor.
	 */
	public String page;
	public String pageSize;
	public String cityId;
	public String sortType;
	public String keyword;
	public String searchFields;
	public String gradeId;
	public String themeId;
	public String priceRange;
	public String cs;
	public String latitude;
	public String longitude;
	public String radius;	
	public String provinceId;
	public String countryId;
	public String payType;
	public String pamaLat;
	public String pamaLon;

	/**
	 * May stay null; every callback checks it first, so without a listener results are dropped but
	 * retries still happen.
	 */
	protected GetSceneryListServiceLinstener serviceLinstener;

	public void setGetSceneryListServiceLinstener(GetSceneryListServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public AsyncGetSceneryListService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String page, String pageSize
			, String cityId, String sortType, String keyword, String searchFields, String gradeId, String themeId, String priceRange, String cs
			, String latitude, String longitude, String radius, String provinceId, String countryId, String payType, String pamaLat
			, String pamaLon) {
		super(ConstData.GET_SCENERY_LIST, Server, app, user, device, clm_id, market_id, base_info);
		this.page = page;
		this.pageSize = pageSize;
		this.cityId = cityId;
		this.sortType = sortType;
		this.keyword = keyword;
		this.searchFields = searchFields;
		this.gradeId = gradeId;
		this.themeId = themeId;
		this.priceRange = priceRange;
		this.cs = cs;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.provinceId = provinceId;
		this.countryId = countryId;
		this.payType = payType;
		this.pamaLat = pamaLat;
		this.pamaLon = pamaLon;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Keys go out in a fixed order and values are appended without URL encoding; a null field
		// becomes the text null. For example, page "1" and pageSize "20" start the body as
		// page=1&pageSize=20&cityId=...
		sb.append("page=").append(page)
		.append("&pageSize=").append(pageSize)
		.append("&cityId=").append(cityId)
		.append("&sortType=").append(sortType)
		.append("&keyword=").append(keyword)
		.append("&searchFields=").append(searchFields)
		.append("&gradeId=").append(gradeId)
		.append("&themeId=").append(themeId)
		.append("&priceRange=").append(priceRange)
		.append("&cs=").append(cs)
		.append("&latitude=").append(latitude)
		.append("&longitude=").append(longitude)
		.append("&radius=").append(radius)
		.append("&provinceId=").append(provinceId)
		.append("&countryId=").append(countryId)
		.append("&payType=").append(payType)
		.append("&pamaLat=").append(pamaLat)
		.append("&pamaLon=").append(pamaLon);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// There is no query string; every parameter travels in the POST body.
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
		// Progress is only logged; the listener interface has no progress callback.
		UleLog.debug(TAG, "Progress");

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries happen only while enabled and attempts remain. With _count at 2, two failures
		// each schedule a resend and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new Timer is created for each retry and cancelled once its task has run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						// This runs on the timer's own thread, so the work is handed to the task
						// handler's thread through a message instead of being done here.
						Handler h = getHttpTaskHandler();
						// 2046 asks the task handler to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						timer.cancel();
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
		SceneryModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// Parse failures reuse the retry path, with the exception text stored in
			// result.Message for the listener.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	public interface GetSceneryListServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, SceneryModle item);

		abstract void Failure(httptaskresult result);
	}
}
