/*
 * Holds an activity's title and link plus its sharing details, copied from a JSON object one field
 * at a time. All fields start as "" and keep that value when their key is absent. The constructor
 * declares no checked exception because it uses only has and optString.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String activityTitle = "";	//活动标题
	public String activityUrl = "";		//活动链接
	public String needShare = "";		//是否需要分享
	public String shareTitle = "";		//分享标题
	public String shareContent = "";	//分享文案介绍
	public String shareImageUrl = "";	//分享列表页图片链接
	public String shareLinkUrl = "";	//分享微信页面链接地址
	public ActivityInfo(JSONObject jsn) {

        if(jsn.has("activityTitle")){
    		activityTitle = jsn.optString("activityTitle");
    	}
        if(jsn.has("activityUrl")){
    		activityUrl = jsn.optString("activityUrl");
    	}
        if(jsn.has("needShare")){
        	// needShare stays a string, so a JSON boolean true is stored as "true".
        	needShare = jsn.optString("needShare");
    	}
        if(jsn.has("shareTitle")){
        	shareTitle = jsn.optString("shareTitle");
    	}
        if(jsn.has("shareContent")){
        	shareContent = jsn.optString("shareContent");
    	}
        if(jsn.has("shareImageUrl")){
        	shareImageUrl = jsn.optString("shareImageUrl");
    	}
        if(jsn.has("shareLinkUrl")){
        	shareLinkUrl = jsn.optString("shareLinkUrl");
    	}
	}

}
