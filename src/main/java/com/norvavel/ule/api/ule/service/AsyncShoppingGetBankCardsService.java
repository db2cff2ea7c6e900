/*
 * Fetches a user's bank card list by posting userID with the shared clmID, marketID and baseInfo
 * fields over HTTPS to the getBankCards endpoint. The JSON reply becomes a PostCardsViewModle for
 * the listener's Success. Any failure, including a reply that will not parse, goes to Error. Error
 * schedules a resend after _delay while _count is positive and otherwise reports Failure. Start,
 * Complete and Error also log under the class tag.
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
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * API：获取银行卡列表
 */

public class AsyncShoppingGetBankCardsService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingGetBankCardsService";
    private String _userId;
    protected GetBankCardsServiceLinstener serviceLinstener;

    public AsyncShoppingGetBankCardsService(String Server, AppInfo app, UserInfo user, DeviceInfo device,String clm_id,String market_id,String base_info,String user_id) {
        super(ConstData.API_URL_getBankCards,Server,app,user,device,clm_id,market_id, base_info);
        this._userId = user_id;
        // Forced on after super, so the request uses HTTPS whatever the base default is.
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // Every failure that leads to a resend lowers _count by one. _count 0 means the next
        // failure is reported at once.
        if (_retryAble && _count > 0) {
            _count--;
            // A one-shot Timer per retry. The task cancels it after posting the resend message, so
            // no timer thread is left behind.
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
            // When no listener is set, the final failure goes unreported.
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
    	PostCardsViewModle item;
        try {
            String content = (String) result.Response;// 返回的内容
            JSONObject js = new JSONObject(content);
            item = new PostCardsViewModle(js);
        } catch (Exception e) {
        	UleLog.excaption(e);
            // The exception message replaces the result message so Failure can report the parse
            // error once retries are spent.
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
    	// The form body lists userID, clmID, marketID and baseInfo in that order, values inserted
    	// as held.
    	sb.append("userID=").append(this._userId);
		sb.append("&clmID=").append(this.clmID);
		sb.append("&marketID=").append(this.marketID);
		sb.append("&baseInfo=").append(this.baseInfo);

    	return sb.toString();
    }

    @Override
    protected String initQueryParams() {
    	return "";
    }

	/**
	 * Only the most recent listener is kept.
	 */
	public void setGetBankCardsServiceLinstener(GetBankCardsServiceLinstener l) {
		this.serviceLinstener = l;
	}

	public interface GetBankCardsServiceLinstener {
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
	    void Success(httptaskresult result, PostCardsViewModle item);

	    /**
	     * 失败
	     * @param result
	     */
	    void Failure(httptaskresult result);

	}
}
