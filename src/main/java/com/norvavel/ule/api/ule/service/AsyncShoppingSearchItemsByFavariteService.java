/*
 * Posts a user id, listing id and top value to the endpoint in API_URL_SEARCHITEMBYFAVARITE and
 * passes the parsed FavariteProductListViewModle to a listener. The constructor copies the user id
 * out of the UserInfo and stores listingId and top, and initPostParams posts exactly those three
 * values. Parse failures go to Error, which resends through the base class handler while retries
 * remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.FavariteProductListViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingSearchItemsByFavariteService extends BaseAsyncService {
	/**
	 * Null until setItemByStoreServiceLinstener is called; each callback checks it first.
	 */
	protected SearchItemsByCatergoryServiceLinstener serviceLinstener;

	private static final String TAG = "AsyncShoppingSearchItemsByFavariteService";
	public String userID = "";
	public String listingId = "";
	public String top = "";

	public AsyncShoppingSearchItemsByFavariteService(String Server,
			AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id,
			String market_id, String base_info,String listingId,String top) {
		super(ConstData.API_URL_SEARCHITEMBYFAVARITE, Server, app, user,
				device, clm_id, market_id, base_info);
		// Read once here, so user must not be null, and a later change to user.userID does not
		// reach this request.
		this.userID = user.userID;

		this.listingId = listingId;

		this.top = top;

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		FavariteProductListViewModle item = null;
		// A cast, JSON or model failure is copied into result.Message and routed to Error, so it
		// uses up a retry.
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new FavariteProductListViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// 需要重试
		if (this._retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			// A one-shot Timer posts MSG_RESEND to the base class handler after _delay.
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
					// Cancelling ends the Timer's background thread after its single run.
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
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Unlike the other services in this package, the body has no clmID, marketID or baseInfo.
		// Values go in without encoding, so userID 5, listingId 9 and top 10 give
		// userID=5&listingId=9&top=10.
		sb.append("userID=").append(this.userID)
				.append("&listingId=").append(this.listingId)
				.append("&top=")
				.append(this.top);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setItemByStoreServiceLinstener(
			SearchItemsByCatergoryServiceLinstener listener) {
		this.serviceLinstener = listener;
	}

	/**
	 * Nested in this class, so it is a separate type from the interface of the same name in the
	 * category search service.
	 */
	public interface SearchItemsByCatergoryServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, FavariteProductListViewModle item);

		void Failure(httptaskresult result);
	}
}
