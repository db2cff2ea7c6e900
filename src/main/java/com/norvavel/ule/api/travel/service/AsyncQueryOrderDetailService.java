/*
 * Fetches one order's detail for a user and delivers it to a listener as a
 * TravelOrderDetailViewModle. userID and escOrderid are set at construction and, with the
 * inherited clmID, marketID and baseInfo, form the URL-encoded POST body built by initPostParams;
 * the query string stays empty. Start is forwarded to the listener and Progress is only logged.
 * Complete either parses the JSON reply into Success or, on any parse error, passes the result to
 * Error for a delayed resend or a final Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Reads a flight order's detail.
 */
public class AsyncQueryOrderDetailService extends BaseAsyncService {

	private static final String TAG = "AsyncQueryOrderDetailService";

	public String userID = "";
	public String escOrderid = "";

	public AsyncQueryOrderDetailService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String userid, String escorderid) {
		super(ConstData.QUERY_ORDER_DETAIL, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userid;
		this.escOrderid = escorderid;
	}

	/**
	 * Each call with _retryAble set and _count above zero uses up one attempt: starting from
	 * _count 2, two errors schedule resends and the third calls Failure. A null listener makes
	 * that final failure silent.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry reposts message 2046 after _delay and spends one attempt; with none left the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// The message is taken from the handler it is sent to, so it is handled on
						// that handler's thread rather than on the timer thread.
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
		TravelOrderDetailViewModle item = null;
		try {
			String content = (String) result.Response;
			item = new TravelOrderDetailViewModle(new JSONObject(content));
		} catch (Exception e) {
			// The exception text replaces result.Message so a Failure listener can read why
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
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userID", userID);
		params.put("escOrderid", escOrderid);
		params.put("clmID", clmID);
		params.put("marketID", marketID);
		params.put("baseInfo", baseInfo);
		return getEncodeParams(params);
	}

	/** key=value pairs joined by '&', each value URL-encoded as UTF-8 (null sent as ""). */
	protected String getEncodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// An ampersand or equals sign in a value is escaped, so escOrderid "A&B" is sent
				// as escOrderid=A%26B and cannot split into two pairs; keys are appended
				// unencoded.
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	protected QueryOrderDetailServiceLinstener serviceLinstener;

	public void setQueryOrderDetailServiceLinstener(QueryOrderDetailServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface QueryOrderDetailServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, TravelOrderDetailViewModle item);

		void Failure(httptaskresult result);
	}
}
