// Stand-in for the Baidu map SDK's Circle (not served by any registry): a filled circle of a radius in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	LatLng center;
	int radius;
	int fillColor;
}
