/*
 * Requests a page of recharge orders, filtered by status, time range and an optional client name,
 * from the listRechargeOrders API. The parsed RechargeOrdersModle goes to a registered listener.
 * The constructor stores every filter as a String, and initPostParams writes them into the form
 * body along with the base clmID, marketID and baseInfo. Complete parses the reply. On failure it
 * copies the exception message into result.Message and then routes through Error, which retries
 * after a delay or reports Failure once retries are spent.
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
import com.norvavel.ule.common.ule.domain.RechargeOrdersModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 充值订单
 */
public class AsyncShoppingListRechargeOrdersService extends BaseAsyncService {

    private final static String TAG = "AsyncShoppingListRechargeOrdersService";

    /**
     * All filters are Strings and are sent exactly as passed. Paging values and times are neither
     * checked nor converted here.
     */
    private String userID;
    private String orderStatus;
    private String startIndex;
    private String pageSize;
    private String orderBeginTime;
    private String orderEndTime;
    private String clientName;

    /**
     * @param userID	  userid
     * @param orderStatus    充值状态
     * @param startIndex      第几页
     * @param pageSize             每页多少条记录
     * @param orderBeginTime  开始时间
     * @param orderEndTime     结束时间
     * @param clientName	        客户名称 （可空）
     */
    public AsyncShoppingListRechargeOrdersService(String Server, AppInfo app, UserInfo user,
                                                  DeviceInfo device, String clm_id, String market_id,
                                                  String base_info, String userID,
                                                  String orderStatus, String startIndex, String pageSize,
                                                  String orderBeginTime, String orderEndTime, String clientName) {
        super(ConstData.API_URL_listRechargeOrders, Server, app, user, device, clm_id, market_id, base_info);

        this.userID = userID;
        this.orderStatus = orderStatus;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.orderBeginTime = orderBeginTime;
        this.orderEndTime = orderEndTime;
        this.clientName = clientName;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each failure uses up one base retry. With _count at 2, two resends happen before Failure
        // is reported.
        if (_retryAble && _count > 0) {
            _count--;
            // A Timer per retry waits _delay milliseconds and posts the resend. It is cancelled
            // inside run so its thread ends after one use.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Posting MSG_RESEND hands the resend back to the base service's handler.
                        // Exceptions here are only printed.
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message handled by the base service
                        Message msg = h.obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) serviceLinstener.Failure(result);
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

        RechargeOrdersModle item = null;

        try {
            String content = (String) result.Response;

            JSONObject jsn = new JSONObject(content);
            item = new RechargeOrdersModle(jsn);

        } catch (Exception e) {
            UleLog.excaption(e);
            // Copying the exception text into result.Message keeps the parse error visible to
            // Failure when no retry is left.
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
        // For example, userID u1, status 1, page 1, size 20 and an empty client name build
        // userID=u1&orderStatus=1&startIndex=1&pageSize=20, then the two times, then &clientName=,
        // and finally the base fields.
        sb.append("userID=").append(userID);
        sb.append("&orderStatus=").append(orderStatus);
        sb.append("&startIndex=").append(startIndex);
        sb.append("&pageSize=").append(pageSize);
        sb.append("&orderBeginTime=").append(orderBeginTime);
        sb.append("&orderEndTime=").append(orderEndTime);
        // A null clientName is written into the body as the text null, while an empty one gives
        // clientName= with no value.
        sb.append("&clientName=").append(clientName);

        sb.append("&clmID=").append(clmID);
        sb.append("&marketID=").append(marketID);
        sb.append("&baseInfo=").append(baseInfo);
        return sb.toString();

    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    /**
     * Holds one listener. setListRechargeOrdersLinstener replaces whatever was set before.
     */
    protected ListRechargeOrdersLinstener serviceLinstener;

    public interface ListRechargeOrdersLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, RechargeOrdersModle item);

        void Failure(httptaskresult result);
    }

    public void setListRechargeOrdersLinstener(ListRechargeOrdersLinstener l) {
        serviceLinstener = l;
    }


}
