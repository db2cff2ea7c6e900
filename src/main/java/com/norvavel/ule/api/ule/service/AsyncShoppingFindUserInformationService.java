/*
 * Looks up a user's information by mobile number, posting userMobile and the shared clmID,
 * marketID and baseInfo fields to the findUserInformation endpoint. The response text is parsed
 * into a FindUserInformationModle and handed to the single registered listener's Success. Any
 * parse failure is routed into Error, which either schedules a delayed resend through the task
 * handler or, once retries are used up, reports Failure. Each hook also writes a debug log line
 * under the class tag.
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
import com.norvavel.ule.common.ule.domain.FindUserInformationModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * API：根据手机号查询用户信息
 */
public class AsyncShoppingFindUserInformationService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingFindUserInformationService";
    protected FindUserInformationServiceListener serviceLinstener;
	/**
	 * Starts as an empty string but is always overwritten by the constructor argument, including
	 * when that argument is null.
	 */
	private String userMobile = "";

    public AsyncShoppingFindUserInformationService(String Server, AppInfo app, UserInfo user,
    		DeviceInfo device, String clm_id,String market_id,String base_info,String userMobile) {
        // isHttps is left as the base class sets it, unlike the password-code and bank-card
        // services that force it on.
        super(ConstData.API_URL_FINDUSERINFORMATION,Server,app,user,device,clm_id,market_id, base_info);

        this.userMobile = userMobile;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // Retries only while enabled and _count is positive. Decrementing before scheduling means
        // _count 1 allows exactly one resend.
        if (_retryAble && _count > 0) {
            _count--;
            // Each retry gets its own Timer, which fires once after _delay and then cancels itself
            // from inside its task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The resend is posted as a handler message rather than sent from the
                        // timer thread, so the request restarts wherever that handler runs.
                        Handler h = getHttpTaskHandler();
                        // 2046：重试请求
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);

        } else {
            // A missing listener makes the final failure a no-op.
            if (serviceLinstener != null)
                serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result) {
    	UleLog.debug(TAG, "Start");
        if (serviceLinstener != null)
            serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
    	UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {

    	UleLog.debug(TAG, "Complete");
    	FindUserInformationModle item;
        try {
            String content = (String) result.Response;// 返回的内容
            JSONObject js = new JSONObject(content);
            item = new FindUserInformationModle(js);
        } catch (Exception e) {
            // result.Message is left unchanged here, so after retries run out the listener sees
            // whatever message the result already carried, not the parse error.
            e.printStackTrace();
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// The body is built in a fixed order: userMobile, clmID, marketID, baseInfo.
		sb.append("userMobile=").append(this.userMobile);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// An empty query string keeps every parameter in the POST body.
		return "";
	}

	/**
	 * Replaces any earlier listener; passing null stops all notifications.
	 */
	public void setOnFindUserInformationServiceListener(FindUserInformationServiceListener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
    public interface FindUserInformationServiceListener {
		/**
		 * 开始
		 *
		 * @param result
		 */
		void Start(httptaskresult result);

	    /**
	     * 成功完成
	     * @param result
	     * @param item
	     */
	    void Success(httptaskresult result, FindUserInformationModle item);

	    /**
	     * 失败
	     * @param result
	     */
	    void Failure(httptaskresult result);
	}
}
