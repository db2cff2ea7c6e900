package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 绑定联创卡支付提交order支付
 */
public class RBindUleCardPay implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userID="";// String 用户ID 是
    public String escOrderId="";//  String 商城订单号
    public String payPwd="";// String 联创卡密码 是
    public String sign="";//  String 签名数据 验证使用 sign=md5(payPwd+key) 是
    public String signType="";// String 签名类型 默认为MD5 是
    public String referceOrderId="";// String 支付业务单号,原样返回 是
    /**
     * Amount in fen as a string, for example "1050" means 10.50 yuan.
     */
    public String payAmount="";// String
                               // 支付金额
                               // 必填
                               // Price（单位为分）
	public RBindUleCardPay(String userID, String escOrderId, String payPwd,
			String sign, String signType, String referceOrderId,
			String payAmount) {
		super();
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.payPwd = payPwd;
		this.sign = sign;
		this.signType = signType;
		this.referceOrderId = referceOrderId;
		this.payAmount = payAmount;
	}
    
    
}
