/*
 * Sends one product comment to the comment-add endpoint as a form-encoded POST and reports the
 * outcome to a listener. The constructor stores the comment values and passes the endpoint
 * constant plus the shared request context to the base service; initPostParams later joins those
 * values into the body, and initQueryParams adds nothing. Complete parses the reply into a
 * ResultViewModle and turns any parse error into a call to Error, which schedules a resend while
 * retries remain and otherwise reports Failure. Each notification is skipped while no listener is
 * set.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 购物评论添加
 */
public class AsyncShoppingCommentAddForOrderService extends BaseAsyncService {

	private final static String TAG = AsyncShoppingCommentAddForOrderService.class.getSimpleName();
		
	/**
	 * Holds one comment's values; neither constructor sets escOrderId, and fields a constructor
	 * leaves alone keep their defaults, so the first leaves the five display fields null and the
	 * second leaves usrId and usrName empty and commentSource at "3".
	 */
	public static class CommentInfo {
		public String product_pic, sal_price, product_name, product_num, attributes;
		public String escOrderId = "";
		public String productId = "";
		public String usrId = "";
		public String usrName = "";
		public String content = "";
		public String productQuality = "";
		public String serviceQuality = "";
		public String logisticsQuality = "";
		public String commentSource = "3";

		public CommentInfo(String productId, String usrId, String usrName, String content, String productQuality,
				String serviceQuality, String logisticsQuality, String commentSource) {
			this.productId = productId;
			this.usrId = usrId;
			this.usrName = usrName;
			this.content = content;
			this.productQuality = productQuality;
			this.serviceQuality = serviceQuality;
			this.logisticsQuality = logisticsQuality;
			this.commentSource = commentSource;
		}

		public CommentInfo(String productId, String content, String productQuality,
				String serviceQuality, String logisticsQuality, String product_pic, String product_name,
				String attributes, String sal_price, String product_num) {
			this.productId = productId;
			this.content = content;
			this.productQuality = productQuality;
			this.serviceQuality = serviceQuality;
			this.logisticsQuality = logisticsQuality;
			this.product_pic = product_pic;
			this.sal_price = sal_price;
			this.product_name = product_name;
			this.product_num = product_num;
			this.attributes = attributes;
		}
	}
			
	/**
	 * Each field is appended to the POST body as its text, so a null passed to the
	 * constructor is sent as the text "null".
	 */
	private String escOrderId = "";
	private String productId = "";
	private String usrId = "";
	private String usrName = "";
	private String content = "";
	private String productQuality = "";
	private String serviceQuality = "";
	private String logisticsQuality = "";
	private String commentSource = "";
	
	public AsyncShoppingCommentAddForOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
												  String escOrderId, String productId, String usrId, String usrName, String content, String productQuality,
												  String serviceQuality, String logisticsQuality, String commentSource) {
		super(ConstData.API_URL_commentAddForOrder, Server, app, user, device, clm_id, market_id, base_info);
		
		this.escOrderId = escOrderId;
		this.productId = productId;
		this.usrId = usrId;
		this.usrName = usrName;
		this.content = content;
		this.productQuality = productQuality;
		this.serviceQuality = serviceQuality;
		this.logisticsQuality = logisticsQuality;
		this.commentSource = commentSource;
	}

	/**
	 * Public, so it can be set directly or through the setter; while it is null every callback is
	 * dropped, including Failure.
	 */
	public AddCommentAddForOrderServiceListener serviceLinstener;

	public interface AddCommentAddForOrderServiceListener {
        public void Start(httptaskresult result);
        public void Failure(httptaskresult result);
        public void Success(httptaskresult result,ResultViewModle item);
    }
	
	/**
	 * Retries while _retryAble is set and _count is positive, spending one count per error and
	 * posting MSG_RESEND after _delay. Example: with _count at 2, the first two errors each
	 * schedule a resend and the third reports Failure.
	 */
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		
		if (_retryAble && _count > 0) {
			_count--;
			
			// A new Timer per retry; run cancels it after posting, which lets its background
			// thread end instead of staying alive.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
		    	public void run() {
		    		// An exception while obtaining the handler or sending is printed and
		    		// swallowed, so the listener hears nothing from that attempt.
		    		try {
		    			Handler handler = getHttpTaskHandler();
		    	        Message msg = handler.obtainMessage(MSG_RESEND);// 重试请求
		    	        handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		timer.cancel();
		    	}
		    }, _delay);
		} else {
			if (serviceLinstener!=null) {
				serviceLinstener.Failure(result);
	    	}
		}	
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		
		if (serviceLinstener!=null) {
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
		
		ResultViewModle item = null;
		
		// A Response that is not a String fails the cast and malformed JSON fails the parser; both
		// go through Error like a network failure, using up a retry or ending in Failure.
		try{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		}catch(Exception ex){
			UleLog.excaption(ex);
			
			// Records the parse error text on the result before Error sees it, so a Failure
			// reported from here carries that text.
			result.Message = ex.getMessage();
			
			Error(result);
			
			return;
		}
		
		if (serviceLinstener!=null) {
			serviceLinstener.Success(result,item);
    	}
	}

	@Override
	protected String initPostParams() {
		StringBuilder body = new StringBuilder();
		// The user name and comment text are URL-encoded. Other values are joined raw with "=" and
		// "&", so such a value containing either character changes how the body is split.
		body.append("escOrderId=").append(escOrderId)
		.append("&productId=").append(productId)
		.append("&usrId=").append(usrId)
		.append("&usrName=").append(encodeValue(usrName))
		.append("&content=").append(encodeValue(content))
		.append("&productQuality=").append(productQuality)
		.append("&serviceQuality=").append(serviceQuality)
		.append("&logisticsQuality=").append(logisticsQuality)
		.append("&commentSource=").append(commentSource)
		.append("&clmID=").append(clmID)
		.append("&marketID=").append(marketID)
		.append("&baseInfo=").append(baseInfo);
		
		return body.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding, so this never throws on
	 * null; UTF-8 form encoding turns a space into "+" and "&" into "%26", so "a & b" becomes
	 * "a+%26+b". If the charset were rejected the raw text is returned instead.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Replaces any earlier listener; passing null silences all callbacks.
	 */
	public void setAddCommentAddForOrderServiceListener(
			AddCommentAddForOrderServiceListener l) {
		serviceLinstener = l;
	}

}
