/*
 * Requests product details for a set of list IDs with start and end bounds and optional filters,
 * and delivers a ProductDetailListViewModle to a registered listener. The short constructor leaves
 * clientName, proCityName, priceStart, priceEnd and service as empty strings; the long constructor
 * fills them. All of these fields are public, so callers can change them after construction, as
 * long as they do so before initPostParams builds the body. Complete parses the JSON reply and
 * routes failures to Error, which retries after _delay or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ProductDetailListViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingMutipleItemService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingMutipleItemService";
	public String listIds;
	/**
	 * start and end are ints and are written as decimal text, so start 0 and end 19 give start=0
	 * and end=19.
	 */
	public int start;
	public int end;
	public String clientName = "";
	public String proCityName = "";
	/**
	 * The filter strings default to empty, which sends the key with no value, as in priceStart=.
	 */
	public String priceStart = "";
	public String priceEnd = "";
	public String service = "";

	public AsyncShoppingMutipleItemService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String list_ids, int start, int end) {
		super(ConstData.API_URL_searchMultipleItem, Server, app, user, device,
				clm_id, market_id, base_info);

		this.listIds = list_ids;
		this.start = start;
		this.end = end;
	}

	public AsyncShoppingMutipleItemService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String list_ids, int start, int end,
			String clientName, String proCityName, String priceStart,
			String priceEnd, String service) {
		super(ConstData.API_URL_searchMultipleItem, Server, app, user, device,
				clm_id, market_id, base_info);

		this.listIds = list_ids;
		this.start = start;
		this.end = end;
		this.clientName = clientName;
		this.proCityName = proCityName;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.service = service;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure uses one retry. Once _count reaches zero or retries are off, the listener's
		// Failure runs instead of a resend.
		if (_retryAble && _count > 0) {
			_count--;
			// A new timer is made for each retry, and its task cancels it after posting
			// MSG_RESEND.
			final Timer timer = new Timer();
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
		ProductDetailListViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ProductDetailListViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The parse error message replaces result.Message before the error path runs, so a
			// malformed reply can trigger a resend.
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
		// end is written after the filters rather than next to start, and the shared clmID,
		// marketID and baseInfo close the body.
		sb.append("listIds=").append(listIds);
		sb.append("&start=").append(start);
		sb.append("&clientName=").append(clientName);
		sb.append("&proCityName=").append(proCityName);
		sb.append("&priceStart=").append(priceStart);
		sb.append("&priceEnd=").append(priceEnd);
		sb.append("&service=").append(service);
		sb.append("&end=").append(end);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Nothing goes in the query string; initPostParams carries every parameter.
		return "";
	}

	protected MutipleItemServiceLinstener serviceLinstener;

	public void setMutipleItemServiceLinstener(MutipleItemServiceLinstener l) {
		serviceLinstener = l;
	}

	public interface MutipleItemServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ProductDetailListViewModle item);

		void Failure(httptaskresult result);
	}

}
