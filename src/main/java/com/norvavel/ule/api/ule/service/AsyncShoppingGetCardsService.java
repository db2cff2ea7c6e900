/*
 * Fetches the user's cards of one type from API_URL_getCards and parses the JSON reply into a
 * CardsViewModle for a registered listener. initPostParams joins the request fields from the
 * constructor with the base class's clmID, marketID and baseInfo, and the base class calls Start,
 * Complete and Error. Parse failures go through Error, so they share the retry budget with request
 * errors. Failure is sent only when no retry is left or retrying is turned off.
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
import com.norvavel.ule.common.ule.domain.CardsViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetCardsService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingGetCardsService";
	protected GetCardsServiceLinstener serviceLinstener;
	private String _userID;

	private String _cardType;

	public AsyncShoppingGetCardsService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id,
			String card_type) {
		super(ConstData.API_URL_getCards, Server, app, user, device, clm_id,
				market_id, base_info);
		this._userID = user_id;
		this._cardType = card_type;
		// Assigned after super(...), so the HTTPS flag is on for this service whatever the base
		// constructor set.
		this.isHttps=true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error while _count is positive uses one retry and posts MSG_RESEND after _delay ms.
		// For example, a _count of 3 allows three resends before Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// This Timer is used once: run() cancels it after posting, and the catch lets that
			// cancel run even when the handler call throws.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e){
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
		if (this.serviceLinstener != null) {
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

		CardsViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CardsViewModle(js);
		} catch (Exception e) {

			UleLog.excaption(e);
			// result is passed on unchanged, so a Failure caused by a parse error carries the
			// message the result already had.
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// Plain concatenation with no URL encoding: a null field becomes the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(_userID);
		sb.append("&cardType=").append(_cardType);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setGetCardsServiceLinstener(
			GetCardsServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetCardsServiceLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, CardsViewModle item);

		public void Failure(httptaskresult result);
	}

}
