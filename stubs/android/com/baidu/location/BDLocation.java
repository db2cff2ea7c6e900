// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one location fix, as built by
// the stand-in LocationClient from the app.location setting; only the members this app reads.
package com.baidu.location;

public class BDLocation {
	/** Fix from satellites. */
	public static final int TypeGpsLocation = 61;
	/** No fix: the request's criteria could not be met (location services off). */
	public static final int TypeCriteriaException = 62;
	/** No fix: the network failed. */
	public static final int TypeNetWorkException = 63;
	/** Fix from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be taken (the value the callers drop). */
	public static final int TypeServerError = 167;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private int locType = TypeServerError;
	private float radius;
	private float direction = -1;
	private String time = "";
	private String addrStr;
	private String province;
	private String city;
	private String district;

	public BDLocation() {
	}

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public float getRadius() { return radius; }
	public void setRadius(float radius) { this.radius = radius; }
	public float getDirection() { return direction; }
	public void setDirection(float direction) { this.direction = direction; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getAddrStr() { return addrStr; }
	public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
}
