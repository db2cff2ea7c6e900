/*
 * Searches hotels in a city for a stay through the ConstData.QUERY_HOTEL_FILTER endpoint and
 * passes the parsed AllHotelListModel to a listener. It covers filter, location, paging and text
 * fields. Every field is a string, including page index, page size and coordinates, so callers
 * format numbers themselves. initPostParams encodes the fourteen fields plus the inherited clmID,
 * marketID and baseInfo into one body. Complete parses the reply and either reports Success or
 * goes to Error, which retries on the inherited count and delay before reporting Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;
import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Searches hotels in a city for a stay, with the list's filters, a page at a time.
 */
public class AsyncQueryHotelListService extends BaseAsyncService {

	private static final String TAG = "AsyncQueryHotelListService";

	public String cityId = "";
	public String arrivalDate = "";
	public String departureDate = "";
	public String options = "";
	/**
	 * Paging and coordinate values are sent exactly as given. For pageIndex "2" and pageSize "20"
	 * the body carries "pageIndex=2&pageSize=20".
	 */
	public String pageIndex = "";
	public String pageSize = "";
	/**
	 * Text such as "121.47" is encoded unchanged, because URLEncoder leaves digits and '.' alone.
	 */
	public String longitude = "";
	public String latitude = "";
	public String distance = "";
	public String priceFilter = "";
	public String starRate = "";
	/**
	 * Free text is URL-encoded as UTF-8, so spaces become '+' and non-ASCII characters become %XX
	 * byte sequences.
	 */
	public String queryText = "";
	public String resultType = "";
	public String brandId = "";

	public AsyncQueryHotelListService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String cityid, String arrivaldate, String departuredate, String options_, String pageindex, String pagesize, String longitude_, String latitude_, String distance_, String pricefilter, String starrate, String querytext, String resulttype, String brandid) {
		super(ConstData.QUERY_HOTEL_FILTER, Server, app, user, device, clm_id, market_id, base_info);
		this.cityId = cityid;
		this.arrivalDate = arrivaldate;
		this.departureDate = departuredate;
		this.options = options_;
		this.pageIndex = pageindex;
		this.pageSize = pagesize;
		this.longitude = longitude_;
		this.latitude = latitude_;
		this.distance = distance_;
		this.priceFilter = pricefilter;
		this.starRate = starrate;
		this.queryText = querytext;
		this.resultType = resulttype;
		this.brandId = brandid;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry reposts message 2046 after _delay and spends one attempt; with none left the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			// Each error spends one unit of the count. Once it reaches 0, the next error goes to
			// Failure.
			_count--;
			// The task runs once and cancels the timer, so no timer thread is left behind.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// The resend is handed to the handler's thread as a message.
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The cancel still runs when posting throws.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				// Failure is called only after retries are exhausted or when retrying is off.
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		// Start is forwarded only when a listener is already set.
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		// Progress is not passed on.
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		AllHotelListModel item = null;
		try {
			// A non-String Response or an invalid JSON object throws and is caught.
			String content = (String) result.Response;
			item = new AllHotelListModel(new JSONObject(content));
		} catch (Exception e) {
			result.Message = e.getMessage();
			// The failed parse is treated like a network error and may resend the same page.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			// Success always carries a built model.
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// LinkedHashMap keeps the keys in the order listed below.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cityId", cityId);
		params.put("arrivalDate", arrivalDate);
		params.put("departureDate", departureDate);
		params.put("options", options);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("distance", distance);
		params.put("priceFilter", priceFilter);
		params.put("starRate", starRate);
		params.put("queryText", queryText);
		params.put("resultType", resultType);
		params.put("brandId", brandId);
		// The base class's shared values come last.
		params.put("clmID", clmID);
		params.put("marketID", marketID);
		params.put("baseInfo", baseInfo);
		return getEncodeParams(params);
	}

	/** key=value pairs joined by '&', each value URL-encoded as UTF-8 (null sent as ""). */
	protected String getEncodeParams(Map<String, String> params) {
		// The result is key=value pairs joined by '&', with each value UTF-8 URL-encoded and null
		// sent as "". For example, starRate "4,5" becomes "starRate=4%2C5".
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// No values go in the query string.
		return "";
	}

	protected QueryHotelListServiceListener serviceLinstener;

	/**
	 * Setting a new listener replaces the old one, and any callback made before the first set is
	 * lost.
	 */
	public void setQueryHotelListServiceListener(QueryHotelListServiceListener l) {
		this.serviceLinstener = l;
	}

	public interface QueryHotelListServiceListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, AllHotelListModel item);

		void Failure(httptaskresult result);
	}
}
