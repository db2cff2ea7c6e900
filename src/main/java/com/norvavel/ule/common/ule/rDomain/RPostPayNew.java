package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 绑定银行卡支付领表field
 */
public class RPostPayNew implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userID ="";// String 用户ID 是
	public String amount ="";//String 金额 是
	public String mobileValidateCode ="";//String短信验证码 是
	/**
	 * Ties the SMS code to the request that issued it, so both values must come from the same
	 * send.
	 */
	public String serialNoReq ="";//String 短信验证码序列号 是
	public String cardId ="";// String银行卡号 是
	public String payPwd ="";//String 支付密码 是
	
	
	/**
	 * Stores the arguments as given; null replaces the "" defaults.
	 */
	public RPostPayNew(String userID, String amount,
			String mobileValidateCode, String serialNoReq, String cardId,
			String payPwd) {
		super();
		this.userID = userID;
		this.amount = amount;
		this.mobileValidateCode = mobileValidateCode;
		this.serialNoReq = serialNoReq;
		this.cardId = cardId;
		this.payPwd = payPwd;
	}
    
    
}
