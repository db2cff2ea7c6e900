/*
 * Requests card balance information for a user from the API_URL_getCardInfo endpoint and turns the
 * JSON reply into a CardsViewModle for a listener the caller registers. The constructor stores the
 * user, card list and card type. initPostParams joins these with the base class's clmID, marketID
 * and baseInfo into a form body. The base class then calls Start, Complete and Error. A reply that
 * cannot be parsed is sent into Error, so it uses the same retry budget as a failed request before
 * the listener gets Failure.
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

public class AsyncShoppingGetCardOverageService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingGetCardOverageService";
	protected GetCardOverageServiceLinstener serviceLinstener;
	private String _userID;

	private String _cardsInfo;
	private String _cardType;

	public AsyncShoppingGetCardOverageService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String user_id, String cards_info,
			String card_type) {
		super(ConstData.API_URL_getCardInfo, Server, app, user, device, clm_id,
				market_id, base_info);
		this._userID = user_id;
		this._cardsInfo = cards_info;
		this._cardType = card_type;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// While retries remain, each error uses one of them and schedules a MSG_RESEND message
		// after _delay ms instead of reporting. With _count at 2, the first two errors schedule
		// resends and the third one reaches Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A new Timer is made for each retry, and run() cancels it after posting so its
			// background thread ends after this one task. The catch lets the cancel still run if
			// getting the handler or sending the message throws.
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
			// The exception text replaces the result's message before Error, so a Failure that
			// comes from a parse error carries that text.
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
		// Values are appended as they are held, with no URL encoding, and a null field comes out
		// as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(_userID);
		sb.append("&cardsInfo=").append(_cardsInfo);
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

	public void setGetCardOverageServiceLinstener(
			GetCardOverageServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetCardOverageServiceLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, CardsViewModle item);

		public void Failure(httptaskresult result);
	}

}
