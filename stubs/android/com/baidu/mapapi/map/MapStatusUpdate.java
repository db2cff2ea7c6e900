// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;      // null: keep centre
	final float zoom;         // NaN: keep zoom
	final float zoomBy;       // added to the zoom

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus s) {
		LatLng t = target != null ? target : s.target;
		float z = Float.isNaN(zoom) ? s.zoom : zoom;
		return new MapStatus(t, z + zoomBy);
	}
}
