/*
 * Holds personal and address details, either parsed from a JSON object or built empty for callers
 * to fill in. The JSON constructor copies each known key as a string only when it is present, so
 * absent keys keep the field defaults: null for most fields, and an empty string for cardType.
 * Field comments mark some values as required, but the parser enforces none of them.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 3213049539878038004L;
	
	/**
	 * Empty instance whose fields are all null except cardType, which is an empty string.
	 */
	public PersonInfo() {
	}

	/**
	 * Each key maps to the field of the same name; optString turns non-string JSON values into
	 * their string form.
	 */
	public PersonInfo(JSONObject jsn){
	
		if (jsn.has("email"))
		{
			email = jsn.optString("email");
		}
		if (jsn.has("address"))
		{
			address = jsn.optString("address");
		}
		if (jsn.has("phone"))
		{
			phone = jsn.optString("phone");
		}
		if (jsn.has("cardNo"))
		{
			cardNo = jsn.optString("cardNo");
		}
		if (jsn.has("cardType"))
		{
			cardType = jsn.optString("cardType");
		}
		
		if (jsn.has("name"))
		{
			name = jsn.optString("name");
		}
		
		if (jsn.has("type"))
		{
			type = jsn.optString("type");
		}
		if (jsn.has("sex"))
		{
			sex = jsn.optString("sex");
		}
		
		if (jsn.has("provinceCode"))
		{
			provinceCode = jsn.optString("provinceCode");
		}
		
		if (jsn.has("cityCode"))
		{
			cityCode = jsn.optString("cityCode");
		}
		
		if (jsn.has("areaCode"))
		{
			areaCode = jsn.optString("areaCode");
		}
		
		// zipcode is read using the same all-lowercase key name as the field.
		if (jsn.has("zipcode"))
		{
			zipcode = jsn.optString("zipcode");
		}
		
		if (jsn.has("provinceName"))
		{
			provinceName = jsn.optString("provinceName");
		}
		
		if (jsn.has("cityName"))
		{
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("areaName"))
		{
			areaName = jsn.optString("areaName");
		}
	
	}

    /**
     * email 非必须
     */
     public String email;
	
    /**
     * address 非必须
     */
     public String address;
	
    /**
     * phone 非必须
     */
     public String phone;
	
    /**
     * cardNo 必须 证件号
     */
     public String cardNo;
	
    /**
     * cardType 必须 证件类型
     */
     public String cardType = "";
	
    /**
     * name 必须 姓名
     */
     public String name;
	
    /**
     * type 必须 领取类型
     */
     public String type;
	
    /**
     * sex 非必须 性别
     */
     public String sex;
	
    /**
     * provinceCode 非必须 地址区域
     */
     public String provinceCode;
	
    /**
     * cityCode 非必须 地址区域
     */
     public String cityCode;
	
    /**
     * areaCode 非必须 地址区域
     */
     public String areaCode;
	
    /**
     * zipcode 非必须 地址邮编
     */
     public String zipcode;
	
    /**
     * provinceName 非必须 省
     */
     public String provinceName;
	
    /**
     * cityName 非必须 市
     */
     public String cityName;
	
    /**
     * areaName 非必须 区县
     */
     public String areaName;
}
