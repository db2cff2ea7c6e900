/*
 * Parses the detail of one YBH order into string fields. Each field the constructor reads is
 * copied only when its key is present, so an absent key leaves it null. Amounts, dates,
 * coordinates and the gate-credential values are kept exactly as received. ticketType and
 * ticketCount carry nested JSON text that this class stores as plain strings and never parses.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes only public mutable fields. Callers read them directly, and nothing here validates or
 * converts them.
 */
public class YBHDetailModle extends ResultViewModle{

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
     * 　联系人手机号<br />
     */
    public String contactsMobile;
    /**
     * 　联系人姓名<br />
     */
    public String contactsName;

    /**
     * 　订单金额 单位：分<br />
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
     * 　备注<br />
     */
    public String remark;

    /**
     * 　销售渠道同业代码<br />
     * YBH的同业代码：ULEYB
     */
    public String salesChannel;

    /**
     * 　博拉闸机凭证3DES密钥<br />
     * 支持A票项目，此项目返回值<br />
     */
    public String ticketKey;

    /**
     * 　博拉闸机凭证内部票种信息<br />
     * Json 需要解析<br />
     */
    public String ticketType;

    /**
     * 　博拉闸机凭证内部票种信息<br />
     * Json 需要解析<br />
     */
    public String ticketCount;

    /**
     * 　退款账户 <br />
     */
    public String refundNum;

    /**
     * 　游玩地址<br />
     */
    public String ybhAddree;

    /**
     * 　纬度<br />
     */
    public String lat;

    /**
     * 　经度 <br />
     */
    public String lon;

    /**
     * 　游乐场简介<br />
     */
    public String ybhIntroduction;

    /**
     * 　一卡通3DES密钥<br />
     * 支持A票项目，此项目返回值<br />
     */
    public String transNum;

    /**
     * 　一卡通组团信息<br />
     * Json 需要解析<br />
     */
    public String zoneGroup;

    /**
     * Runs the base constructor on the same object first. The reads that follow use only has() and
     * optString, neither of which throws, so JSONException can come only from the base
     * constructor.
     */
    public YBHDetailModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // The key is escOrderId with a capital I. A response that uses escOrderid leaves this
        // field null.
        if(jsn.has("escOrderId")){
            escOrderId = jsn.optString("escOrderId");
        }
        if(jsn.has("orderType")){
            orderType = jsn.optString("orderType");
        }
        if(jsn.has("orderStatus")){
            orderStatus = jsn.optString("orderStatus");
        }
        if(jsn.has("orderStatusInfo")){
            orderStatusInfo = jsn.optString("orderStatusInfo");
        }
        if(jsn.has("merchantOrder")){
            merchantOrder = jsn.optString("merchantOrder");
        }
        if(jsn.has("productPrice")){
            productPrice = jsn.optString("productPrice");
        }
        if(jsn.has("productNum")){
            productNum = jsn.optString("productNum");
        }
        if(jsn.has("productId")){
            productId = jsn.optString("productId");
        }
        if(jsn.has("productInfo")){
            productInfo = jsn.optString("productInfo");
        }
        // Raw amount in fen: 1250 stands for 12.50 in yuan. Converting it is left to callers.
        if(jsn.has("orderAmount")){
            orderAmount = jsn.optString("orderAmount");
        }
        if(jsn.has("cancelNote")){
            cancelNote = jsn.optString("cancelNote");
        }
        if(jsn.has("orderCreateTime")){
            orderCreateTime = jsn.optString("orderCreateTime");
        }
        if(jsn.has("ticketOrderStatus")){
            ticketOrderStatus = jsn.optString("ticketOrderStatus");
        }
        if(jsn.has("contactsName")){
            contactsName = jsn.optString("contactsName");
        }
        if(jsn.has("contactsMobile")){
            contactsMobile = jsn.optString("contactsMobile");
        }
        if(jsn.has("userDate")){
            userDate = jsn.optString("userDate");
        }
        // remark and salesChannel are copied as free text, with no check against the channel code
        // noted on the field.
        if(jsn.has("remark")){
            remark = jsn.optString("remark");
        }
        if(jsn.has("salesChannel")){
            salesChannel = jsn.optString("salesChannel");
        }
        // ticketKey, ticketType and ticketCount are copied as raw strings. The nested JSON in
        // ticketType and ticketCount must be parsed separately by whoever reads them.
        if(jsn.has("ticketKey")){
            ticketKey = jsn.optString("ticketKey");
        }
        if(jsn.has("ticketType")){
            ticketType = jsn.optString("ticketType");
        }
        if(jsn.has("ticketCount")){
            ticketCount = jsn.optString("ticketCount");
        }
        if(jsn.has("refundNum")){
            refundNum = jsn.optString("refundNum");
        }
        // Read from a key spelled exactly ybhAddree; any other spelling in the response leaves the
        // field null.
        if(jsn.has("ybhAddree")){
            ybhAddree = jsn.optString("ybhAddree");
        }
        // lat and lon stay strings. A caller converting them with Double.parseDouble gets a
        // NumberFormatException on an empty or non-numeric value.
        if(jsn.has("lat")){
            lat = jsn.optString("lat");
        }
        if(jsn.has("lon")){
            lon = jsn.optString("lon");
        }
        // Introduction text is copied unchanged, so any markup or line breaks it carries reach
        // callers as-is.
        if(jsn.has("ybhIntroduction")){
            ybhIntroduction = jsn.optString("ybhIntroduction");
        }
    }

}
