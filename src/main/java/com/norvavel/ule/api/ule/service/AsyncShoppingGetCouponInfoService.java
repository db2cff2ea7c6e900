/*
 * Fetches coupon information for a user, item, store and order from API_URL_getCouponInfo and
 * parses the JSON reply into a UserCouponInfoViewModle. The constructor stores the ids, and
 * initPostParams adds them to the base class's clmID, marketID and baseInfo along with a fixed
 * fromType. Start, Complete and Error are called by the base class. Parse failures take the Error
 * path, so a bad reply uses up a retry before Failure is reported. Only Progress does nothing
 * beyond logging.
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
import com.norvavel.ule.common.ule.domain.UserCouponInfoViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetCouponInfoService extends BaseAsyncService {
	
	private static final String TAG = "AsyncShoppingGetCouponInfoService";
	protected GetCouponInfoServiceLinstener serviceLinstener;
	private String _userID;
	private String _itemId;
	private String _storeId;
	/**
	 * status and orderId are public, so code outside this class can change them before
	 * initPostParams reads them into the body.
	 */
	public String status;
	public String orderId;
		
	public AsyncShoppingGetCouponInfoService(String Server, AppInfo app, UserInfo user,DeviceInfo device,  String clm_id, String market_id, String base_info, String user_id, String item_id, String store_id, String _status, String order_id) {
		super(ConstData.API_URL_getCouponInfo, Server, app,user, device, clm_id, market_id, base_info);
		this._userID =user_id;
		this._itemId = item_id;
		this._storeId = store_id;
		this.status = _status;
		this.orderId =order_id;
		// This is set after the base constructor, so this request uses HTTPS whatever the base
		// class set by default.
		this.isHttps=true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each error while _count is positive uses one retry and posts MSG_RESEND after _delay ms.
		// A _count of 2 therefore allows two resends, and the third error reaches Failure.
		if(_retryAble&&_count>0){
			_count--;
			// A new Timer is used for each retry and cancelled inside run() after posting. The
			// catch makes sure the cancel still happens when getting the handler or sending
			// throws.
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
		}else{
			if(serviceLinstener!=null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {

		UleLog.debug(TAG, "Start");
		if(this.serviceLinstener!=null){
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
		
		UserCouponInfoViewModle  item;
		try {						
			String content =(String)result.Response; 			
			JSONObject jsn= new JSONObject(content);			
			item = new  UserCouponInfoViewModle(jsn);		
		} catch (Exception e) {
			
			UleLog.excaption(e);
			// The parse exception's message overwrites the result message, so it is what a later
			// Failure carries.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if(serviceLinstener !=null)
		{
			serviceLinstener.Success(result, item);
		}		
	}
	
	@Override
	protected String initPostParams() {
		// Values go in as they are, without URL encoding, and null fields appear as the text null.
		StringBuilder sb=new StringBuilder();
		sb.append("userID=").append(_userID);
		sb.append("&itemId=").append(_itemId);
		sb.append("&storeId=").append(_storeId);
		sb.append("&status=").append(status);
		sb.append("&orderId=").append(orderId);
		// fromType is always sent as 0, and no constructor argument changes it.
		sb.append("&fromType=").append("0");
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
		}
	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setGetCouponInfoServiceLinstener(GetCouponInfoServiceLinstener l){
		this.serviceLinstener=l;
	}
	
	public interface GetCouponInfoServiceLinstener{
	
		public void Start(httptaskresult result);
	
		public void Success(httptaskresult result, UserCouponInfoViewModle item);
	
		public void Failure(httptaskresult result); 
	}

}
