/*
 * Fetches listing data for the given module keys from the listingIndex API, optionally narrowed by
 * type and paging, and hands a ListingIndexViewModle to a registered listener. moduleKeys is used
 * twice: it is sent in the body and also passed, together with the parsed JSON, to the view model
 * constructor. Failed requests and unparseable replies share the retry path in Error. Error posts
 * a resend after a delay until the retry count runs out and then reports Failure.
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
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 商品信息获取
 */
public class AsyncShoppingListingIndexGetService extends BaseAsyncService {

	private final static String TAG = "AsyncShoppingListingIndexGetService";

	/**
	 * These fields are public, so code holding the service can change them after construction.
	 * initPostParams reads whatever values they hold when it runs.
	 */
	public String moduleKeys;

	public String type;

	public String startIndex;

	public String pageSize;

	/**
	 * This constructor leaves type, startIndex and pageSize null. initPostParams still appends all
	 * three, and StringBuilder writes each of them as the text null.
	 */
	public AsyncShoppingListingIndexGetService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info,String module_keys) {
		super(ConstData.API_URL_listingIndex, Server, app, user, device, clm_id, market_id,
				base_info);
		this.moduleKeys = module_keys;

	}

    /**
     * @param Type	商品类型段
	 * @param startIndex	分页起始记录序号
	 * @param pageSize	分页页大小
     */
	public AsyncShoppingListingIndexGetService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info,String module_keys, String Type, String startIndex, String pageSize) {
		super(ConstData.API_URL_listingIndex, Server, app, user, device, clm_id, market_id,
				base_info);
		this.moduleKeys = module_keys;
		this.type=Type;
		this.startIndex=startIndex;
		this.pageSize=pageSize;

	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses up one base retry. Once _count reaches 0, the next failure is reported
		// through Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// The Timer delays the resend by _delay milliseconds and is cancelled inside run, so
			// each retry's thread ends after one use.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046: retry message handled by the base service
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
			}, _delay);
		}  else {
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
		ListingIndexViewModle item = null;
		JSONObject jsn;
		try {
			String content = (String) result.Response;
			jsn = new JSONObject(content);
			// moduleKeys goes to the view model constructor along with the parsed reply. Changing
			// the field before Complete runs therefore changes both the request and how the reply
			// is read.
			item = new ListingIndexViewModle(jsn, moduleKeys);

		} catch (Exception e) {
			UleLog.excaption(e);
			// The parse error text replaces result.Message, so Failure can see it once retries are
			// exhausted.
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
		// The pairs are written in a fixed order and without encoding, so values containing & or =
		// would split into extra pairs.
		sb.append("moduleKeys=").append(this.moduleKeys);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&type=").append(this.type);
		sb.append("&startIndex=").append(this.startIndex);
		sb.append("&pageSize=").append(this.pageSize);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	protected ListingIndexGetServiceLinstener serviceLinstener;

	public interface ListingIndexGetServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, ListingIndexViewModle item);

		void Failure(httptaskresult result);
	}

	public void setListingIndexGetServiceLinstener(
			ListingIndexGetServiceLinstener l) {
		serviceLinstener = l;
	}

}
