/*
 * Wraps a result response for a ranking query, holding a total, top-level order, user and ranking
 * fields, and a pointRankList array turned into PointRanking entries. The scalar fields start as
 * empty strings and are overwritten only by keys present in the JSON.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRankingViewModle extends ResultViewModle {
    /**
     * Copied as a string, not parsed as a number; stays empty when absent.
     */
    public String total = "";
    
    /** 排名信息 */
    public String orderCreateTime = "";
    public String orderAmount = "";
    public String userId = "";
    public String userName = "";
    
    /** 排名信息 */
    public String transProvince = "";
    public String userRanking = "";
    public String ranking = "";
    
    /** 排名信息列表 */
    public List<PointRanking> pointRankList = new ArrayList<PointRanking>();
    
    
    public PointRankingViewModle(JSONObject jsn) throws JSONException {
  	super(jsn);
          if (jsn.has("total")) {
              total = jsn.optString("total");
          }
          if (jsn.has("orderCreateTime")) {
              orderCreateTime = jsn.optString("orderCreateTime");
          }
          if (jsn.has("orderAmount")) {
              orderAmount = jsn.optString("orderAmount");
          }
          if (jsn.has("userId")) {
              userId = jsn.optString("userId");
          }
          if (jsn.has("userName")) {
              userName = jsn.optString("userName");
          }
          if (jsn.has("transProvince")) {
              transProvince = jsn.optString("transProvince");
          }
          if (jsn.has("userRanking")) {
              userRanking = jsn.optString("userRanking");
          }
          if (jsn.has("ranking")) {
              ranking = jsn.optString("ranking");
          }
          // Elements are read with getJSONObject, which throws for a non-object element; the catch
          // logs that failure and skips only that element.
          if (jsn.has("pointRankList")) {
	      JSONArray ja = jsn.optJSONArray("pointRankList");
	      for (int i = 0; i < ja.length(); i++) {
		  try {
		      // Entries keep the order of the JSON array.
		      pointRankList.add(new PointRanking(ja.getJSONObject(i)));
		  } catch (Exception e) {
		      e.printStackTrace();
		  }
	      }
          }
          
      }
}
