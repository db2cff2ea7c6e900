// Stand-in for the Baidu map SDK's MyLocationConfiguration (not served by any registry): only the location
// display modes the app names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}
