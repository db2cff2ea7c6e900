/*
 * Gets the cost of a utility bill from /api/lifecost/getLifeCost.do for a bill key and company,
 * together with an amount and invoice title, and delivers it as a LifeCostViewModle.
 * initPostParams builds the form body, URL encoding three of its values, and Complete parses the
 * response text as JSON before calling the listener's Success. A parse failure is handed to Error.
 * Error retries via a delayed MSG_RESEND on the base handler while _retryAble holds and _count is
 * positive, and otherwise calls Failure.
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
import com.norvavel.ule.common.life.domain.LifeCostViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetLifeCostService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetLifeCostService";

	/** 业务接口调用回调 */
	public interface GetLifeCostServiceLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, LifeCostViewModle item);
	}

	/** 业务接口调用结果回调 */
	protected GetLifeCostServiceLinstener serviceLinstener;
	/**
	 * The four request fields are public and set by the constructor, and initPostParams reads
	 * whatever they hold when it runs.
	 */
	public String billKey;
	public String companyId;
	public String amount;
	public String invoiceTitle;

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetLifeCostService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String bill_key, String company_id, String _amount, String _invoiceTitle) {
		super("/api/lifecost/getLifeCost.do", Server, app, user, device, clm_id, market_id, base_info);
		billKey = bill_key;
		companyId = company_id;
		amount = _amount;
		invoiceTitle = _invoiceTitle;
	}

	/**
	 * 设置业务调用结果接口
	 * @param l
	 */
	public void setGetLifeCostServiceLinstener(GetLifeCostServiceLinstener l) {
		serviceLinstener = l;
	}

	/** 调用失败处理 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Example: with _count at 1, the first Error drops it to 0 and schedules one resend after
		// _delay milliseconds. A second Error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the Timer first stops its thread from lingering after this single
					// run.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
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

		LifeCostViewModle item = null;

		// The cast to String, the JSON parse and the LifeCostViewModle constructor are all covered
		// here. Any exception from them goes to Error instead of Success.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new LifeCostViewModle(jsn);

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
		// companyId, clmID, marketID and baseInfo are appended as they are. Escaping keeps an
		// invoiceTitle such as "A&B" as "A%26B", so it cannot split the body into an extra
		// parameter.
		StringBuilder sb = new StringBuilder();
		// billKey, amount and invoiceTitle are form-encoded as UTF-8; a null value becomes the text "null".
		sb.append("billKey=").append(encodeParam(billKey))
				.append("&companyId=").append(companyId)
				.append("&amount=").append(encodeParam(amount))
				.append("&invoiceTitle=").append(encodeParam(invoiceTitle))
				.append("&clmID=").append(clmID)
				.append("&marketID=").append(marketID)
				.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	/**
	 * URLEncoder turns spaces into + and other reserved characters into %XX escapes of their UTF-8
	 * bytes. The catch returns the raw text only if UTF-8 were reported unsupported.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/** 设置Query参数 */
	@Override
	protected String initQueryParams() {
		return "";
	}
}
