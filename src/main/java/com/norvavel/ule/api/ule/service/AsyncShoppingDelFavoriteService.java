/*
 * Posts a request to remove an item from favorites, built from user, list, item and session
 * identifiers, and reports the outcome to an optional DelFavoriteServiceLinstener. initPostParams
 * builds the form body, and Complete turns the JSON reply into a ResultViewModle before calling
 * Success. Network errors and replies that fail to parse both go through Error. Error either
 * schedules another attempt from the inherited retry counter or, once that is spent, calls
 * Failure.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingDelFavoriteService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingDelFavoriteService";
	private String _usrId;
	private String _listId;
	private String _itemId;
	private String _sessionId;
	/**
	 * Null until setDelFavoriteServiceLinstener runs; each callback skips the listener while it is
	 * null.
	 */
	protected DelFavoriteServiceLinstener serviceLinstener;

	/**
	 * 删除收藏
	 * @param Server
	 * @param app
	 * @param usr
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param usr_id
	 * @param list_id
	 * @param item_id
	 * @param session_id
	 */
	public AsyncShoppingDelFavoriteService(String Server, AppInfo app,
			UserInfo usr, DeviceInfo device, String clm_id, String market_id,
			String base_info, String usr_id, String list_id, String item_id,
			String session_id) {
		super(ConstData.API_URL_favoriteDel, Server, app, usr, device, clm_id,
				market_id, base_info);
		_usrId = usr_id;
		_listId = list_id;
		_itemId = item_id;
		_sessionId = session_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// _count is decremented once per scheduled retry. With a starting value of 1, one resend
		// happens and the next error is reported as a failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The resend is delayed by _delay milliseconds on a separate Timer thread. The message
			// is then handed to the task's Handler rather than sent from that thread directly.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// re-run the request after the delay
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Stops this Timer once its only task has run, so it schedules nothing
					// further.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			// Failure is called only when no retry is scheduled.
			serviceLinstener.Failure(result);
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
		ResultViewModle item = null;
		try {
			// The cast and the JSON parse both throw on a reply of the wrong type or shape, which
			// sends control to the catch block.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// Returning right after Error makes sure Success is never called for a reply that
			// failed to parse.
			this.Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder buff = new StringBuilder();
		// Produces usrId=U&listId=L&itemId=I&sessionId=S&clmID=…&marketID=…&baseInfo=…, with the
		// values inserted exactly as stored.
		buff.append("usrId=").append(_usrId).append("&listId=")
		.append(_listId).append("&itemId=")
		.append(_itemId).append("&sessionId=")
		.append(_sessionId).append("&clmID=")
		.append(clmID).append("&marketID=")
		.append(marketID).append("&baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// Empty, so this request has no query parameters.
		return "";
	}

	/**
	 * 设置回调
	 * 
	 * @param l
	 */
	public void setDelFavoriteServiceLinstener(DelFavoriteServiceLinstener l) {
		// Replaces any listener set earlier; passing null silences all later callbacks.
		this.serviceLinstener = l;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface DelFavoriteServiceLinstener {
		/**
		 * Start mirrors the task's Start, Success receives the parsed model, and Failure comes
		 * only after retries end.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle temps);

		public void Failure(httptaskresult result);
	}

}
