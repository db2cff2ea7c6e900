/*
 * Parses a promotion-zone list response. After the base class constructor takes the JSON object,
 * it reads an optional total and turns each element of the itemInfo array into a
 * NewSpecialZoneItem appended to indexInfo. A bad element is logged and skipped rather than ending
 * the parse, so indexInfo can hold fewer entries than the array. Each item copies up to ten string
 * fields and leaves any absent key null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSpecialZoneViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled in array order from the itemInfo key; it starts empty, so a response without itemInfo
	 * gives an empty list, not null.
	 */
	public List<NewSpecialZoneItem> indexInfo = new ArrayList<NewSpecialZoneViewModle.NewSpecialZoneItem>();
	/**
	 * Stays 0 when the response has no total and is not checked against the list size.
	 */
	public int total = 0;
	
	public NewSpecialZoneViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// getInt throws when total is not numeric, and this is outside the per-element catch, so
		// the whole constructor fails.
		if(jsn.has("total")){
			this.total =  jsn.getInt("total");
		}
		
		if(jsn.has("itemInfo")){
			JSONArray ja = jsn.getJSONArray("itemInfo");
			for(int i = 0; i < ja.length(); i++){
				// The per-element catch means a malformed entry, e.g. a non-object at index 2 of
				// 5, drops only that entry while the other four are still added.
				try {
					System.out.println(ja.get(i).toString());
					indexInfo.add(new NewSpecialZoneItem(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * As a non-static inner class, each item holds a reference to the enclosing model and is
	 * created from inside an instance of it, as the loop above does.
	 */
	public class NewSpecialZoneItem {
	    /** 活动Id  */
	    public String promotionId;
	    /** 广告图片 */
	    public String advertisePic;
	    /** 商品品牌图片 */
	    public String brandPic;
	    /** 开始时间 */
	    public String startTime;
	    /** 结束时间 */
	    public String endTime;
	    /** 最大优惠 */
	    public String prdMaxdiscount;
	    /** 标签1 */
	    public String promotionTag1;
	    /** 标签2 */
	    public String promotionTag2;
	    /** 标签3 */
	    public String promotionTag3;
	    /** 标签4 */
	    public String promotionTag4;
	    
	    /**
	     * Each key is copied only when present, so absent keys stay null; a getString failure
	     * throws out of here and is caught by the outer loop, which skips this item.
	     */
	    public NewSpecialZoneItem(JSONObject jsn) throws JSONException{
	    	if(jsn.has("promotionId")){
				this.promotionId = jsn.getString("promotionId");
			}
	    	
	    	if(jsn.has("advertisePic")){
				this.advertisePic = jsn.getString("advertisePic");
			}
	    	
	    	if(jsn.has("brandPic")){
				this.brandPic = jsn.getString("brandPic");
			}
	    	
	    	if(jsn.has("startTime")){
				this.startTime = jsn.getString("startTime");
			}
	    	
	    	if(jsn.has("endTime")){
				this.endTime = jsn.getString("endTime");
			}
	    	
	    	if(jsn.has("prdMaxdiscount")){
				this.prdMaxdiscount = jsn.getString("prdMaxdiscount");
			}
	    	
	    	if(jsn.has("promotionTag1")){
				this.promotionTag1 = jsn.getString("promotionTag1");
			}
	    	
	    	if(jsn.has("promotionTag2")){
				this.promotionTag2 = jsn.getString("promotionTag2");
			}
	    	
	    	if(jsn.has("promotionTag3")){
				this.promotionTag3 = jsn.getString("promotionTag3");
			}
	    	
	    	if(jsn.has("promotionTag4")){
				this.promotionTag4 = jsn.getString("promotionTag4");
			}
	    }
	}
}
