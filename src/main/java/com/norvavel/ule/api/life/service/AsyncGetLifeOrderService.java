/*
 * Loads a page of the user's utility payment orders from /api/lifecost/getPayLifeList.do and
 * returns them as a LifeOrdersViewModle. The constructor stores the filters (bill key, status, sub
 * type, creation time range, order type, history) and the paging values. initPostParams joins
 * these with the base clmID, marketID and baseInfo into a form body, and Complete parses the JSON
 * response for the listener. Parse failures go to Error, which schedules a delayed MSG_RESEND
 * while retries remain and otherwise calls Failure.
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
import com.norvavel.ule.common.life.domain.LifeOrdersViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetLifeOrderService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetLifeOrderService";

	/** 业务接口调用回调 */
	public interface GetLifeOrderServiceLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, LifeOrdersViewModle item);
	}

	/** 业务接口调用结果回调 */
	protected GetLifeOrderServiceLinstener serviceLinstener;
	/**
	 * All filter and paging values are strings copied as given. The class does no range or format
	 * checks on startIndex, pageSize or the time range.
	 */
	public String userID;
	public String billKey;
	public String status;
	public String subType;
	public String createTimeStart;
	public String createTimeEnd;
	public String startIndex;
	public String pageSize;
	public String orderType;
	public String history;

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetLifeOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String bill_key, String status, String sub_type, String create_time_start, String create_time_end,
			String start_index, String page_size, String orderType, String his) {
		super("/api/lifecost/getPayLifeList.do", Server, app, user, device, clm_id, market_id, base_info);
		userID = user_id;
		billKey = bill_key;
		// this. is needed for status and orderType because the constructor parameters share their
		// names. Without it, the assignments would target the parameters and leave the fields
		// null.
		this.status = status;
		subType = sub_type;
		createTimeStart = create_time_start;
		createTimeEnd = create_time_end;
		startIndex = start_index;
		pageSize = page_size;
		this.orderType = orderType;
		history = his;
	}

	/**
	 * 设置业务调用结果接口
	 *
	 * @param l
	 */
	public void setGetLifeOrderServiceLinstener(GetLifeOrderServiceLinstener l) {
		serviceLinstener = l;
	}

	/** 调用失败处理 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// When the condition fails because _count reached 0 or retries are off, the listener, if
		// any, gets Failure with the same result object.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Here the message is posted before the Timer is cancelled. The cancel still
					// runs because the try catches every Exception.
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
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	/** 调用开始处理 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/** 调用过程中处理 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/** 调用成功完成处理 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		LifeOrdersViewModle item = null;

		// Any exception from the cast, the JSON parse or LifeOrdersViewModle stores its message in
		// result.Message. It is then routed through Error, returning before Success.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new LifeOrdersViewModle(jsn);

		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage(); // 给错误消息赋值
			Error(result); // 调用错误
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	/** 设置post参数 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values go in raw, and null ones as the text null. For example, userID "u1", startIndex
		// "0" and pageSize "10" yield "userID=u1&...&startIndex=0&pageSize=10&...". The history
		// parameter follows marketID, and baseInfo comes last.
		sb.append("userID=").append(userID)
				.append("&billKey=").append(billKey)
				.append("&status=").append(status)
				.append("&subType=").append(subType)
				.append("&createTimeStart=").append(createTimeStart)
				.append("&createTimeEnd=").append(createTimeEnd)
				.append("&startIndex=").append(startIndex)
				.append("&pageSize=").append(pageSize)
				.append("&orderType=").append(orderType)
				.append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&history=").append(history)
				.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	/** 设置Query参数 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
