/*
 * Asks the server for the freight charge of an item shipment and passes the parsed
 * ItemFreightModle to a listener. The caller passes the API path, and the constructor copies
 * twelve shipping and pricing values into public fields. initPostParams reads those fields when it
 * is called, so values assigned to them after construction still reach the request body. Complete
 * parses the response and reports Success. A parse failure goes into Error, which retries through
 * the base class handler while retries remain and otherwise reports Failure to the listener.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ItemFreightModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 商品详情页物流费用查询
 */
public class AsyncGetItemFreightService extends BaseAsyncService {

	/** Log Tag */
    private static final String TAG = "AsyncGetItemFreightService";
    
    /* 商户类型/渠道类型 */
	public String businessCode = "";
	/* 智库流水编号 */
	public String actionCode = "";
	/* 商品ID */
	public String itemid = "";
	/* 仓库号 */
	public String depotId = "";
	/* 预估重量=包装重量+商品重量 */
	public String weight = "";
	/* 收货人省编码 */
	public String receiveProvince = "";
	/* 商品运费支付方式 */
	public String freightPay = "";
	/* 商品商编 */
	public String merchantOnlyid = "";
	/* 门店编号 */
	public String storeId = "";
	/* 商品价格 */
	public String prdPrice = "";
	/* 商品数量 */
	public String prdNum = "";
	/* 商品长宽高*/
	public String sizeInfo = "";
	
    
    /**
     * 构造函数
     * @param apiUrl Api path
     * @param server Webapi Url
     * @param app App info
     * @param user User info
     * @param device Device info
     * @param clmID User unique code
     * @param marketID Channel ID
     * @param baseInfo The base64string of baseinfo
     */
	public AsyncGetItemFreightService(String apiUrl,String server, AppInfo app, UserInfo user,
			DeviceInfo device, String clmID, String marketID, String baseInfo,
			String businessCode,String actionCode,String itemid,String depotId,String weight,
			String receiveProvinc,String freightPay,String merchantOnlyid,String storeId,
			String prdPrice,String prdNum,String sizeInfo) {
		// apiUrl comes from the caller rather than from a ConstData constant, so the path sent
		// depends entirely on what the creator passes.
		super(apiUrl, server, app, user, device, clmID,
				marketID, baseInfo);
		// These assignments overwrite the empty-string defaults on the fields, so a null argument
		// leaves a null field, which is later written as the text null.
		this.businessCode = businessCode;
		this.actionCode = actionCode;
		this.itemid = itemid;
		this.depotId = depotId;
		this.weight = weight;
		// The receiveProvinc argument is stored in receiveProvince, whose name is the key sent in
		// the body.
		this.receiveProvince = receiveProvinc;
		this.freightPay = freightPay;
		this.merchantOnlyid = merchantOnlyid;
		this.storeId = storeId;
		this.prdPrice = prdPrice;
		this.prdNum = prdNum;
		this.sizeInfo = sizeInfo;
	}

	/**
     * Initialize request parameter
     * @return A string of request parameter
     */
	protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // All twelve fields are written in this fixed order as name=value&, with no URL encoding.
        // Example: itemid "1001", prdNum "2" and sizeInfo "10*5*3" give
        // "...itemid=1001&...prdNum=2&sizeInfo=10*5*3&" ahead of the shared fields.
        sb.append("businessCode").append('=').append(this.businessCode).append("&").append("actionCode").append('=').append(this.actionCode).append("&")
        		.append("itemid").append('=').append(this.itemid).append("&")
        		.append("depotId").append('=').append(this.depotId).append("&")
        		.append("weight").append('=').append(this.weight).append("&")
        		.append("receiveProvince").append('=').append(this.receiveProvince).append("&")
        		.append("freightPay").append('=').append(this.freightPay).append("&")
        		.append("merchantOnlyid").append('=').append(this.merchantOnlyid).append("&")
        		.append("storeId").append('=').append(this.storeId).append("&")
        		.append("prdPrice").append('=').append(this.prdPrice).append("&")
        		.append("prdNum").append('=').append(this.prdNum).append("&")
        		.append("sizeInfo").append('=').append(this.sizeInfo).append("&");
        // The inherited identity values close the body, and baseInfo comes last, so no '&' trails
        // the string.
        sb.append("clmID").append('=').append(this.clmID).append('&');
        sb.append("marketID").append('=').append(this.marketID).append('&');
        sb.append("baseInfo").append('=').append(this.baseInfo);

        return sb.toString();
    }

	/**
     * Initialize query parameter
     * @return A string of query parameter
     */
	protected String initQueryParams() {
        // Returns an empty string, so no query parameters are added.
        StringBuilder sb = new StringBuilder();
        return sb.toString();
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
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

        String content = null;
        JSONObject js;
        ItemFreightModle item;
        try {
            content = (String) result.Response;
            js = new JSONObject(content);
            // Any exception from the String cast, the JSON parse or the ItemFreightModle
            // constructor is logged. Its message is stored in result.Message so the listener's
            // Failure can read it, and the result goes to Error.
            item = new ItemFreightModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            result.Message = e.getMessage();
            this.Error(result);
            // The return keeps Success from firing without a parsed item after Error has taken
            // over.
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
	}

	@Override
	public void Error(httptaskresult result) {
		 UleLog.debug(TAG, "Error");

	        // A retry is scheduled only while _retryAble is set and _count is positive, and each
	        // pass spends one. Once _count reaches zero, or retrying is off, the listener gets
	        // Failure.
	        if (this._retryAble && this._count > 0) {
	            this._count--;
	            // Each retry gets its own Timer, whose task posts MSG_RESEND to the handler from
	            // getHttpTaskHandler after _delay milliseconds.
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
						// Cancelling inside the task ends this one-shot Timer so its thread can
						// finish. It runs whether or not posting the message succeeded.
						timer.cancel();
					}
	            }, this._delay);
	        } else {
	            if (this.serviceLinstener != null) {
	                this.serviceLinstener.Failure(result);
	            }
	        }
	}
	
	/**
	 * Only one listener is held, and calling the setter again replaces the previous one.
	 */
	protected GetItemFreightServiceLisenter serviceLinstener;
	
    /**
     * Set returned result listener
     * @param l Returned result listener
     */
    public void setGetItemFreightServiceLisenter(GetItemFreightServiceLisenter l) {
        this.serviceLinstener = l;
    }

    /**
     * The interface define the callback function of Async Service
     */
    public interface GetItemFreightServiceLisenter {
        public void Failure(httptaskresult result);
        public void Start(httptaskresult result);
        public void Success(httptaskresult result, ItemFreightModle item);
    }
	
}
