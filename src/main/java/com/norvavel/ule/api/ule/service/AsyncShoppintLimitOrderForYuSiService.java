/*
 * Posts an item ID and user ID to the limit-order endpoint and parses the JSON reply into a
 * LimitOrderForYuSiModel for a LimitOrderForYuSiServiceListener. initPostParams builds the body
 * from those two fields plus the inherited clmID, marketID and baseInfo, without encoding.
 * Complete sends a reply that cannot be parsed to Error. There a remaining retry schedules a
 * delayed resend, and otherwise the listener receives Failure.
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
import com.norvavel.ule.common.ule.domain.LimitOrderForYuSiModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * 下直连预支付订单
 */
public class AsyncShoppintLimitOrderForYuSiService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppintLimitOrderForYuSiService";
	
	/**
	 * Both default to empty text but are always overwritten by the constructor; a null argument is
	 * posted as "null".
	 */
	private String itemId = "";
	private String userID  = "";   //用户ID
	
	protected LimitOrderForYuSiServiceListener serviceLinstener;

	public AsyncShoppintLimitOrderForYuSiService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String itemId, String userID) {
		super(ConstData.API_URL_limitOrderForYusi, Server, app, user, device, clm_id, market_id,
				base_info);
		this.itemId    = itemId;
		this.userID    = userID;
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	@Override
	protected String initPostParams() {

		StringBuilder sb = new StringBuilder();
		// Example: itemId "100" and userID "8" give
		// "itemId=100&userID=8&clmID=...&marketID=...&baseInfo=...".
		sb.append("itemId=" + this.itemId);
		sb.append("&userID=" + this.userID);
		sb.append("&clmID=" + this.clmID);
		sb.append("&marketID=" + this.marketID);
		sb.append("&baseInfo=" + this.baseInfo);
		return sb.toString();
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry needs _retryAble and a positive _count, and each one decrements _count before
		// the delayed MSG_RESEND.
		if (_retryAble && _count > 0) {
			// 重试判断
			_count--;
			// Self-cancelling Timer: one run, then its thread ends.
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
		LimitOrderForYuSiModel item;
		try {
			String content = (String) result.Response;
			
			JSONObject js=new JSONObject(content);

	            item = new LimitOrderForYuSiModel(js);

		} catch (Exception e) {
			// Unlike the message and password services, result.Message is not updated here, so
			// Failure sees whatever message the result already held.
			e.printStackTrace();
			//异常处理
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
	public interface LimitOrderForYuSiServiceListener {
		/**
		 * Caller-implemented; Start and Success mirror the callbacks above, and Failure arrives
		 * only after retries are exhausted or disabled.
		 */
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, LimitOrderForYuSiModel item);

		public void Failure(httptaskresult result);
	}

	public void setOnLimitOrderForYuSiServiceListener(
			LimitOrderForYuSiServiceListener serviceLinstener) {
		// Listener checks happen per callback, so events fired while it is null are dropped.
		this.serviceLinstener = serviceLinstener;
	}
}
