/*
 * Requests featured activity data for the given section keys and paging values and hands the
 * parsed IndexActivitiesViewModle to one registered listener. The constructor fills four public
 * fields that initPostParams reads when it builds the form body, so changing them before the body
 * is built changes what is sent. Complete parses the reply, and a parse failure goes through
 * Error, which either schedules a resend while retries remain or calls the listener's Failure.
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
import com.norvavel.ule.common.ule.domain.IndexActivitiesViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页活动异步服务 根据标识符获取活动信息
 * 
 * 
 */
public class AsyncShoppingActivitiesIndexService extends BaseAsyncService {
    private static final String TAG = "AsyncShoppingActivitiesIndexService";
    // 接口地址
    private static final String API_URL_INDEX_ACTIVITIES = "/api/mobile/indexFeaturedGet.do";
    // 接口状态接收监听器
    protected IndexActivityServiceListener serviceLinstener;

    /**
     * Sent as sectionKeys; the public fields below go out as type, startIndex and pageSize, all as
     * plain text.
     */
    public String sectionKeys;
    public String type = "";
    public String startIndex = "";
    public String pageSize = "";

    public AsyncShoppingActivitiesIndexService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
            String clm_id, String market_id, String base_info, String section_keys, String type, String start_index,
            String page_size) {
        super(API_URL_INDEX_ACTIVITIES, Server, app, user, device, clm_id, market_id, base_info);
        this.sectionKeys = section_keys;
        this.type = type;
        this.startIndex = start_index;
        this.pageSize = page_size;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each failure spends one retry while retries are enabled; once _count reaches zero the
        // failure is passed to the listener instead.
        if (_retryAble && _count > 0) {
            _count--;
            // The one-shot Timer posts MSG_RESEND to the task handler after _delay milliseconds
            // and then cancels itself; an exception while posting is printed and no callback
            // follows.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: 重试请求
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);
        } else {
            if (this.serviceLinstener != null) {
                this.serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Start(httptaskresult result) {
        // Forwards the start notification only; unlike the other services here, nothing is logged.
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Start(result);
        }
    }

    /**
     * Progress updates are ignored; the listener interface has no progress callback.
     */
    @Override
    public void Progress(httptaskresult result) {

    }

    @Override
    public void Complete(httptaskresult result) {

        IndexActivitiesViewModle item;
        try {
            // A reply that is not a String or not a JSON object counts as an error, so it may be
            // resent rather than reported at once.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new IndexActivitiesViewModle(js);

        } catch (Exception e) {
            e.printStackTrace();
            this.Error(result);
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        // Values are appended without URL encoding in a fixed order, and a null field is sent as
        // the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("clmID=").append(clmID);
        sb.append("&marketID=").append(marketID);
        sb.append("&sectionKeys=").append(sectionKeys);
        sb.append("&baseInfo=").append(baseInfo);
        sb.append("&type=").append(type);
        sb.append("&startIndex=").append(startIndex);
        sb.append("&pageSize=").append(pageSize);

        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    /**
     * 网络请求接口监听器
     *
     */
    public interface IndexActivityServiceListener {

        void Success(httptaskresult result, IndexActivitiesViewModle item);

        void Failure(httptaskresult result);

        void Start(httptaskresult result);
    }

    /**
     * 设置网络请求接口监听器
     *
     * @param IndexActivityServiceListener
     */
    public void setIndexActivityServiceListener(IndexActivityServiceListener IndexActivityServiceListener) {
        this.serviceLinstener = IndexActivityServiceListener;
    }

}
