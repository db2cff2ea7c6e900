/*
 * Holds a vehicle's descriptive data read as strings from one JSON object: model, plate, owner,
 * engine and frame numbers, first-registration and expiry dates, and brand. No field has a
 * default, so each one stays null unless its key is present, and no value is checked or
 * reformatted.
 */
package com.norvavel.ule.common.life.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <p>
 * 车辆信息
 * </p>
 *
 */
public class VehicleInfo implements Serializable {

	public static final long serialVersionUID = 1L;
	public String cVehicleName;// 车型
	public String vehicleNo;// 车牌号
	public String ownerName;// 车主
	public String cEngNo;// 发动机号
	public String cVhlFrm;// 车架号
	public String cVehicleModel;// 厂牌型号
	public String cFstRegDte;// 初登日期
	public String certificateDate;// 失效日期
	public String cVehicleBrand;// 车系
	public String vciBgnTm;// 保险失效时间

	/**
	 * Dates such as cFstRegDte and vciBgnTm are kept exactly as the JSON supplies them, so any
	 * date parsing belongs to the caller.
	 */
	public VehicleInfo(JSONObject jsn) {

		if (jsn.has("cVehicleName")) {
			this.cVehicleName = jsn.optString("cVehicleName");
		}

		if (jsn.has("vehicleNo")) {
			this.vehicleNo = jsn.optString("vehicleNo");
		}
		if (jsn.has("ownerName")) {
			this.ownerName = jsn.optString("ownerName");
		}

		if (jsn.has("cEngNo")) {
			this.cEngNo = jsn.optString("cEngNo");
		}
		if (jsn.has("cVhlFrm")) {
			this.cVhlFrm = jsn.optString("cVhlFrm");
		}
		if (jsn.has("cVehicleModel")) {
			this.cVehicleModel = jsn.optString("cVehicleModel");
		}
		if (jsn.has("cFstRegDte")) {
			this.cFstRegDte = jsn.optString("cFstRegDte");
		}
		if (jsn.has("certificateDate")) {
			this.certificateDate = jsn.optString("certificateDate");
		}
		if (jsn.has("cVehicleBrand")) {
			this.cVehicleBrand = jsn.optString("cVehicleBrand");
		}
		if (jsn.has("vciBgnTm")) {
			this.vciBgnTm = jsn.optString("vciBgnTm");
		}
	}
}
