/*
 * Builds and handles a product search filtered by category plus optional filters, on top of
 * BaseAsyncService, which the constructors give the ConstData.API_URL_searchItemsByCls endpoint. A
 * caller picks one of four constructors and registers an ItemsByClsServiceLinstener. The base
 * class then takes the form body from initPostParams and later calls Start, Complete or Error.
 * Complete parses the response text as JSON into a ProductListViewModle for Success, and sends any
 * parse failure into Error. Error schedules a resend while the inherited retry count lasts, and
 * otherwise reports Failure.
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
import com.norvavel.ule.common.ule.domain.ProductListViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingItemsByClsService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingItemsByClsService";
    
    /**
     * Public fields are read each time initPostParams builds the body, so changing one after
     * construction changes what any later body contains.
     */
    public String categoryId;
    public int start;
    public int end;
    public String promotionId="";
    public String brandId="";
    public String channel="";
    /**
     * Every constructor replaces this default with String.valueOf of its int sort argument, e.g. 2
     * becomes "2".
     */
    public String sort="0";
    /**
     * These keep their empty defaults unless a longer constructor sets them, and an empty value is
     * still posted as the bare key, e.g. "showType=".
     */
    public String showType = "";
    public String clientName = "";
    public String proCityName = "";
    public String priceStart = "";
    public String priceEnd = "";
    public String service = "";
    public String listingTags = "";
    public String provinceIds = "";
    
    /**
	 * 接口监听器
	 */
	public interface  ItemsByClsServiceLinstener {
	    /**
	     * 执行成功
	     * @param result
	     * @param item
	     */
	    void Success(httptaskresult result, ProductListViewModle item);
	    /**
	     * 执行失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

		/**
		 * Forwarded unchanged from the service's Start callback.
		 */
		void Start(httptaskresult result);
	}
	
	/**
	 * May be null; every callback checks it and does nothing when no listener is set, so it must
	 * be set before results arrive or they are dropped.
	 */
	protected ItemsByClsServiceLinstener serviceLinstener;
    /**
     * 设置接口监听器
     * @param serviceLinstener
     */
    public void setItemsByClsServiceLinstener(ItemsByClsServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

	/**
	 * Shortest form: sets the core filters and paging, and leaves showType through provinceIds as
	 * empty strings.
	 */
	public AsyncShoppingItemsByClsService(String Server, AppInfo app, UserInfo user, DeviceInfo device,            
            String clmID, String marketID, String baseInfo,
            String categoryId, String promotionId, String brandId, String channel, int sort, int start, int end) {
	    super(ConstData.API_URL_searchItemsByCls,Server, app, user, device, clmID, marketID, baseInfo);
	    this.categoryId= categoryId;
	    this.start = start;
	    this.end = end;
	    this.promotionId = promotionId;
	    this.brandId = brandId;
	    this.channel = channel;
	    this.sort = String.valueOf(sort);
    }

	/**
	 * Adds showType, clientName, proCityName, priceStart, priceEnd and service; listingTags and
	 * provinceIds stay empty.
	 */
	public AsyncShoppingItemsByClsService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clmID, String marketID,
			String baseInfo, String categoryId, String promotionId,
			String brandId, String channel, int sort, int start, int end,
			String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service) {
		super(ConstData.API_URL_searchItemsByCls,Server, app, user, device, clmID, marketID, baseInfo);
	    this.categoryId= categoryId;
	    this.start = start;
	    this.end = end;
	    this.promotionId = promotionId;
	    this.brandId = brandId;
	    this.channel = channel;
	    this.sort = String.valueOf(sort);
	    this.showType = showType;
	    this.clientName = clientName;
	    this.proCityName = proCityName;
	    this.priceStart = priceStart;
	    this.priceEnd = priceEnd;
	    this.service = service;
	}

	/**
	 * Same as the previous constructor plus listingTags; provinceIds stays empty.
	 */
	public AsyncShoppingItemsByClsService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clmID, String marketID,
			String baseInfo, String categoryId, String promotionId,
			String brandId, String channel, int sort, int start, int end,
			String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service, String listingTags) {
		super(ConstData.API_URL_searchItemsByCls,Server, app, user, device, clmID, marketID, baseInfo);
	    this.categoryId= categoryId;
	    this.start = start;
	    this.end = end;
	    this.promotionId = promotionId;
	    this.brandId = brandId;
	    this.channel = channel;
	    this.sort = String.valueOf(sort);
	    this.showType = showType;
	    this.clientName = clientName;
	    this.proCityName = proCityName;
	    this.priceStart = priceStart;
	    this.priceEnd = priceEnd;
	    this.service = service;
	    this.listingTags = listingTags;
	}
	
	/**
	 * Fullest form, which sets every request field this class declares.
	 */
	public AsyncShoppingItemsByClsService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clmID, String marketID,
			String baseInfo, String categoryId, String promotionId,
			String brandId, String channel, int sort, int start, int end,
			String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service, String listingTags , String provinceIds) {
		super(ConstData.API_URL_searchItemsByCls,Server, app, user, device, clmID, marketID, baseInfo);
	    this.categoryId= categoryId;
	    this.start = start;
	    this.end = end;
	    this.promotionId = promotionId;
	    this.brandId = brandId;
	    this.channel = channel;
	    this.sort = String.valueOf(sort);
	    this.showType = showType;
	    this.clientName = clientName;
	    this.proCityName = proCityName;
	    this.priceStart = priceStart;
	    this.priceEnd = priceEnd;
	    this.service = service;
	    this.listingTags = listingTags;
	    this.provinceIds = provinceIds;
	}
	/**
	 * Writes all eighteen keys in a fixed order as key=value pairs joined by '&', with baseInfo
	 * last so no '&' trails. Values are appended as they are, without URL encoding, and a null
	 * field is written as the text null. For example, start 0 and end 19 give "start=0&end=19" in
	 * the middle of the body.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		sb.append("categoryId=").append(this.categoryId).append("&")
		.append("promotionId=").append(this.promotionId).append("&")
		.append("brandId=").append(this.brandId).append("&")
		.append("channel=").append(this.channel).append("&")
		.append("sort=").append(this.sort).append("&")
		.append("start=").append(this.start).append("&")
		.append("end=").append(this.end).append("&")
		.append("showType=").append(this.showType).append("&")
		.append("clientName=").append(this.clientName).append("&")
		.append("proCityName=").append(this.proCityName).append("&")
		.append("priceStart=").append(this.priceStart).append("&")
		.append("priceEnd=").append(this.priceEnd).append("&")
		.append("service=").append(this.service).append("&")
		.append("listingTags=").append(this.listingTags).append("&")
		.append("provinceIds=").append(this.provinceIds).append("&")
		.append("clmID=").append(this.clmID).append("&")
		.append("marketID=").append(this.marketID).append("&")
		.append("baseInfo=").append(this.baseInfo);
	    return sb.toString();
	}
	/**
	 * Returns an empty string; every field of this request is written by initPostParams instead.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
	

    /**
     * Runs on a failed request and also from Complete when the reply cannot be parsed. While
     * _retryAble is set and _count is above zero, it spends one retry and, after _delay
     * milliseconds, posts MSG_RESEND to the handler from getHttpTaskHandler. Only when retries are
     * off or used up does the listener get Failure. With _count at 2, the first two errors each
     * schedule a resend and the third reaches Failure.
     */
    @Override
    public void Error(httptaskresult result){
        UleLog.debug(TAG, "Error");
        if(_retryAble&&_count>0){
            _count--;
            // A new Timer per retry runs the single delayed task on its own thread, and the cancel
            // inside run lets that thread end after the message is sent.
            final Timer timer=new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    // The catch keeps timer.cancel reachable even if getting the handler or
                    // sending the message throws.
                    try {
                        Handler handler=getHttpTaskHandler();
                        Message message=handler.obtainMessage(MSG_RESEND);
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);
        }
        else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result){
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    /**
     * Progress updates are not passed on; the listener interface has no progress callback.
     */
    @Override
    public void Progress(httptaskresult result) {
        
    }

    /**
     * Expects result.Response to hold the body as a String containing one JSON object. A
     * non-String response, malformed JSON or an exception from the ProductListViewModle
     * constructor is caught. Its message is copied into result.Message so a later Failure carries
     * it, and the result goes to Error, which may retry instead. The return keeps Success from
     * running without an item.
     */
    @Override
    public void Complete(httptaskresult result) {
        ProductListViewModle item;
        try {
            String content=(String)result.Response;
            JSONObject js =new JSONObject(content);
            item = new ProductListViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            result.Message=e.getMessage();
            Error(result);
            return;
        }
        if(serviceLinstener!=null){
            serviceLinstener.Success(result, item);
        }
    }
	
	
}
