/*
 * Creates a user by POSTing mobile, uuid, device ID, device type, the inherited marketID and
 * baseInfo, and a creation time stamped from the local clock to ConstData.YYL_API_URI_CREATE_USER.
 * The response is parsed into a YYLUserViewModle and given to the listener's Success. A failed
 * parse goes to Error, which resends after _delay while _retryAble holds and _count is positive,
 * and otherwise calls Failure. Each callback is skipped if no listener has been set.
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
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.YYLUserViewModle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 悦摇乐创建用户
 */
public class AsyncYYLCreateUserService extends BaseAsyncService {

	private String _mobile;
	private String _uuid;
	private String _deviceId;
	private String _deviceType;

	protected CreateUserServiceLinstener serviceLinstener;

	private static final String TAG = "AsyncYYLCreateUserService";

	public AsyncYYLCreateUserService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String uuid, String device_id,
			String device_type, String mobile) {

		super(ConstData.YYL_API_URI_CREATE_USER, Server, app, user, device, clm_id, market_id, base_info);
		this._mobile = mobile;
		this._uuid = uuid;
		this._deviceId = device_id;
		this._deviceType = device_type;

	}

	/**
	 * Builds a new SimpleDateFormat on each call and uses the default time zone and locale. The
	 * result is precise to the minute, with a space between date and time and a colon between hour
	 * and minute, and it is taken fresh each time initPostParams runs.
	 */
	private String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String now = sdf.format(date);

		return now;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each resend takes one unit from _count, so the number of retries can never be more than
		// the starting count.
		if (_retryAble && _count > 0) {
			_count--;
			// A separate Timer is made per retry and cancelled from inside its task once the
			// resend message has been posted.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// Exceptions are swallowed so that the cancel call after this block always
					// runs.
					try {
						Handler fsHandler = getHttpTaskHandler();
						Message message = fsHandler.obtainMessage(MSG_RESEND);
						fsHandler.sendMessage(message);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					timer.cancel();
				}
			}, _delay);
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);

	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");

	}

	// 处理返回
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		YYLUserViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new YYLUserViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception message is put in the result first, so a listener that ends up with
			// Failure can see the parse error.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {

		StringBuilder sb = new StringBuilder();
		// The form values are joined in a fixed order and not encoded, so a null becomes "null".
		// The key here is written marketId, and the creation time is the last pair.
		sb.append("mobile=").append(_mobile).append("&").append("uuid=").append(_uuid).append("&").append("deviceId=").append(_deviceId).append("&").append("deviceType=")
				.append(_deviceType).append("&").append("marketId=").append(marketID).append("&").append("baseInfo=").append(baseInfo).append("&").append("createTime=")
				.append(getCurrentTime());

		return sb.toString();

	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * Start mirrors the service's Start. Success delivers the parsed user model, and Failure comes
	 * only after retries are used up or disabled.
	 */
	public interface CreateUserServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, YYLUserViewModle item);

	}

	/**
	 * Keeps a single listener; a later call overwrites it, and null disables callbacks.
	 */
	public void setCreateUserServiceLinstener(CreateUserServiceLinstener l) {
		this.serviceLinstener = l;
	}

}
