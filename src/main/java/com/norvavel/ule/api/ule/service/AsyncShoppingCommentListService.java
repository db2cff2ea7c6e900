/*
 * Fetches the comments of one product for a start/end range as a form POST and hands the parsed
 * CommentsViewModle to a listener. The fields are read when initPostParams builds the body, and
 * the retry, parse-error and listener handling work as in the comment-add service: parse errors go
 * through Error, which resends while retries remain and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.CommentsViewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 某商品评论列表
 */
public class AsyncShoppingCommentListService extends BaseAsyncService {

	private final static String TAG = AsyncShoppingCommentListService.class.getSimpleName();
	
	/**
	 * Public and read by initPostParams rather than copied earlier, so a caller may change
	 * productId, start or end after construction and the new values are the ones sent.
	 */
	public String productId;
	public int start, end;
	
	public AsyncShoppingCommentListService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, 
			  String productId, int start, int end) {
		super(ConstData.API_URL_commentList, Server, app, user, device, clm_id, market_id, base_info);
		
		this.productId = productId;
		this.start = start;
		this.end = end;
	}
	
	protected CommentListServiceLinstener serviceLinstener; 

	public interface CommentListServiceLinstener {
         public void Start(httptaskresult result);
         public void Failure(httptaskresult result);
         public void Success(httptaskresult result,CommentsViewModle item);
	}
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		
		if (_retryAble && _count > 0) {
			_count--;
			
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
		    	public void run() {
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
		
		CommentsViewModle item = null;
		
		// Cast or JSON errors are logged, their text stored on the result, and then handled as an
		// error, so they may trigger a resend rather than an immediate Failure.
		try{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CommentsViewModle(js);
		}catch(Exception ex){
			UleLog.excaption(ex);
			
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
		// No value is URL-encoded; start and end are written as decimal text, e.g. start 0 and end
		// 9 give "&start=0&end=9", and a productId containing "&" would split into extra fields.
		body
		.append("productId=").append(productId)
		.append("&start=").append(start)
		.append("&end=").append(end)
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
	 * Replaces any earlier listener; null silences all callbacks.
	 */
	public void setCommentListServiceLinstener(
			CommentListServiceLinstener l) {
		serviceLinstener = l;
	}

}
