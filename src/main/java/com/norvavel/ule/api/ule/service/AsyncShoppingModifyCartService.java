/*
 * Sends a change to one cart item and hands the parsed ResultViewModle to a registered listener.
 * The change is described by list, item, count, session, user and store identifiers. The base
 * class calls Start, Progress, Complete and Error as the request moves along. Complete parses the
 * JSON reply and defers to Error on any parse failure. Error schedules a resend after _delay while
 * retries remain, and otherwise reports Failure. Without a listener, results are discarded.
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

public class AsyncShoppingModifyCartService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingModifyCartService";
	private String _listId;
	private String _itemId;
	private String _itemCount;
	private String _sessionId;
	private String _userID;
	private String _storeId;

	/**
	 * Every identifier, including the item count, is a string and is stored untouched; nothing is
	 * checked here.
	 */
	public AsyncShoppingModifyCartService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String list_id, 
			String item_id, String item_count,String session_id,String user_id,String storeId) {
		super(ConstData.API_URL_modifyCart, Server, app, user, device,
				clm_id, market_id, base_info);

		_listId = list_id;
		_itemId = item_id;
		_itemCount = item_count;
		_sessionId = session_id;
		_userID = user_id;
		_storeId = storeId;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure consumes one retry from _count. At zero, or with retries turned off, the
		// listener's Failure receives the result.
		if (_retryAble && _count > 0) {
			_count--;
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
					// Cancelling from inside run stops the timer thread once its single job is
					// done.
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
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text replaces result.Message, so the retry path or Failure can see why
			// parsing failed.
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
		// The six cart fields come first, then the shared clmID, marketID and baseInfo. Values go
		// in raw, so an itemCount of "3" becomes itemCount=3.
		StringBuilder sb = new StringBuilder();
		sb.append("listId=").append(_listId);
		sb.append("&itemId=").append(_itemId);
		sb.append("&itemCount=").append(_itemCount);
		sb.append("&sessionId=").append(_sessionId);
		sb.append("&userID=").append(_userID);
		sb.append("&storeId=").append(_storeId);
		
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Every parameter is placed in the POST body, so this returns an empty string.
		return "";
	}

	protected ModifyCartServiceLinstener serviceLinstener;

	public void setModifyCartServiceLinstener(ModifyCartServiceLinstener l) {
		serviceLinstener = l;
	}

	public interface ModifyCartServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);
	}

}
