/*
 * Searches a store's products through the ConstData.API_URL_searchItemsByStore endpoint with
 * optional promotion, brand, price, location and service filters, via BaseAsyncService. The single
 * constructor fills the filters, and initPostParams turns them into a form body, URL-encoding five
 * of the values through encodeValue. Complete parses the JSON reply into a ProductListViewModle
 * for the ItemsByStoreServiceLinstener's Success. Error retries through a delayed MSG_RESEND while
 * the inherited count lasts, and otherwise reports Failure.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingItemsByStoreService extends BaseAsyncService{
	private static final String TAG = "AsyncShoppingItemsByStoreService";
    
	public String storeId;
    public String promotionId="";
    public String brandId="";
    /**
     * The constructor replaces this default with the decimal text of its int sort argument.
     */
    public String sort="0";
    /**
     * No constructor sets showType, so unless a caller assigns this public field it is posted as
     * "showType=".
     */
    public String showType = "";
    public String clientName = "";
    public String proCityName = "";
    public String priceStart = "";
    public String priceEnd = "";
    public String service = "";
    /**
     * Appended as decimal text, e.g. start 20 and end 39 become "start=20&end=39".
     */
    public int start;
    public int end;
    /**
	 * 接口监听器
	 */
	public interface  ItemsByStoreServiceLinstener {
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

		void Start(httptaskresult result);
	}
	
	/**
	 * Null means every callback is skipped.
	 */
	protected ItemsByStoreServiceLinstener serviceLinstener;
    /**
     * 设置接口监听器
     * @param serviceLinstener
     */
    public void setItemByStoreServiceLinstener(ItemsByStoreServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

	/**
	 * Takes no channel or showType parameter; the int sort is stored as a String, e.g. 1 becomes
	 * "1".
	 */
	public AsyncShoppingItemsByStoreService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clmID, String marketID, String baseInfo, String storeId, String promotionId, String brandId, int sort,
			int start, int end, String clientName, String proCityName, String priceStart, String priceEnd, String service) {
		super(ConstData.API_URL_searchItemsByStore, Server, app, user, device, clmID, marketID, baseInfo);
	    this.storeId = storeId;
	    this.start = start;
	    this.end = end;
	    this.promotionId = promotionId;
	    this.brandId = brandId;
	    this.sort = String.valueOf(sort);
	    this.clientName = clientName;
	    this.proCityName = proCityName;
	    this.priceStart = priceStart;
	    this.priceEnd = priceEnd;
	    this.service = service;
    }


	/**
	 * Every key is always sent, and unset filters go as empty values. The clientName, proCityName,
	 * priceStart, priceEnd and service values are URL-encoded and the others are not, and
	 * null fields appear as "null". baseInfo comes last to avoid a trailing '&'.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb=new StringBuilder();
		sb.append("storeId=").append(this.storeId).append("&")
		.append("promotionId=").append(this.promotionId).append("&")
		.append("brandId=").append(this.brandId).append("&")
		.append("sort=").append(this.sort).append("&")
		.append("start=").append(this.start).append("&")
		.append("end=").append(this.end).append("&")
		.append("showType=").append(this.showType).append("&")
		.append("clientName=").append(encodeValue(this.clientName)).append("&") 
		.append("proCityName=").append(encodeValue(this.proCityName)).append("&") 
		.append("priceStart=").append(encodeValue(this.priceStart)).append("&") 
		.append("priceEnd=").append(encodeValue(this.priceEnd)).append("&") 
		.append("service=").append(encodeValue(this.service)).append("&") 
		.append("clmID=").append(this.clmID).append("&")
		.append("marketID=").append(this.marketID).append("&")
		.append("baseInfo=").append(this.baseInfo);
	    return sb.toString();
	}
	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * String.valueOf first turns null into "null", and URLEncoder with UTF-8 then turns spaces
	 * into '+' and reserved or non-ASCII bytes into %XX escapes. Every Java platform must support
	 * UTF-8, so the fallback that returns the raw text is not expected to run.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	

    /**
     * Runs for failed requests and for replies Complete could not parse. While _retryAble holds
     * and _count is above zero, it spends one retry and posts MSG_RESEND after _delay
     * milliseconds. Once retries are off or _count is zero, the listener gets Failure.
     */
    @Override
    public void Error(httptaskresult result){
        UleLog.debug(TAG, "Error");
        if(_retryAble&&_count>0){
            _count--;
            // One Timer per retry, cancelled inside its own task so its thread stops after the
            // send; the catch keeps that cancel reachable.
            final Timer timer=new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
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
    	UleLog.debug(TAG, "Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
    	UleLog.debug(TAG, "Progress");
    }

    /**
     * Casts result.Response to String and parses it as one JSON object. Any failure there copies
     * the exception message into result.Message and hands the result to Error, so the listener
     * sees either a retry or Failure, never Success without an item.
     */
    @Override
    public void Complete(httptaskresult result) {
    	UleLog.debug(TAG, "Complete");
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
