/*
 * Posts order and payment fields to the getUnionPayTn endpoint over HTTPS and delivers the parsed
 * UnionPayTnViewModle to an optional listener. The constructor stores the order fields.
 * initPostParams URL-encodes them, with the inherited clmID, marketID and baseInfo, into the POST
 * body. The base service then calls Start, Complete and Error. Complete parses the response for
 * Success, and a parse failure goes through Error, which resends after a delay while retries
 * remain or else reports Failure to the listener set by setGetUnionPayTnServiceLinstener.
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
import com.norvavel.ule.common.base.domain.UnionPayTnViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetUinonPayTnService extends BaseAsyncService {
	
	private String referceOrderId;
	private String payAmount;
	
	private static final String TAG = "AsyncShoppingGetUinonPayTnService";
	public AsyncShoppingGetUinonPayTnService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String user_id, String esc_order_id, String channel,
			String pay_result_url, String referceOrderId, String payAmount) {
		// Passes the endpoint constant and shared request details; the order-specific values are
		// kept in this class's own fields below.
		super(ConstData.API_URL_getUnionPayTn, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = user_id;
		this.escOrderId = esc_order_id;
		this.channel = channel;
		this.payResultURL = pay_result_url;
		this.referceOrderId = referceOrderId;
		this.payAmount = payAmount;
		// Set after super(...) returns, so it replaces whatever value the base constructor gave
		// the inherited flag.
		isHttps = true;
	}
	/**
	 * Public, so callers can change these after construction; initPostParams reads their values at
	 * the time it runs.
	 */
	public String userID;
	public String escOrderId;
	public String channel;
	public String payResultURL;
	public interface ShoppingGetUinonPayTnLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, UnionPayTnViewModle userinfo);

		public void Failure(httptaskresult result);
	}
	/**
	 * Null until setGetUnionPayTnServiceLinstener is called; Start, Complete and Error all check
	 * for null before calling it.
	 */
	protected ShoppingGetUinonPayTnLinstener serviceLinstener;

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error with retries left uses up one retry, so the number of resends is bounded by
		// the starting _count.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// Posting MSG_RESEND hands the resend back to the base task handler after
						// the _delay wait instead of running it on the timer thread.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Stops the one-shot timer so its thread does not outlive the single resend.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (null != serviceLinstener) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		if (null != serviceLinstener) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {

	}

	@Override
	public void Complete(httptaskresult result) {
		UnionPayTnViewModle item = null;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new UnionPayTnViewModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The parse error's text is stored before Error runs, and the return prevents Success
			// with a null model.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// Each value, the return URL with its own query string included, is URL encoded as UTF-8;
		// null fields become the text "null".
		StringBuilder postStr = new StringBuilder();
		postStr.append("userID=").append(enc(userID));
		postStr.append("&escOrderId=").append(enc(escOrderId));
		postStr.append("&channel=").append(enc(channel));
		postStr.append("&payResultURL=").append(enc(payResultURL));
		postStr.append("&referceOrderId=").append(enc(referceOrderId));
		postStr.append("&payAmount=").append(enc(payAmount));
		postStr.append("&clmID=").append(enc(clmID));
		postStr.append("&marketID=").append(enc(marketID));
		postStr.append("&baseInfo=").append(enc(baseInfo));

		return postStr.toString();
	}

	/**
	 * Worked example: "a b&c" becomes "a+b%26c", and null becomes "null" before encoding; Java
	 * platforms must support UTF-8, so the fallback to raw text is only reached if that lookup
	 * fails.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {
		// No query parameters; everything is sent through initPostParams.
		StringBuilder getP = new StringBuilder();

		return getP.toString();
	}

	public void setGetUnionPayTnServiceLinstener(ShoppingGetUinonPayTnLinstener l) {
		this.serviceLinstener = l;
	}
}
