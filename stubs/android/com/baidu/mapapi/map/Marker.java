// Stand-in for the Baidu map SDK's Marker (not served by any registry): an icon placed at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	String title;
	boolean draggable;

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
}
