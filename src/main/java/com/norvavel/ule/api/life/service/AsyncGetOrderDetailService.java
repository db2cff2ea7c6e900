/*
 * Fetches the detail of one car order from the ConstData.GET_CAR_ORDER_DETAIL path, identified by
 * a user id and an escOrderId, and returns it as a CarSureModel. initPostParams posts just those
 * two values, and Complete parses the response text as JSON for the listener's Success. Parse
 * failures are passed to Error. Error schedules a delayed MSG_RESEND on the base handler while
 * _retryAble holds and _count is positive, and otherwise reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CarSureModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetOrderDetailService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetOrderDetailService";

	/**
	 * 业务接口调用回调
	 */
	public interface GetOrderDetailLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, CarSureModel item);
	}

	/** 业务接口调用结果回调 */
	protected GetOrderDetailLinstener serviceLinstener;

	/**
	 * Both request fields are public and posted as given. With escOrderId null, the body carries
	 * "escOrderId=null".
	 */
	public String userId;
	public String escOrderId;

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetOrderDetailService(String Server, AppInfo _app, UserInfo _user, DeviceInfo _device, String clm_id, String market_id, String base_info,
			String user_id, String _escOrderId) {
		super(ConstData.GET_CAR_ORDER_DETAIL, Server, _app, _user, _device, clm_id, market_id, base_info);
		userId = user_id;
		escOrderId = _escOrderId;
	}

	/**
	 * 设置业务调用结果接口
	 *
	 * @param l
	 */
	public void setGetOrderDetailLinstener(GetOrderDetailLinstener l) {
		serviceLinstener = l;
	}

	/**
	 * 调用开始处理
	 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/**
	 * 调用过程中处理
	 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * 调用失败处理
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each pass decrements _count before scheduling, so a starting count of 3 allows three
		// delayed resends before the fourth Error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// The cancel after the send still runs when sending throws, because the
					// exception is caught just above.
					timer.cancel();
				}
			}, _delay);
		}
		else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	/**
	 * 调用成功完成处理
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		CarSureModel item = null;

		// One try covers the cast, the JSON parse and the CarSureModel constructor. An exception
		// from any of them records its message and calls Error, then returns before Success.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CarSureModel(jsn);
		}
		catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage(); // 给错误消息赋值
			Error(result); // 调用错误
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	/**
	 * 设置post参数
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Example: userId "u1" and escOrderId "E9" give "userId=u1&escOrderId=E9". Neither value
		// is URL encoded.
		sb.append("userId=").append(userId)
				.append("&escOrderId=").append(escOrderId);
		return sb.toString();
	}

	/**
	 * 设置Query参数
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
