/*
 * Parses the response to an order-creation call into string fields. Each field is copied only when
 * its key is present, so an absent key leaves it null. All values stay the raw strings from the
 * response, so amounts in fen, compact timestamps and comma-joined buy-type codes are left for
 * callers to convert or split.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes only public mutable fields, with no getters and no derived values.
 */
public class YBHCreatOrderModle extends ResultViewModle{

    private static final long serialVersionUID = 1L;
    /**
     * 　订单状态<br />
     * 1待付款<br /><br />
     * 2已付款待出票<br /><br />
     * 3出票申请中<br /><br />
     * 4已出票<br /><br />
     * 5出票失败<br /><br />
     * 6已取消<br /><br />
     * 7退票申请中<br /><br />
     * 8已退款<br /><br />
     * 9退款失败 <br /><br />
     * 注意：此退款为已付款待出票订单的取消订单<br /><br />
     * 10改签申请中<br /><br />
     * 11改签失败<br /><br />
     * 12已改签<br /><br />
     * 13废票申请中<br /><br />
     * 14已废票<br /><br />
     * 15废票失败<br />
     */
    public String orderStatus;

    /**
     * 　取消状态说明<br />
     */
    public String orderStatusInfo;

    /**
     * 　订单号<br />
     * 例如：DD1308261041000003
     */
    public String escOrderId;

    /**
     * 　乐友支付收银台链接<br />
     */
    public String payUrl;

    /**
     * 　取消失败原因<br />
     */
    public String cancelNote;

    /**
     * 　订单创建时间<br />
     * 例：20130826104258
     */
    public String orderCreateTime;

    /**
     * 　商户订单号<br />
     * 例如：TI1308261042000001
     */
    public String merchantOrder;

    /**
     * 　退订订单状态<br />
     * 2 已通知乐有出票，订单数据初始状态
     * 6已取消<br />
     * 9退款失败 <br />
     * 注意：此退款为已付款待出票订单的取消订单<br />
     */
    public String ticketOrderStatus;

    /**
     * 　退订订单状态说明<br />
     */
    public String ticketOrderStatusInfo;

    /**
     * 　联系人手机号<br />
     */
    public String contactsMobile;
    /**
     * 　联系人姓名<br />
     */
    public String contactsName;

    /**
     * 　订单金额单位：分<br />
     */
    public String orderAmount;

    /**
     * 　订单类型<br />
     * 枚举值：1。A票项目 2.B票项目<br />
     */
    public String orderType;

    /**
     * 　用户使用日期<br />
     * 例如：20140918<br />
     */
    public String userDate;

    /**
     * 　产品ID<br />
     */
    public String productId;

    /**
     * 　信息<br />
     */
    public String productInfo;

    /**
     * 　产品数量<br />
     */
    public String productNum;

    /**
     * 　产品提交的价格<br />
     */
    public String productPrice;

    /**
     * 　支持的购买方式<br />
     * 由类型为String的“,”连接,如：01,02<br />
     * 01：支付宝<br /><br />
     * 02：网银<br /><br />
     * 03：大额支付<br /><br />
     * 04：易宝支付<br />
     */
    public String supportBuyType;

    /**
     * Runs the base constructor on the same object first. The reads that follow use only has() and
     * optString, neither of which throws, so only the base constructor can raise JSONException
     * here.
     */
    public YBHCreatOrderModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("cancelNote")){
            cancelNote = jsn.optString("cancelNote");
        }
        if(jsn.has("contactsMobile")){
            contactsMobile = jsn.optString("contactsMobile");
        }
        if(jsn.has("contactsName")){
            contactsName = jsn.optString("contactsName");
        }
        // The key is escOrderId with a capital I. The travel order detail model reads escOrderid
        // instead, so the two spellings are not interchangeable.
        if(jsn.has("escOrderId")){
            escOrderId = jsn.optString("escOrderId");
        }
        if(jsn.has("merchantOrder")){
            merchantOrder = jsn.optString("merchantOrder");
        }
        if(jsn.has("productInfo")){
            productInfo = jsn.optString("productInfo");
        }
        // Kept as the raw amount in fen: a value of 1250 stands for 12.50 in yuan, and that
        // conversion is left to callers.
        if(jsn.has("orderAmount")){
            orderAmount = jsn.optString("orderAmount");
        }
        // Stored as the raw compact timestamp digits with no date parsing, so a malformed value is
        // accepted unchanged.
        if(jsn.has("orderCreateTime")){
            orderCreateTime = jsn.optString("orderCreateTime");
        }
        if(jsn.has("orderStatus")){
            orderStatus = jsn.optString("orderStatus");
        }
        if(jsn.has("orderStatusInfo")){
            orderStatusInfo = jsn.optString("orderStatusInfo");
        }
        if(jsn.has("payUrl")){
            payUrl = jsn.optString("payUrl");
        }
        if(jsn.has("orderType")){
            orderType = jsn.optString("orderType");
        }
        if(jsn.has("productId")){
            productId = jsn.optString("productId");
        }
        if(jsn.has("productNum")){
            productNum = jsn.optString("productNum");
        }
        if(jsn.has("productPrice")){
            productPrice = jsn.optString("productPrice");
        }
        // ticketOrderStatus and ticketOrderStatusInfo are read from separate keys, and nothing
        // here checks that they agree.
        if(jsn.has("ticketOrderStatus")){
            ticketOrderStatus = jsn.optString("ticketOrderStatus");
        }
        if(jsn.has("ticketOrderStatusInfo")){
            ticketOrderStatusInfo = jsn.optString("ticketOrderStatusInfo");
        }
        if(jsn.has("userDate")){
            userDate = jsn.optString("userDate");
        }
        // Stored unsplit. A value such as 01,02 stays one string, and callers split on the comma
        // to get the two codes.
        if(jsn.has("supportBuyType")){
            supportBuyType = jsn.optString("supportBuyType");
        }
    }

}
