// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): the options the
// app sets; the stand-in LocationClient honours the scan span (repeat interval) and the address flag.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;
	boolean openGps;

	public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	/** Interval in ms between fixes; below 1000 one fix is taken per start/request, as the SDK does. */
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
}
