// Stand-in for the Baidu Navi SDK 1.x BNaviPoint (not served by any registry): a route point, longitude first.
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType { BD09_MC, WGS84, GCJ02 }

	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType coordinateType;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}
}
