/*
 * Posts a sign and plain pair to the YuSi auth callback endpoint and parses the JSON reply into a
 * UserViewModle for a YuSiAuthCallbackServiceListener. encodeParam URL-encodes both values before
 * they are joined with the inherited clmID, marketID and baseInfo. The retry logic in Error and
 * the parse-failure routing in Complete follow the same pattern as the other services in this
 * package.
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
import com.norvavel.ule.common.base.domain.UserViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * YuSiAuthCallback
 */
public class AsyncShoppingYuSiAuthCallbackService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingYuSiAuthCallbackService";

	/**
	 * Initialised to empty text, but the constructor always overwrites both, so a null argument
	 * reaches encodeParam and is posted as "null".
	 */
	private String sign = "";  //签名
	private String plain = ""; //参数
	
	protected YuSiAuthCallbackServiceListener serviceLinstener;

	public AsyncShoppingYuSiAuthCallbackService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String sign,String plain) {
		super(ConstData.API_URL_yusiAuthCallback, Server, app, user, device, clm_id, market_id,
				base_info);
		this.sign = sign;
		this.plain = plain;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	protected String initPostParams() {

		StringBuilder sb = new StringBuilder();
		// The sign and plain values are URL-encoded; plain likely holds '&' or '=' pairs, which would
		// split into separate fields without encoding.
		sb.append("sign=" + encodeParam(this.sign));
		sb.append("&plain=" + encodeParam(this.plain));
		sb.append("&clmID=" + this.clmID);
		sb.append("&marketID=" + this.marketID);
		sb.append("&baseInfo=" + this.baseInfo);
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null" before URLEncoder form-encodes it, e.g. "x=1&y"
	 * becomes "x%3D1%26y". The catch only returns the unencoded text, and UTF-8 support is
	 * required on every Java platform.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries while enabled and _count is positive, each Error call spending one; once _count
		// is zero the listener gets Failure.
		if (_retryAble && _count > 0) {
			// 重试判断
			_count--;
			// The Timer cancels itself after posting, ending its thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						// Only printed; the request is then neither resent nor reported as failed.
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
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

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		UserViewModle item;
		try {
			String content = (String) result.Response;
			
			JSONObject js=new JSONObject(content);
			
			item = new UserViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Stores the exception text so a Failure listener can see why the reply was rejected.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	/**
	 * 自定义接口：由调用方实现以获取返回结果
	 * 
	 */
	public interface YuSiAuthCallbackServiceListener {
		/**
		 * Caller-implemented; Success carries the model built in Complete, and Failure the result
		 * once retries are over.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, UserViewModle item);

		public void Failure(httptaskresult result);
	}

	public void setYuSiAuthCallbackServiceListener(
			YuSiAuthCallbackServiceListener l) {

		// A null listener makes every callback a no-op.
		this.serviceLinstener = l;

	}

}
