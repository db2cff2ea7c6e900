/*
 * Fetches one page of the user's hotel orders from /travel/hotel/queryHotelOrder.do and hands the
 * parsed HotelRouteModel to a registered listener. Every callback logs under TAG. Start forwards
 * to the listener. Complete parses the String response as JSON and, on any exception, falls into
 * Error. Error posts MSG_RESEND to the base handler after _delay while _retryAble is set and
 * _count is positive, and calls Failure once no retry is left.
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
import com.norvavel.ule.common.life.domain.HotelRouteModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMyHotelRouteService extends BaseAsyncService {

	private static final String TAG = "AsyncMyHotelRouteService";
	protected MyHotelRouteLinstener serviceLinstner;
	private String _userID;
	private String pageNo;
	private String pageSize;

	public AsyncMyHotelRouteService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info,String userID,String pageNo,String pageSize) {
		super("/travel/hotel/queryHotelOrder.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this._userID = userID;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one unit of _count: starting from 3 gives three resends, and the
		// fourth error becomes Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						// ask the task handler to run the request again
						Handler handler = getHttpTaskHandler();
						Message msg = handler.obtainMessage(MSG_RESEND);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the message is posted, or after a failed post is printed, so the
					// timer thread is released either way.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstner != null) {
				serviceLinstner.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstner != null) {
			serviceLinstner.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		HotelRouteModel item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new HotelRouteModel(js);
		} catch (Exception e) {
			// The parse exception is logged and result.Message is kept as is; a malformed reply
			// still spends a retry.
			UleLog.excaption(e);
			Error(result);
			return;
		} 
		if (serviceLinstner != null) {
			serviceLinstner.Success(result, item);
		}
	}
	
	public interface MyHotelRouteLinstener {
		void Success(httptaskresult result, HotelRouteModel item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}
	
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The same body layout as the flight and scenery order queries: the user ID under onlyId,
		// then paging, then the shared base fields.
		sb.append("onlyId=").append(_userID);
		sb.append("&pageNo=").append(this.pageNo);
		sb.append("&pageSize=").append(this.pageSize);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
	
	/**
	 * Without a listener, Start, Success and Failure are dropped; logging still happens.
	 */
	public void setMyHotelRouteLinstener(MyHotelRouteLinstener linstener) {
		serviceLinstner = linstener;
	}
}
