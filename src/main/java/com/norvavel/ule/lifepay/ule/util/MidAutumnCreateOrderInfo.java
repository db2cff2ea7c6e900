/*
 * Serializable holder pairing a GoodInfo with three extra strings hk, ik and sk, which stay empty
 * when the one-argument constructor is used.
 */
package com.norvavel.ule.lifepay.ule.util;

import com.norvavel.ule.common.base.domain.GoodInfo;

import java.io.Serializable;

/**
 * 中秋活动所需要的订单信息
 */
public class MidAutumnCreateOrderInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    public GoodInfo mGoodInfo;
    /**
     * 预留信息
     */
    public String hk = "";
    public String ik = "";
    public String sk = "";

    public MidAutumnCreateOrderInfo(final GoodInfo goodInfo) {

        this.mGoodInfo = goodInfo;
    }

    /**
     * The strings are stored as given, so a null argument replaces the empty default.
     */
    public MidAutumnCreateOrderInfo(final GoodInfo goodInfo, final String hk,
            final String ik, final String sk) {

        this.mGoodInfo = goodInfo;
        this.hk = hk;
        this.ik = ik;
        this.sk = sk;
    }

}
