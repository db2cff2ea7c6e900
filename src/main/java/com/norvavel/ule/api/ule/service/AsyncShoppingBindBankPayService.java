/*
 * Finishes a card binding with payment. The holder's BindBanckCardInfo and a mobile validation
 * code are posted to the parent's bind-and-pay endpoint. Every card field and the code pass
 * through encodeParam before being joined into the form body. Complete parses the reply into a
 * ResultViewModle for a BindBankPayServiceLinstener and sends any parse failure to Error. Error
 * resends after a delay while retries remain and otherwise reports Failure.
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

public class AsyncShoppingBindBankPayService extends BaseAsyncService {

    private static final String TAG = "" +
            "AsyncShoppingBindBankPayService";
    /**
     * This is the same holder type the code request takes, so the same card object can be passed
     * to both services.
     */
    private AsyncShoppingBindBankCodeService.BindBanckCardInfo _bindBanckCardInfo;
    private String _mobileValidateCode;
    protected BindBankPayServiceLinstener serviceLinstener;

    public AsyncShoppingBindBankPayService(String Server, AppInfo app,
                                              UserInfo user, DeviceInfo device, String clm_id, String market_id,
                                              String base_info, AsyncShoppingBindBankCodeService.BindBanckCardInfo info, String mobile_validate_code) {
        // The bind-and-pay endpoint constant goes to the parent, and the card info and validation
        // code are kept for initPostParams.
        super(ConstData.API_URL_BindAndPay, Server, app, user, device,
                clm_id, market_id, base_info);
        _bindBanckCardInfo=info;
        _mobileValidateCode = mobile_validate_code;
        isHttps = true;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Each failure spends one retry. With _count at 2, two resends are tried, and the third
        // failure goes to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A one-time Timer posts MSG_RESEND after _delay milliseconds and then cancels itself
            // so its thread does not linger.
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
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
    }

    @Override
    public void Complete(httptaskresult result) {
        ResultViewModle item;
        try{
            String content = (String) result.Response;

            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        }catch (Exception e) {
            UleLog.excaption(e);

            // The exception message replaces result.Message before Error decides between a retry
            // and Failure.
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
        // Every card field and the validation code are URL-encoded. A space in userName is sent as
        // +, and a null field is sent as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("userID=");
        sb.append(encodeParam(_bindBanckCardInfo.userID));
        sb.append("&userName=");
        sb.append(encodeParam(_bindBanckCardInfo.userName));
        sb.append("&userMobile=");
        sb.append(encodeParam(_bindBanckCardInfo.userMobile));
        sb.append("&certType=");
        sb.append(encodeParam(_bindBanckCardInfo.certType));
        sb.append("&certNo=");
        sb.append(encodeParam(_bindBanckCardInfo.certNo));
        sb.append("&cardNo=");
        sb.append(encodeParam(_bindBanckCardInfo.cardNo));
        sb.append("&needPay=");
        sb.append(encodeParam(_bindBanckCardInfo.needPay));
        sb.append("&amount=");
        sb.append(encodeParam(_bindBanckCardInfo.amount));
        sb.append("&orderId=");
        sb.append(encodeParam(_bindBanckCardInfo.orderId));
        sb.append("&mobileValidateCode=");
        sb.append(encodeParam(_mobileValidateCode));
        sb.append("&clmID=");
        // clmID, marketID and baseInfo are appended as stored, without encodeParam.
        sb.append(clmID);
        sb.append("&marketID=");
        sb.append(marketID);
        sb.append("&baseInfo=");
        sb.append(baseInfo);


        return sb.toString();
    }

    /**
     * Taking Object lets String.valueOf handle null, so a null field encodes to the text null
     * instead of throwing.
     */
    private static String encodeParam(Object value) {
        String s = String.valueOf(value);
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    protected String initQueryParams() {

        return "";
    }

    public void setBindBankPayServiceLinstener(BindBankPayServiceLinstener l) {
        this.serviceLinstener = l;
    }

    public interface BindBankPayServiceLinstener {
        void Success(httptaskresult result, ResultViewModle item);

        void Start(httptaskresult result);

        void Failure(httptaskresult result);
    }

}
