package com.norvavel.ule.lifepay.carinsurance.bean;

/**
 * A district of Tianjin with its tax authority code (see TianjinAreaUtils).
 */
public class TianjinArea {
	public String areaName;
	public String areaCode;

	public TianjinArea(String areaName, String areaCode) {
		this.areaName = areaName;
		this.areaCode = areaCode;
	}
}
