/*
 * Flash sale goods entry with two ways to be built. The JSON constructor fills in the product,
 * price and stock fields and sets type to 0. The (type, beginTime) constructor fills in only the
 * type and the time fields. endTime, beginTime, startTime and activityCode are never read from
 * JSON, so callers set them through the setters after parsing.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ol>
 * <b>GoodInfo</b>
 * <ul>
 * 秒杀列表数据模型。
 * </ul>
 * </ol>
 */
public class GoodInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String goodsCode;
    public String goodsImgUrl;
    public String goodsName;
    public String goodsPrice;
    public String seckillInfoCode;
    public String seckillPrice;
    public String seckillRate;
    public String sellLimitFlag;// 是否是设置的秒杀列表中商品（0：正常；1：秒杀商品）
    public String listingId;
    public int sellStorageNum;// 是否开启秒杀库存：为0是未开启秒杀库存，为0时，不需要判断库存是否为0来控制售罄
    public int storageNum;// 秒杀商品库存数；当有开启秒杀库存时为秒杀库存，当未开启时为普通库存
    public String activityCode;// 活动code
    public String activityTag;
    public long endTime;// endTime=nowTime+ timeLeft （毫秒数，减少秒杀页中多次getTime的性能损耗）
    public long beginTime;
    public String startTime;

    public String title = "";// 显示到titlebar上的标题
    public int priority;// 0:未开始,1:开场中，2：显示“明日”，3：显示“待定”

    public int type;// 0:进行中的秒杀列表1:即将开始的秒杀列表

    public int orderNum;
    public int beforeShare;

    /**
     * optInt gives 0 when a numeric key is missing or not a number, so a missing sellStorageNum
     * reads as "seckill stock off" and a missing storageNum reads as zero stock.
     */
    public GoodInfo(JSONObject jsn) throws JSONException {
        this.goodsCode = jsn.optString("goodsCode");
        this.goodsImgUrl = jsn.optString("goodsImgUrl");
        this.goodsName = jsn.optString("goodsName");
        this.goodsPrice = jsn.optString("goodsPrice");
        this.id = jsn.optString("id");
        this.seckillInfoCode = jsn.optString("seckillInfoCode");
        this.seckillPrice = jsn.optString("seckillPrice");
        this.seckillRate = jsn.optString("seckillRate");
        this.sellLimitFlag = jsn.optString("sellLimitFlag");
        this.listingId = jsn.optString("listingId");
        this.sellStorageNum = jsn.optInt("sellStorageNum");
        this.storageNum = jsn.optInt("storageNum");
        this.storeId = jsn.optString("storeId");
        this.orderNum = jsn.optInt("orderNum");
        // The has() check only skips the read; an absent beforeShare keeps the int default of 0,
        // the same as optInt would give.
        if (jsn.has("beforeShare")) {
            this.beforeShare = jsn.optInt("beforeShare");
        }
        // Every parsed item gets type 0 here, whatever the JSON says.
        this.type = 0;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    /**
     * Declared below the methods but written by the JSON constructor above; null when built
     * through the other constructors.
     */
    public String storeId;

    /**
     * beginTime is epoch milliseconds; startTime is its local-time text in yyyy-MM-dd HH:mm:ss, so
     * in a UTC time zone beginTime 0 gives "1970-01-01 00:00:00". The goods fields stay null or 0.
     */
    public GoodInfo(int type, long beginTime) {
        this.beginTime = beginTime;
        this.type = type;
        // A new SimpleDateFormat for each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat MiddataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = MiddataDateFormat.format(new Date(beginTime));
    }

    public GoodInfo() {
    }
}
