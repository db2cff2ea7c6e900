/*
 * Asks the server to send a verification code for resetting a forgotten login password, posting
 * the mobile number with the shared clmID, marketID and baseInfo values over HTTPS. Start,
 * Complete and Error override the BaseAsyncService hooks and pass their outcome on to the one
 * FindPwdCodeServiceLinstener set through the setter. A response that cannot be parsed into a
 * ResultViewModle is sent into Error. It is then retried like a transport failure while retries
 * remain.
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 	API：获取忘记密码验证码
 */

public class AsyncShoppingFindPwdCodeService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingFindPwdCodeService";
    private String _mobileNumber;
    protected FindPwdCodeServiceLinstener serviceLinstener;

    public AsyncShoppingFindPwdCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
    		String clm_id,String market_id,String base_info,String mobile_number) {
        super(ConstData.API_URL_getCodeForFindLoginPwd,Server,app,user,device,clm_id,market_id, base_info);
        this._mobileNumber = mobile_number;
        // Set after super, so this assignment decides the base flag whatever the constructor left
        // there.
        this.isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // Each failure uses one retry. With _count at 2, two resends are scheduled and the third
        // failure reaches Failure. With _retryAble false, the first failure goes straight to the
        // listener.
        if (_retryAble && _count > 0) {
            _count--;
            // A new Timer waits _delay and then posts the resend message to the task handler. The
            // task cancels its own timer once it has run, so the timer thread does not stay alive.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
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
            // With no listener set, a final failure is dropped without notice.
            if (serviceLinstener != null)
                serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result) {
        if (serviceLinstener != null)
            serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
    }

    @Override
    public void Complete(httptaskresult result) {
    	ResultViewModle item;
        try {
            String content = (String) result.Response;	// 返回的内容
            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        } catch (Exception e) {
        	UleLog.excaption(e);
            // The parse error text replaces the result message before the result takes the same
            // retry or Failure path as a network error.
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
		StringBuilder sb = new StringBuilder();
		// The form body holds four key=value pairs joined by &, in the order mobileNumber, clmID,
		// marketID, baseInfo, with the values inserted as held.
		sb.append("mobileNumber=").append(this._mobileNumber);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// No query string; every field travels in the POST body.
		return "";
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setFindPwdCodeServiceLinstener(FindPwdCodeServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface FindPwdCodeServiceLinstener {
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
	    void Success(httptaskresult result, ResultViewModle item);

	    /**
	     * 失败
	     * @param result
	     */
	    void Failure(httptaskresult result);
	}
}
