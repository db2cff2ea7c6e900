/*
 * Holds fixed strings for the mid-autumn promotion: a zero-filled countdown text for finished
 * timers, a channel code per sale kind, an order type code, and the share action type, text,
 * title, image and link.
 */
package com.norvavel.ule.lifepay.ule.util;

/**
 * 提供给中秋活动使用的常量
 */
public class MinAutumnUtils {

    /**
     * 倒计时结束时使用
     */
    public static final String COUNT_DOWN_EDN = " 0   0  :  0   0  :  0   0 ";

    /**
     * 1元秒杀
     */
    public static final String OneYuanKillChannel = "MAF_OD";

    /**
     * 半价秒杀
     */
    public static final String HalfPriceKillChannel = "MAF_FD";

    /**
     * 免邮
     */
    public static final String ExemptionPostageChannel = "MAF_ED";

    /**
     * 下单码
     */
    public static final String Order_type = "2201";

    /*==========================================分享内容==========================================*/
    public static final String MinAutumn_Share_action_type = "7";

    /**
     * The share text and title are plain literals, so rewording them touches only these two lines.
     */
    public static final String shareContent = "【好物真壕】金秋送福，1元终极秒杀，天天半价包邮，省到没话说，快去扫荡！";
    public static final String shareTitle = "好物网金秋送福";
    // 图片 
    public static final String shareImageUrl = "http://pic.shop.example/item/user_0102/desc20140904/9223f4b00a85b093_-1x-1.png";
    // link_urls
    public static final String shareLinkUrl = "http://www.shop.example/event/2014/0829/ishare_jinqiu.html";

}
