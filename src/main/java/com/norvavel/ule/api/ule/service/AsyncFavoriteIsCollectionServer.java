/*
 * Posts a user ID, session ID and list ID to the favoriteIsCollection endpoint, along with the
 * column, market and base-info values, and delivers the reply parsed as an IsCollectionModle. The
 * base async service sends the request and invokes Start, Complete and Error. Any exception while
 * parsing in Complete is passed to Error. Error resends after a delay while retries remain and
 * otherwise hands the result to the listener's Failure.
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
import com.norvavel.ule.common.ule.domain.IsCollectionModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncFavoriteIsCollectionServer extends BaseAsyncService {

	private static final String TAG = "AsyncFavoriteIsCollectionServer";

	protected FavoriteIsCollectionLinstener serviceLinstener;

	public AsyncFavoriteIsCollectionServer(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String usrId, String sessionId, String listId) {
		super(ConstData.API_URL_favoriteIsCollection, Server, app, user, device, clm_id, market_id, base_info);
		// These three fields are declared further down and are read only when initPostParams
		// builds the body.
		this.usrId = usrId;
		this.sessionId = sessionId;
		this.listId = listId;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// One retry is spent per failure. Once the counter reaches zero, or retries are off, the
		// listener receives Failure instead.
		if (_retryAble && _count > 0) {
			_count--;
			// The one-shot timer posts MSG_RESEND to the http task handler after _delay, then
			// cancels itself so its thread does not linger.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// ask the http task to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			};
			timer.schedule(task, _delay);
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
		IsCollectionModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new IsCollectionModle(jsn);
		} catch (Exception e) {
			// The exception message is copied into result.Message, so a parse failure that ends in
			// Failure carries that text to the listener.
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);

			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/** 用户U乐账号 **/
	private String usrId;
	/** 用户登录sessionId **/
	private String sessionId;
	/** 商品/商家ID **/
	private String listId;

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are joined exactly as held, without URL encoding; a null field is sent as the
		// text null.
		sb.append("usrId=").append(usrId).append("&sessionId=").append(sessionId).append("&listId=").append(listId)
				.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=")
				.append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	/**
	 * A new listener replaces the old one; with none set, every outcome is dropped.
	 */
	public void setCollectionLinstener(FavoriteIsCollectionLinstener l) {
		this.serviceLinstener = l;
	}

	public interface FavoriteIsCollectionLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, IsCollectionModle item);

		public void Failure(httptaskresult result);
	}
}
