/*
 * Posts a listing ID and a user ID to the invitation-books search endpoint and turns the JSON
 * reply into a SearchMyInvitationBooksModle for one registered listener. The inherited request
 * machinery calls Start, Progress, Complete and Error. Complete parses the reply and, if parsing
 * fails, hands the result to Error. Error then either schedules a resend through the task handler
 * or reports Failure once retries are off or used up.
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
import com.norvavel.ule.common.ule.domain.SearchMyInvitationBooksModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingSearchMyInvitationBooks extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingSearchMyInvitationBooks";
	protected ShoppingSearchMyInvitationBooksListener serviceLinstener;

	// 请求参数
	private String listingId = "";
	/**
	 * Both fields default to empty, but the constructor overwrites them, so a null argument
	 * reaches initPostParams and is written as the text null.
	 */
	private String userId = "";// 用户ID

	public AsyncShoppingSearchMyInvitationBooks(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String listingId,String userId) {

		super(ConstData.API_URL_SEARCHMYINVITATIONBOOKS, Server, app, user, device, clm_id, market_id, base_info);

		this.listingId = listingId;
		this.userId = userId;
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
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");
		// Each failure spends one retry from _count. If nothing else changes _count and it starts
		// at 2, two failures each schedule a resend and a third calls Failure.
		if (_retryAble && _count > 0) {

			_count--;

			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 延时后发送重试消息
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Cancelling after the single run ends this Timer's background thread, since
					// each retry creates its own Timer.
					timer.cancel();
				}
			}, _delay);
		}

		else

		{
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {

		UleLog.debug(TAG, "Complete");

		SearchMyInvitationBooksModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SearchMyInvitationBooksModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors, a non-String Response and a null body all land here. The exception
			// text replaces result.Message before Error decides between a retry and Failure.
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

		StringBuilder postParams = new StringBuilder();

		postParams.append("listingId=").append(listingId).append("&userId=").append(userId).append("&clmID=")
				.append(clmID).append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);

		return postParams.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	// 实现接口，调用方法的时候实现方法即可
	public interface ShoppingSearchMyInvitationBooksListener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, SearchMyInvitationBooksModle data);

		void Failure(httptaskresult result);
	}

	public void setShoppingSearchActByListIdListener(ShoppingSearchMyInvitationBooksListener listener) {

		this.serviceLinstener = listener;
	}
}
