/*
 * Requests a bank-card binding code. The holder and card details from a BindBanckCardInfo are
 * posted as a form body, and the JSON reply goes to a BindBankCodeServiceLinstener as a
 * ResultViewModle. The parent drives Start, Complete and Error. A parse failure in Complete is
 * turned into an Error call, which resends after a delay while retries remain and reports Failure
 * after that. BindBanckCardInfo is a plain holder that also turns the need-pay flag into Y or N,
 * and AsyncShoppingBindBankPayService reuses it for the bind-and-pay request.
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

public class AsyncShoppingBindBankCodeService extends BaseAsyncService{

    private static final String TAG = "" +
            "AsyncShoppingBindBankCodeService";
    /**
     * Read only by initPostParams. The constructor does not check it for null, so a null info
     * fails when the body is built.
     */
    private BindBanckCardInfo _bindBanckCardInfo;
    protected BindBankCodeServiceLinstener serviceLinstener;

    public AsyncShoppingBindBankCodeService(String Server, AppInfo app,
                                            UserInfo user, DeviceInfo device, String clm_id, String market_id,
                                            String base_info,BindBanckCardInfo info) {
        super(ConstData.API_URL_getCodeBindBankCard, Server, app, user, device,
                clm_id, market_id, base_info);
        _bindBanckCardInfo=info;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG,"Error");
        // Retries only while the parent allows them and _count is positive. With _count at 1, the
        // first error schedules one resend and the next error calls Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A one-shot Timer delays the resend by _delay milliseconds. Cancelling it inside run
            // stops its thread once the message is handed to the handler.
            final Timer time = new Timer();
            time.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: 重新发起连接
                        Message msg = h
                                .obtainMessage(MSG_RESEND);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    time.cancel();
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG,"Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG,"Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG,"Complete");
        ResultViewModle item;
        try{
            String content = (String) result.Response;

            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        }catch (Exception e) {
            UleLog.excaption(e);

            // The exception text becomes result.Message before Error runs, so a listener's Failure
            // can show it once retries are used up.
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
        // Only userName passes through encodeParam. The other card fields and the shared clmID,
        // marketID and baseInfo are appended as stored, and a null among them becomes the text
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("userID=");
        sb.append(_bindBanckCardInfo.userID);
        sb.append("&userName=");
        sb.append(encodeParam(_bindBanckCardInfo.userName));
        sb.append("&userMobile=");
        sb.append(_bindBanckCardInfo.userMobile);
        sb.append("&certType=");
        sb.append(_bindBanckCardInfo.certType);
        sb.append("&certNo=");
        sb.append(_bindBanckCardInfo.certNo);
        sb.append("&cardNo=");
        sb.append(_bindBanckCardInfo.cardNo);
        sb.append("&needPay=");
        sb.append(_bindBanckCardInfo.needPay);
        sb.append("&amount=");
        sb.append(_bindBanckCardInfo.amount);
        sb.append("&orderId=");
        sb.append(_bindBanckCardInfo.orderId);
        sb.append("&clmID=");
        sb.append(clmID);
        sb.append("&marketID=");
        sb.append(marketID);
        sb.append("&baseInfo=");
        sb.append(baseInfo);

        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text null before encoding. Spaces become + and reserved
     * characters are percent-escaped, so "a b&c" becomes a+b%26c.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this raw fallback is not expected to run.
            return String.valueOf(value);
        }
    }

    @Override
    protected String initQueryParams() {

        return "";
    }

    public void setBindBankCodeServiceLinstener(BindBankCodeServiceLinstener l) {
        this.serviceLinstener = l;
    }

    public interface BindBankCodeServiceLinstener {
        void Success(httptaskresult result, ResultViewModle item);

        void Start(httptaskresult result);

        void Failure(httptaskresult result);
    }



    /**
     * initPostParams reads these public fields directly, both here and in the bind-and-pay
     * service. A change to a field name must be made in both places.
     */
    public static class BindBanckCardInfo {
       public String userID;
        public String userName;
        public String userMobile;
        public String certType;
        public String certNo;
        public String cardNo;
        public String needPay;
        public String amount;
        public String orderId;

        public BindBanckCardInfo(String user_id,
        String user_name ,
        String user_mobile ,
        String cert_type ,
        String cert_no ,
        String card_no ,
        boolean need_pay ,
        String amount ,
        String order_id
    ){

            userID = user_id;
            userName = user_name;
            userMobile = user_mobile;
            certType = cert_type;
            certNo = cert_no;
            cardNo = card_no;

            // needPay is kept as text because it is appended straight into the form body: true
            // gives Y and false gives N.
            if (need_pay) {
                needPay = "Y";
            } else {
                needPay = "N";
            }
            this.amount = amount;
            orderId = order_id;
        }

    }
}
