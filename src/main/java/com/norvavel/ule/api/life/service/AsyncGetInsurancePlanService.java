/*
 * Asks the server, at the ConstData.GET_INSURANCE_PLAN path, for a car insurance plan matching a
 * described vehicle. The constructor copies a user id and twelve vehicle attributes into public
 * fields, and initPostParams URL encodes every one of them into a form body. Complete parses the
 * response as JSON into a CarInsurancePlanModle for the listener's Success. Parse failures are
 * routed through Error, which retries with a delayed MSG_RESEND on the base handler while
 * _retryAble holds and _count is above zero, and otherwise reports Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.CarInsurancePlanModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetInsurancePlanService extends BaseAsyncService {
	/** 调试使用 */
	private static final String TAG = "AsyncGetInsurancePlanService";

	/**
	 * 业务接口调用回调
	 */
	public interface GetInsurancePlanServiceLinstener {
		/**
		 * 调用中回调
		 */
		public void Start(httptaskresult result);

		/**
		 * 接口调用失败回调
		 */
		public void Failure(httptaskresult result);

		public void Success(httptaskresult result, CarInsurancePlanModle item);
	}

	/** 业务接口调用结果回调 */
	protected GetInsurancePlanServiceLinstener serviceLinstener;

	/**
	 * Sent as the userId parameter and URL encoded like the vehicle fields.
	 */
	public String userId;
	/**
	 * All vehicle fields are kept as strings and sent as given, without validation; the post body
	 * URL encodes each one.
	 */
	public String cVehicleCode;            /*  车型编码 */
	public String cVehicleName;                /* 品牌型号 */
	public String cVehicleBrand;            /* 厂商Code */
	public String newCarAmt;            /* 新车购置价格 */
	public String cLimitLoadPerson;            /* 核定载客 */
	public String cExtMsr;                /* 排量 */
	public String cVehicleFamily;            /* 车系 */
	public String cImportType;            /* 国产/进口 */
	public String cWholeWeight;            /* 总重量（整备质量） */
	public String cVehicleTonnage;                /* 核定载重量 */
	public String cModelDesc;            /* 车型描述参数 */
	public String cMarketTimestamp;            /* 上市时间 */

	/** 构造函数，初始化接口Service，URI */
	public AsyncGetInsurancePlanService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,
			String user_id, String _cVehicleCode, String _cVehicleName, String _cVehicleBrand, String _newCarAmt, String _cLimitLoadPerson,
			String _cExtMsr, String _cVehicleFamily, String _cImportType, String _cWholeWeight, String _cVehicleTonnage, String _cModelDesc,
			String _cMarketTimestamp) {
		// Arguments map one-to-one onto the fields in the same order. Swapping two adjacent String
		// parameters still compiles but posts the values under the wrong names.
		super(ConstData.GET_INSURANCE_PLAN, Server, app, user, device, clm_id, market_id, base_info);
		userId = user_id;
		cVehicleCode = _cVehicleCode;
		cVehicleName = _cVehicleName;
		cVehicleBrand = _cVehicleBrand;
		newCarAmt = _newCarAmt;
		cLimitLoadPerson = _cLimitLoadPerson;
		cExtMsr = _cExtMsr;
		cVehicleFamily = _cVehicleFamily;
		cImportType = _cImportType;
		cWholeWeight = _cWholeWeight;
		cVehicleTonnage = _cVehicleTonnage;
		cModelDesc = _cModelDesc;
		cMarketTimestamp = _cMarketTimestamp;
	}

	/**
	 * 设置业务调用结果接口
	 *
	 * @param l
	 */
	public void setInsurancePlanServiceLinstener(GetInsurancePlanServiceLinstener l) {
		serviceLinstener = l;
	}

	/**
	 * 调用开始处理
	 */
	@Override
	public void Start(httptaskresult result) {
		// If a listener is set, it sees Start before any response is handled. With no listener the
		// call only logs.
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/**
	 * 调用过程中处理
	 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * 调用失败处理
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// _count is decremented here before scheduling, so a starting value of 1 allows exactly
		// one delayed resend, and the next Error reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// Every retry starts a new Timer whose thread is cancelled once its task runs.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		}
		else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	/**
	 * 调用成功完成处理
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		CarInsurancePlanModle item = null;

		// The cast, the JSON parse and the model construction share one try, so an exception from
		// any of them skips Success.
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new CarInsurancePlanModle(jsn);
		}
		catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage(); // 给错误消息赋值
			// Error may retry, so a malformed body can be requested again before Failure is
			// reported.
			Error(result); // 调用错误
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	/**
	 * 设置post参数
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The parameter names must match the server's spelling exactly, including the lower-case d
		// in userId. Each value is URL encoded as UTF-8, and null is sent as the text null.
		sb.append("userId=").append(enc(userId))
				.append("&cVehicleCode=").append(enc(cVehicleCode))
				.append("&cVehicleName=").append(enc(cVehicleName))
				.append("&cVehicleBrand=").append(enc(cVehicleBrand))
				.append("&newCarAmt=").append(enc(newCarAmt))
				.append("&cLimitLoadPerson=").append(enc(cLimitLoadPerson))
				.append("&cExtMsr=").append(enc(cExtMsr))
				.append("&cVehicleFamily=").append(enc(cVehicleFamily))
				.append("&cImportType=").append(enc(cImportType))
				.append("&cWholeWeight=").append(enc(cWholeWeight))
				.append("&cVehicleTonnage=").append(enc(cVehicleTonnage))
				.append("&cModelDesc=").append(enc(cModelDesc))
				.append("&cMarketTimestamp=").append(enc(cMarketTimestamp));
		return sb.toString();
	}

	/**
	 * Converts String.valueOf(value) with URLEncoder in UTF-8; for example, "A B&C" becomes
	 * "A+B%26C". The catch falls back to the raw text only if the runtime reports UTF-8 as
	 * unsupported.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * 设置Query参数
	 */
	@Override
	protected String initQueryParams() {
		// Returns empty, so every parameter this class builds is in initPostParams.
		return "";
	}
}
