/*
 * Fetches the chat contact details for a merchant and store and passes the parsed
 * MerchantChatModel to a listener. The constructor keeps merchantId and storeId, and
 * initPostParams sends them with the inherited clmID, marketID and baseInfo. The overridden
 * callbacks forward Start, Success and Failure. A response that cannot be parsed is treated as an
 * error, which either schedules a retry through the base class handler or reports Failure.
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
import com.norvavel.ule.common.ule.domain.MerchantChatModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取联系卖家服务支持的最新信息
 */
public class AsyncGetMerchantChatAccountService extends BaseAsyncService {
	
	/** Log Tag */
    private static final String TAG = "AsyncGetMerchantChatAccountService";

	/** merchantId */
	private String merchantId = "";
	
	/** storeId */
	private String storeId = "";
    
    /**
     * 构造函数
     */
    public AsyncGetMerchantChatAccountService(String server, AppInfo app, UserInfo user, DeviceInfo device,
            String clmID, String marketID, String baseInfo,String merchantId,String storeId) {
		// The endpoint is fixed to ConstData.API_GET_MERCHANTCHATACCOUNT.
		super(ConstData.API_GET_MERCHANTCHATACCOUNT, server, app, user, device, clmID, marketID, baseInfo);
		// These assignments replace the empty-string defaults, so a null argument is stored as
		// null and later written as the text null.
		this.merchantId = merchantId;
		this.storeId = storeId;
	}

	@Override
	public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Start(result);
        }
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // A retry is scheduled only while _retryAble is set and _count is positive, and each pass
        // spends one. With _count 1, the first error retries and the second reports Failure.
        if (this._retryAble && this._count > 0) {
            this._count--;
            // A fresh Timer posts MSG_RESEND to the handler from getHttpTaskHandler after _delay
            // milliseconds. It then cancels itself so its thread ends, even if posting threw.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Handler h;
					try {
						h = getHttpTaskHandler();
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timer.cancel();
				}
            }, this._delay);
        } else {
            if (this.serviceLinstener != null) {
                this.serviceLinstener.Failure(result);
            }
        }
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		String content = null;
        JSONObject jsn;
        MerchantChatModel item;
        try {
            content = (String) result.Response;
            jsn = new JSONObject(content);
            
            // A failure in the String cast, the JSON parse or the MerchantChatModel constructor
            // stores the exception message in result.Message and goes to Error. The return stops
            // Success from firing.
            item = new MerchantChatModel(jsn);

        } catch (Exception e) {
            UleLog.excaption(e);
            result.Message = e.getMessage();
            this.Error(result);
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
	}

	@Override
	protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Values are appended without URL encoding. Example: merchantId "m1" and storeId "s2" give
        // "merchantId=m1&storeId=s2&clmID=...&marketID=...&baseInfo=...", with no trailing '&'.
        sb.append("merchantId").append('=').append(this.merchantId).append("&").append("storeId").append('=').append(this.storeId).append("&");
        sb.append("clmID").append('=').append(this.clmID).append('&');
        sb.append("marketID").append('=').append(this.marketID).append('&');
        sb.append("baseInfo").append('=').append(this.baseInfo);
         
        return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Returns an empty string, so no query parameters are added.
		StringBuilder sb = new StringBuilder();
        return sb.toString();
	}
	
	/**
	 * Only one listener is held, and calling the setter again replaces the previous one.
	 */
	protected GetMerchantChatAccountService serviceLinstener;
	
    /**
     * Set returned result listener
     * @param l Returned result listener
     */
    public void setGetMerchantChatAccountService(GetMerchantChatAccountService l) {
        this.serviceLinstener = l;
    }

    /**
     * The interface define the callback function of Async Service
     */
    public interface GetMerchantChatAccountService {
        public void Failure(httptaskresult result);
        public void Start(httptaskresult result);
        public void Success(httptaskresult result, MerchantChatModel item);
    }
}
