/*
 * Sends a seckill order-creation request over HTTPS and reports the outcome to one registered
 * listener. The constructor stores the order details with an AES key and IV. When the POST body is
 * built, initPostParams turns the order into JSON text with getOrderInfo, encrypts it with
 * AES128Utils, and form-encodes it beside the user id. Complete parses the reply into a
 * MinAutumnCreateOrderModle and calls Success. A parse failure goes through Error, which either
 * schedules a resend while retries remain or calls Failure; callbacks are skipped when no listener
 * is set.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES128Utils;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnCreateOrderModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 异步创建秒杀订单服务
 * 
 */
public class AsyncSeckllCreateOrderServer extends BaseAsyncService {
    private static final String TAG = "AsyncSeckllCreateOrderServer";
    // 接口地址
    private static final String API_URL_CREATE = "/payment2/post-mall-seckill-v2-order-create.do";
    // 接口状态接收监听器
    protected onSeckllCreateOrderServerLinstener serviceLinstener;
    /**
     * Order details serialized by getOrderInfo each time the POST body is built; aesKey and iv
     * below encrypt that text, so all three must be set before the request is sent.
     */
    private AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo mOrderInfo;
    private String userId = "";
    private String aesKey = "";
    private byte[] iv = null;

    public AsyncSeckllCreateOrderServer(String Server, AppInfo app, UserInfo user, DeviceInfo device,
            String clm_id, String market_id, String base_info, AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo orderInfo,
            String aesKey, byte[] iv) {
        super(API_URL_CREATE, Server, app, user, device, clm_id, market_id, base_info);
        this.mOrderInfo = orderInfo;
        // Reads user.userID here, so a null user fails in the constructor; the id is sent as the
        // plain userId form field next to the encrypted data.
        this.userId = user.userID;
        this.aesKey = aesKey;
        this.iv = iv;
        // Marks this request as HTTPS; isHttps is a base-class field and is set after the super
        // call.
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries only while the base-class retry flag is on and the counter is above zero, and
        // each failure spends one retry: with _count at 2, the first two failures resend and the
        // third reaches the listener's Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A fresh Timer per retry waits _delay milliseconds, posts MSG_RESEND to the task
            // handler, then cancels itself so its thread ends; an exception while posting is only
            // printed, and no callback follows for that attempt.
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
        UleLog.debug(TAG, "Start");
        if (this.serviceLinstener != null) {
            this.serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        MinAutumnCreateOrderModle item;
        try {
            // A failure here, whether a non-String response, bad JSON or a model constructor that
            // throws, is routed to Error, so a malformed reply can trigger a resend just like a
            // failed request.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new MinAutumnCreateOrderModle(js);

        } catch (Exception e) {
            e.printStackTrace();
            this.Error(result);
            return;
        }

        if (this.serviceLinstener != null) {
            this.serviceLinstener.Success(result, item);
        }
    }

    /**
     * 重写请求参数相关接口
     * 
     * @return
     */
    @Override
    protected String initPostParams() {
        // Builds the POST body by form-encoding the parameter map in UTF-8.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }

    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            // If encryption throws, the exception is printed and the data key is left out, so the
            // body then carries only userId.
            paramsMap.put("data", AES128Utils.encode(aesKey, iv, getOrderInfo(mOrderInfo)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HashMap keeps no insertion order, so data and userId can appear in either order in the
        // encoded body.
        paramsMap.put("userId", userId);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        return "";
    }

    protected String getEncodeParams(final Map<String, String> params, final String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each key and value is URL-encoded and followed by '&'; for example {userId=a b}
            // gives "userId=a+b&", the trailing '&' is cut below, and an empty map yields "".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0,
                    encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name is rethrown as an unchecked exception, so callers need no
            // throws clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * 网络请求接口监听器
     *
     */
    public interface onSeckllCreateOrderServerLinstener {
        void Success(httptaskresult result, MinAutumnCreateOrderModle item);

        void Failure(httptaskresult result);

        void Start(httptaskresult result);
    }

    /**
     * 设置网络请求接口监听器
     *
     * @param serviceLinstener
     */
    public void setonSeckllCreateOrderServerLinstener(onSeckllCreateOrderServerLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }

    public String getOrderInfo(AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo orderInfo) {
        // Builds the order JSON by string concatenation. Each variable value passes through
        // jsonText so quotes, backslashes and control characters are escaped, while fixed values
        // such as orderType 2001, qty 1 and packStationFlag 0 are written literally; the text
        // always holds one store with one item of quantity 1.
        return "{\"cartType\":\"\",\"seckillToken\":\"" + jsonText(orderInfo.userToken) + "\",\"voucherNo\":\"\",\"cartToken\":\"\",\"orderType\":\"2001\",\"userId\":\""
                + jsonText(orderInfo.userID) + "\",\"address\":{\"proCode\":\"" + jsonText(orderInfo.provinceId) + "\",\"proName\":\"" + jsonText(orderInfo.province) + "\",\"cityCode\":\""
                + jsonText(orderInfo.cityId) + "\",\"cityName\":\"" + jsonText(orderInfo.city) + "\",\"areaCode\":\"" + jsonText(orderInfo.areaId) + "\",\"areaName\":\""
                + jsonText(orderInfo.area) + "\",\"usrAddress\":\"" + jsonText(orderInfo.userAddress) + "\",\"usrName\":\"" + jsonText(orderInfo.userName) + "\",\"zipcode\":\""
                + jsonText(orderInfo.postalCode) + "\",\"mobileNum\":\"" + jsonText(orderInfo.phoneNumber) + "\",\"telNumber\":\"\",\"telAreaCode\":\"\"},"
                + "\"packStation\":{\"packStationFlag\":\"0\",\"packStationAddress\":\"\",\"packStationCode\":\"\"},"
                + "\"invoice\":{\"invoiceFlag\":\""+ jsonText(orderInfo.needInvoice) +"\",\"InvoiceHead\":\"" + jsonText(orderInfo.invoiceTitle) + "\"},"
                + "\"orderInfo\":[{\"store\":{\"storeId\":\"" + jsonText(orderInfo.storeId) + "\",\"storeName\":\"\"},\"items\":[{\"itemid\":\"" + jsonText(orderInfo.itemId) + "\",\"listid\":\""
                + jsonText(orderInfo.listId) + "\",\"qty\":\"1\"}],\"transInfo\":{\"transMode\":\"\"},\"couponCode\":\"\",\"points\":\"\"}],"
                + "\"cunyouzhnaInfo\":[],\"seckillChannel\":\"" + jsonText(orderInfo.seckillChannel) + "\",\"macId\":\"" + jsonText(orderInfo.macId) + "\"}";
    }

    private static String jsonText(Object value) {
        // JSONObject.quote escapes the text and wraps it in quotes, which the substring strips
        // because the template supplies its own; for example a"b becomes a\"b. A null value
        // becomes the text null through String.valueOf.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }
}
