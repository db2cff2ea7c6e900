/*
 * Links a user ID to a mobile number by POSTing the two values, together with the inherited clmID,
 * marketID and baseInfo, to ConstData.API_URL_uploadRoster. The reply is parsed into a
 * RosterBindModle. Parsing errors are sent to Error, which resends after _delay while retries
 * remain and otherwise calls the listener's Failure. Start and Success go to the same listener,
 * and each is dropped if no listener is set.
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
import com.norvavel.ule.common.ule.domain.RosterBindModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 上传用户手机号，与用户ID绑定
 */
public class AsyncUploadRosterService extends BaseAsyncService {

	private String userID;
	private String mobileNumber;

	protected UploadRosterServiceLinstener serviceLinstener;

	private static final String TAG = "AsyncUploadRosterService";

	public AsyncUploadRosterService(final String Server,
			final AppInfo app, final UserInfo user, final DeviceInfo device,
			String clm_id, String market_id, String base_info, String user_id,
			String mobileNumber) {

		super(ConstData.API_URL_uploadRoster, Server, app, user, device, clm_id,
				market_id, base_info);
		this.userID = user_id;
		this.mobileNumber = mobileNumber;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// _count drops by one per scheduled resend, so a service left with a count of 1 retries
		// once and reports Failure on the next error.
		if (_retryAble && _count > 0) {
			_count--;
			// The task cancels its own Timer after posting MSG_RESEND, so each retry's timer
			// thread runs exactly one task.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					try {
						Handler fsHandler = getHttpTaskHandler();
						Message message = fsHandler
								.obtainMessage(MSG_RESEND);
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
		if (serviceLinstener != null)
			serviceLinstener.Start(result);

	}

	@Override
	public void Progress(httptaskresult result) {

	}

	// 处理返回
	@Override
	public void Complete(httptaskresult result) {
		RosterBindModle item;
		try {
			// A ClassCastException from a non-String response is caught in the same way as JSON or
			// model errors.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);

		item = new RosterBindModle(jsn);

		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception message is copied into the result so that Failure, if it comes,
			// explains the parse error.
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
		// Values are appended exactly as stored, in this order, and a null field appears as the
		// text "null".
		sb.append("userID=").append(userID).append("&").append("mobileNumber=")
				.append(mobileNumber).append("&").append("clmID=").append(clmID)
				.append("&").append("marketID=").append(marketID).append("&")
				.append("baseInfo=").append(baseInfo);

		return sb.toString();

	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * Success only follows a parse that worked; Failure only follows an error with no retries
	 * left.
	 */
	public interface UploadRosterServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, RosterBindModle item);

	}

	/**
	 * Replaces any earlier listener; passing null stops all callbacks.
	 */
	public void setUploadRosterServiceLinstener(
			UploadRosterServiceLinstener l) {
		this.serviceLinstener = l;
	}

}
