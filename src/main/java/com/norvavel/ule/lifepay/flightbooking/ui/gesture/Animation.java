/*
 * One animation step on a GestureImageView, returning whether to continue.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

public interface Animation {

	boolean update(GestureImageView imageView, long deltaTime);
}
