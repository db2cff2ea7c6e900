/*
 * Fetches one page of site messages for a user and delivers a parsed MessageInBoxViewModle to an
 * optional listener. The paging start, page size, user id and message status are kept as public
 * strings. initPostParams writes them into the post body with clmID, marketID and baseInfo.
 * Complete parses the reply for Success, and any parse failure becomes an Error. Error resends
 * after a delay while _count allows, then reports Failure.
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
import com.norvavel.ule.common.base.domain.MessageInBoxViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 分页浏览站内信
 * 
 */
public class AsyncShoppingCheckInMessageService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingCheckInMessageService";
	/**
	 * These fields are public and not checked, so callers can change them after construction.
	 * Paging values are held as text and reach the server exactly as given.
	 */
	public String beginRecord, pageSize, userID, msgStatus;
	protected CheckInMessageServiceLinstener serviceLinstener;

	public AsyncShoppingCheckInMessageService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String begin_record, String page_size, String user_id,
			String msg_status) {
		super(ConstData.API_URL_checkInMessage, Server, app, user, device, clm_id, market_id, base_info);
		this.beginRecord = begin_record;
		this.pageSize = page_size;
		this.userID = user_id;
		this.msgStatus = msg_status;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// With retries on and _count at 1, the first error drops the count to 0 and schedules one
		// resend. The next error reports Failure.
		if (this._retryAble && this._count > 0) {
			this._count--;
			// retry the request after the configured delay
			final Timer timer = new Timer();
			// Fires once after _delay ms and posts MSG_RESEND to the task handler. It cancels its
			// own timer so the timer thread ends.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = AsyncShoppingCheckInMessageService.this.getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null) {
				this.serviceLinstener.Failure(result);
			}
		}

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		MessageInBoxViewModle item = null;
		try {
			// A null, non-string or malformed response throws here. The exception message is kept
			// on result, and the error path decides between a retry and Failure.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new MessageInBoxViewModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Fields are appended without encoding, so each value must already be safe inside a form
		// body. A null field becomes the text null.
		sb.append("beginRecord=").append(this.beginRecord).append("&pageSize=").append(this.pageSize)
				.append("&userID=").append(this.userID).append("&msgStatus=").append(this.msgStatus)
				.append("&clmID=").append(this.clmID).append("&marketID=").append(this.marketID).append("&baseInfo=")
				.append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setCheckInMessageServiceLinstener(CheckInMessageServiceLinstener l) {
		this.serviceLinstener = l;
	}

	/**
	 * 站内信异步服务监听器
	 * 
	 */
	public interface CheckInMessageServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, MessageInBoxViewModle item);

		void Failure(httptaskresult result);
	}

}
