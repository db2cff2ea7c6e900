/*
 * Holds the detail of one travel order, read from a single JSON object in the constructor after
 * the base class has handled the same object. Each scalar field is copied only when its key is
 * present, so an absent key leaves the field null, or 0.0 for amount. virSupportedBuyType is the
 * exception: it is always assigned. Fields ending in 2 mirror the unsuffixed ones and are read
 * from keys with the same suffix. Entries of the cstmInfo array become CstmInfo objects, and any
 * entry that fails to build is skipped.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes only public mutable fields with no getters, so callers read and may overwrite the parsed
 * values directly after construction.
 */
public class TravelOrderDetailViewModle extends ResultViewModle implements Serializable{

    /**
     * The serialVersionUID is fixed, so renaming or retyping a field changes the serialized form
     * and breaks reading instances written before the change.
     */
    private static final long serialVersionUID = 5208951323180897528L;
    /**
     * 支付状态<br>
     * 1：未支付<br><br />
     * 2：支付中<br><br />
     * 3：已支付<br>
     */
    public String payFlag;
    /**
     * 行程类型<br>
     * 01：单程<br><br />
     * 02：往返<br><br />
     * 03：往返（第二程）<br><br />
     * 04：缺口<br><br />
     * 05：缺口（第二程）<br>
     */
    public String tripFlag;
    /**
     * 支持的支付方式<br>
     * 01：支付宝<br><br />
     * 02：网银<br><br />
     * 03：大额支付<br><br />
     * 04：易宝支付<br>
     */
    public String supportBuyType;
    /**
     * 机票订单状态<br>
     * 01：预订中<br><br />
     * 02：待预付款<br><br />
     * 03：待票号<br><br />
     * 04：确认中<br><br />
     * 05：已确认<br><br />
     * 06：已取消<br><br />
     * 07：待订单信息完善<br><br />
     * 08：缺口预约，待付款<br><br />
     * 09：缺口预约，已付款<br>
     */
    public String status;
    /**
     * 乐友门票订单状态<br>
     * 1、待付款<br><br />
     * 2、已付款待出票<br><br />
     * 3、出票申请中<br><br />
     * 4、已出票<br><br />
     * 5、出票失败<br><br />
     * 6、已取消 <br><br />
     * 7、退票申请中<br><br />
     * 8、已退款<br><br />
     * 9、退款失败 （注意：此退款为已付款待出票订单的取消订单）<br><br />
     * 10、改签申请中<br><br />
     * 11、改签失败<br><br />
     * 12、已改签<br><br />
     * 13、废票申请中 <br><br />
     * 14、已废票<br><br />
     * 15、废票失败<br><br />
     * 16、取消预约订单，待退款<br><br />
     * 17、取消预约订单，已退款<br>
     */
    public String escOrderStatus;
    /**
     * 下单时间
     */
    public String orderCreateTime;
    /**
     * 支付时间
     */
    public String payTime;
    /**
     * 已选座位
     */
    public String airFloor;
    /**
     * 联系人手机号
     */
    public String mailMoblie;
    /**
     * 机型
     */
    public String flightModel;
    /**
     * 到达时间
     */
    public String arrTime;
    /**
     * 联系人姓名
     */
    public String mailName;
    /**
     * 联系人邮箱地址
     */
    public String mailAddr;
    /**
     * 联系人邮寄类型<br>
     * 01-电子邮件<br><br />
     * 02-顺丰快递<br><br />
     * 03-自取<br>
     */
    public String mailType;
    /**
     * 联系人电话
     */
    public String mailPhone;
    /**
     * 可支持的购买方式
     */
    public String virSupportedBuyType;
    /**
     * 机票方式<br>
     * ET：电子机票<br><br />
     * T：纸质机票<br><br />
     * B1：申请中<br><br />
     * B2：已领取<br>
     */
    public String flightType;
    /**
     * 航空公司名
     */
    public String airline;
    /**
     * Read from key mileage; mileage2 is its suffixed counterpart. It is kept as a string, so no
     * numeric check is made.
     */
    public String mileage;
    /**
     * 出发日期 yyyyMMdd
     */
    public String departDate;
    /**
     * 出发机场
     */
    public String depPortName;
    /**
     * 出发城市
     */
    public String departCity;
    /**
     * 舱位
     */
    public String seat;
    /**
     * 到达机场
     */
    public String arrPortName;
    /**
     * 到达城市
     */
    public String arriveCity;
    /**
     * 航班号
     */
    public String flightNum;
    /**
     * flightNum and flightNo are read from separate keys and neither is derived from the other, so
     * a response may fill one, both or neither.
     */
    public String flightNo;
    /**
     * 航空公司
     */
    public String airlineName;

    /**退改签规则**/
    public String backRule;

    /**
     * Read from a key spelled exactly cacelFlag; a response that uses any other spelling leaves
     * this field null.
     */
    public String cacelFlag;
    /**
     * 订单回传标记<br>
     * 01：可回传<br><br />
     * 02：不可回传<br>
     */
    public String orderBackFlag;

    /**
     * 航空公司名
     */
    public String airline2;
    public String mileage2;
    /**
     * 出发日期 yyyyMMdd
     */
    public String departDate2;
    /**
     * 出发机场
     */
    public String depPortName2;
    /**
     * 出发城市
     */
    public String departCity2;
    /**
     * 舱位
     */
    public String seat2;
    /**
     * 到达机场
     */
    public String arrPortName2;
    /**
     * 到达城市
     */
    public String arriveCity2;
    /**
     * 航班号
     */
    public String flightNo2;
    /**
     * 航空公司
     */
    public String airlineName2;


    /**退改签规则**/
    public String backRule2;

    /**
     * Counterparts of airFloor and arrTime, read from the keys airFloor2 and arrTime2.
     */
    public String airFloor2;
    public String arrTime2;
    /**
     * depTime and depTime2 store the raw strings from the response, with no time parsing, so a
     * malformed value is kept unchanged.
     */
    public String depTime;
    public String depTime2;

    /**人数**/
    public String personNum;

    /**订单号**/
    public String orderNo;


    public String flightModel2;

    /**退改签规则**/
    public String etMemo;
    /**退改签规则**/
    public String etMemo2;


    /**
     * Stays 0.0 when the key is absent. When the key is present but cannot be converted to a
     * number, optDouble yields NaN, which then reaches anything that formats or sums this value.
     */
    public double amount;//：	运费相差金额
    /**
     * Kept apart from orderNo, and each comes from its own key. This key ends in a lowercase d,
     * while the YBH models in this package read escOrderId.
     */
    public String escOrderid;//：订单号
    public String orderStatus;//：订单状态

    /**
     * Created eagerly so it is never null. It is empty when the key is absent or when every
     * element fails to build.
     */
    public List<CstmInfo> cstmInfo = new ArrayList<CstmInfo>();

    /**
     * Apart from whatever the base constructor raises, getJSONArray on cstmInfo is the only read
     * here that can throw. Every other read is guarded by has() and uses an opt getter.
     */
    public TravelOrderDetailViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // Each block checks has() before optString, so an absent key leaves the field at its
        // default instead of setting it to an empty string.
        if (jsn.has("escOrderStatus")) {
            escOrderStatus=jsn.optString("escOrderStatus");
        }
        if (jsn.has("cacelFlag")) {
            cacelFlag=jsn.optString("cacelFlag");
        }
        if(jsn.has("payTime")) {
            payTime=jsn.optString("payTime");
        }
        if(jsn.has("orderCreateTime")) {
            orderCreateTime=jsn.optString("orderCreateTime");
        }
        if(jsn.has("orderNo")) {
            orderNo=jsn.optString("orderNo");
        }
        if(jsn.has("airline")) {
            airline=jsn.optString("airline");
        }
        if(jsn.has("airline2")) {
            airline2=jsn.optString("airline2");
        }
        if(jsn.has("mileage")) {
            mileage=jsn.optString("mileage");
        }
        if(jsn.has("mileage2")) {
            mileage2=jsn.optString("mileage2");
        }
        if(jsn.has("flightType")) {
            flightType=jsn.optString("flightType");
        }
        if(jsn.has("flightNum")) {
            flightNum=jsn.optString("flightNum");
        }
        if(jsn.has("payFlag")) {
            payFlag=jsn.optString("payFlag");
        }
        if(jsn.has("orderBackFlag")) {
            orderBackFlag=jsn.optString("orderBackFlag");
        }
        if(jsn.has("escOrderid")) {
            escOrderid=jsn.optString("escOrderid");
        }
        if(jsn.has("status")) {
            status=jsn.optString("status");
        }
        if(jsn.has("orderStatus")) {
            orderStatus=jsn.optString("orderStatus");
        }
        if(jsn.has("amount")) {
            amount=jsn.optDouble("amount");
        }
        if(jsn.has("supportBuyType")) {
            supportBuyType=jsn.optString("supportBuyType");
        }
        if(jsn.has("tripFlag")) {
            tripFlag=jsn.optString("tripFlag");
        }
        if(jsn.has("mailAddr")) {
            mailAddr=jsn.optString("mailAddr");
        }
        if(jsn.has("mailType")) {
            mailType=jsn.optString("mailType");
        }
        if(jsn.has("departDate")) {
            departDate=jsn.optString("departDate");
        }
        if(jsn.has("airlineName")) {
            airlineName=jsn.optString("airlineName");
        }
        if(jsn.has("flightNo")) {
            flightNo=jsn.optString("flightNo");
        }
        if(jsn.has("departCity")) {
            departCity=jsn.optString("departCity");
        }
        if(jsn.has("arriveCity")) {
            arriveCity=jsn.optString("arriveCity");
        }
        if(jsn.has("depPortName")) {
            depPortName=jsn.optString("depPortName");
        }
        if(jsn.has("arrPortName")) {
            arrPortName=jsn.optString("arrPortName");
        }
        if(jsn.has("airFloor")) {
            airFloor=jsn.optString("airFloor");
        }
        if(jsn.has("depTime")) {
            depTime=jsn.optString("depTime");
        }
        if(jsn.has("arrTime")) {
            arrTime=jsn.optString("arrTime");
        }
        if(jsn.has("flightModel")) {
            flightModel=jsn.optString("flightModel");
        }
        if(jsn.has("seat")) {
            seat=jsn.optString("seat");
        }
        if(jsn.has("backRule")) {
            backRule=jsn.optString("backRule");
        }
        if(jsn.has("etMemo")) {
            etMemo=jsn.optString("etMemo");
        }
        if(jsn.has("departDate2")) {
            departDate2=jsn.optString("departDate2");
        }
        if(jsn.has("airlineName2")) {
            airlineName2=jsn.optString("airlineName2");
        }
        if(jsn.has("flightNo2")) {
            flightNo2=jsn.optString("flightNo2");
        }
        if(jsn.has("departCity2")) {
            departCity2=jsn.optString("departCity2");
        }
        if(jsn.has("arriveCity2")) {
            arriveCity2=jsn.optString("arriveCity2");
        }
        if(jsn.has("depPortName2")) {
            depPortName2=jsn.optString("depPortName2");
        }
        if(jsn.has("arrPortName2")) {
            arrPortName2=jsn.optString("arrPortName2");
        }
        if(jsn.has("airFloor2")) {
            airFloor2=jsn.optString("airFloor2");
        }
        if(jsn.has("depTime2")) {
            depTime2=jsn.optString("depTime2");
        }
        if(jsn.has("arrTime2")) {
            arrTime2=jsn.optString("arrTime2");
        }
        if(jsn.has("flightModel2")) {
            flightModel2=jsn.optString("flightModel2");
        }
        if(jsn.has("seat2")) {
            seat2=jsn.optString("seat2");
        }
        if(jsn.has("backRule2")) {
            backRule2=jsn.optString("backRule2");
        }
        if(jsn.has("etMemo2")) {
            etMemo2=jsn.optString("etMemo2");
        }
        if(jsn.has("mailName")) {
            mailName=jsn.optString("mailName");
        }
        if (jsn.has("mailMoblie")) {
            mailMoblie = jsn.optString("mailMoblie");
        }
        if(jsn.has("mailPhone")) {
            mailPhone=jsn.optString("mailPhone");
        }
        if(jsn.has("personNum")) {
            personNum=jsn.optString("personNum");
        }
        // getJSONArray has no guard of its own. A cstmInfo value that is present but is not an
        // array raises JSONException and aborts the whole constructor.
        if(jsn.has("cstmInfo")){
            JSONArray ja = jsn.getJSONArray("cstmInfo");
            for(int i= 0 ;i<ja.length();i++){
                // The try catches failures per element, so a bad entry is printed and skipped
                // while the rest are still added. For example, with three elements where the
                // second is not an object, cstmInfo ends with two entries in their original order.
                try {
                    cstmInfo.add(new CstmInfo(ja.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Unlike the reads above, this one has no has() guard, so an absent key sets the field to
        // the empty string rather than leaving it null.
        virSupportedBuyType = jsn.optString("virSupportedBuyType") ;
    }
}
