/*
 * Fetches the area list for one city by posting cityId with the shared clmID, marketID and
 * baseInfo fields to the getArea endpoint. The JSON reply is turned into an AreaListViewModle and
 * passed to the listener's Success. Transport errors and unparsable replies both end in Error.
 * There each failure uses one unit of _count for a delayed resend until retries run out, and then
 * the listener's Failure is called.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *	API：获取城市下的区域信息
 */

public class AsyncShoppingGetAreaService extends BaseAsyncService {

    private static final String TAG = "AsyncShoppingGetAreaService";
    protected GetAreaServiceLinstener serviceLinstener;
	/**
	 * Public, so callers can read or replace it after construction. Whatever value it holds when
	 * initPostParams runs is what gets sent.
	 */
	public String cityId;

    public AsyncShoppingGetAreaService(String Server, AppInfo app, UserInfo user, DeviceInfo device,String clm_id,String market_id,String base_info,String city_id) {
        super(ConstData.API_URL_getArea,Server,app,user,device,clm_id,market_id, base_info);
        this.cityId = city_id;
    }

    @Override
    public void Error(httptaskresult result) {
    	UleLog.debug(TAG, "Error");
        // With _count at 3, up to three resends are scheduled, each _delay after its failure,
        // before Failure is reported.
        if (_retryAble && _count > 0) {
            _count--;
            // One Timer per retry; cancelling it inside the task after the message is posted ends
            // its background thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The handler lookup and send are wrapped so that any exception is only
                        // printed. In that case neither a resend nor a Failure follows for this
                        // attempt.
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
            // Reached only when retry is disabled or _count has hit zero.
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

    	AreaListViewModle item;
        try {
            String content = (String) result.Response;// 返回的内容
            JSONObject js = new JSONObject(content);
            item = new AreaListViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // The exception message is stored on the result so a Failure listener can show why
            // parsing failed.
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
    	// cityId comes first, followed by the three shared fields, all joined with &.
    	sb.append("cityId=").append(this.cityId);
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
     * Single listener slot; a new call overwrites the previous listener.
     */
    public void setGetAreaServiceLinstener(GetAreaServiceLinstener l) {
        this.serviceLinstener = l;
    }

    public interface GetAreaServiceLinstener {
        /**
         * 开始
         *
         * @param result
         */
        void Start(httptaskresult result);

        /**
         * 成功完成
         *
         * @param result
         * @param item
         */
        void Success(httptaskresult result, AreaListViewModle item);

        /**
         * 失败
         *
         * @param result
         */
        void Failure(httptaskresult result);

    }
}
