/*
 * Carries user id, card details and card type for a coupon info request.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 获取券信息
 */
public class RGetCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * These fields have no default and hold exactly what the constructor receives, null included.
     */
    public String userID;
    public String cardsInfo;
    public String cardType;

    public RGetCardInfo(String userID, String cardsInfo, String cardType) {
        super();
        this.userID = userID;
        this.cardsInfo = cardsInfo;
        this.cardType = cardType;
    }

}
