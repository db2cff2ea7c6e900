/*
 * Holds one entry of a ranking list parsed from JSON. All four fields start as empty strings, so
 * missing keys give empty rather than null values.
 */
package com.norvavel.ule.common.life.domain;

import org.json.JSONObject;

public class PointRanking{
  /**
     * 排名信息
     */
    public PointRanking(JSONObject jsn){
	if (jsn.has("orderCreateTime"))
	{
		orderCreateTime = jsn.optString("orderCreateTime");
	}
	if (jsn.has("orderAmount"))
	{
		orderAmount = jsn.optString("orderAmount");
	}
	if (jsn.has("userId"))
	{
		userId = jsn.optString("userId");
	}
	if (jsn.has("userName"))
	{
		userName = jsn.optString("userName");
	}
    }
    
    public String orderCreateTime = "";
    public String orderAmount = "";
    public String userId = "";
    public String userName = "";
}
