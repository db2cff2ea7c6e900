/*
 * Sends the payment response XML produced after an order's mobile payment back to the
 * order-payment endpoint, together with the user ID and an optional serial number, and parses the
 * JSON reply into a ResultViewModle. Both constructors mark the request as HTTPS. The inherited
 * task calls Start, Complete and Error. Complete parses the reply and passes any failure to Error,
 * which schedules a delayed resend while retries remain and otherwise reports Failure to the
 * single registered listener.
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
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p>Discription:[下单请求后，银联手机支付，支付完成返回订单支付接口]</p>
 */
public class AsyncShoppingSendUnionPayXmlService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingSendUnionPayXmlService";
	protected ShoppingSendUnionPayXmlServiceLinstener serviceLinstener;

	public String userID;

	public String lanchPayRspXML;
	
	/**
	 * Stays empty when the shorter constructor is used, so the post body still carries serialNoReq
	 * with no value.
	 */
	public String serialNoReq = "";

	/**
	 * 
	 * @param Server 访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id 全局唯一id
	 * @param market_id 市场ID
	 * @param base_info base64
	 * @param userId 用户id
	 * @param lanchPayRspXML 
	 */
	public AsyncShoppingSendUnionPayXmlService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String userId, String lanchPayRspXML) {

		super(ConstData.API_URL_sendUnionPayXml, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userId;
		this.lanchPayRspXML = lanchPayRspXML;
		
		// Assigned after super(...) returns, so it is the value in place when construction ends,
		// whatever the base constructor set.
		isHttps = true;
	}
	
	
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
	 * @param userId 用户id
	 * @param lanchPayRspXML
	 * @param serialNoReq 
	 */
	public AsyncShoppingSendUnionPayXmlService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, String userId, String lanchPayRspXML,String serialNoReq) {

		super(ConstData.API_URL_sendUnionPayXml, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userId;
		this.lanchPayRspXML = lanchPayRspXML;
		this.serialNoReq = serialNoReq;
		
		isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		// With retries enabled and _count at 1, the first failure drops _count to 0 and schedules
		// a resend, and the next failure skips this branch and calls Failure.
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

		ResultViewModle item;
		try {
			// A null or non-String Response throws here and is handled like invalid JSON: the
			// message goes into result.Message and Error runs.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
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

		// The XML and every other value are appended without URL encoding, so characters such as &
		// or = inside them stay as they are in the body.
		postParams.append("userID=").append(userID).append("&lanchPayRspXML=").append(lanchPayRspXML)
				.append("&serialNoReq=").append(serialNoReq).append("&clmID=").append(clmID).append("&marketID=")
				.append(marketID).append("&baseInfo=").append(baseInfo);
		return postParams.toString();
	}

	@Override
	protected String initQueryParams() {

		return "";
	}

	public interface ShoppingSendUnionPayXmlServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, ResultViewModle data);

		void Failure(httptaskresult result);

	}

	/**
	 * Replaces any earlier listener. With none set, all callbacks still run, but nobody is told of
	 * Start, Success or Failure.
	 */
	public void setShoppingSendUnionPayXmlServiceLinstener(ShoppingSendUnionPayXmlServiceLinstener l) {

		this.serviceLinstener = l;
	}
}
