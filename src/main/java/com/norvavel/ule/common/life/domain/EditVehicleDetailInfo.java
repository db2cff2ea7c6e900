/*
 * Holds one vehicle's detail record, copied field by field out of a JSON object, and is
 * Serializable so the whole record can be passed as one value. The JSON constructor reads each key
 * only when it is present, so an absent key leaves a String field null and an int field 0. The
 * no-arg constructor leaves every field at those defaults. EditVehicleDetailModle builds one of
 * these for each entry of its data array.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EditVehicleDetailInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String fuelType;//È¼ÁÏÀàÐÍ
	public String proviceCode;//³µÁ¾Ëù¹éÊôµØÊ¡
	public String cityCode;//³µÁ¾Ëù¹éÊôµØÊÐ
	public String areaCode;//³µÁ¾Ëù¹éÊôµØÊ¡
	public String proviceName;//³µÁ¾Ëù¹éÊôµØÊ¡Ãû³Æ
	public String cityName;//³µÁ¾Ëù¹éÊôµØÊÐÃû³Æ
	public String areaName;//³µÁ¾Ëù¹éÊôµØÊ¡Ãû³Æ
	public String contactName;//ÏµÄ§ÈËÐÕÃû
	public String contactPhone;//ÏµÄ§ÈË½ÚµãºÅÂë
	public String seatNum;
	public String certificateNo;//³µÁ¾¹éÊôÈËÖ¤¼þºÅÂë
	public String certificateType;//³µÁ¾¹éÊôÈËÖ¤¼þÀàÐÍ
	public String cEngNo;
	public String cVhlFrm;
	/**
	 * Int fields are filled with optInt, which gives 0 for a non-numeric value, parses a numeric
	 * string such as "30" to 30 and truncates 12.7 to 12.
	 */
	public int busAdvanceDays;
	public String buyDate;//¹ºÖÃÈÕÆÚ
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
	public String certificateDate;//È¨Ö¤ÈÕÆÚ
	public int appendNewCarAmt;
	public String appendNewFlag;
	public String ownerName;//Ëùµ£µ£ÈËÐÕÃû
	public String tciBgnTm;
	public int traAdvanceDays;
	public String vciBgnTm;
	public String vehicleNo;//³µÅÆºÅ
	
	/**
	 * Gives an empty record with every field null or 0, for filling in by hand.
	 */
	public EditVehicleDetailInfo() {}
	
	/**
	 * jsn must not be null, since the first has call dereferences it. Each key is tested with has
	 * before its opt call, so a missing key keeps the field's default instead of the empty string
	 * optString would return.
	 */
	public EditVehicleDetailInfo(JSONObject jsn) throws JSONException {
		super();
		// The keys are the field names verbatim, including the spelling proviceCode and
		// proviceName, so renaming a field without keeping its key breaks the mapping.
		if(jsn.has("fuelType"))
			fuelType = jsn.optString("fuelType");
		if(jsn.has("proviceCode"))
			proviceCode = jsn.optString("proviceCode");
		if(jsn.has("cityCode"))
			cityCode = jsn.optString("cityCode");
		if(jsn.has("areaCode"))
			areaCode = jsn.optString("areaCode");
		if(jsn.has("proviceName"))
			proviceName = jsn.optString("proviceName");
		if(jsn.has("cityName"))
			cityName = jsn.optString("cityName");
		if(jsn.has("areaName"))
			areaName = jsn.optString("areaName");
		if(jsn.has("contactName"))
			contactName = jsn.optString("contactName");
		if(jsn.has("contactPhone"))
			contactPhone = jsn.optString("contactPhone");
		if(jsn.has("seatNum"))
			seatNum = jsn.optString("seatNum");
		if(jsn.has("certificateNo"))
			certificateNo = jsn.optString("certificateNo");
		if(jsn.has("certificateType"))
			certificateType = jsn.optString("certificateType");
		if(jsn.has("cEngNo"))
			cEngNo = jsn.optString("cEngNo");
		if(jsn.has("cVhlFrm"))
			cVhlFrm = jsn.optString("cVhlFrm");
		// busAdvanceDays, cLimitLoadPerson, cVehicleTonnage, cWholeWeight, appendNewCarAmt and
		// traAdvanceDays are the six keys read as numbers. Every other value, dates included, is
		// kept as text without parsing or checks.
		if(jsn.has("busAdvanceDays"))
			busAdvanceDays = jsn.optInt("busAdvanceDays");
		if(jsn.has("buyDate"))
			buyDate = jsn.optString("buyDate");
		if(jsn.has("cExtMsr"))
			cExtMsr = jsn.optString("cExtMsr");
		if(jsn.has("cFstRegDte"))
			cFstRegDte = jsn.optString("cFstRegDte");
		if(jsn.has("cImportType"))
			cImportType = jsn.optString("cImportType");
		if(jsn.has("cLimitLoadPerson"))
			cLimitLoadPerson = jsn.optInt("cLimitLoadPerson");
		if(jsn.has("cMarketTimestamp"))
			cMarketTimestamp = jsn.optString("cMarketTimestamp");
		if(jsn.has("cModelDesc"))
			cModelDesc = jsn.optString("cModelDesc");
		if(jsn.has("cVehicleBrand"))
			cVehicleBrand = jsn.optString("cVehicleBrand");
		if(jsn.has("cVehicleCode"))
			cVehicleCode = jsn.optString("cVehicleCode");
		if(jsn.has("cVehicleFamily"))
			cVehicleFamily = jsn.optString("cVehicleFamily");
		if(jsn.has("cVehicleTonnage"))
			cVehicleTonnage = jsn.optInt("cVehicleTonnage");
		if(jsn.has("cVehicleModel"))
			cVehicleModel = jsn.optString("cVehicleModel");
		if(jsn.has("cVehicleName"))
			cVehicleName = jsn.optString("cVehicleName");
		if(jsn.has("cWholeWeight"))
			cWholeWeight = jsn.optInt("cWholeWeight");
		if(jsn.has("certificateDate"))
			certificateDate = jsn.optString("certificateDate");
		if(jsn.has("appendNewCarAmt"))
			appendNewCarAmt = jsn.optInt("appendNewCarAmt");
		if(jsn.has("appendNewFlag"))
			appendNewFlag = jsn.optString("appendNewFlag");
		if(jsn.has("ownerName"))
			ownerName = jsn.optString("ownerName");
		if(jsn.has("tciBgnTm"))
			tciBgnTm = jsn.optString("tciBgnTm");
		if(jsn.has("traAdvanceDays"))
			traAdvanceDays = jsn.optInt("traAdvanceDays");
		if(jsn.has("vciBgnTm"))
			vciBgnTm = jsn.optString("vciBgnTm");
		if(jsn.has("vehicleNo"))
			vehicleNo = jsn.optString("vehicleNo");
	}
	
}
