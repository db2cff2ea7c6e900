/*
 * Address model that a JSON object or the no-arg constructor fills in; both paths leave every
 * field as a string and never as null, apart from what optString itself returns. The JSON path
 * copies each key of the same name, with cityName as the one field that gets a fallback text when
 * its key is missing.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址模型
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1988711353899801116L;

    public String addressId;
    public String userID;
    public String userAddress;
    public String postalCode;
    public String country;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String userName;
    public String phoneNumber;
    public String ismyprimaryaddress;
    public String createtime;
    public String areaId;
    public String areaName;
    public String telNumber;
    public String telAreaCode;

    /**
     * Starts every field as an empty string, so code reading a blank address never meets null.
     */
    public Address() {
        addressId = "";
        userID = "";
        userAddress = "";
        postalCode = "";
        country = "";
        provinceId = "";
        provinceName = "";
        cityId = "";
        cityName = "";
        userName = "";
        phoneNumber = "";
        ismyprimaryaddress = "";
        createtime = "";
        areaId = "";
        areaName = "";
        telNumber = "";
        telAreaCode = "";
    }

    /**
     * Missing keys give empty strings through optString; only cityName is read with getString, so
     * its absence is caught below and no exception leaves this constructor.
     */
    public Address(JSONObject jsn) throws JSONException {
        addressId = jsn.optString("addressId");
        userID = jsn.optString("userID");
        userAddress = jsn.optString("userAddress");
        postalCode = jsn.optString("postalCode");
        country = jsn.optString("country");
        provinceId = jsn.optString("provinceId");
        provinceName = jsn.optString("provinceName");
        cityId = jsn.optString("cityId");
        try {
            cityName = jsn.getString("cityName");
        } catch (Exception e) {
            // A missing or unreadable cityName becomes "未知" rather than the empty string the other
            // fields get, so display code shows that text for an unknown city.
            cityName = "未知";
        }

        userName = jsn.optString("userName");
        phoneNumber = jsn.optString("phoneNumber");
        ismyprimaryaddress = jsn.optString("ismyprimaryaddress");
        createtime = jsn.optString("createtime");
        areaId = jsn.optString("areaId");
        areaName = jsn.optString("areaName");
        telNumber = jsn.optString("telNumber");
        telAreaCode = jsn.optString("telAreaCode");
    }

}
