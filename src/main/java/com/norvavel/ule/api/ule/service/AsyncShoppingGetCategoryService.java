/*
 * Loads the sub-category data for one category id from API_URL_getCatergory and parses the JSON
 * reply into a SubCategoryInfoViewModle for a registered listener. The id is kept in a public
 * field that initPostParams reads together with the base class's clmID, marketID and baseInfo. The
 * base class drives Start, Complete and Error. A reply that fails to parse is sent into Error, so
 * it can cause a delayed resend, and the listener sees Failure only when retries are used up or
 * turned off.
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
import com.norvavel.ule.common.ule.domain.SubCategoryInfoViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingGetCategoryService extends BaseAsyncService {
	
	private static final String TAG = "AsyncShoppingGetCategoryService";
	protected GetCategoryServiceLinstener serviceLinstener;
	/**
	 * This field is public and can be changed: initPostParams reads it when the body is built, so
	 * a value set before then is the one that gets sent.
	 */
	public String catergoryId;
		
	public AsyncShoppingGetCategoryService(String Server, AppInfo app, UserInfo user,DeviceInfo device,  String clm_id, String market_id, String base_info, String category_id) {
		super(ConstData.API_URL_getCatergory, Server, app,user, device, clm_id, market_id, base_info);
		catergoryId =category_id;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// While retries remain, each error lowers _count and schedules MSG_RESEND after _delay ms.
		// With _count at 1, the first error resends and the second one calls Failure.
		if(_retryAble&&_count>0){
			_count--;
			// A new Timer is made for each retry and cancelled inside run() once the message is
			// posted, so its thread does not stay alive. The catch keeps that cancel reachable.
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
		
		SubCategoryInfoViewModle  item;
		try {						
			String content =(String)result.Response; 			
			JSONObject js= new JSONObject(content);			
			item = new  SubCategoryInfoViewModle(js);		
		} catch (Exception e) {
			
			UleLog.excaption(e);
			// The parse exception's text becomes the result message, so the listener's Failure can
			// report why the reply was rejected.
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
		// Fields are joined in a fixed order and not URL-encoded, and a null id is sent as the
		// text null.
		StringBuilder sb=new StringBuilder();
		sb.append("catergoryId=").append(catergoryId);
		sb.append("&clmID=").append(clmID);
		sb.append("&marketID=").append(marketID);
		sb.append("&baseInfo=").append(baseInfo);
		return sb.toString();
		}
	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setGetCategoryServiceLinstener(GetCategoryServiceLinstener l){
		this.serviceLinstener=l;
	}
	
	public interface GetCategoryServiceLinstener{
	
		public void Start(httptaskresult result);
	
		public void Success(httptaskresult result, SubCategoryInfoViewModle item);
	
		public void Failure(httptaskresult result); 
	}

}
