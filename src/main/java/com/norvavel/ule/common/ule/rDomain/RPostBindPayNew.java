package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 绑定银行卡支付receive
 */
public class RPostBindPayNew implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userID = "";// String 用户ID 是
	public String amount = "";// String 金额 是
	public String mobileValidateCode = ""; // String 短信验证码 是
	/**
	 * Must echo the serial number returned when the SMS code was requested.
	 */
	public String serialNoReq = ""; // String 短信验证码序列号,原样返回 是
	public String userName = ""; // String 用户真实姓名 是
	public String signNo = ""; // String 绑定的签免号码,原样返回 是
	public String mobile = ""; // String 绑定时填入的银行预留手机号,原样返回 是
	public String certNo = ""; // String 证件号,原样返回 是

	/**
	 * signNo, mobile and certNo must be passed back unchanged from the bind step, per the field
	 * comments.
	 */
	public RPostBindPayNew(String userID, String amount,
			String mobileValidateCode, String serialNoReq, String userName,
			String signNo, String mobile, String certNo) {
		super();
		this.userID = userID;
		this.amount = amount;
		this.mobileValidateCode = mobileValidateCode;
		this.serialNoReq = serialNoReq;
		this.userName = userName;
		this.signNo = signNo;
		this.mobile = mobile;
		this.certNo = certNo;
	}
}
