/*
 * Posts a request that updates one inbox message's status and deletion flag, then parses the JSON
 * reply into a ResultViewModle for an UpdateMsgServiceLinstener. The constructor sets the four
 * message fields, and initPostParams reads them again, appending the inherited clmID, marketID and
 * baseInfo. Complete hands parse failures to Error, which either schedules a resend through the
 * base handler or reports Failure.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingUpdateMsgService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingUpdateMsgService";
	/**
	 * Public and mutable: initPostParams reads these four fields when it runs, so values assigned
	 * after construction are the ones posted.
	 */
	public String msgID;
	public String userID ;//用户ID
	public String msgStatus;//消息状态
	public String isInboxDel;//是否删除
	protected UpdateMsgServiceLinstener serviceLinstener;
	/**
	 * 更新消息状态
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param msg_id
	 */
	public AsyncShoppingUpdateMsgService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String msg_id,String user_id,String msg_status,String is_in_box_del) {
		super( ConstData.API_URL_updateInBoxMsg, Server, app, user, device, clm_id, market_id, base_info);
		msgID=msg_id;
		userID=user_id;
		msgStatus=msg_status;
		isInboxDel=is_in_box_del;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Retries while _retryAble holds and _count is above zero, each retry costing one count;
		// e.g. with _count 2, two Error calls schedule resends and the third reports Failure.
		if(_retryAble && _count > 0){
			//重试判断
			_count--;
			// Cancelling the Timer after its single run ends its background thread.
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
		}else{
			if (serviceLinstener!=null) {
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
		ResultViewModle item;
		try {
			String content = (String)result.Response;
			JSONObject jsn=new JSONObject(content);
			item=new ResultViewModle(jsn);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Copies the exception text into result.Message before Error, so a Failure listener
			// can read why parsing failed.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result,item);
		}
	} 
	@Override
	protected String initQueryParams() {
		return "";
	}
	@Override
	protected String initPostParams() {
		// Example: msgID "5", userID "7", msgStatus "1", isInboxDel "0" gives
		// "msgID=5&userID=7&msgStatus=1&isInboxDel=0&clmID=..."; values are not URL encoded.
		StringBuilder sb = new StringBuilder();
		sb.append("msgID=" +this.msgID);
		sb.append("&userID=" +this.userID);
		sb.append("&msgStatus=" +this.msgStatus);
		sb.append("&isInboxDel=" +this.isInboxDel);
		sb.append("&clmID=" +this.clmID);
		sb.append("&marketID=" +this.marketID);
		sb.append("&baseInfo=" +this.baseInfo);
		return sb.toString();
	}
	public void setUpdateMsgServiceLinstener(UpdateMsgServiceLinstener l){
		this.serviceLinstener = l;
	}
	/**
	 * Implemented by the caller; each method is invoked from the matching callback above, and
	 * Success only after the reply parsed.
	 */
	public interface UpdateMsgServiceLinstener {
		public void Start(httptaskresult result);
		public void Success(httptaskresult result, ResultViewModle item);
		public void Failure(httptaskresult result);
	}
}
