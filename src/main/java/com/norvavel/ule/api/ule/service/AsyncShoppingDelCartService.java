/*
 * Posts a delete-from-cart request and passes the HTTP task's Start, Complete and Error callbacks
 * on to an optional DelCartServiceLinstener. The constructor stores the request values.
 * initPostParams joins them with the inherited clmID, marketID and baseInfo into a form body.
 * Complete parses the reply into a ResultViewModle, and any failure goes through Error, which
 * resends while the inherited retry count lasts.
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

public class AsyncShoppingDelCartService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingDelCartService";
	private String _listId;
	private String _itemId;
	private String _sessionId;
	private String _userID;
	private String _items;
	private String _delAllFlag;
	/**
	 * Stays null until setDelCartServiceLinstener is called, and every callback checks it, so
	 * events before then reach no one.
	 */
	protected DelCartServiceLinstener serviceLinstener;

	/**
	 * 购物车删除
	 * @param Server
	 * @param app
	 * @param usr
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param list_id
	 * @param item_id
	 * @param session_id
	 * @param user_id
	 * @param items
	 * @param delAllFlag
	 */
	public AsyncShoppingDelCartService(String Server, AppInfo app,
			UserInfo usr, DeviceInfo device, String clm_id, String market_id,
			String base_info, String list_id, String item_id,
			String session_id, String user_id, String items, String delAllFlag) {
		super(ConstData.API_URL_delCart, Server, app, usr, device, clm_id,
				market_id, base_info);
		_listId = list_id;
		_itemId = item_id;
		_sessionId = session_id;
		_userID = user_id;
		_items = items;
		_delAllFlag = delAllFlag;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries only while retrying is enabled and the counter is positive. With _count at 2,
		// the first two errors each schedule a resend and the third reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// Each retry gets its own one-shot Timer, which waits _delay milliseconds on the
			// Timer's thread and then posts MSG_RESEND to the task's handler.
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
					// Cancelling after the single run lets the Timer's background thread finish.
					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			// Reached when retries are off or used up; with no listener set, the failure goes
			// unreported.
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {

	}

	@Override
	public void Complete(httptaskresult result) {
		ResultViewModle item = null;
		try {
			// A response that is not a String, or is not a JSON object, throws here and is treated
			// as an error.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			// Passing the parse failure to Error gives it the same retry budget as a network
			// error, with the exception text stored on the result.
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
		// Values are appended as they are, in fixed order, for example
		// listId=L1&itemId=I1&sessionId=S&userID=U&items=X&delAllFlag=0 followed by the three
		// inherited fields; a null value becomes the text null.
		buff.append("listId=").append(_listId).append("&itemId=")
		.append(_itemId).append("&sessionId=")
		.append(_sessionId).append("&userID=")
		.append(_userID).append("&items=")
		.append(_items).append("&delAllFlag=")
		.append(_delAllFlag).append("&clmID=")
		.append(clmID).append("&marketID=")
		.append(marketID).append("&baseInfo=").append(baseInfo);
		return buff.toString();
	}

	@Override
	protected String initQueryParams() {
		// No query string is added; every value goes in the body built above.
		return "";
	}

	/**
	 * 设置回调
	 * 
	 * @param l
	 */
	public void setDelCartServiceLinstener(DelCartServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 自定义Service的回调接口
	 */
	public interface DelCartServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle temps);

		public void Failure(httptaskresult result);
	}
}
