/*
 * Carries the user id, pay password and session id for a store pay key request, all set by the
 * constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 获取门店支付密钥
 */
public class RStorePayPwd implements Serializable {

	   
    private static final long serialVersionUID = 1L;
    public String userID ="";// String 用户ID 是
    public String payPwd ="";//返回流concat("{payPwd:","\"",ajax(token+userId+storeId+index),"\"",",\"userId\":","\"",ajax(userId),"\",","\"sessionId\":","\"",sessionId,"\"","}") 
    public String sessionId ="";//String 是
	/**
	 * Nothing here builds or encodes payPwd; it is stored exactly as passed.
	 */
	public RStorePayPwd(String userID, String payPwd, String sessionId) {
		super();
		this.userID = userID;
		this.payPwd = payPwd;
		this.sessionId = sessionId;
	}
    
    
}
