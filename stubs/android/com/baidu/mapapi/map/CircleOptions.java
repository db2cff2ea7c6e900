// Stand-in for the Baidu map SDK's CircleOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor = 0xFF000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (center == null)
			throw new IllegalArgumentException("circle center can not be null");
		Circle c = new Circle();
		c.center = center;
		c.radius = radius;
		c.fillColor = fillColor;
		return c;
	}
}
