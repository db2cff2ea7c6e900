/*
 * Posts a bank-card payment request to the endpoint in ConstData.API_URL_yushiPaySDK, sending the
 * user, the card number and password, the order batch number, the request serial number and the
 * bank code as a form body. Complete parses the response into a BindUleCardResult for the
 * listener's Success. A parse failure is routed into Error. Error resends the same body, card
 * fields included, after _delay while _retryAble is set and _count is above zero, and calls
 * Failure otherwise. The listener is set through setOnYushiPaySDKService, and with none set the
 * outcomes are only logged.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.BindUleCardResult;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncYushiPaySDKService extends BaseAsyncService {

	private static final String TAG = "AsyncYushiPaySDKService";

	private String userID;// user id	
	private String cardNo;//银行卡卡号
	/**
	 * The password is kept for the lifetime of the service, because every retry rebuilds the body
	 * from these fields.
	 */
	private String cardPwd;//银行卡密码
	private String orderBatchNo; // 订单批次号
	private String payReqNo; //流水号
	private String bankCode;//银行简码

	public AsyncYushiPaySDKService(String Server,AppInfo app, UserInfo user,DeviceInfo device,
			String clm_id, String market_id, String base_info,String userID,String cardNo,String cardPwd,String orderBatchNo,String payReqNo,String bankCode)
	{
		
		super(ConstData.API_URL_yushiPaySDK, Server, app, user, device, clm_id, market_id, base_info);
		this.userID = userID;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.orderBatchNo = orderBatchNo;
		this.payReqNo = payReqNo;
		this.bankCode = bankCode;

	}	
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// The count falls by one per failed attempt, so with _count at 3 the request is sent up to
		// four times in all.
		if(_retryAble && _count >0)
		{
			_count --;
			// Each retry gets its own Timer, which runs once and cancels itself after posting
			// MSG_RESEND.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() {
					try {
	        			Handler h= getHttpTaskHandler();
	        			// 2046: restart the http task
	        			Message msg =h.obtainMessage(MSG_RESEND);
	        			h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
				
			}, _delay);
		}else{
		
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
		BindUleCardResult item=null;
		try {	
			// A non-String Response or invalid JSON throws here, and the catch turns this into a
			// normal Error path with the parse message.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new BindUleCardResult(jsn);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Overwriting Message means the listener's Failure reports the parse error, not the
			// server's message.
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
		// clmID, marketID and baseInfo are appended without encoding, unlike the six fields before
		// them.
		StringBuilder sb= new StringBuilder();
		// The order of fields in the body follows the order of the appends. The card fields are URL
		// encoded, so '&' or '=' in a card password stays within its field.
		sb.append("userID=").append(encode(userID))
		.append("&cardNo=").append(encode(cardNo))
		.append("&cardPwd=").append(encode(cardPwd))
		.append("&orderBatchNo=").append(encode(orderBatchNo))
		.append("&payReqNo=").append(encode(payReqNo))
		.append("&bankCode=").append(encode(bankCode))
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		return sb.toString();
	}

	/**
	 * Percent-encodes a value as UTF-8, so a space becomes + and & becomes %26. A null value is
	 * returned as null, which append writes as the text null.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}

	@Override
	protected String initQueryParams() {
		
		return "";
	}
	
	protected YushiPaySDKService serviceLinstener;
	
	public void setOnYushiPaySDKService(YushiPaySDKService l)
	{
		this.serviceLinstener = l;
	}
	
	public interface YushiPaySDKService
	{
		void Success(httptaskresult result, BindUleCardResult item);
		
		void Failure(httptaskresult result);
		
		void Start(httptaskresult result);
	}

}
