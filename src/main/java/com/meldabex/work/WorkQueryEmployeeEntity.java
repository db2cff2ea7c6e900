/*
 * Holds one employee record as plain public strings. It is filled from a JSON object, from ten
 * explicit values, or by copying another instance. The JSON constructor reads each field from the
 * key of the same name, except photo, which reads "photourl". The other constructors store values
 * as given, so their fields may be null.
 */
package com.meldabex.work;

import org.json.JSONObject;

public class WorkQueryEmployeeEntity {
	public String unitname;
	public String pk_corp;
	public String deptname;
	public String pk_deptdoc;
	public String psncode;
	public String psnname;
	public String pk_psnbasdoc;
	public String pk_psndoc;
	public String mobile;
	public String photo;
	
	public WorkQueryEmployeeEntity() {
		
	}
	
	/**
	 * Because optString defaults to "", no field is null after this constructor, even when the
	 * JSON lacks keys.
	 */
	public WorkQueryEmployeeEntity(JSONObject jobject) {
		unitname = jobject.optString("unitname", "");
		pk_corp = jobject.optString("pk_corp", "");
		deptname = jobject.optString("deptname", "");
		pk_deptdoc = jobject.optString("pk_deptdoc", "");
		psncode = jobject.optString("psncode", "");
		psnname = jobject.optString("psnname", "");
		pk_psnbasdoc = jobject.optString("pk_psnbasdoc", "");
		pk_psndoc = jobject.optString("pk_psndoc", "");
		mobile = jobject.optString("mobile", "");
		photo = jobject.optString("photourl", "");
	}

	public WorkQueryEmployeeEntity(String unitname, String pk_corp,
			String deptname, String pk_deptdoc, String psncode,
			String psnname, String pk_psnbasdoc, String pk_psndoc, String mobile, String photo) {
		this.unitname = unitname;
		this.pk_corp = pk_corp;
		this.deptname = deptname;
		this.pk_deptdoc = pk_deptdoc;
		this.psncode = psncode;
		this.psnname = psnname;
		this.pk_psnbasdoc = pk_psnbasdoc;
		this.pk_psndoc = pk_psndoc;
		this.mobile = mobile;
		this.photo = photo;
	}
	
	/**
	 * Copies field by field; strings are immutable, so sharing them with the source still leaves
	 * the two instances independent.
	 */
	public WorkQueryEmployeeEntity(WorkQueryEmployeeEntity employee) {
		this.unitname = employee.unitname;
		this.pk_corp = employee.pk_corp;
		this.deptname = employee.deptname;
		this.pk_deptdoc = employee.pk_deptdoc;
		this.psncode = employee.psncode;
		this.psnname = employee.psnname;
		this.pk_psnbasdoc = employee.pk_psnbasdoc;
		this.pk_psndoc = employee.pk_psndoc;
		this.mobile = employee.mobile;
		this.photo = employee.photo;
	}
}
