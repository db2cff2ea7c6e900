/*
 * Represents one province, city or district node read from JSON, with its code, name, parent and
 * level. Any key that is absent leaves its field null.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 省份，城市，地区实体
 */
public class CarAddress implements Serializable{
    public static final long serialVersionUID = 1L;
    /**
     * 编号
     */
    public String code;
    /**
     * 名称
     */
    public String name;
    /**
     * 上级地名编号
     */
    public String parentCode;
    /**
     * 上级地名
     */
    public String parentName;
    /**
     * 级别，表示省市区
     */
    public Long level;

    /**
     * Not read from JSON, so every new instance starts as false.
     */
    public boolean isSelected;
    
    public CarAddress(JSONObject jsn){
        if(jsn.has("code")){
    		code = jsn.optString("code");
    	}
        if(jsn.has("name")){
        	name = jsn.optString("name");
    	}
        if(jsn.has("parentCode")){
        	parentCode = jsn.optString("parentCode");
    	}
        if(jsn.has("parentName")){
        	parentName = jsn.optString("parentName");
    	}
        if(jsn.has("level")){
        	// optLong gives 0 for a value that is not a number, so level is null only when the key
        	// is missing.
        	level = jsn.optLong("level");
    	}
    }
}
