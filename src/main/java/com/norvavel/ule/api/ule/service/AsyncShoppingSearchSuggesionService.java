/*
 * Sends the user's typed keywords to the search-suggestion endpoint and parses the JSON reply into
 * a SearchSuggesion handed to one registered listener. The keywords given to the constructor are
 * used twice: URL-encoded into the post body, and copied onto the parsed result. Complete routes
 * any parsing failure into Error. Error schedules a delayed resend through the task handler while
 * retries remain and otherwise calls Failure.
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
import com.norvavel.ule.common.ule.domain.SearchSuggesion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p>Discription:搜索建议</p>
 */
public class AsyncShoppingSearchSuggesionService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingSearchSuggesionService";
	protected SearchSuggesionServiceLinstener serviceLinstener;

	private String keyWords;

	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @param keyWords
	 */
	public AsyncShoppingSearchSuggesionService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keyWords) {

		super(ConstData.API_URL_getSearchSuggesion, Server, app, user, device, clm_id, market_id, base_info);
		this.keyWords = keyWords;
	}

	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		// A retry is attempted only when the inherited retry flag is set and _count is still
		// positive, and each attempt lowers _count by one.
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

		SearchSuggesion item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SearchSuggesion(jsn);
			// Stamps the parsed result with the keywords this request sent, so the listener
			// receives the query alongside its suggestions.
			item.keyWords = keyWords;
		} catch (Exception e) {
			UleLog.excaption(e);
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

		// Only the keywords are URL-encoded, while clmID, marketID and baseInfo are appended as
		// they are, and the body begins with an ampersand.
		postParams.append("&clmID=").append(clmID)
				.append("&keyWords=").append(encodeValue(keyWords))
				.append("&marketID=").append(marketID).append("&baseInfo=").append(baseInfo);

		return postParams.toString();
	}

	/**
	 * Turns null into the text null before encoding, so this never returns null. For example, red
	 * shoes becomes red+shoes, and a non-ASCII character becomes its UTF-8 bytes as %XX escapes.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms are required to support UTF-8, so this fallback that returns the
			// unencoded text is not expected to run.
			return String.valueOf(value);
		}
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	public interface SearchSuggesionServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, SearchSuggesion data);

		void Failure(httptaskresult result);

	}

	public void setSearchSuggesionServiceLinstener(SearchSuggesionServiceLinstener l) {

		this.serviceLinstener = l;
	}
}
