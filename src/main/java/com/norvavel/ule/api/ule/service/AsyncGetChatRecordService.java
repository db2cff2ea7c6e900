/*
 * Requests chat records, posting a merchant ID, a with-JID, an owner JID and page index and size,
 * plus the column, market and base-info values. The base async service runs the call and reports
 * Start, Complete and Error. Complete parses the JSON reply into a ChatRecordViewModle for the
 * listener's Success. A parse failure is sent to Error, which resends after a delay while retries
 * remain and otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.ChatRecordViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetChatRecordService extends BaseAsyncService {
	private static final String TAG = "AsyncGetChatRecordService";
	/**
	 * 第一参与者JId
	 */
	public String merchantId;
	/**
	 * 第二参与者JId，群聊为群房间JId
	 */
	public String withJId;
	/**
	 * 所属者JId，第一参与者
	 */
	public String ownerJId;
	/**
	 * 分页显示页码
	 */
	public String pageIndex;
	/**
	 * 每页显示记录数
	 */
	public String pageSize;

	/**
	 * The arguments land in public fields, so a caller can change them after construction;
	 * initPostParams reads whatever they hold when it runs.
	 */
	public AsyncGetChatRecordService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String merchant_id, String with_jid,
			String owner_jid, String page_index, String page_size) {
		super(ConstData.API_URL_getChatRecords, Server, app, user, device, clm_id,
				market_id, base_info);
		this.merchantId = merchant_id;
		this.withJId = with_jid;
		this.ownerJId = owner_jid;
		// Paging values stay strings and are sent as given, with no range check here. For example,
		// page 2 of size 20 is posted as pageIndex=2&pageSize=20.
		this.pageIndex = page_index;
		this.pageSize = page_size;
	}

	/**
	 * Public, and also settable through setShoppingGetChatRecordsServiceListener; while it is
	 * null, results are dropped.
	 */
	public ShoppingGetChatRecordsServiceListener serviceLinstener;

	public interface ShoppingGetChatRecordsServiceListener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ChatRecordViewModle item);

		public void Failure(httptaskresult result);
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each failure spends one retry from the inherited counter; with none left, or retries
		// off, Failure goes to the listener.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot timer posts MSG_RESEND after _delay and then cancels itself, ending its
			// thread.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// ask the http task to run the request again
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
		ChatRecordViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ChatRecordViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// Copies the parse error text into result.Message, so a Failure that follows carries
			// it to the listener.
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
		StringBuilder sb = new StringBuilder();
		// Fields are joined as held, without URL encoding; a null field appears as the text null.
		sb.append("merchantId=").append(merchantId).append("&withJId=").append(withJId).append("&ownerJId=")
				.append(ownerJId).append("&pageIndex=").append(pageIndex).append("&pageSize=").append(pageSize)
				.append("&clmID=").append(clmID).append("&marketID=").append(marketID).append("&baseInfo=")
				.append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setShoppingGetChatRecordsServiceListener(ShoppingGetChatRecordsServiceListener l) {
		this.serviceLinstener = l;
	}

}
