/*
 * Creates a combined order from a user ID and a combined order number, and delivers the parsed
 * OrderCombineNew to a registered listener. Unlike the services that concatenate strings, this one
 * assembles the body as a map and URL-encodes it in UTF-8 through getEncodeParams. Subclasses can
 * override initPostParamsMap to add or change fields. The request is marked HTTPS. Complete parses
 * the JSON reply and falls back to Error, which retries after _delay or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderCombineNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 组合订单生成
 */

public class AsyncShoppingOrderCombineNewService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingOrderCombineNewService";

	private String escOrderId = "";// 组合订单号

	private String userID = "";// 用户ID

	public AsyncShoppingOrderCombineNewService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String escOrderId) {
		super("/api/order/plCreateCombineOrder.do", Server, app, user, device,
				clm_id, market_id, base_info);

		this.userID = userID;
		this.escOrderId = escOrderId;
		// Sets the inherited isHttps flag to true for order creation.
		isHttps = true;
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
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure spends one retry from _count. When none remain, or retries are off, the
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		OrderCombineNew item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderCombineNew(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A non-String or non-JSON reply goes down the same retry path as a network error.
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		String resultsParams = "";
		// 获取UTF-8格式的参数
		resultsParams = getEncodeParams(initPostParamsMap(), "UTF-8");
		return resultsParams;
	}

	protected Map<String, String> initPostParamsMap() {
		// HashMap does not keep insertion order, so the five pairs can appear in any order in the
		// encoded body.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			// For example, userID "7" and escOrderId "a b" produce userID=7 and escOrderId=a+b,
			// because URLEncoder turns spaces into + and reserved characters into %XX. A null key
			// or value makes URLEncoder throw NullPointerException.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			// Drops the trailing '&' that the loop leaves behind; an empty map returns an empty
			// string.
			return (encodedParams.toString().equals("")) ? "" : encodedParams
					.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			// With "UTF-8" this branch cannot run, because every Java platform must support that
			// charset.
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// Every parameter travels in the encoded POST body, so the query part is empty.
		return "";
	}

	protected PlCreateCombineOrderServiceLinstener serviceLinstener;

	public void setOnPlCreateCombineOrderServiceLinstener(
			PlCreateCombineOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface PlCreateCombineOrderServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, OrderCombineNew item);

		void Failure(httptaskresult result);

	}
}
