/*
 * Sends a request to the /secKill/genToken path over HTTPS and returns the parsed GenTokenModle
 * through a listener. The POST body carries the item id, random keys, random code, image code, the
 * user's id and a listing id. The base class drives the request and calls Start, then Complete or
 * Error, on this object. Complete parses the body as JSON and passes any failure to Error. Error
 * re-sends while retries remain and reports Failure only after that. Callbacks that fire while no
 * listener is set are dropped.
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
import com.norvavel.ule.common.ule.domain.GenTokenModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 生成token接口
 */
public class AsyncMinAutumnGenTokenService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGenTokenService";

	private String itemId;
	private String randomKeys;
	private String randomCode;
	private String code;
	private String userId;
	/**
	 * Stays empty with the shorter constructor, so the body still ends in a listingId key with no
	 * value.
	 */
	private String listingId = "";	// 渠道参数，默认为空

	protected onGenTokenServiceLinstener serviceLinstener;

	/**
	 * 生成token接口
	 * @param itemId 抢购ID
	 * @param randomKeys 随机字符串
	 * @param randomCode 随机码
	 * @param code  图片验证码
	 */
	public AsyncMinAutumnGenTokenService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clmID, String marketID, String baseInfo,
			String itemId, String randomKeys, String randomCode,String code) {
		super("/secKill/genToken", Server, app, user, device, clmID, marketID, baseInfo);
		this.itemId = itemId;
		this.randomKeys = randomKeys;
		this.randomCode = randomCode;
		this.code = code;
		// user must not be null here; its userID is what the body sends as userId.
		userId = user.userID;
		isHttps = true;
	}
	
	/**
	 * 生成token接口(带 listingId 参数)
	 * @param itemId 抢购ID
	 * @param randomKeys 随机字符串
	 * @param randomCode 随机码
	 * @param code  图片验证码
	 * @param listingId 渠道参数
	 */
	public AsyncMinAutumnGenTokenService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clmID, String marketID, String baseInfo,
			String itemId, String randomKeys, String randomCode,String code,String listingId) {
		super("/secKill/genToken", Server, app, user, device, clmID, marketID, baseInfo);
		this.itemId = itemId;
		this.randomKeys = randomKeys;
		this.randomCode = randomCode;
		this.code = code;
		userId = user.userID;
		// Replaces the empty default; a null argument would be appended to the body as the text
		// null.
		this.listingId = listingId;
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry spends one count. With _count at 2, the first two errors re-send and the
		// third reaches Failure.
		if (this._retryAble && _count > 0) {
			--_count;
			// A new Timer per retry runs the resend once after _delay on its own thread. The task
			// then cancels the timer so that thread ends.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						// The resend is posted as MSG_RESEND to the HTTP task handler rather than
						// run on the timer thread. A failure here is only printed, and no Failure
						// is reported for that attempt.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			};
			timer.schedule(task, _delay);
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
		GenTokenModle item = null;
		try {
			// A non-String response fails this cast and, like malformed JSON, goes to Error, which
			// may retry before reporting Failure.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new GenTokenModle(js);

		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		// Values are appended as given, in this fixed order.
		sb.append("itemId=").append(itemId)
		.append("&randomKeys=").append(randomKeys)
		.append("&randomCode=").append(randomCode)
		.append("&code=").append(code)
		.append("&userId=").append(userId)
		.append("&listingId=").append(listingId);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Every parameter travels in the POST body, so the query string is empty.
		return "";
	}

	public void setOnGenTokenServiceLinstener(
			onGenTokenServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface onGenTokenServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, GenTokenModle item);

		public void Failure(httptaskresult result);
	}
}
