package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 绑定银行卡支付receive
 */
public class RBindBankPay implements Serializable {

	private static final long serialVersionUID = 1L;
    public String userID ="";//     String   用户ID      是
    public String userName ="";//   String   用户真实姓名 是
    public String userMobile ="";//    String   手机号       是
    public String certType ="";//    0为身份证  1为军官证  2为港澳通行证  3 台湾通行证   4 其他证件类型
    public String certNo ="";// String   证件号   是
    public String cardNo ="";//    String   银行卡号  是
    public String needPay ="";//    String   用户是否已进行实名认证  未认证：N 已认证：Y
    public String amount ="";// String   金额    是
    public String orderId ="";//    String   支付业务单号,原样返回    是
    public String mobileValidateCode ="";//  String   手机验证码            是
    
	/**
	 * The constructor takes no default values, so a null passed in replaces the "" field default.
	 */
	public RBindBankPay(String userID, String userName, String userMobile,
			String certType, String certNo, String cardNo, boolean needPay,
			String amount, String orderId, String mobileValidateCode) {
		super();
		this.userID = userID;
		this.userName = userName;
		this.userMobile = userMobile;
		this.certType = certType;
		this.certNo = certNo;
		this.cardNo = cardNo;
		// The boolean is sent as the string "Y" or "N" as the field comment requires; true maps to
		// "Y".
		this.needPay = needPay?"Y":"N";
		this.amount = amount;
		this.orderId = orderId;
		this.mobileValidateCode = mobileValidateCode;
	}
    
    
}
