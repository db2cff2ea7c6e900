/*
 * Registers this device's push details with the server: session, user, uuid, push token, version
 * and a fixed device type, plus the superclass's shared strings. Nothing is reported back, because
 * the class has no listener. Start, Progress and Complete only log, and the reply body is never
 * parsed. Error still schedules delayed resends while _retryAble holds and _count is positive.
 * Once retries stop, an error ends with the debug log line alone.
 */
package com.norvavel.ule.api.base.service;

import android.os.Handler;
import android.os.Message;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Registers the device for push messages (session, user, uuid, push token, version).
 */
public class AsyncStoreDeviceInfoService extends BaseAsyncService {

	private static final String TAG = "AsyncStoreDeviceInfoService";

	public String sessionId = "";
	public String userId = "";
	public String uuid = "";
	public String deviceToken = "";
	public String version = "";

	public AsyncStoreDeviceInfoService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String session_id, String user_id, String uuid, String device_token, String version) {
		super(ConstData.API_URL_storeDeviceInfo, Server, app, user, device, clm_id, market_id, base_info);
		this.sessionId = session_id;
		this.userId = user_id;
		this.uuid = uuid;
		this.deviceToken = device_token;
		this.version = version;
	}

	/**
	 * Example: with _count at 1, one resend is scheduled; a second error finds 0, takes the empty
	 * else branch and stops.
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
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		// The response is not read at all, so success and a server-side rejection look the same to
		// callers.
		UleLog.debug(TAG, "Complete");
	}

	@Override
	protected String initPostParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("sessionId", sessionId);
		params.put("userId", userId);
		params.put("uuid", uuid);
		params.put("deviceToken", deviceToken);
		// deviceType is a fixed literal and not a field, so every request from this class reports
		// the same type.
		params.put("deviceType", "android");
		params.put("version", version);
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
				// Example body start: sessionId "s 1" and userId "" give
				// "sessionId=s+1&userId=&uuid=...", with empty or null values kept as "key=".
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
}
