/*
 * Carries the user id, card number and card password for a card-binding request, all set through
 * the constructor.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 用户绑定联创卡
 */
public class RBindUleCardEnc implements Serializable{
    private static final long serialVersionUID = 1L;

    public String userID = "";// String 用户ID 是
    public String cardNo = "";// String 联创卡卡号 是
    public String cardPwd = "";// String
                               // 联创卡密码 is
                               // 3DES(token,密码)

    public RBindUleCardEnc(String userID, String cardNo, String cardPwd) {
        // Arguments are stored as given; a null argument replaces the empty default.
        super();
        this.userID = userID;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }
    
    
}
