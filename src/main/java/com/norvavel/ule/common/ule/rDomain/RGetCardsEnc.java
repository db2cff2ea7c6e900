/*
 * Carries the user id and card type for a coupon fetch request.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 获取券
 */
public class RGetCardsEnc implements Serializable {

   
    private static final long serialVersionUID = 1L;
    public String userID;//String 用户ID 是
    public String cardType;//券类型 null或1为电子券

    /**
     * cardType is stored as passed, so a null stays null rather than becoming empty.
     */
    public RGetCardsEnc(String userID,String cardType) {
        super();
        this.userID = userID;
        this.cardType=cardType;
    }

}
