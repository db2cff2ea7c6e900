/*
 * Turns a paged order-list JSON response into plain fields: page counters plus one entry per
 * element of "orderList", each entry copying the order's details into its own strings. Every key
 * is read only when present, so a missing key leaves its field null instead of failing. The outer
 * constructor builds each nested entry itself, so entries are only created through an enclosing
 * order-list instance.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBHOrderInfo extends ResultViewModle{


    private static final long serialVersionUID = 1L;
    /**
     * Paging values are kept as text exactly as supplied, because optString converts numbers; a
     * page number 2 is stored as "2", so any arithmetic on these fields needs a parse first.
     */
    public String beginIndex;//":"2",
    public String currentPage;//":"2",
    public String nextPage;//":"3",
    public String totalpage;//":"3",
    public String totalRow;//":"1",
    public String pageSize;

    public String previousPage;
    /**
     * Never null; it is empty when "orderList" is missing or when no element parses.
     */
    public List<YBHOrderListInfo> orderList = new ArrayList<YBHOrderListInfo>();

    /**
     * Declares JSONException, but the has/opt reads below do not throw it, and errors from list
     * elements are caught inside the loop.
     */
    public YBHOrderInfo(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("beginIndex")){
           beginIndex =  jsn.optString("beginIndex");
        }
        if(jsn.has("currentPage")){
           currentPage =  jsn.optString("currentPage");
        }
        if(jsn.has("nextPage")){
           nextPage =  jsn.optString("nextPage");
        }
        if(jsn.has("totalpage")){
           totalpage =  jsn.optString("totalpage");
        }
        if(jsn.has("totalRow")){
           totalRow =  jsn.optString("totalRow");
        }
        if(jsn.has("orderList")){
           // optJSONArray returns null when "orderList" is present but not an array, so the loop
           // is skipped and orderList stays empty then.
           JSONArray ja =  jsn.optJSONArray("orderList");
           for(int i=0;ja != null && i<ja.length();i++){
               // Each element is parsed inside its own try, so one bad entry does not stop the
               // rest: getJSONObject throws for an element that is not an object, the stack trace
               // is printed, that element is skipped and the loop continues. For example, [{...},
               // 5, {...}] yields two entries.
               try {
                orderList.add(new YBHOrderListInfo(ja.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
           }
        }
        if(jsn.has("previousPage")){
            previousPage =  jsn.optString("previousPage");
         }
        if(jsn.has("pageSize")){
            pageSize =  jsn.optString("pageSize");
         }
    }

    /**
     * One order row in which every field is a string copied verbatim, including codes and amounts,
     * so a status code arrives as text such as "4" rather than as a number.
     */
    public class YBHOrderListInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        /**
         * 　商户订单号<br />
         * 例如：TI1308261358000002
         */
        public String merchantOrder;

        /**
         * 　订单状态<br />
         * 枚举值：<br />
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
         * 　取消失败原因<br />
         * 用户点击取消订单按钮是，若接口失败，提示用户此取消原因。“取消失败 + 此字段值”<br />
         * 若无，则取消原因为空<br />
         */
        public String cancelNote;

        /**
         * 　订单下单时间<br />
         * 格式：20140925144619<br />
         */
        public String orderCreateTime;

        /**
         * 　联系人手机号<br />
         */
        public String contactsMobile;

        /**
         * 　联系人姓名<br />
         */
        public String contactsName;

        /**
         * 　订单总金额 单位：分<br />
         */
        public String orderAmount;

        /**
         * 　订单状态说明<br />
         */
        public String orderStatusInfo;

        /**
         * 　订单编号<br />
         * 例如：DD1308261219000001
         */
        public String escOrderId;

        /**
         * 　乐友支付收银台链接<br />
         */
        public String payUrl;

        /**
         * 　产品类型<br />
         * 通用接口的orderType<br />
         */
        public String orderType;

        /**
         * 　产品信息<br />
         */
        public String productInfo;

        /**
         * 　产品ID<br />
         */
        public String productId;

        /**
         * 　产品数量<br />
         */
        public String productNum;

        /**
         * 　订单产品价格<br />
         */
        public String productPrice;

        /**
         * 　订单的出票状态，退订时使用该字段<br />
         * 2 已通知乐有出票，订单数据初始状态<br />
         * 3 乐有转C2B处理中 ，订单封佣，code:3<br />
         * 4 乐有回传状态 PrintTicket case 4<br />
         * 5 乐有回传PrintTicket case 4 状态退款待确认 code:4<br />
         * 6 乐有处理成功 PrintTicket case 1 状态退款 code:5<br />
         * 7 乐有处理失败 PrintTicket case 3 状态退款 code:6<br />
         * 注意：此退款为已付款待出票订单的取消订单<br />
         */
        public String ticketOrderStatus;

        /**
         * 　订单的出票状态说明<br />
         * 订单的出票状态说明<br />
         * 已出票<br />
         * 出票失败<br />
         * 退款申请中<br />
         * 已退款<br />
         * 请申请售后<br />
         */
        public String ticketOrderStatusInfo;

        /**
         * 　用户使用日期，格式：20141025<br />
         */
        public String userDate;

        /**
         * 　可支持的购买方式<br />
         */
        public String supportBuyType;

        /**
         * 　按钮权限<br />
         * Y：按钮禁灰，不进行处理<br />
         * N：按钮可以点击，可以进行按钮点击功能<br />
         */
        public String isButton;
        /**
         * Copies each present key into the matching field and leaves absent ones null. A row built
         * from {"orderStatus":4} therefore has orderStatus "4" and every other field null, so
         * readers of this row must expect null in any field.
         */
        public YBHOrderListInfo(JSONObject jsn){
            if(jsn.has("merchantOrder")){
                merchantOrder = jsn.optString("merchantOrder");
            }
            if(jsn.has("orderStatus")){
                orderStatus = jsn.optString("orderStatus");
            }
            if(jsn.has("cancelNote")){
                cancelNote = jsn.optString("cancelNote");
            }
            if(jsn.has("orderCreateTime")){
                orderCreateTime = jsn.optString("orderCreateTime");
            }
            if(jsn.has("contactsMobile")){
                contactsMobile = jsn.optString("contactsMobile");
            }
            if(jsn.has("contactsName")){
                contactsName = jsn.optString("contactsName");
            }
            // Kept as text in the unit its doc gives; numeric input 1500 is stored as "1500", and
            // no conversion to another currency unit happens here.
            if(jsn.has("orderAmount")){
                orderAmount = jsn.optString("orderAmount");
            }
            if(jsn.has("orderStatusInfo")){
                orderStatusInfo = jsn.optString("orderStatusInfo");
            }
            if(jsn.has("escOrderId")){
                escOrderId = jsn.optString("escOrderId");
            }
            if(jsn.has("payUrl")){
                payUrl = jsn.optString("payUrl");
            }
            if(jsn.has("orderType")){
                orderType = jsn.optString("orderType");
            }
            if(jsn.has("productInfo")){
                productInfo = jsn.optString("productInfo");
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
            if(jsn.has("ticketOrderStatus")){
                ticketOrderStatus = jsn.optString("ticketOrderStatus");
            }
            if(jsn.has("ticketOrderStatusInfo")){
                ticketOrderStatusInfo = jsn.optString("ticketOrderStatusInfo");
            }
            // userDate, like orderCreateTime, stays in the compact digit format its doc shows, and
            // no date parsing happens here.
            if(jsn.has("userDate")){
                userDate = jsn.optString("userDate");
            }
            if(jsn.has("supportBuyType")){
                supportBuyType = jsn.optString("supportBuyType");
            }
            // Stored as received, with "Y" or "N" per its doc; any other value passes through
            // unchanged.
            if(jsn.has("isButton")){
                isButton = jsn.optString("isButton");
            }
        }

    }
}
