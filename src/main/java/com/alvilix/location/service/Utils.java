/*
 * Holds shared constants: a five-value array of weight factors and the string codes of three map
 * coordinate systems.
 */
package com.alvilix.location.service;

//工具类
public class Utils
{
    public static float EARTH_WEIGHT[] = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};    // 权重因子
    public static final String CoorType_BD09LL = "bd09ll";        //百度经纬度坐标系（BD09LL）
    public static final String CoorType_BD09MC = "bd09";        //百度墨卡托坐标系（BD09MC）
    public static final String CoorType_GCJ02 = "gcj02";        //国测局经纬度坐标系（GCJ02）
}
