/*
 * Requests a payment link for a scenery order from the GET_SCENERY_PAY_URL endpoint, identified by
 * buyer, serial and order ids. It returns the parsed SceneryPayUrlModle through a listener. The
 * base service invokes the callbacks. Error either schedules a delayed resend through the task
 * handler while retries remain or reports Failure, and Complete routes parse errors into that same
 * path.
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
import com.norvavel.ule.common.travel.domain.SceneryPayUrlModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSceneryPayUrlService extends BaseAsyncService {

	private static final String TAG = "AsyncGetSceneryOrderListService";
	public String buyerOnlyid;
	public String escOrderid;
	public String serialId;

	protected GetSceneryPayUrlServiceLinstener serviceLinstener;

	public void setGetSceneryPayUrlServiceLinstener(GetSceneryPayUrlServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	/**
	 * The constructor takes serialId before escOrderid, while the body sends escOrderid before
	 * serialId. Callers must match the parameter order, not the body order.
	 */
	public AsyncGetSceneryPayUrlService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String buyerOnlyid, String serialId, String escOrderid) {
		super(ConstData.GET_SCENERY_PAY_URL, Server, app, user, device, clm_id, market_id, base_info);
		this.buyerOnlyid = buyerOnlyid;
		this.escOrderid=escOrderid;
		this.serialId=serialId;
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are sent unencoded in the order buyer, order, serial; a null id is sent as the
		// text null.
		sb.append("&buyerOnlyid=").append(buyerOnlyid)
		.append("&escOrderid=").append(escOrderid)
		.append("&serialId=").append(serialId);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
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
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 2046 asks the task handler to run the request again
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancel follows the try/catch, and the catch takes any Exception, so it runs
					// after either outcome; the timer thread ends once this run returns.
					timer.cancel();

				}
			}, _delay);

		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		SceneryPayUrlModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new SceneryPayUrlModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			// A reply that is not valid JSON, or that the model constructor rejects, counts as an
			// error and can resend the request.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}

	}

	public interface GetSceneryPayUrlServiceLinstener {
		abstract void Start(httptaskresult result);

		abstract void Success(httptaskresult result, SceneryPayUrlModle item);

		abstract void Failure(httptaskresult result);
	}
}
