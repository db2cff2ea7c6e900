// Stand-in for the Baidu map SDK's MapPoi (not served by any registry): a named place tapped on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	private final String name;
	private final LatLng position;

	public MapPoi(String name, LatLng position) {
		this.name = name;
		this.position = position;
	}

	public LatLng getPosition() { return position; }
}
