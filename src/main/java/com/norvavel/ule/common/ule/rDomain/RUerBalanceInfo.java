/*
 * Carries only the user id for a balance lookup request.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 检索用户余额
 */
public class RUerBalanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String userID = "";// String 是

    /**
     * A null argument replaces the empty default.
     */
    public RUerBalanceInfo(String userID) {
        super();
        this.userID = userID;
    }

}
