/*
 * Carries only the user id for a bank card list request.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 获取银行卡列表
 */
public class RGetBankCards implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userID = "";// String 用户ID 是

	/**
	 * A null userID replaces the empty default.
	 */
	public RGetBankCards(String userID) {
		super();
		this.userID = userID;
	}

}
