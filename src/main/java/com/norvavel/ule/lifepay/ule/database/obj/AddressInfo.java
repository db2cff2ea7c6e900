package com.norvavel.ule.lifepay.ule.database.obj;

import java.io.Serializable;

/**
 * A chosen region: province, city and area with their ids, and the area's post code.
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String provinceId = "";
	public String provinceName = "";
	public String cityId = "";
	public String cityName = "";
	public String areaId = "";
	public String areaName = "";
	public String areaPostCode = "";
}
