/*
 * Requests one page of a store's orders from the listOrders API over HTTPS and delivers the parsed
 * OrderListViewModle to a registered listener. The constructors only fill the fields that
 * initPostParams later writes into the form body. Which constructor is used therefore decides
 * which filters carry values and which are sent empty. Complete parses the reply, and a parse
 * failure is passed to Error. Error resends after a delay while the base retry count lasts and
 * otherwise reports Failure. setListOrdersServiceLinstener must be called before the request runs,
 * because every callback skips a null listener.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderListViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取门店所有的订单
 */
public class AsyncShoppingListOrdersService extends BaseAsyncService {

    private final static String TAG = "AsyncShoppingListOrdersService";
    private String _userId;
    /**
     * Sent only when non-empty. Only the first constructor sets it, so requests built by the other
     * constructors never include orderDeleted.
     */
    private String orderDeleted = "";

    /**
     * 当前页
     */
    private int _startIndex;

    /**
     * 每页订单数量
     */
    private int _pageSize;

    /**
     * These start empty, so a constructor that takes no statuses still sends coOrderStatus= and
     * dloOrderStatus= with empty values instead of the text null.
     */
    private String _coOrderStatus = "";
    private String _dloOrderStatus = "";

    /**
     * 客户名称
     */
    private String clientName = "";
    /**
     * The first constructor leaves this empty, so it goes out as orderStatus= with no value.
     */
    private String orderStatus = "";

    /**
     * 物流通知邮箱
     */
    @Deprecated
    public String shipitemNotifyEmail = "";

    /**
     * 订单删除
     *
     * @param Server   API Server地址
     * @param app      AppInfo
     * @param user     UserInfo
     * @param device   DeviceInfo
     * @param clm_id   商盟ID
     * @param market_id 门店ID
     * @param base_info baseInfo值
     * @param user_id  用户id
     * @param indexpag 当前页
     * @param siepage  每页条数
     */
    public AsyncShoppingListOrdersService(String Server, AppInfo app, UserInfo user,
                                          DeviceInfo device, String clm_id, String market_id,
                                          String base_info, String user_id, int indexpag, int siepage, String orderDeleted) {
        super(ConstData.API_URL_listOrders, Server, app, user, device, clm_id, market_id, base_info);
        _userId = user_id;
        _startIndex = indexpag;
        _pageSize = siepage;
        // This constructor takes the deletion filter but none of the status filters or clientName;
        // all of those keep their empty defaults.
        this.orderDeleted = orderDeleted;
        isHttps = true;
    }

    /**
     * 不传物流通知邮箱
     * 订单查询
     *
     * @param Server         API Server地址
     * @param app            AppInfo
     * @param user           UserInfo
     * @param device         DeviceInfo
     * @param clm_id         商盟ID
     * @param market_id      门店ID
     * @param base_info      baseInfo值
     * @param user_id        用户id
     * @param indexpage      当前页
     * @param pagesize       每页条数
     * @param co_order_status 商城订单状态
     * @param dlo_order_status 快递状态
     */
    public AsyncShoppingListOrdersService(String Server, AppInfo app, UserInfo user,
                                          DeviceInfo device, String clm_id, String market_id,
                                          String base_info, String user_id,
                                          int indexpage, int pagesize,
                                          String co_order_status, String dlo_order_status, String orderStatus) {
        super(ConstData.API_URL_listOrders, Server, app, user, device, clm_id, market_id, base_info);
        _userId = user_id;
        _startIndex = indexpage;
        _pageSize = pagesize;
        // The status arguments are stored as given. A null passed here is written into the body as
        // the text null, unlike the empty default.
        _coOrderStatus = co_order_status;
        _dloOrderStatus = dlo_order_status;
        this.orderStatus = orderStatus;
        isHttps = true;
    }

    /**
     * @param ship_item_notify_email 物流通知邮箱
     * @see #shipitemNotifyEmail
     * @see #AsyncShoppingListOrdersService(String, AppInfo, UserInfo, DeviceInfo, String, String, String, String, int, int, String, String, String)
     */
    public AsyncShoppingListOrdersService(String Server, AppInfo app, UserInfo user,
                                          DeviceInfo device, String clm_id, String market_id,
                                          String base_info, String user_id,
                                          int indexpage, int pagesize,
                                          String co_order_status, String dlo_order_status,
                                          String ship_item_notify_email, String orderStatus) {
        super(ConstData.API_URL_listOrders, Server, app, user, device, clm_id, market_id, base_info);
        _userId = user_id;
        _startIndex = indexpage;
        _pageSize = pagesize;
        _coOrderStatus = co_order_status;
        _dloOrderStatus = dlo_order_status;
        // Only this constructor and the next one set the deprecated public email field.
        this.shipitemNotifyEmail = ship_item_notify_email;
        this.orderStatus = orderStatus;
        isHttps = true;
    }

    /**
     * @param clientName 客户名称
     */
    public AsyncShoppingListOrdersService(String Server, AppInfo app, UserInfo user,
                                          DeviceInfo device, String clm_id, String market_id,
                                          String base_info, String user_id,
                                          int indexpage, int pagesize,
                                          String co_order_status, String dlo_order_status,
                                          String ship_item_notify_email, String clientName, String orderStatus) {
        super(ConstData.API_URL_listOrders, Server, app, user, device, clm_id, market_id, base_info);
        _userId = user_id;
        _startIndex = indexpage;
        _pageSize = pagesize;
        _coOrderStatus = co_order_status;
        _dloOrderStatus = dlo_order_status;
        this.shipitemNotifyEmail = ship_item_notify_email;
        // The only constructor that sets clientName. With any other constructor it stays empty and
        // is sent as clientName=.
        this.clientName = clientName;
        this.orderStatus = orderStatus;
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each failure uses up one base retry. For example, with _count at 1 the first failure
        // schedules a resend and the second one reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // The Timer delays the resend by _delay milliseconds off the calling thread.
            // Cancelling it inside run releases the timer thread after one use.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The resend is posted to the base service's handler, not run here. Any
                        // exception while getting or using the handler is only printed.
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
        UleLog.debug(TAG, "Complete");
        OrderListViewModle item = null;

        try {
            // The cast and the parse are both inside the try, so a non-String response or invalid
            // JSON goes through Error and its retry logic instead of Success.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);

            item = new OrderListViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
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
        // For example, user u1, page 1, size 10 and no filters give
        // userID=u1&startIndex=1&pageSize=10&coOrderStatus=&dloOrderStatus=&orderStatus=, followed
        // by clmID, marketID and baseInfo, and ending in &clientName=.
        sb.append("userID=").append(_userId);
        sb.append("&startIndex=").append(_startIndex);
        sb.append("&pageSize=").append(_pageSize);
        sb.append("&coOrderStatus=").append(_coOrderStatus);
        sb.append("&dloOrderStatus=").append(_dloOrderStatus);
        sb.append("&orderStatus=").append(orderStatus);
        sb.append("&clmID=").append(clmID);
        sb.append("&marketID=").append(marketID);
        sb.append("&baseInfo=").append(baseInfo);
        sb.append("&clientName=").append(clientName);
        // TextUtils.isEmpty treats null and an empty string the same way, so both leave the
        // orderDeleted pair out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(orderDeleted)) sb.append("&orderDeleted=").append(orderDeleted);

        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    /**
     * Holds one listener. setListOrdersServiceLinstener replaces whatever was set before.
     */
    protected ListOrdersServiceLinstener serviceLinstener;

    public interface ListOrdersServiceLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, OrderListViewModle item);

        void Failure(httptaskresult result);
    }

    public void setListOrdersServiceLinstener(ListOrdersServiceLinstener l) {
        serviceLinstener = l;
    }


}
