/*
 * Callbacks for zooming toward a target scale around a focus point.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public interface ZoomAnimationListener {

	void onZoom(float targetScale, float focusX, float focusY);

	void onComplete();
}
