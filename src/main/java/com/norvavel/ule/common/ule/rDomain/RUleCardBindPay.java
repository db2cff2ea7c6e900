package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 提交order 绑定支付联创卡
 */
public class RUleCardBindPay implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userID = "";// String 用户ID，由联创分配 是
    /**
     * Per the comments, escOrderId, cardNo and cardPwd must already be 3DES-encrypted with the
     * same key before they are passed in.
     */
    public String escOrderId = "";// String 商城订单号 需要加密(3DES密钥和CardNo一致) 是
    public String cardNo = "";// String 卡号 需要加密（3DES） 是
    public String cardPwd = "";// String 卡密码 需要加密（3DES） 是
    public String needBind = "";// String 是否需要绑定 需要绑定为：Y 不绑定为：N 是
    /**
     * Per the comment, the sign is the MD5 of the three per-field MD5s joined in order, so
     * changing the field order changes the sign.
     */
    public String sign = "";// String MD5(Md5(escOrderId)+Md5(cardNo)+Md5(cardPwd)) 是
    public String signType = "";// String 签名类型 MD5 是
    public String isYusiPay = "";// String 是否余额支付：Y余额支付 N:在线支付 是
    public String referceOrderId = "";// String 支付业务单号,原样返回 是
    /**
     * The field name is payAmoun without a final t; it is a field name and must stay exactly as
     * spelled. Per the comment the amount is in fen.
     */
    public String payAmoun = "";// String 支付金额(单位为分):请根据优惠金额与订单总额进行支付金额计算,是与优惠券面值进行对比 是

    /**
     * needBind and isYusiPay are expected to be "Y" or "N" as strings, per the field comments.
     */
    public RUleCardBindPay(String userID, String escOrderId, String cardNo, String cardPwd,
            String needBind, String sign, String signType, String isYusiPay,
            String referceOrderId, String payAmoun) {
        super();
        this.userID = userID;
        this.escOrderId = escOrderId;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.needBind = needBind;
        this.sign = sign;
        this.signType = signType;
        this.isYusiPay = isYusiPay;
        this.referceOrderId = referceOrderId;
        this.payAmoun = payAmoun;
    }

}
