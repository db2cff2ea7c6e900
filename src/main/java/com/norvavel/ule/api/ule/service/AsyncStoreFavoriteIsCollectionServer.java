/*
 * Posts a user ID, session ID and store ID and parses the JSON reply into an IsCollectionModle for
 * a StoreFavoriteIsCollectionLinstener. The constructor fields feed initPostParams, which appends
 * the inherited clmID, marketID and baseInfo. Only Error logs; Start, Progress and Complete are
 * silent. A reply that fails to parse goes to Error with its exception text in result.Message.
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

public class AsyncStoreFavoriteIsCollectionServer extends BaseAsyncService {
	private static final String TAG = "AsyncFavoriteIsCollectionServer";
	protected StoreFavoriteIsCollectionLinstener serviceLinstener;
	/**
	 * Posted under the key usrId, not userID as in the other services here.
	 */
	private String usrId;
	private String sessionId;
	private String storeId;

	public AsyncStoreFavoriteIsCollectionServer(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String usrId,String sessionId,String storeId) {
		super(ConstData.API_URL_storeFavoriteIsCollection, Server, app, user, device, clm_id, market_id,
				base_info);
		this.usrId=usrId;
		this.sessionId=sessionId;
		this.storeId=storeId;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Spends one of _count's retries per call while _retryAble holds, otherwise reports
		// Failure.
		if (_retryAble && _count > 0) {
			// 重试判断
			_count--;
			// The Timer is cancelled after its single run so its thread does not linger.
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
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {
		IsCollectionModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item=new IsCollectionModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Carries the parse error into Error, so a Failure listener can read it.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values go in unencoded, e.g. usrId "3", sessionId "s1", storeId "42" give
		// "usrId=3&sessionId=s1&storeId=42&clmID=...".
		sb.append("usrId=" + this.usrId);
		sb.append("&sessionId=" + this.sessionId);
		sb.append("&storeId=" + this.storeId);
		sb.append("&clmID=" + this.clmID);
		sb.append("&marketID=" + this.marketID);
		sb.append("&baseInfo=" + this.baseInfo);
		return sb.toString();
	}
	public void setCollectionLinstener(StoreFavoriteIsCollectionLinstener l) {

		// Replaces any earlier listener; null disables all callbacks.
		this.serviceLinstener = l;

	}

	/**
	 * 自定义接口：由调用方实现以获取返回结果
	 * 
	 */
	public interface StoreFavoriteIsCollectionLinstener {
		/**
		 * Caller-implemented; Success follows a successful parse, and Failure follows Error once
		 * retrying is disabled or _count has reached zero.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,IsCollectionModle item);

		public void Failure(httptaskresult result);
	}

}
