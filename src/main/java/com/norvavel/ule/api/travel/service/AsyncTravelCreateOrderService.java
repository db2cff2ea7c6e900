/*
 * Turns a filled-in TravelCreateOrderInfo into a create-order request and delivers the parsed
 * TravelCreateOrderViewModle to a listener. The nested TravelCreateOrderInfo holds fifty String
 * fields of flight, fare, passenger and mailing data. initPostParams copies each of them, then
 * adds the device code and the inherited clmID, marketID and baseInfo, and getEncodeParams joins
 * everything into one URL-encoded body. Complete parses the reply into Success or passes a parse
 * error to Error, which retries after _delay while _count lasts and then reports Failure. The
 * listener must be set before the request starts, since each callback skips a null one.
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
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Creates a flight order from what the booking screen filled.
 */
public class AsyncTravelCreateOrderService extends BaseAsyncService {

	private static final String TAG = "AsyncTravelCreateOrderService";

	/**
	 * Held by reference, not copied, so edits made to the object before initPostParams runs are
	 * what get sent.
	 */
	public TravelCreateOrderInfo createOrderInfo;
	/**
	 * Inside the constructor the name device means the DeviceInfo parameter, which shadows this
	 * String field; that is why the code string is stored through this.device from device_code.
	 */
	public String device = "";

	public AsyncTravelCreateOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, TravelCreateOrderInfo create_order_info, String device_code) {
		// The DeviceInfo goes to the base class; only the separate device_code string becomes the
		// "device" pair.
		super(ConstData.TRAVEL_CREATE_ORDER, Server, app, user, device, clm_id, market_id, base_info);
		this.createOrderInfo = create_order_info;
		this.device = device_code;
	}

	/** The order as the booking screen fills it; each field is sent under its own name. */
	public static class TravelCreateOrderInfo implements java.io.Serializable {

		/**
		 * A fixed serialVersionUID keeps serialized copies readable after compatible edits to the
		 * class, such as adding a field.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * All fields default to "", so an untouched field is sent as an empty pair such as
		 * airline=, not skipped.
		 */
		public String airline = "";
		public String airportTax = "";
		public String arriveairPort = "";
		public String arriveCity = "";
		public String arrTime = "";
		public String departairPort = "";
		public String departCity = "";
		public String departDate = "";
		public String depTime = "";
		public String flightModel = "";
		public String flightNo = "";
		public String fuelSurTax = "";
		public String mileage = "";
		public String yprice = "";
		public String seatCode = "";
		public String seatPrice = "";
		public String seatRebate = "";
		public String terminal = "";
		public String lRebate = "";
		public String lPrice = "";
		public String depPortName = "";
		public String arrPortName = "";
		public String brokerage = "";
		public String stopSign = "";
		public String spaceExplain = "";
		public String remaining = "";
		public String remExplain = "";
		public String childPrice = "";
		public String babyPrice = "";
		public String office = "";
		public String childFuel = "";
		public String flightType = "";
		public String certNo = "";
		public String certType = "";
		public String cstmName = "";
		public String mobile = "";
		public String type = "";
		public String insureNum = "";
		public String personId = "";
		public String gender = "";
		public String birthDate = "";
		public String mailName = "";
		public String mailPhone = "";
		public String mailId = "";
		public String tripFlag = "";
		public String mailAddress = "";
		public String mailTime = "";
		public String mailType = "";
		public String personNum = "";
		/**
		 * Adding a field here does nothing on the wire until a matching put line is added in
		 * initPostParams, because the keys are written out there by hand.
		 */
		public String usrId = "";
	}

	/**
	 * Starting from _count 3 with _retryAble set, up to three resends are scheduled before a later
	 * error calls Failure; a null listener drops that failure.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry reposts message 2046 after _delay and spends one attempt; with none left the
		// listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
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
					// Cancelling after the single run stops the Timer's background thread, which
					// would otherwise stay alive waiting for more tasks.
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
		TravelCreateOrderViewModle item = null;
		try {
			String content = (String) result.Response;
			// The reply must be a JSON object; an array or plain text throws and is treated as an
			// error below.
			item = new TravelCreateOrderViewModle(new JSONObject(content));
		} catch (Exception e) {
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
		Map<String, String> params = new LinkedHashMap<String, String>();
		// With no createOrderInfo, only device, clmID, marketID and baseInfo are sent, giving a
		// four-pair body.
		if (createOrderInfo != null) {
			params.put("airline", createOrderInfo.airline);
			params.put("airportTax", createOrderInfo.airportTax);
			params.put("arriveairPort", createOrderInfo.arriveairPort);
			params.put("arriveCity", createOrderInfo.arriveCity);
			params.put("arrTime", createOrderInfo.arrTime);
			params.put("departairPort", createOrderInfo.departairPort);
			params.put("departCity", createOrderInfo.departCity);
			params.put("departDate", createOrderInfo.departDate);
			params.put("depTime", createOrderInfo.depTime);
			params.put("flightModel", createOrderInfo.flightModel);
			params.put("flightNo", createOrderInfo.flightNo);
			params.put("fuelSurTax", createOrderInfo.fuelSurTax);
			params.put("mileage", createOrderInfo.mileage);
			params.put("yprice", createOrderInfo.yprice);
			params.put("seatCode", createOrderInfo.seatCode);
			params.put("seatPrice", createOrderInfo.seatPrice);
			params.put("seatRebate", createOrderInfo.seatRebate);
			params.put("terminal", createOrderInfo.terminal);
			params.put("lRebate", createOrderInfo.lRebate);
			params.put("lPrice", createOrderInfo.lPrice);
			params.put("depPortName", createOrderInfo.depPortName);
			params.put("arrPortName", createOrderInfo.arrPortName);
			params.put("brokerage", createOrderInfo.brokerage);
			params.put("stopSign", createOrderInfo.stopSign);
			params.put("spaceExplain", createOrderInfo.spaceExplain);
			params.put("remaining", createOrderInfo.remaining);
			params.put("remExplain", createOrderInfo.remExplain);
			params.put("childPrice", createOrderInfo.childPrice);
			params.put("babyPrice", createOrderInfo.babyPrice);
			params.put("office", createOrderInfo.office);
			params.put("childFuel", createOrderInfo.childFuel);
			params.put("flightType", createOrderInfo.flightType);
			params.put("certNo", createOrderInfo.certNo);
			params.put("certType", createOrderInfo.certType);
			params.put("cstmName", createOrderInfo.cstmName);
			params.put("mobile", createOrderInfo.mobile);
			// Keys are case-sensitive literals that differ in style, e.g. arriveairPort next to
			// departCity, so renaming a Java field leaves the key unchanged.
			params.put("type", createOrderInfo.type);
			params.put("insureNum", createOrderInfo.insureNum);
			params.put("personId", createOrderInfo.personId);
			params.put("gender", createOrderInfo.gender);
			params.put("birthDate", createOrderInfo.birthDate);
			params.put("mailName", createOrderInfo.mailName);
			params.put("mailPhone", createOrderInfo.mailPhone);
			params.put("mailId", createOrderInfo.mailId);
			params.put("tripFlag", createOrderInfo.tripFlag);
			params.put("mailAddress", createOrderInfo.mailAddress);
			params.put("mailTime", createOrderInfo.mailTime);
			params.put("mailType", createOrderInfo.mailType);
			params.put("personNum", createOrderInfo.personNum);
			params.put("usrId", createOrderInfo.usrId);
		}
		// These four pairs follow the order fields; device is the device_code string, not the
		// DeviceInfo.
		params.put("device", device);
		params.put("clmID", clmID);
		params.put("marketID", marketID);
		params.put("baseInfo", baseInfo);
		return getEncodeParams(params);
	}

	/** key=value pairs joined by '&', each value URL-encoded as UTF-8 (null sent as ""). */
	protected String getEncodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// With createOrderInfo set, the body has 54 pairs, built in one pass with '&'
				// before every pair after the first.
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
		return "";
	}

	protected TravelCreateOrderServiceLinstener serviceLinstener;

	/**
	 * Calling this again replaces the previous listener; only one is held.
	 */
	public void setTravelCreateOrderServiceLinstener(TravelCreateOrderServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface TravelCreateOrderServiceLinstener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, TravelCreateOrderViewModle item);

		void Failure(httptaskresult result);
	}
}
