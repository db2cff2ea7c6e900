/*
 * Copies a vehicle-and-owner record from a JSON object into public fields, plus a list of
 * CarProvinceInfo entries. Each field is read from the key with its own name. A field is set only
 * when its key is present, so an absent key leaves a String null, an int 0 and fuelType as the
 * empty string. The int fields go through optInt, which gives 0 when the value cannot be read as a
 * number.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarVehicleInfo implements Serializable {
	public String sex;

	public String invoiceDate;
	public String ageLevel;
	public String proviceCode;
	public String cityCode;
	public String areaCode;
	public String proviceName;
	public String cityName;
	public String areaName;
	public String contactName;
	public String contactPhone;
	/**
	 * Kept as text through optString, so a JSON number 5 is stored as "5", while the similar count
	 * cLimitLoadPerson is an int.
	 */
	public String seatNum;
	public String certificateNo;
	// 证件类型
	public String certificateType;
	public String cEngNo;
	public String cVhlFrm;
	/**
	 * Read with optInt, so a present but non-numeric value such as "abc" ends up 0, the same as a
	 * missing key.
	 */
	public int busAdvanceDays;
	/**
	 * Dates and times in this class are stored exactly as sent, with no parsing or format check.
	 */
	public String buyDate;
	public String cExtMsr;
	public String cFstRegDte;
	public String cImportType;
	public int cLimitLoadPerson;
	public String cMarketTimestamp;
	public String cModelDesc;
	public String cVehicleBrand;
	public String cVehicleCode;
	public String cVehicleFamily;
	public int cVehicleTonnage;
	public String cVehicleModel;
	public String cVehicleName;
	public int cWholeWeight;
	public String certificateDate;
	public int appendNewCarAmt;
	public String appendNewFlag;
	public String ownerName;
	public String tciBgnTm;
	public int traAdvanceDays;
	public String vciBgnTm;
	public String vehicleNo;
	/**
	 * Unlike the other String fields this one defaults to the empty string, so it stays non-null
	 * when the key is missing.
	 */
	public String fuelType = "";
	/**
	 * Starts empty; the constructor only appends to it, in array order.
	 */
	public List<CarProvinceInfo> provinceCityArea = new ArrayList<CarProvinceInfo>();

	/**
	 * Expects a non-null object. Every read is guarded by has, so a missing key keeps the field's
	 * declared default instead of the empty string that optString would return.
	 */
	public CarVehicleInfo(JSONObject jsn) {
		
		if (jsn.has("sex")) {
			sex = jsn.optString("sex");
		}
		if (jsn.has("invoiceDate")) {
			invoiceDate = jsn.optString("invoiceDate");
		}
		if (jsn.has("ageLevel")) {
			ageLevel = jsn.optString("ageLevel");
		}
		if (jsn.has("proviceCode")) {
			proviceCode = jsn.optString("proviceCode");
		}
		if (jsn.has("cityCode")) {
			cityCode = jsn.optString("cityCode");
		}
		if (jsn.has("areaCode")) {
			areaCode = jsn.optString("areaCode");
		}
		if (jsn.has("proviceName")) {
			proviceName = jsn.optString("proviceName");
		}
		if (jsn.has("cityName")) {
			cityName = jsn.optString("cityName");
		}
		if (jsn.has("areaName")) {
			areaName = jsn.optString("areaName");
		}
		if (jsn.has("contactName")) {
			contactName = jsn.optString("contactName");
		}
		if (jsn.has("contactPhone")) {
			contactPhone = jsn.optString("contactPhone");
		}
		if (jsn.has("seatNum")) {
			seatNum = jsn.optString("seatNum");
		}
		if (jsn.has("certificateNo")) {
			certificateNo = jsn.optString("certificateNo");
		}
		if (jsn.has("certificateType")) {
			certificateType = jsn.optString("certificateType");
		}
		if (jsn.has("cEngNo")) {
			cEngNo = jsn.optString("cEngNo");
		}
		if (jsn.has("cVhlFrm")) {
			cVhlFrm = jsn.optString("cVhlFrm");
		}
		if (jsn.has("busAdvanceDays")) {
			busAdvanceDays = jsn.optInt("busAdvanceDays");
		}
		if (jsn.has("buyDate")) {
			buyDate = jsn.optString("buyDate");
		}
		if (jsn.has("cExtMsr")) {
			cExtMsr = jsn.optString("cExtMsr");
		}
		if (jsn.has("cFstRegDte")) {
			cFstRegDte = jsn.optString("cFstRegDte");
		}
		if (jsn.has("cImportType")) {
			cImportType = jsn.optString("cImportType");
		}
		if (jsn.has("cLimitLoadPerson")) {
			cLimitLoadPerson = jsn.optInt("cLimitLoadPerson");
		}
		if (jsn.has("cMarketTimestamp")) {
			cMarketTimestamp = jsn.optString("cMarketTimestamp");
		}
		if (jsn.has("cModelDesc")) {
			cModelDesc = jsn.optString("cModelDesc");
		}
		if (jsn.has("cVehicleBrand")) {
			cVehicleBrand = jsn.optString("cVehicleBrand");
		}
		if (jsn.has("cVehicleCode")) {
			cVehicleCode = jsn.optString("cVehicleCode");
		}
		if (jsn.has("cVehicleFamily")) {
			cVehicleFamily = jsn.optString("cVehicleFamily");
		}
		if (jsn.has("cVehicleTonnage")) {
			cVehicleTonnage = jsn.optInt("cVehicleTonnage");
		}
		if (jsn.has("cVehicleModel")) {
			cVehicleModel = jsn.optString("cVehicleModel");
		}
		if (jsn.has("cVehicleName")) {
			cVehicleName = jsn.optString("cVehicleName");
		}
		if (jsn.has("cWholeWeight")) {
			cWholeWeight = jsn.optInt("cWholeWeight");
		}
		if (jsn.has("certificateDate")) {
			certificateDate = jsn.optString("certificateDate");
		}
		if (jsn.has("appendNewCarAmt")) {
			appendNewCarAmt = jsn.optInt("appendNewCarAmt");
		}
		if (jsn.has("appendNewFlag")) {
			appendNewFlag = jsn.optString("appendNewFlag");
		}
		if (jsn.has("ownerName")) {
			ownerName = jsn.optString("ownerName");
		}
		if (jsn.has("tciBgnTm")) {
			tciBgnTm = jsn.optString("tciBgnTm");
		}
		if (jsn.has("traAdvanceDays")) {
			traAdvanceDays = jsn.optInt("traAdvanceDays");
		}
		if (jsn.has("vciBgnTm")) {
			vciBgnTm = jsn.optString("vciBgnTm");
		}
		if (jsn.has("vehicleNo")) {
			vehicleNo = jsn.optString("vehicleNo");
		}
		if (jsn.has("fuelType")) {
			fuelType = jsn.optString("fuelType");
		}
		if (jsn.has("provinceCityArea")) {
			JSONArray ja = jsn.optJSONArray("provinceCityArea");
			for (int i = 0; i < ja.length(); i++) {
				// Each element is parsed in its own try, so one bad element does not stop the
				// rest. If an element is not an object, getJSONObject throws; the same happens if
				// CarProvinceInfo rejects it. The error is printed, the element is skipped and
				// later elements still load. For example, [{...}, 7, {...}] yields two entries.
				try {
					provinceCityArea.add(new CarProvinceInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
