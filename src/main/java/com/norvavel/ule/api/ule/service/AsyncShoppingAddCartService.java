/*
 * Adds an item to the shopping cart through the endpoint named by ConstData.API_URL_addCart and
 * passes the parsed ResultViewModle to one registered listener. The constructor stores list, item,
 * count, session, user and tracking values, and initPostParams joins them with the base-class
 * clmID, marketID and baseInfo into a form body. Complete parses the reply. A parse failure stores
 * the exception message in the result and goes through Error, which resends while retries remain
 * or else calls Failure.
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

/**
 * 异步加入购物车接口
 * 
 * 
 */
public class AsyncShoppingAddCartService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingAddCartService";
	// 接口状态接收监听器
	protected AddCartServiceLinstener serviceLinstener;

	/**
	 * _listId is public while the other request fields are private, so callers can read or replace
	 * it before the body is built.
	 */
	public String _listId;
	private String _itemId;
	private String _itemCount;
	private String _sessionId;
	private String _userID;
	private String _itemTrack;

	public AsyncShoppingAddCartService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String list_id, String item_id,
			String item_count, String session_id, String user_id, String item_track) {
		super(ConstData.API_URL_addCart, Server, app, user, device, clm_id, market_id, base_info);
		this._listId = list_id;
		this._itemId = item_id;
		this._itemCount = item_count;
		this._sessionId = session_id;
		this._userID = user_id;
		this._itemTrack = item_track;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry while retries are enabled; when _count is zero the
		// listener's Failure is called instead.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer posts MSG_RESEND to the task handler after _delay milliseconds and
			// cancels itself; a posting exception is only printed.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: 重试请求
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		ResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);

		} catch (Exception e) {
			// The exception message is copied into result.Message before Error, so a Failure
			// callback can show why parsing failed.
			UleLog.excaption(e);
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	/**
	 * 重写请求参数相关接口
	 * 
	 * @return
	 */
	@Override
	protected String initPostParams() {
		// Values are appended unencoded in a fixed order; a null field is sent as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("listId=").append(_listId);
		sb.append("&itemId=").append(_itemId);
		sb.append("&itemCount=").append(_itemCount);
		sb.append("&sessionId=").append(_sessionId);
		sb.append("&userID=").append(_userID);
		sb.append("&itemTrack=").append(_itemTrack);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * 网络请求接口监听器
	 * 
	 */
	public interface AddCartServiceLinstener {
		void Success(httptaskresult result, ResultViewModle item);

		void Failure(httptaskresult result);

		void Start(httptaskresult result);
	}

	/**
	 * 设置网络请求接口监听器
	 * 
	 * @param l
	 */
	public void setAddCartServiceLinstener(AddCartServiceLinstener l) {
		this.serviceLinstener = l;
	}

}
