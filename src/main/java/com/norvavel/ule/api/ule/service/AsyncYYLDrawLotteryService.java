/*
 * Requests a lottery draw by POSTing a user ID, a mobile number and the inherited baseInfo to
 * ConstData.YYL_API_URI_DRAW_LOTTERY. The reply is parsed into a YYLRewardInfoModle for the
 * listener's Success. When parsing fails, Error takes over: it posts MSG_RESEND after _delay while
 * _retryAble holds and _count is above zero, and otherwise calls Failure. Each callback does
 * nothing while the listener is null.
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
import com.norvavel.ule.common.ule.domain.YYLRewardInfoModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @see 悦摇乐抽奖
 */
public class AsyncYYLDrawLotteryService extends BaseAsyncService {

	private String _userId;
	private String _mobile;

	protected DrawLotteryServiceLinstener serviceLinstener;

	private static final String TAG = "AsyncYYLDrawLotteryService";

	public AsyncYYLDrawLotteryService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String userId, String mobile) {

		super(ConstData.YYL_API_URI_DRAW_LOTTERY, Server, app, user, device, clm_id, market_id, base_info);
		this._userId = userId;
		this._mobile = mobile;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With _retryAble true and _count at 3, three errors in a row cause three delayed resends;
		// the fourth error reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The Timer cancels itself inside the task, so each retry leaves no timer thread
			// behind.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// A failure to get the handler or send the message is only printed, and cancel
					// still follows.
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
		YYLRewardInfoModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);

			item = new YYLRewardInfoModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// Putting the exception text in the result lets Failure report why the reward reply
			// could not be parsed.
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
		// The body has only three pairs, without clmID or marketID; values are appended as stored,
		// and null prints as "null".
		sb.append("userId=").append(_userId).append("&").append("mobile=").append(_mobile).append("&").append("baseInfo=").append(baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * Success needs a parsed reward model; Failure is only reached when retries are disabled or
	 * used up.
	 */
	public interface DrawLotteryServiceLinstener {
		public void Failure(httptaskresult result);

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, YYLRewardInfoModle item);

	}

	/**
	 * A single listener slot: setting again replaces it, and null silences the service.
	 */
	public void setDrawLotteryServiceLinstener(DrawLotteryServiceLinstener l) {
		this.serviceLinstener = l;
	}

}
